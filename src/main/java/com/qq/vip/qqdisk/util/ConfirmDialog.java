/*
 * Static factories that build AlertDialogs: two-button confirms, a confirm with a text field, and
 * single-button alerts. Each returns the dialog without showing it. The input dialog records its
 * EditText at creation and its text when the positive button is clicked, in static fields that
 * callers read afterwards.
 */
package com.qq.vip.qqdisk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class ConfirmDialog {
    public static final int ID_DIALOG_COMFIRM_BASE = 100;
    public static final int ID_DIALOG_QUIT_COMFIRM = 101;
    public static final int ID_DIALOG_ALERT = 102;
    public static final int ID_DIALOG_INPUT = 103;
    public static final int ID_DIALOG_LOGOUT = 104;

    /**
     * Replaced by each createInput call, so it refers only to the most recently created input
     * field.
     */
    public static EditText mLastEdit = null;
    /**
     * same as <code>createConfirm(ctx, title, msg, yesText, noText, yesOnClickListener, null)</code>
     */
    public static Dialog createConfirm(Context ctx, String title, String msg, String yesText,
            String noText, DialogInterface.OnClickListener yesOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title).setMessage(msg)
                .setPositiveButton(yesText, yesOnClickListener)
                .setNegativeButton(noText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The negative button in this overload always cancels the dialog.
                        dialog.cancel();
                    }
                });
        AlertDialog confirm = builder.create();
        return confirm;
    }

    /**
     * Create a confirm dialog.
     *
     * @param ctx
     *            Context
     * @param title
     *            dialog title
     * @param msg
     *            confirm message
     * @param yesText
     *            button text when clicks yes
     * @param noText
     *            button text when clicks no
     * @param yesOnClickListener
     *            yes Button OnClickListener
     * @param noOnClickListener
     *            no Button OnClickListener
     */
    public static Dialog createConfirm(Context ctx, String title, String msg, String yesText,
            String noText, DialogInterface.OnClickListener yesOnClickListener,
            DialogInterface.OnClickListener noOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title)
        .setMessage(msg)
                .setPositiveButton(yesText, yesOnClickListener);
        // A null no-listener falls back to a handler that only cancels.
        if (noOnClickListener != null) {
            builder.setNegativeButton(noText, noOnClickListener);
        } else {
            builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        AlertDialog confirm = builder.create();
        return confirm;
    }
    
    /**
     * Returns "" until a positive button on some input dialog is clicked, then the text at that
     * click; the value is shared by every input dialog.
     */
    public static String getLastInputValue(){
        return mLastInputValue;
    }
    
    public static EditText getLastEdit(){
        return mLastEdit;
    }

    private static String mLastInputValue = "";

    public static Dialog createInput(Context ctx, String title, String msg, String yesText,
            String noText, final DialogInterface.OnClickListener yesOnClickListener) {
        // Final so the positive-button listener below can read the field's text.
        final EditText input = new EditText(ctx);
        input.setFocusable(true);
        mLastEdit = input;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title)
        .setMessage(msg)
        .setView(input)
        .setPositiveButton(yesText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Saved before the caller's listener runs, so that listener can
                                // already read it through getLastInputValue.
                                mLastInputValue = String.valueOf(input
                                        .getText());
                                // A null yes-listener still records the input.
                                if (yesOnClickListener != null) {
                                    yesOnClickListener.onClick(dialog, which);
                                }
                            }
                        })
                .setNegativeButton(noText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog confirm = builder.create();
        return confirm;
    }

    /**
     * same as createConfirm, but only has button okText
     */
    public static Dialog createAlert(Context ctx, String title, String msg, String okText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // Not cancelable, so the back key does not close it; only the single button, placed in the
        // negative slot, does.
        builder.setTitle(title).setMessage(msg).setCancelable(false)
                .setNegativeButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        return alert;
    }

    /**
     * Same as createConfirm, but only has button okText
     */
    public static Dialog createAlert(Context ctx, String title, String msg, String okText,
            DialogInterface.OnClickListener cancelClicker) {
        // A null listener is replaced by one that cancels, so the button always closes the dialog.
        if (cancelClicker == null) {
            cancelClicker = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            };
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title).setMessage(msg).setCancelable(false)
                .setNegativeButton(okText, cancelClicker);
        AlertDialog alert = builder.create();
        return alert;
    }
}

/*
 * A Dialog base class that swallows the search key and passes volume keys to the activity that
 * owns the dialog.
 */
package com.qq.vip.qqdisk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ModelDialog extends Dialog {
    public ModelDialog(Context ctx) {
        super(ctx);
    }


    protected ModelDialog(Context ctx,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(ctx, cancelable, cancelListener);
    }

    public ModelDialog(Context ctx, int theme) {
        super(ctx, theme);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ignore the search key; volume keys go to the owner activity
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Returning true marks the key as consumed, so no default search handling runs.
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_VOLUME_UP) && getOwnerActivity() != null) {
            // This branch runs only when an owner activity has been set; otherwise volume keys
            // fall through to the dialog's default handling.
            return getOwnerActivity().onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }
}

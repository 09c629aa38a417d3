/*
 * Builds an indeterminate spinner ProgressDialog, shows it at once and returns it to the caller.
 */
package com.qq.vip.qqdisk.util;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {
    public static final int ID_LOADING_BASE = 200;
    public static final int ID_ROUND_LOADING = 201;

    public static ProgressDialog create(Context ctx, String title,
            String message, String okText) {
        ProgressDialog prgDialog = new ProgressDialog(ctx);
        prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        prgDialog.setTitle(title);
        prgDialog.setMessage(message);
        prgDialog.setIndeterminate(true);
        // Cancelable, so the back key can close it.
        prgDialog.setCancelable(true);
        // Already showing when returned; the caller holds the reference needed to dismiss it.
        prgDialog.show();
        return prgDialog;
    }
}

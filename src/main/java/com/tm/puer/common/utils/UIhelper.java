/*
 * Keeps at most one static loading dialog; stopLoadingDialog dismisses it only if showing, yet
 * always clears the reference.
 */
package com.tm.puer.common.utils;

import android.app.Dialog;

public class UIhelper {
    private static Dialog loadingDialog;

    public static void stopLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}

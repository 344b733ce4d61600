/*
 * Non-cancelable dialog holding a horizontal progress bar, which MyDownloadApk updates while
 * downloading an update; setProgress uses the bar's default 0 to 100 scale.
 */
package com.tm.puer.dialogview;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.tm.puer.R;

public class AppUpdateProgressDialog extends Dialog {
    private final ProgressBar progressBar;

    public AppUpdateProgressDialog(Context context) {
        super(context);
        setTitle(R.string.updating);
        // Back press cannot close it, so it stays up until MyDownloadApk's final post dismisses
        // it.
        setCancelable(false);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        setContentView(progressBar);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}

/*
 * Downloads an APK from a URL on whatever thread runs it, writing it to update.apk in the app's
 * external files directory. After each buffer read it posts the current percentage to the progress
 * dialog through a main-looper Handler, because dialog views may only be touched on the main
 * thread. When the copy ends or fails, one last post dismisses the dialog and, only after a
 * complete copy, starts the system installer through a FileProvider content URI.
 */
package com.tm.puer.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.tm.puer.dialogview.AppUpdateProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载新版本 APK，显示进度，下载完交给系统安装
 */
public class MyDownloadApk implements Runnable {
    private final Context context;
    private final AppUpdateProgressDialog dialog;
    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MyDownloadApk(Context context, AppUpdateProgressDialog dialog, String url) {
        this.context = context;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void run() {
        final File apk = new File(context.getExternalFilesDir(null), "update.apk");
        boolean done = false;
        try {
            URLConnection connection = new URL(url).openConnection();
            // getContentLength gives -1 when the server sends no length; the progress formula
            // below then reports 0 throughout.
            long total = connection.getContentLength(), read = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    // Multiplying before dividing keeps the percentage exact in long arithmetic:
                    // 12,345 of 20,000 bytes gives 1,234,500 / 20,000 = 61.
                    final int progress = total > 0 ? (int) (read * 100 / total) : 0;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setProgress(progress);
                        }
                    });
                }
            }
            // Reached only when the whole stream was copied and both streams closed without an
            // IOException.
            done = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous Runnable below can capture it.
        final boolean install = done;
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (install) {
                    // The installer gets a content URI from FileProvider, whose authority string
                    // must match the provider declared as package name plus ".fileprovider"; the
                    // read-permission flag lets the installer open that URI.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                    context.startActivity(new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(uri, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                }
            }
        });
    }
}

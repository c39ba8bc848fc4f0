/*
 * Drives a ProgressDialog from any thread by posting every change to the main looper. The dialog
 * field is only touched in posted runnables, which run in order, so begin, update and end are
 * applied in the order they are called. setContext must happen before the begin runnable runs.
 */
package com.tellafen.crypto.imp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tellafen.crypto.Progress;

/**
 * 进度对话框。每个调用都投递到主线程，所以任何线程都可以调用
 *
 */
public class ProgressImp implements Progress
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private ProgressDialog dialog;

    public void setContext(Context context) { this.context = context; }

    public void beginProgress(String title, String message, int max)
    {
        handler.post(() -> {
            dialog = new ProgressDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // A positive max gives a bar from 0 to max. Zero or less shows a spinner without a
            // count.
            if (max > 0) {
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setMax(max);
            } else {
                dialog.setIndeterminate(true);
            }
            dialog.show();
        });
    }

    public void doProgress(int progress)
    {
        handler.post(() -> {
            // Updates that arrive before begin or after end are ignored.
            if (dialog != null) {
                dialog.setProgress(progress);
            }
        });
    }

    public void endProgress()
    {
        handler.post(() -> {
            if (dialog != null) {
                dialog.dismiss();
                // Cleared so that later doProgress calls are ignored and a new begin makes a fresh
                // dialog.
                dialog = null;
            }
        });
    }
}

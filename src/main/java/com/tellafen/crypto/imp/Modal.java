/*
 * Runs a dialog on the main looper and blocks the calling thread until the user answers. One
 * latch, counted down once, hands the answer back. Builders attach listener() to buttons or list
 * items so that a click records its which value, and a cancel (back key or outside touch) records
 * MessageBox.BUTTON_CANCEL. choose builds a list dialog on top of show.
 */
package com.tellafen.crypto.imp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.tellafen.crypto.MessageBox;
import com.tellafen.crypto.exception.CancelException;

import java.util.concurrent.CountDownLatch;

/**
 * 模态对话框：对话框投递到主线程显示，调用线程等待用户回答。
 * 在主线程中调用会一直等下去，所以抛出IllegalStateException。
 *
 */
class Modal
{
    interface Builder
    {
        Dialog build(Modal modal);
    }

    private final CountDownLatch answered = new CountDownLatch(1);
    /**
     * Written on the main thread and read by the waiting thread after the latch opens.
     */
    private volatile int answer;

    /**
     * @return 把按钮或列表项的which作为回答的监听器
     */
    DialogInterface.OnClickListener listener()
    {
        return (dialog, which) -> answer(which);
    }

    private void answer(int which)
    {
        answer = which;
        answered.countDown();
    }

    /**
     * @return 按下的按钮（BUTTON_OK、BUTTON_CANCEL）或列表项序号，返回键为BUTTON_CANCEL
     */
    static int show(Builder builder)
    {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("不能在主线程中显示模态对话框");
        }
        Modal modal = new Modal();
        // The dialog is built and shown on the main thread, since Android views must be created
        // there. Any Context used by the builder is read at that time.
        new Handler(Looper.getMainLooper()).post(() -> {
            Dialog dialog = builder.build(modal);
            dialog.setOnCancelListener(d -> modal.answer(MessageBox.BUTTON_CANCEL));
            dialog.show();
        });
        try {
            modal.answered.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then treats an interrupted wait as a cancel. The dialog
            // may still be on screen.
            Thread.currentThread().interrupt();
            return MessageBox.BUTTON_CANCEL;
        }
        return modal.answer;
    }

    /**
     * 列表选择对话框
     *
     * @return 选中的序号
     * @throws CancelException 用户取消时抛出此异常
     */
    static int choose(Context context, String title, String[] items) throws CancelException
    {
        // List items report their position (0, 1, …). The Cancel button reports Android's
        // negative-button value, which is below zero, so the check below turns it into
        // CancelException.
        int index = show(modal -> new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, modal.listener()).setNegativeButton("取消", modal.listener()).create());
        if (index < 0) {
            throw new CancelException();
        }
        return index;
    }
}

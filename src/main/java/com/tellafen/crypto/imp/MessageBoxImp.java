/*
 * Shows the inherited title, message, icon and buttons as a blocking dialog through Modal and
 * returns which button ended it.
 */
package com.tellafen.crypto.imp;

import android.app.AlertDialog;

import com.tellafen.crypto.MessageBox;

/**
 * 消息框：BUTTON_OK为“确定”，BUTTON_CANCEL为“取消”
 *
 */
public class MessageBoxImp extends MessageBox
{
    public int doModal()
    {
        return Modal.show(modal -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(drawable);
            // Only OK and Cancel produce buttons. Any other value in buttons is skipped, and the
            // back key still answers BUTTON_CANCEL.
            for (int button : buttons) {
                if (button == BUTTON_OK) {
                    builder.setPositiveButton("确定", modal.listener());
                } else if (button == BUTTON_CANCEL) {
                    builder.setNegativeButton("取消", modal.listener());
                }
            }
            return builder.create();
        });
    }
}

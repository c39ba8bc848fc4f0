/*
 * Lets the user log in to a device by showing a password dialog through Modal on the main thread
 * while the calling thread waits. It then passes the entered text to the device's login. Because
 * of that wait, it must not be called on the main thread.
 */
package com.tellafen.crypto.imp;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.tellafen.crypto.Container;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.Login;
import com.tellafen.crypto.MessageBox;
import com.tellafen.crypto.exception.CancelException;
import com.tellafen.crypto.exception.LoginException;

/**
 * 口令登录对话框，确定后用输入的口令登录设备
 *
 */
public class LoginImp implements Login
{
    private Context context;

    public void setContext(Context context) { this.context = context; }

    public void login(Device device, Container container) throws LoginException
    {
        // A one-element array lets the dialog builder, which runs on the main thread, hand the
        // field back to this thread after Modal returns.
        EditText[] password = new EditText[1];
        int result = Modal.show(modal -> {
            password[0] = new EditText(context);
            password[0].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            return new AlertDialog.Builder(context).setTitle("登录 " + device.getName()).setMessage("请输入口令")
                    .setView(password[0]).setPositiveButton("确定", modal.listener())
                    .setNegativeButton("取消", modal.listener()).create();
        });
        // Dismissing with the back key or the Cancel button is reported as a LoginException
        // wrapping CancelException, and the device is not touched.
        if (result != MessageBox.BUTTON_OK) {
            throw new LoginException(new CancelException());
        }
        // Password checking and any PasswordException come from the device's own login.
        device.login(password[0].getText().toString());
    }
}

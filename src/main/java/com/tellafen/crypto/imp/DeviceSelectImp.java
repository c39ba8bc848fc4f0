/*
 * Lists devices by getName in list order and returns the index chosen through Modal.choose. It
 * uses the Context last passed to setContext, or null if none was, and the caller indexes its own
 * device list with the result.
 */
package com.tellafen.crypto.imp;

import android.content.Context;

import com.tellafen.crypto.Device;
import com.tellafen.crypto.DeviceSelect;
import com.tellafen.crypto.exception.CancelException;

import java.util.List;

/**
 * 按设备名称列出设备的选择对话框
 *
 */
public class DeviceSelectImp implements DeviceSelect
{
    private Context context;

    public void setContext(Context context) { this.context = context; }

    public int select(List<Device> devices) throws CancelException
    {
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getName();
        }
        return Modal.choose(context, "选择设备", names);
    }
}

/*
 * Lets the user pick one device from a list after setContext, returning its index; CancelException
 * signals that the choice was declined.
 */
package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.exception.CancelException;

import java.util.List;

public interface DeviceSelect 
{
	void setContext(Context context);
	
    abstract int select(List<Device> devices) throws CancelException;
}

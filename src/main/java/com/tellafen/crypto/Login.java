/*
 * Authenticates to a container on a device, using the context set beforehand; a failure raises
 * LoginException.
 */
package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.exception.LoginException;

public interface Login 
{
    abstract void setContext(Context context);
    
    abstract void login(Device device, Container container) throws LoginException;
}

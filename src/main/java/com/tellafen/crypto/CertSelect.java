/*
 * Lets the user pick one certificate from a list, returning its index; CancelException signals
 * that the choice was declined.
 */
package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.exception.CancelException;

import java.util.List;

public interface CertSelect 
{
	void setContext(Context context);
	
    abstract int select(List<Cert> certs) throws CancelException;
}

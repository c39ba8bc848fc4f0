/*
 * Signals a verification failure. The message is keyed by this class, and the underlying cause is
 * optional.
 */
package com.tellafen.crypto.exception;

public class VerifyException  extends CryptoException
{
	
	private static final long serialVersionUID = 1L;
	
	public VerifyException()
	{
		super(VerifyException.class);
	}
	
	public VerifyException(Throwable source)
	{
		super(VerifyException.class, source);
	}
}

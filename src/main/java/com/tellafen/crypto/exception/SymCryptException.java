/*
 * Signals a symmetric crypt failure. The message is keyed by this class, and the underlying cause
 * is optional.
 */
package com.tellafen.crypto.exception;

public class SymCryptException extends CryptoException{
	

	private static final long serialVersionUID = 1L;
	
	public SymCryptException()
	{
		super(SymCryptException.class);
	}
	
	public SymCryptException(Throwable source)
	{
		super(SymCryptException.class, source);
	}
}

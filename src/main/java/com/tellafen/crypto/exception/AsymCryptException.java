/*
 * Signals an asymmetric crypt failure. Its message comes from ExceptionMessage keyed by this
 * class, and a cause's message becomes the detail.
 */
package com.tellafen.crypto.exception;

/**
 * 非对称加解密异常，在非对称加解密的时候发生
 *
 */
public class AsymCryptException extends CryptoException {

	private static final long serialVersionUID = 1L;
	
	public AsymCryptException() {
		super(AsymCryptException.class);
	}
	
	public AsymCryptException(Throwable cause) {
		super(AsymCryptException.class, cause);
	}
}

/*
 * Raised when the crypto configuration cannot be loaded. The message comes from the
 * ExceptionMessage entry for this class.
 */
package com.tellafen.crypto.exception;

/**
 * 加载CryptoConfig异常
 *
 */
public class CryptoConfigException extends CryptoException {

	private static final long serialVersionUID = 1L;
	
	public CryptoConfigException() {
		super(CryptoConfigException.class);
	}
	
	public CryptoConfigException(Throwable cause) {
		super(CryptoConfigException.class, cause);
	}
}

/*
 * Key operation failure, with its message resolved by class in ExceptionMessage and its detail
 * taken from any cause.
 */
package com.tellafen.crypto.exception;

/**
 * 密钥异常，在进行密钥操作时发生
 *
 */
public class KeyException extends CryptoException {
	
	private static final long serialVersionUID = 1L;
		
	public KeyException() {
		super(KeyException.class);
	}

	public KeyException(Throwable cause) {
		super(KeyException.class, cause);
	}
}

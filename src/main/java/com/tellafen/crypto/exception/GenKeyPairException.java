/*
 * Key pair generation failure. The message is resolved from ExceptionMessage by this class, and
 * the detail comes from any cause.
 */
package com.tellafen.crypto.exception;

/**
 * 生成密钥对异常，在生成密钥的时候发生
 *
 */
public class GenKeyPairException extends CryptoException {
	
	private static final long serialVersionUID = 1L;
		
	public GenKeyPairException() {
		super(GenKeyPairException.class);
	}

	public GenKeyPairException(Throwable cause) {
		super(GenKeyPairException.class, cause);
	}
}

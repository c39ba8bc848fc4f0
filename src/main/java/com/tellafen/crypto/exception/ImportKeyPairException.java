/*
 * Key pair import failure. CryptoException looks up its message under this class, and a given
 * cause's message becomes the detail.
 */
package com.tellafen.crypto.exception;

/**
 * 导入密钥对异常，在导入密钥对的时候发生
 *
 */
public class ImportKeyPairException extends CryptoException {
	
	private static final long serialVersionUID = 1L;
		
	public ImportKeyPairException() {
		super(ImportKeyPairException.class);
	}

	public ImportKeyPairException(Throwable cause) {
		super(ImportKeyPairException.class, cause);
	}
}

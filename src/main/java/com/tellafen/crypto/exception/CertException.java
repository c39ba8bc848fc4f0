/*
 * Certificate encoding or decoding failure, with its message taken from ExceptionMessage under
 * this class and its detail from any cause.
 */
package com.tellafen.crypto.exception;

/**
 * 证书异常，操作证书异常
 *
 */
public class CertException extends CryptoException {
	
	private static final long serialVersionUID = 1L;
		
	public CertException() {
		super(CertException.class);
	}
	
	public CertException(Throwable cause) {
		super(CertException.class, cause);
	}
}

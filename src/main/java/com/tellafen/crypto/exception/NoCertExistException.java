/*
 * Raised when no certificate exists; its message is the ExceptionMessage entry for this class.
 */
package com.tellafen.crypto.exception;

public class NoCertExistException extends CryptoException {

	private static final long serialVersionUID = 1L;
	
	public NoCertExistException() {
		super(NoCertExistException.class);
	}
	
	public NoCertExistException(Throwable cause) {
		super(NoCertExistException.class, cause);
	}
}

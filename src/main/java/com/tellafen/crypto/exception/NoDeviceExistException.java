/*
 * Raised when no certificate device exists. The message is looked up under this class, and the
 * detail comes from any cause.
 */
package com.tellafen.crypto.exception;

public class NoDeviceExistException extends CryptoException {

	private static final long serialVersionUID = 1L;
	
	public NoDeviceExistException() {
		super(NoDeviceExistException.class);
	}
	
	public NoDeviceExistException(Throwable cause) {
		super(NoDeviceExistException.class, cause);
	}
}

/*
 * Raised when the user cancels. Passing its own class makes CryptoException fetch the cancel
 * message from ExceptionMessage.
 */
package com.tellafen.crypto.exception;

/**
 * 用户取消异常，在用户主动取消操作时发生
 *
 */
public class CancelException extends CryptoException {

	private static final long serialVersionUID = 1L;
	
	public CancelException() {
		super(CancelException.class);
	}
	
	public CancelException(Throwable cause) {
		super(CancelException.class, cause);
	}
}

/*
 * Wrong certificate password, a kind of LoginException. The default forms resolve the password
 * message themselves, while the two-argument form takes a ready message and a cause.
 */
package com.tellafen.crypto.exception;

public class PasswordException extends LoginException {

	private static final long serialVersionUID = 1L;
	
	public PasswordException() {
		super(ExceptionMessage.getMessage(PasswordException.class), null);
	}
	
	public PasswordException(Throwable cause) {
		super(ExceptionMessage.getMessage(PasswordException.class), cause);
	}
	
	public PasswordException(String msg, Throwable cause) {
		super(msg, cause);
		this.setDetailMessage(cause);
	}
}

/*
 * Login failure and parent of PasswordException. Besides class-keyed messages, it accepts a
 * prepared message with a cause, and that cause also fills the detail.
 */
package com.tellafen.crypto.exception;

/**
 * 登录异常，所有登录设备时发生的异常
 *
 */
public class LoginException extends CryptoException {
	
	private static final long serialVersionUID = 1L;
		
	public LoginException() {
		super(LoginException.class);
	}

	public LoginException(Throwable cause) {
		super(LoginException.class, cause);
	}
	
	public LoginException(String msg, Throwable cause) {
		super(msg, cause);
		this.setDetailMessage(cause);
	}
}

/*
 * Raised when the certificate assistor fails to initialise. The message is taken from
 * ExceptionMessage under this class.
 */
package com.tellafen.crypto.exception;

/**
 * 初始化数字证书助手异常，初始化数字证书助手的时候发生的异常
 *
 */
public class InitAssistorException extends CryptoException {

	private static final long serialVersionUID = 1L;
	
	public InitAssistorException() {
		super(InitAssistorException.class);
	}
	
	public InitAssistorException(Throwable cause) {
		super(InitAssistorException.class, cause);
	}
}

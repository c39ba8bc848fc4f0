/*
 * Object creation failure; the message is the ExceptionMessage entry keyed by this class.
 */
package com.tellafen.crypto.exception;

/**
 * 创建对象异常
 *
 */
public class ObjectCreateException extends CryptoException {

	private static final long serialVersionUID = 1L;
	
	public ObjectCreateException() {
		super(ObjectCreateException.class);
	}
	
	public ObjectCreateException(Throwable cause) {
		super(ObjectCreateException.class, cause);
	}
}

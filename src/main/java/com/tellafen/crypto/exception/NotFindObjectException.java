/*
 * Names the missing thing in its message: the given string fills the %1$s slot of this class's
 * pattern. A null cause leaves the detail empty.
 */
package com.tellafen.crypto.exception;

/**
 * 没找到指定的东西
 *
 */
public class NotFindObjectException extends CryptoException {
	
	private static final long serialVersionUID = 1L;
	
	public NotFindObjectException(String object) {
		super(ExceptionMessage.getMessageFormat(NotFindObjectException.class, object), null);
	}
	
	public NotFindObjectException(String object, Throwable cause) {
		super(ExceptionMessage.getMessageFormat(NotFindObjectException.class, object), cause);
	}
}

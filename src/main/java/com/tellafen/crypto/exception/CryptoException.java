/*
 * Base exception of the library, whose message is either given directly or looked up in
 * ExceptionMessage by exception class. A separate detail string holds the cause's message, so
 * getMessageAndDetail can join the two.
 */
package com.tellafen.crypto.exception;

public class CryptoException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty and changes only through a setter or a non-null cause; a cause with no message
	 * leaves it null.
	 */
	private String detailMessage = "";
	
	public CryptoException(String detailMessage) {
		super(detailMessage);
	}
	
	public CryptoException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
		this.setDetailMessage(cause);
	}
	
	public CryptoException(Throwable cause) {
		super(ExceptionMessage.getMessage(CryptoException.class), cause);
		this.setDetailMessage(cause);
	}
	
	public CryptoException() {
		super(ExceptionMessage.getMessage(CryptoException.class));
	}
	
	public CryptoException(Class<? extends Throwable> exClass, Throwable cause) {
		super(ExceptionMessage.getMessage(exClass), cause);
		this.setDetailMessage(cause);
	}
	
	public CryptoException(Class<? extends Throwable> exClass) {
		super(ExceptionMessage.getMessage(exClass));
	}
	
	public String getDetailMessage() { return detailMessage; }
	public void setDetailMessage(String detailMessage) { this.detailMessage = detailMessage; }
	void setDetailMessage(Throwable cause) {
		if(cause != null) {
			this.detailMessage = cause.getMessage();
		}
	}
	public String getMessageAndDetail() {
		// Example: message M with detail D gives "M: D", while a null or empty detail gives just
		// M.
		if(this.detailMessage == null || this.detailMessage.length() == 0)
			return this.getMessage();
		else return this.getMessage()+": "+this.getDetailMessage();
	}
}

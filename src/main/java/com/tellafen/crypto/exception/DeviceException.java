/*
 * Device failure. Besides the class-keyed message, subclasses can pass a ready message string and
 * a cause through the third constructor.
 */
package com.tellafen.crypto.exception;

public class DeviceException extends CryptoException {

	private static final long serialVersionUID = 1L;
	
	public DeviceException() {
		super(DeviceException.class);
	}
	
	public DeviceException(Throwable cause) {
		super(DeviceException.class, cause);
	}
	
	public DeviceException(String msg,Throwable cause) {
		super(msg, cause);
	}
}

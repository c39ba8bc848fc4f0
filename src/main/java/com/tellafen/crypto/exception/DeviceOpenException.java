/*
 * Device open failure. It looks up its own message and passes it up; with a null cause the detail
 * stays empty.
 */
package com.tellafen.crypto.exception;

public class DeviceOpenException extends DeviceException {

	private static final long serialVersionUID = 1L;
	
	public DeviceOpenException() {
		super(ExceptionMessage.getMessage(DeviceOpenException.class), null);
	}
	
	public DeviceOpenException(Throwable cause) {
		super(ExceptionMessage.getMessage(DeviceOpenException.class), cause);
	}

}

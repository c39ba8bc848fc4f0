/*
 * Device formatting failure. It resolves its own message through ExceptionMessage and hands it,
 * with the cause, to DeviceException.
 */
package com.tellafen.crypto.exception;

public class FormatDeviceException extends DeviceException {

	private static final long serialVersionUID = 1L;
	
	public FormatDeviceException() {
		super(ExceptionMessage.getMessage(FormatDeviceException.class), null);
	}
	
	public FormatDeviceException(Throwable cause) {
		super(ExceptionMessage.getMessage(FormatDeviceException.class), cause);
	}
}

/*
 * Signals that a named task is pending. The task text is formatted into the message, and a cause
 * can be attached.
 */
package com.tellafen.crypto.exception;

public class PendingException extends CryptoException{
  
  private static final long serialVersionUID = 1L;
  
  public PendingException(String task)
  {
    super(ExceptionMessage.getMessageFormat(PendingException.class, task), null);
  }
  
  public PendingException(String task, Throwable source)
  {
    super(ExceptionMessage.getMessageFormat(PendingException.class, task), source);
  }
}

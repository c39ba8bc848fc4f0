/*
 * Signals a password failure and keeps the retry count it was built with; getRetryTimes returns
 * that count, and the message is formatted from it.
 */
package com.tellafen.crypto.exception;

public  class PasswordWithRetryTimesException extends PasswordException{
 private int retryTimes;

 
 private static final long serialVersionUID = 1L;

 
 public PasswordWithRetryTimesException(int times)
 {
  super(ExceptionMessage.getMessageFormat(PasswordWithRetryTimesException.class, times), null);
  
  retryTimes = times;
 }
 
 public int getRetryTimes()
 {
  return retryTimes;
 }
}

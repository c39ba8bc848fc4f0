/*
 * Static logger that writes to Android Log and to every registered LogOutput when a message's
 * level is at or above the global threshold. The default threshold LEVEL_NONE (100) suppresses all
 * output until setLevel lowers it. The outputs list is static state shared by all callers.
 */
package com.tellafen.crypto;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogUtil {
	public static interface LogOutput {
		void Output(String logMsg);
	}

	public static final int LEVEL_ALWAYS = 0;
	public static final int LEVEL_DEBUG = 1;
	public static final int LEVEL_INFO = 2;
	public static final int LEVEL_ERROR = 3;
	public static final int LEVEL_NONE = 100;

	private static List<LogOutput> outputs = new ArrayList<LogOutput>();

	private static int level = LEVEL_NONE;

	public static int getLevel() {
		return level;
	}

	public static void setLevel(int level) {
		LogUtil.level = level;
	}

	/**
	 * Registering the same object twice is ignored, checked by identity.
	 */
	public static void addOutput(LogOutput output) {
		for (LogOutput o : outputs) {
			if (o == output)
				return;
		}
		outputs.add(output);
	}
 
	/**
	 * Passes when the threshold is at or below the given level: with the threshold at LEVEL_INFO
	 * (2), info (2) and error (3) pass while debug (1) does not; LEVEL_ALWAYS (0) lets everything
	 * through.
	 */
	public static boolean checkLevel(int level) {
		if (LogUtil.level <= level)
			return true;
		return false;
	}

	public static void info(String tag, String message) {
		if (checkLevel(LEVEL_INFO)) {
			Log.i(tag, message);
			for (LogOutput out : outputs) {
				out.Output("信息： " + tag + " - " + message + "\n");
			}
		}
	}

	public static void error(String tag, String message) {
		if (checkLevel(LEVEL_ERROR)) {
			Log.e(tag, message);
			for (LogOutput out : outputs) {
				out.Output("错误： " + tag + " - " + message+ "\n");
			}
		}
	}

	public static void error(String tag, String message, Throwable tr) {
		if (checkLevel(LEVEL_ERROR)) {
			Log.e(tag, message,tr);
			for (LogOutput out : outputs) {
				// Outputs receive only the exception message, while Android Log also gets the
				// stack trace.
				out.Output("错误： " + tag + " - " + message+",异常："+tr.getMessage()+ "\n");
			}
		}
	}
	
	public static void debug(String tag, String message) {
		if (checkLevel(LEVEL_DEBUG)) {
			Log.d(tag, message);
			for (LogOutput out : outputs) {
				out.Output("调试： " + tag + " - " + message+ "\n");
			}
		}
	}
}

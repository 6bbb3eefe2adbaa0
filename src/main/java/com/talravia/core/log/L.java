/*
 * Prints debug messages to standard output as a fixed prefix, the tag, an arrow and the message.
 */
package com.talravia.core.log;

/**
 * 调试日志相关类
 * 
 */
public class L {
	public static void v(String TAG, String msg) {
		System.out.println("bic_log:" + TAG + "---->" + msg);
	};
}

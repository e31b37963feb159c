// Stand-in for com.fss.util.AppException (outside form framework, not served by any registry).
package com.fss.util;

public class AppException extends Exception {
	public AppException(String message) {
		super(message);
	}
}

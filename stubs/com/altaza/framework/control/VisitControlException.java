/*
 * Stand-in for the maker's node framework (com.altaza.framework), which can't be had:
 * the error a node command answers with.
 */
package com.altaza.framework.control;

public class VisitControlException extends Exception {
	private static final long serialVersionUID = 1L;
	private final String errorCode;
	private final String errorMsg;

	public VisitControlException(String errorCode, String errorMsg) {
		super(errorCode + " " + errorMsg);
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}

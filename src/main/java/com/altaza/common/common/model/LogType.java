/*
 * Lists the kinds of log record, one constant for each.
 */
package com.altaza.common.common.model;

/**
 * 日志类型
 */
public enum LogType {
	CONSOLE, EXCEPTION, LOGIN, IMPORTANTMESSAGE, MAIL, DATABASE
}

/*
 * Scheduled-task contract with two steps, initalize and start.
 */
package com.altaza.common.base;

/**
 * 定时任务抽象类
 */

public interface IBaseTaskBLL {

	public abstract void initalize() throws Exception;

	public abstract void start() throws Exception;

}

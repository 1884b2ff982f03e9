/*
 * Holds one static Spring ApplicationContext that setCtx stores and getCtx returns. getCtx gives
 * null until setCtx has run.
 */
package com.altaza.common.common.util;

import org.springframework.context.ApplicationContext;

/**
 * 持有业务层的Spring容器（由BaseInitSevlet第5步设置）
 */
public class AppContextHelp {
	private static ApplicationContext ctx;

	public static ApplicationContext getCtx() {
		return ctx;
	}

	public static void setCtx(ApplicationContext ctx) {
		AppContextHelp.ctx = ctx;
	}
}

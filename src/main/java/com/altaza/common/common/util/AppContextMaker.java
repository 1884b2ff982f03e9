/*
 * Instance wrapper over AppContextHelp.getCtx, so it yields null before that context is set.
 */
package com.altaza.common.common.util;

import org.springframework.context.ApplicationContext;

/**
 * 为BLL提供业务层的Spring容器
 */
public class AppContextMaker {

	public ApplicationContext getContext() {
		return AppContextHelp.getCtx();
	}
}

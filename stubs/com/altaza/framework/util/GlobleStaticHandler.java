/*
 * Stand-in for the maker's node framework (com.altaza.framework), which can't be had:
 * holds the node's Spring context and its network unit.
 */
package com.altaza.framework.util;

import com.altaza.framework.network.NetworkUnit;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class GlobleStaticHandler {
	public static ApplicationContext ctx;
	public static NetworkUnit networkUnit;

	/**
	 * Builds the node's Spring context from the classpath file and takes its network unit bean.
	 */
	public static void setContextPath(String path) {
		ctx = new ClassPathXmlApplicationContext(path);
		networkUnit = ctx.getBean(NetworkUnit.class);
	}
}

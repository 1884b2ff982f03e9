/*
 * Stand-in for the maker's node framework (com.altaza.framework), which can't be had:
 * runs the node commands start, stop, status and list.
 */
package com.altaza.framework.network;

import com.altaza.framework.control.VisitControlException;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.ArrayList;
import java.util.Arrays;

public class Invoker {
	private final NetworkUnit networkUnit;

	public Invoker(NetworkUnit networkUnit) {
		this.networkUnit = networkUnit;
	}

	public Object exeCmd(String cmd) throws VisitControlException {
		if ("start".equals(cmd)) {
			return Boolean.valueOf(networkUnit.start());
		} else if ("stop".equals(cmd)) {
			return Boolean.valueOf(networkUnit.stop());
		} else if ("status".equals(cmd)) {
			return networkUnit.isRunning() ? "running" : "stopped";
		} else if ("list".equals(cmd)) {
			return new ArrayList<String>(Arrays.asList(GlobleStaticHandler.ctx.getBeanDefinitionNames()));
		}
		throw new VisitControlException("404", "unknown command: " + cmd);
	}
}

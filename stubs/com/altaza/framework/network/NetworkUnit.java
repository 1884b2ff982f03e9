/*
 * Stand-in for the maker's node framework (com.altaza.framework), which can't be had:
 * the node's network unit only keeps whether it runs.
 */
package com.altaza.framework.network;

public class NetworkUnit {
	public Invoker invoker = new Invoker(this);
	private boolean running;

	/**
	 * @return true when the unit was stopped and now runs
	 */
	public synchronized boolean start() {
		boolean changed = !running;
		running = true;
		return changed;
	}

	/**
	 * @return true when the unit was running and now stops
	 */
	public synchronized boolean stop() {
		boolean changed = running;
		running = false;
		return changed;
	}

	public synchronized boolean isRunning() {
		return running;
	}
}

/*
 * Task business-logic base whose initalize runs the parent's main and whose start does nothing.
 */
package com.altaza.common.base;

public class BaseTaskBLL extends BaseCommonBLL implements IBaseTaskBLL {
	@Override
	public void initalize() throws Exception {
		super.main();
	}

	@Override
	public void start() throws Exception {
	}
}

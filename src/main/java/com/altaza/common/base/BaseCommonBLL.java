/*
 * Gives business classes a Spring application context and a session. main() takes the context from
 * this instance's maker, or else from the shared default, and then fetches the "dbsession" bean
 * unless a session was already set.
 */
package com.altaza.common.base;

import com.altaza.common.common.util.AppContextMaker;

import org.springframework.context.ApplicationContext;

public abstract class BaseCommonBLL {
	protected AppContextMaker appContextMaker;
	protected static AppContextMaker appContextMakerDefault; //为了共享
	protected ApplicationContext ctx;
	protected ISession iSession;

	public void setAppContextMaker(AppContextMaker appContextMaker) {
		this.appContextMaker = appContextMaker;
	}

	/**
	 * Sets the static field, so the default changes for every instance, not just this one.
	 */
	public void setAppContextMakerDefault(AppContextMaker appContextMaker) {
		appContextMakerDefault = appContextMaker;
	}
	
	public AppContextMaker getAppContextMakerDefault() {
		return appContextMakerDefault;
	}
	
	public void main() throws Exception {
		if (appContextMaker != null) {
			ctx = appContextMaker.getContext();
		} else {
			ctx = appContextMakerDefault.getContext();
		}
		if(iSession == null){
			iSession = (ISession) ctx.getBean("dbsession");
	    }
	}

	public ISession getiSession() {
		return iSession;
	}

	public void setiSession(ISession iSession) {
		this.iSession = iSession;
	}


}

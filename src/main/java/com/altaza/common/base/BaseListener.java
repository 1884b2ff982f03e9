/*
 * Servlet context listener whose only work is at shutdown: it stops the node network unit started
 * by BaseInitSevlet, then closes GlobleStaticHandler's Spring context.
 */
package com.altaza.common.base;

import com.altaza.framework.util.GlobleStaticHandler;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Application Lifecycle Listener implementation class BaseListener
 *
 */
public class BaseListener implements ServletContextListener {


    /**
     * Default constructor. 
     */
    public BaseListener() {
    }

	/**
     * @see ServletContextListener#contextDestroyed(ServletContextEvent)
     */
    public void contextDestroyed(ServletContextEvent sce)  { 
    	try {
    		// The unit is stopped before the context is closed; any failure, including a context
    		// that is not a ClassPathXmlApplicationContext, is only printed.
    		GlobleStaticHandler.networkUnit.stop();
			((ClassPathXmlApplicationContext) GlobleStaticHandler.ctx).close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
     * @see ServletContextListener#contextInitialized(ServletContextEvent)
     */
    public void contextInitialized(ServletContextEvent sce)  { 
    }
	
}

/*
 * Loads servlet registrations from an XML resource found through the context class loader. Each
 * servlet element, at any depth, becomes one object holding its urlParttern and servletclass
 * attribute strings, and the list keeps document order.
 */
package com.altaza.common.common.model;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 注册的servlet：url与servlet类名
 */
public class ServletModel {
	private String urlParttern;
	private String servletclass;

	public String getUrlParttern() {
		return urlParttern;
	}

	public String getServletclass() {
		return servletclass;
	}

	/**
	 * 读取classpath下的servlet列表文件，格式：&lt;servlets&gt;&lt;servlet urlParttern="/cmd" servletclass="..."/&gt;&lt;/servlets&gt;
	 */
	public static List<ServletModel> getSevList(String path) throws Exception {
		List<ServletModel> sevList = new ArrayList<ServletModel>();
		// getResourceAsStream returns null when the path is not found, and parse then throws.
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
		NodeList nodeList = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("servlet");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element ele = (Element) nodeList.item(i);
			ServletModel servletModel = new ServletModel();
			// getAttribute yields an empty string, not null, when the attribute is absent.
			servletModel.urlParttern = ele.getAttribute("urlParttern");
			servletModel.servletclass = ele.getAttribute("servletclass");
			sevList.add(servletModel);
		}
		return sevList;
	}
}

/*
 * Front servlet that routes each request by URI suffix to a servlet class registered in
 * BaseInitSevlet.servletList. For every request it creates a fresh instance of the matched class
 * by reflection, initialises it with this servlet's own config and hands it the request; an
 * unmatched URI gets a failure JSON message naming the URI.
 */
package com.altaza.common.base;

import com.altaza.common.common.model.ServletModel;
import com.altaza.common.common.util.JsonBuilder;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BaseRedirectSevlet extends HttpServlet {
	ServletConfig servletConfig;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		servletConfig = config;
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		service(request, response);
	}

	/**
	 * Overriding service sends every HTTP method through this routing, not only GET.
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// 获取当前request 中的requestURI
		String requestURI = getRequestURI(request);
		ServletModel targetServletModel = getRequestTargetServletModel(requestURI);
		if (targetServletModel != null) {
			try {
				// 初始化当前的targetServletModel状态并进行调用
				HttpServlet targetServlet = getRequestTargetServlet(targetServletModel);
				// A new instance per request means the target's fields never carry over between
				// requests; any exception here, including from a null instance, is only printed.
				targetServlet.init(servletConfig);
				targetServlet.service(request, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String _encodString = getServletContext().getInitParameter("CharacterEncoding");
			response.setCharacterEncoding(_encodString);
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
			out.println(JsonBuilder.genFailure("not exist the url:" + requestURI));
			out.flush();
			out.close();
		}
	}

	// 根据当前请求，获取URL
	private String getRequestURI(HttpServletRequest request) {
		return request.getRequestURI();
	}

	// 根据URL，查找目标ServletModel状态。
	private ServletModel getRequestTargetServletModel(String requestURI) {
		ServletModel targetServletModel = null;
		for (ServletModel servletModel : BaseInitSevlet.servletList) {
			// The first match in list order wins; being a suffix test, pattern "/cmd" matches both
			// "/app/cmd" and "/app/x/cmd".
			if (requestURI.endsWith(servletModel.getUrlParttern())) {
				// 根据当前url与注册的url进行比对，寻找匹配的servletModel状态
				targetServletModel = servletModel;
				break;// 找到立即跳出循环
			}
		}
		return targetServletModel;
	}

	// 根据目标ServletModel状态，获取目标SevletModel的实列。
	private HttpServlet getRequestTargetServlet(ServletModel targetServletModel) {

		HttpServlet targetServlet = null;
		// 获取目标Servlet
		try {
			// Needs a public no-argument constructor; on failure the trace is printed and null is
			// returned.
			targetServlet = (HttpServlet) Class.forName(targetServletModel.getServletclass()).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return targetServlet;
	}
}

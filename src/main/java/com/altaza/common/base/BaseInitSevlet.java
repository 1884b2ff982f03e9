/*
 * Startup servlet that prepares the web application in seven steps: it reads the three
 * servlet-list paths, sets the WORKDIR and CLASSPATH system properties, reconfigures logback,
 * builds the business Spring context into BaseHttpServlet.ctx, registers the node servlet list and
 * starts the node network unit. Each step runs in its own try block and only prints its failure,
 * so later steps still run with whatever earlier ones left behind. The static servletList filled
 * here is the routing table that BaseRedirectSevlet searches on each request.
 */
package com.altaza.common.base;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import com.altaza.common.common.model.ServletModel;
import com.altaza.common.common.util.AppContextHelp;
import com.altaza.framework.util.GlobleStaticHandler;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BaseInitSevlet extends HttpServlet {
	private static final long serialVersionUID = 8219592904788285473L;
	/**
	 * Logs under BaseHttpServlet's category, not this class's.
	 */
	protected static final Log _logger = LogFactory.getLog(BaseHttpServlet.class);
	/**
	 * Shared with BaseRedirectSevlet; entries are kept unique by URL pattern.
	 */
	public static List<ServletModel> servletList = new ArrayList<ServletModel>();
	public static String bizSevletPath = "";
	public static String systemSevletPath = "";
	public static String nodeSevletPath = "";

	@Override
	public void init() throws ServletException {
		try {
			// 执行顺序：1、获取servlet配置文件路径
			try {
				System.out.print("1、SERVLET PATH SETTING...");
				bizSevletPath = getInitParameter("BusinessConfigList");
				systemSevletPath = getInitParameter("SystemConfigList");
				nodeSevletPath = getInitParameter("NodeConfigList");
				System.out.println("   success.");
			} catch (Exception e) {
				System.out.println("   failure.");
				System.out.println(e.getMessage());
			}
			String _path = "";
			// 2,工作根目录【WORKDIR】
			try {
				System.out.print("2、WORKDIR SETTING...");
				_path = getServletContext().getRealPath("/");
				// Guarantees a trailing separator, since WEB-INF/classes here and tempfile/ in
				// BaseHttpServlet are appended directly.
				if (!_path.endsWith("/") && !_path.endsWith("\\")) {
					_path = _path + "/";
				}
				System.setProperty("WORKDIR", _path);
				System.out.println("   success.");
			} catch (Exception e) {
				System.out.println("   failure.");
				System.out.println(e.getMessage());
			}
			// 3，classPath【CLASSPATH】
			String _classPath = "";
			try {
				System.out.print("3、CLASSPATH SETTING...");
				_classPath = _path + "WEB-INF/classes";
				System.setProperty("CLASSPATH", _classPath);
				System.out.println("   success.");
			} catch (Exception e) {
				System.out.println("   failure.");
				System.out.println(e.getMessage());
			}
			// 4,日志配置文件【LOGFILE】
			try {
				System.out.print("4、LOG CONFIGFILE SETTING...");
				// The classes path has no trailing slash, so the init parameter must start with
				// one, e.g. "/logback.xml" gives the root plus "WEB-INF/classes/logback.xml".
				String _logFilePath = _classPath + getInitParameter("slf4j-init-file");
				initSlf4j(_logFilePath);
				System.out.println("   success.");
			} catch (Exception e) {
				System.out.println("   failure.");
				System.out.println(e.getMessage());
			}
			// 5,初始化业务层ApplicationContext容器【BllcontextConfig】
			try {
				System.out.print("5、BLL APPLICATIONCONTEXT SETTING...");
				BaseHttpServlet.ctx = new ClassPathXmlApplicationContext(getInitParameter("BllcontextConfig"));
				// Also handed to AppContextHelp so code outside the servlets reaches the same
				// context.
				AppContextHelp.setCtx(BaseHttpServlet.ctx);
				System.out.println("   success.");
			} catch (Exception e) {
				_logger.error(e.getMessage(), e);
				System.out.println("   failure.");
				System.out.println(e.getMessage());
			}

			// 6,初始化NodeServletList信息【NodeConfigList】
			try {
				System.out.print("6、NODE SERVLETLIST SETTING...");
				// Only the node list is registered during startup.
				nodeTaskInit();
				System.out.println("   success.");
			} catch (Exception e) {
				_logger.error(e.getMessage(), e);
				System.out.println("   failure.");
				System.out.println(e.getMessage());
			}
			// 7,执行自动控制启停，包括日志信息等
			try {
				System.out.println("7、NODE STARTING...");
				System.out.println("--构建Spring容器...");
				GlobleStaticHandler.setContextPath(this.getInitParameter("NodecontextConfig"));
				// Runs after the context path is set; BaseListener stops the same unit on
				// shutdown.
				GlobleStaticHandler.networkUnit.start();
				System.out.println("   node start success.");
			} catch (Exception e) {
				_logger.error(e.getMessage(), e);
				System.out.println("   node start failure.");
				System.out.println(e.getMessage());
			}
		} catch (Exception e) {
			_logger.error(e.getMessage(), e);
		}
	}

	private void initSlf4j(String filePath) throws Exception {
		// The cast requires logback to be the bound SLF4J implementation; reset drops the current
		// configuration before the file is applied.
		LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
		JoranConfigurator configurator = new JoranConfigurator();
		configurator.setContext(lc);
		lc.reset();
		configurator.doConfigure(filePath);
	}

	@Override
	public void destroy() {
	}

	// servlet需要一个加载控制表（全局文件），随着系统的加载而加载，
	// 即从配置文件中获得信息，所以总共有三种类型，系统级服务，业务级服务，网络节点服务，
	// 三者的区别在于业务上的区别，他们在Servlet表示上是完全一致。

	/**
	 * 系统级别的服务加载
	 * 
	 * @throws Exception
	 */
	public static void systemTaskInit() throws Exception {
		// 获得系统级服务路径
		List<ServletModel> _sevList = ServletModel.getSevList(systemSevletPath);
		for (int i = 0; i < _sevList.size(); i++) {
			registerSevlet(_sevList.get(i));
		}
	}

	/**
	 * 业务级别的服务加载
	 * 
	 * @throws Exception
	 */
	public static void businessTaskInit() throws Exception {
		// 获得业务级服务路径
		List<ServletModel> _sevList = ServletModel.getSevList(bizSevletPath);
		for (int i = 0; i < _sevList.size(); i++) {
			registerSevlet(_sevList.get(i));
		}
	}

	/**
	 * 节点级别的服务加载
	 * 
	 * @throws Exception
	 */
	public static void nodeTaskInit() throws Exception {
		// 获得网络节点使用服务路径
		List<ServletModel> _sevList = ServletModel.getSevList(nodeSevletPath);
		for (int i = 0; i < _sevList.size(); i++) {
			registerSevlet(_sevList.get(i));
		}
	}
	
	static void Init() throws Exception {
		// 获得网络节点使用服务路径
		List<ServletModel> _sevList = ServletModel.getSevList(nodeSevletPath);
		for (int i = 0; i < _sevList.size(); i++) {
			registerSevlet(_sevList.get(i));
		}
	}

	public static void registerSevlet(ServletModel servletModel) throws Exception {
		int _size = servletList.size();
		if (_size > 0) {
			// list里面有值
			int _position = -1;
			// When an entry with an equal URL pattern exists the method returns at once and the
			// earlier entry stays; otherwise the model is appended.
			for (int i = 0; i < _size; i++) {
				ServletModel _servletModel = servletList.get(i);
				if (servletModel.getUrlParttern().equals(_servletModel.getUrlParttern())) {
					_position = i;
					return;
				}
			}
			if (_position == -1) {
				servletList.add(servletModel);
			} else {
				servletList.set(_position, servletModel);
			}
		} else {
			servletList.add(servletModel);
		}

	}

	public static void removeSevlet(ServletModel servletModel) throws Exception {
		if (servletList != null) {
			for (int i = 0; i < servletList.size(); i++) {
				ServletModel _servletModel = servletList.get(i);
				// Matches by object identity, not by URL pattern, so only the very instance that
				// was registered is removed.
				if (servletModel == _servletModel) {
					servletList.remove(i);
				}
			}
		}
	}
}

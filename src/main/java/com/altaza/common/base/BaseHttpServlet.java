/*
 * Base for servlets that handle each GET or POST through a fixed life cycle: onInit stores the
 * request and response in instance fields and sets their character encoding from the context
 * parameter CharacterEncoding. It then calls initalize, calls main unless the isContinue flag was
 * cleared, and always calls onDispose. Any exception from these steps is logged and written back
 * as a failure JSON message. Subclasses read parameters through the getInPut family, which
 * switches to a one-time multipart parse for upload requests, and write their answer with
 * doOutPut, which also clears isContinue.
 */
package com.altaza.common.base;

import com.altaza.common.common.model.LogType;
import com.altaza.common.common.util.JsonBuilder;
import com.altaza.common.common.util.NumberFormatUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public abstract class BaseHttpServlet extends HttpServlet {
	private static Logger _logger = LoggerFactory.getLogger(BaseHttpServlet.class);
	/**
	 * Shared Spring context, assigned by BaseInitSevlet in its startup step 5 and null until then.
	 */
	public static ApplicationContext ctx;
	/**
	 * Reset to true at the start of every request; doOutPut sets it false, so writing output from
	 * initalize skips main.
	 */
	protected boolean isContinue = true;// 程序是否继续向下执行的continue标志

	public static ApplicationContext getCtx() {
		return ctx;
	}

	// set get方法
	public HttpServletRequest get_request() {
		return _request;
	}

	public void set_request(HttpServletRequest request) {
		this._request = request;
	}

	/**
	 * Valid only during the onInit call that set them; one servlet instance serves all requests,
	 * so each request overwrites these fields.
	 */
	public HttpServletRequest _request;// 请求对象
	public HttpServletResponse _response;// 响应对象

	@Override
	@Deprecated
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	@Override
	@Deprecated
	public void destroy() {
		super.destroy();
	}

	/**
	 * Synchronized on the instance so only one request at a time uses the shared _request,
	 * _response and isContinue fields; concurrent requests to the same servlet wait here.
	 */
	private synchronized void onInit(HttpServletRequest request, HttpServletResponse response) {
		try {
			isContinue = true;
			// 1.设置编码信息
			String _encodString = getServletContext().getInitParameter("CharacterEncoding");
			_request = request;
			_request.setCharacterEncoding(_encodString);
			_response = response;
			_response.setCharacterEncoding(_encodString);
			// 2.初始化入口
			initalize();
			// 3.代码执行入口
			if (isContinue) {
				main();
			}
		} catch (Exception e) {
			// A failure in initalize or main, such as a missing parameter, becomes a failure JSON
			// answer, and onDispose still runs in the finally block.
			_logger.error(e.getMessage(), e);
			// 返回错误信息
			doOutPut(JsonBuilder.genFailure(e.getMessage()));
		} finally {
			// 4.执行资源回收
			try {
				onDispose();
			} catch (Exception e) {
				_logger.error(e.getMessage(), e);
				// 返回错误信息
				doOutPut(JsonBuilder.genFailure(e.getMessage()));
			}
		}
	}

	@Deprecated
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET and POST share the same life cycle.
		onInit(request, response);
	}

	@Deprecated
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		onInit(request, response);
	}

	public Object getSession(String key) {
		return _request.getSession().getAttribute(key);
	}

	public void setSession(String key, Object value) {
		_request.getSession().setAttribute(key, value);
	}

	public void removeSession(String key) {
		_request.getSession().removeAttribute(key);
	}

	public String getCookies(String key) {
		String _value = null;
		Cookie[] cookies = _request.getCookies();
		if (cookies != null && cookies.length > 0) {
			for (int i = 0; i < cookies.length; i++) {
				// Returns the value of the first cookie with a matching name, or null when there
				// are no cookies or none matches.
				if (cookies[i].getName().equals(key)) {
					_value = cookies[i].getValue();
					break;
				}
			}

		}
		return _value;
	}

	public void setCookies(String key, String value) {
		Cookie cookie = new Cookie(key, value);
		// A negative max age makes a browser-session cookie that is dropped when the browser
		// closes.
		cookie.setMaxAge(-1);
		_response.addCookie(cookie);
	}

	public void removeCookies(String key) {
		Cookie cookie = new Cookie(key, null);
		// Max age 0 tells the browser to delete the cookie; as in setCookies, no path or domain is
		// set.
		cookie.setMaxAge(0);
		_response.addCookie(cookie);
	}

	public void doOutPut(String msg) {
		_response.setContentType("text/html");
		try {
			// The writer is flushed and closed after the one message; isContinue is cleared only
			// when this succeeds.
			PrintWriter out = _response.getWriter();
			out.println(msg);
			out.flush();
			out.close();
			isContinue = false;
		} catch (IOException e) {
			dealLog(e.getMessage() + e.getStackTrace(), LogType.EXCEPTION);
		}
	}

	public String getInPut(String name) throws Exception {
		return getInPut(name, false);
	}

	public String[] getInPutValues(String name, boolean isNull) throws Exception {
		// Reads only ordinary request parameters, so fields of a multipart body are not found
		// here; with isNull false a missing parameter throws, and onInit reports that message.
		String[] _object = _request.getParameterValues(name);
		if (!isNull && _object == null) {
			throw new Exception(String.format("参数%s缺失。", name));
		}

		return _object;
	}

	public String getInPut(String name, boolean isNull) throws Exception {
		Object _object = null;

		// Multipart bodies are not exposed through getParameter, so upload requests go through
		// getMultiPartParm instead.
		if (ServletFileUpload.isMultipartContent(_request)) {
			_object = getMultiPartParm(name);
		} else {
			_object = _request.getParameter(name);
		}

		// isNull true makes the parameter optional and returns null; false makes its absence an
		// error.
		if (!isNull && _object == null) {
			throw new Exception(String.format("参数%s缺失。", name));
		}
		return _object == null ? null : _object.toString();
	}

	public String getMultiPartParm(String name) throws Exception {
		String s = null;
		Object o = _request.getAttribute(name);

		// Parsing happens only when the name is not yet an attribute and the parsed item list,
		// stored under the ServletFileUpload class name, is absent; the body can be read once, so
		// later calls serve every field from request attributes.
		if (o == null && _request.getAttribute(ServletFileUpload.class.getName()) == null) {
			DiskFileItemFactory dfif = new DiskFileItemFactory();
			// Items up to 1048576 bytes (1 MiB) stay in memory; larger ones are spooled to the
			// temp directory.
			dfif.setSizeThreshold(1048576);
			// WORKDIR is set by BaseInitSevlet at startup with a trailing separator, so files land
			// in the webapp root's tempfile directory.
			String tempFileDir = System.getProperty("WORKDIR").replace("\\", "/") + "tempfile" + "/";
			File tempFile = new File(tempFileDir);
			dfif.setRepository(tempFile);
			ServletFileUpload sfu = new ServletFileUpload(dfif);
			// 100 * 1024 * 1024 = 104857600 bytes; a larger request makes parseRequest throw.
			long MAX_SIZE = 100 * 1024 * 1024;
			sfu.setSizeMax(MAX_SIZE);
			List<FileItem> items = sfu.parseRequest(_request);
			_request.setAttribute(ServletFileUpload.class.getName(), items);// 请求只解析一次
			Iterator<FileItem> itr = items.iterator();

			while (itr.hasNext()) {
				FileItem fileItem = itr.next();
				String fieldName = fileItem.getFieldName();
				if (fileItem.isFormField()) {
					// A repeated form field is joined with commas, e.g. two tag fields a and b
					// give "a,b"; each value is re-decoded from its ISO-8859-1 bytes as UTF-8.
					if (_request.getAttribute(fieldName) != null) {
						_request.setAttribute(fieldName,
								_request.getAttribute(fieldName) + "," + new String(fileItem.getString().getBytes("ISO-8859-1"), "UTF-8"));
					} else {
						_request.setAttribute(fieldName, new String(fileItem.getString().getBytes("ISO-8859-1"), "UTF-8"));
					}
				} else {
					String fileName = fileItem.getName();
					// 只保留文件名部分，去掉客户端带来的路径
					int _sepIndex = Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/"));
					if (_sepIndex > -1) {
						fileName = NumberFormatUtil.getRandom(10) + "_" + fileName.substring(_sepIndex + 1);
					} else {
						fileName = NumberFormatUtil.getRandom(10) + "_" + fileName;
					}
					String filePath = tempFileDir + fileName;
					File _tempFile = new File(filePath);
					if (!_tempFile.getParentFile().exists()) {
						_tempFile.getParentFile().mkdirs();
					}
					fileItem.write(_tempFile);
					// For a file field the attribute holds the saved path, not the contents, so
					// getInPut returns that path.
					_request.setAttribute(fieldName, filePath);
				}
			}
		} 
		if(_request.getAttribute(name)!=null){
			s = _request.getAttribute(name).toString();
		}
		return s;
	}

	public Integer getInPutInt(String name, boolean isNull) throws Exception {
		String _object = getInPut(name, isNull);
		// A non-numeric value throws NumberFormatException, which onInit turns into a failure
		// answer.
		return _object == null ? null : Integer.parseInt(_object);
	}

	public Date getInputDate(String name, boolean isNull) throws Exception {
		String _object = getInPut(name, isNull);
		// A new formatter per call; values must follow yyyy-MM-dd HH:mm:ss or parse throws.
		SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return _object == null ? null : _simpleDateFormat.parse(_object);
	}

	public Date getInputDateFormat(String name,String dateFormat, boolean isNull) throws Exception {
		String _object = getInPut(name, isNull);
		SimpleDateFormat _simpleDateFormat = new SimpleDateFormat(dateFormat);
		return _object == null ? null : _simpleDateFormat.parse(_object);
	}
	
	public Double getInputDouble(String name, boolean isNull) throws Exception {
		String _object = getInPut(name, isNull);
		return _object == null ? null : Double.valueOf(_object);
	}

	@Deprecated
	public String ConvertToStringByParam(String name, String param) throws Exception {
		// Returns the default param when the optional parameter is absent; for multipart requests
		// both reads come from the cached attribute.
		return getInPut(name, true) == null ? param : getInPut(name, true);
	}

	@Deprecated
	public Integer ConvertToIntByParam(String name, Integer param) throws Exception {
		return getInPutInt(name, true) == null ? param : getInPutInt(name, true);
	}

	// 初始化函数，默认不做任何操作或取得SESSION等web端操作。
	public void initalize() throws Exception {
	}

	// 程序主体，核心代码部分
	public abstract void main() throws Exception;

	// 资源回收函数
	public abstract void onDispose() throws Exception;

	// 将异常及其堆栈整理为文本后按日志类型记录
	@Deprecated
	public void dealLog(Exception exception, LogType logType) {
		try {

			StackTraceElement[] messages = exception.getStackTrace();

			// Builds the message line followed by one line per stack frame, then hands the text to
			// the string overload for routing by log type.
			StringBuffer sb = new StringBuffer();
			sb.append(exception.getMessage() + "\r\n");
			int length = messages.length;
			for (int i = 0; i < length; i++) {
				sb.append("  LINE:" + messages[i].getLineNumber() + " ");
				sb.append("CLASS:" + messages[i].getClassName() + " ");
				sb.append("METHOD:" + messages[i].getMethodName() + " ");
				sb.append("DETAILS:" + messages[i].toString() + "\r\n");
			}

			dealLog(sb.toString(), logType);
		} catch (Exception exc) {
			_logger.error(exc.getMessage() + exc.getStackTrace());
		}
	}

	@Deprecated
	public void dealLog(String log, LogType logType) {
		try {

			// Each case replaces the static _logger with a logger for that category, so later
			// errors from onInit log through whichever logger was chosen last. The names come from
			// Class.toString and so begin with "class ", e.g. "class
			// com.altaza.common.base.BaseHttpServlet.Exception"; only EXCEPTION logs at error
			// level, the rest at debug.
			switch (logType) {
			case CONSOLE:
				_logger = LoggerFactory.getLogger(BaseHttpServlet.class);
				_logger.debug(log);
				break;
			case EXCEPTION:
				_logger = LoggerFactory.getLogger(BaseHttpServlet.class + ".Exception");
				_logger.error(log);
				break;
			case LOGIN:
				_logger = LoggerFactory.getLogger(BaseHttpServlet.class + ".LoginAudit");
				_logger.debug(log);
				break;
			case IMPORTANTMESSAGE:
				_logger = LoggerFactory.getLogger(BaseHttpServlet.class + ".ImportMessage");
				_logger.debug(log);
				break;

			case MAIL:
				_logger = LoggerFactory.getLogger(BaseHttpServlet.class + ".Mail");
				_logger.debug(log);
				break;

			case DATABASE:
				_logger = LoggerFactory.getLogger(BaseHttpServlet.class + ".DataBase");
				_logger.debug(log);
				break;
			default:
				_logger = LoggerFactory.getLogger(BaseHttpServlet.class);
				_logger.debug(log);
				break;
			}
		} catch (Exception exc) {
			_logger = LoggerFactory.getLogger(BaseHttpServlet.class);
			_logger.error(exc.getMessage() + exc.getStackTrace());
		}
	}

	/**
	 * 获得访问者IP地址
	 */
	public String getIpAddr() {
		// Headers are tried in the order x-forwarded-for, Proxy-Client-IP, WL-Proxy-Client-IP,
		// then the socket address; a header counts as missing when null, empty or "unknown".
		String ip = _request.getHeader("x-forwarded-for");
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = _request.getHeader("Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = _request.getHeader("WL-Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = _request.getRemoteAddr();
		}
		// A proxy chain such as "a, b, c" yields the first entry "a"; the split needs a comma
		// followed by a space.
		String[] ipArray = StringUtils.splitByWholeSeparator(ip, ", ");

		return ipArray[0];
	}

}

/*
 * Serves as a test request handler that stores the user parameter in the session and a cookie. It
 * then answers one success result, joining with "|" the values read back through each input
 * helper.
 */
package com.altaza.common.base;

import com.altaza.common.common.util.JsonBuilder;

import java.text.SimpleDateFormat;

/**
 * An application's handler: answers what it read from the request.
 */
public class EchoServlet extends BaseHttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public void main() throws Exception {
		setSession("user", getInPut("user"));
		setCookies("user", getInPut("user"));
		// With a true flag an absent parameter gives null, as for d and missing. The parameter n
		// is raised by one, so 41 becomes 42. An n that is not a number throws, and the test
		// expects that to turn into a failure answer.
		String data = getSession("user") + "|" + (getInPutInt("n", false) + 1) + "|" + getInputDouble("d", true) + "|"
				+ new SimpleDateFormat("yyyyMMdd").format(getInputDate("at", false)) + "|" + getIpAddr() + "|"
				+ getCookies("seen") + "|" + getInPut("missing", true);
		doOutPut(JsonBuilder.genCmdSuccess("ok", data));
	}

	/**
	 * Holds nothing to release.
	 */
	@Override
	public void onDispose() throws Exception {
	}
}

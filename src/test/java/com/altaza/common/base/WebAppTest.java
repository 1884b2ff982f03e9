/*
 * Starts the web application on a temporary web root as a container would, then drives requests
 * through the redirect servlet and the command servlet using Spring's mock request and response.
 * The setup copies the logging file into the web root and splits the parameters of web.xml into
 * context and servlet ones. It then runs the project init servlet while capturing what it prints,
 * and initializes one redirect servlet that every test sends through. Several tests change shared
 * static state: the handler list, the node's running flag and its Spring context.
 */
package com.altaza.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altaza.common.common.model.ServletModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.Cookie;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.project.common.base.ProjectBaseInitSevlet;

/**
 * Starts the web app as the container does with web.xml, on a temporary web root, and sends requests
 * through BaseRedirectSevlet.
 */
public class WebAppTest {
	/**
	 * JUnit creates a fresh folder for each test, so each tempfile directory starts empty and the
	 * file counts below can be exact.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File root;
	private MockServletContext context;
	private BaseRedirectSevlet redirect;
	/**
	 * Text printed to standard output while the init servlet ran, which is checked for its
	 * numbered steps.
	 */
	private String startOutput;

	@Before
	public void start() throws Exception {
		root = folder.getRoot();
		File classes = new File(root, "WEB-INF/classes");
		classes.mkdirs();
		// Places logback.xml under WEB-INF/classes of the temporary root, where a web app keeps
		// its classpath files.
		try (InputStream in = getClass().getResourceAsStream("/logback.xml")) {
			Files.copy(in, new File(classes, "logback.xml").toPath());
		}
		// The "file:" base path makes the mock context resolve resource paths against the
		// temporary root on disk.
		context = new MockServletContext("file:" + root.getPath(), new FileSystemResourceLoader());
		MockServletConfig initConfig = new MockServletConfig(context);
		// Reads the project's real web.xml relative to the working directory, so the tests must
		// run from the project directory.
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/web.xml"));
		NodeList params = webXml.getElementsByTagName("param-name");
		// Each param-name is paired with the param-value of the same parent element.
		for (int i = 0; i < params.getLength(); i++) {
			Element name = (Element) params.item(i);
			String value = ((Element) name.getParentNode()).getElementsByTagName("param-value").item(0).getTextContent();
			// Context parameters go to the shared context. Every servlet's init parameters are
			// merged into the one config, so a name repeated in two servlets keeps the value read
			// last.
			if (name.getParentNode().getNodeName().equals("context-param")) {
				context.addInitParameter(name.getTextContent(), value);
			} else {
				initConfig.addInitParameter(name.getTextContent(), value);
			}
		}
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is swapped for a UTF-8 buffer so that the startup lines, which may hold
		// non-ASCII text, can be searched.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		// The finally block restores the real standard output even when init fails, so later tests
		// still print normally.
		try {
			new ProjectBaseInitSevlet().init(initConfig);
		} finally {
			System.setOut(out);
		}
		startOutput = printed.toString("UTF-8");
		// The redirect servlet gets an empty config; only the init servlet sees web.xml's servlet
		// parameters.
		redirect = new BaseRedirectSevlet();
		redirect.init(new MockServletConfig(context));
	}

	private String send(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		redirect.service(request, response);
		// Trimming drops the trailing newline of the answer, so it can be compared with an exact
		// JSON string.
		return response.getContentAsString().trim();
	}

	private String cmd(String cmd) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", "/cmd");
		// A null command sends no cmd parameter at all, to check the missing-parameter answer.
		if (cmd != null) {
			request.setParameter("cmd", cmd);
		}
		return send(request);
	}

	/**
	 * Builds a POST request whose body is a form with one section per given string.
	 */
	private MockHttpServletRequest multipart(String uri, String... parts) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", uri);
		// The boundary here must match the "--XyZ" delimiters written into the body.
		request.setContentType("multipart/form-data; boundary=XyZ");
		StringBuilder body = new StringBuilder();
		for (String part : parts) {
			// Each part string supplies the rest of the Content-Disposition header, then a blank
			// line ("\r\n\r\n") and the part's value.
			body.append("--XyZ\r\nContent-Disposition: form-data; ").append(part).append("\r\n");
		}
		// The closing "--XyZ--" delimiter ends the body; without it the form would be incomplete.
		request.setContent(body.append("--XyZ--\r\n").toString().getBytes("UTF-8"));
		return request;
	}

	/**
	 * Checks that startup printed each of the steps "1、" through "7、", printed no failure and
	 * created the tempfile directory.
	 */
	@Test
	public void startRunsEverySevenSteps() {
		for (int step = 1; step <= 7; step++) {
			assertTrue(startOutput, startOutput.contains(step + "、"));
		}
		assertFalse(startOutput, startOutput.contains("failure"));
		assertTrue(startOutput.contains("-- tempFile creating ...   success."));
		assertTrue(new File(root, "tempfile").isDirectory());
	}

	/**
	 * The calls run in order and share the node's state, so each answer depends on the ones before
	 * it.
	 */
	@Test
	public void cmdAnswersEachKindOfResult() throws Exception {
		// The node is already running after startup.
		assertEquals("{\"success\":true,\"msg\":\"命令执行成功\",\"data\":\"running\"}", cmd("status"));
		// The first stop changes the state and answers data true.
		assertEquals("{\"success\":true,\"msg\":\"命令执行成功\",\"data\":\"true\"}", cmd("stop"));
		// A second stop changes nothing. The node returns false and the servlet answers failure
		// without data.
		assertEquals("{\"success\":false,\"msg\":\"命令执行失败\"}", cmd("stop"));
		assertEquals("{\"success\":true,\"msg\":\"命令执行成功\",\"data\":\"true\"}", cmd("start"));
		// Lists the node context's bean names, which here are only the network unit.
		assertEquals("{\"success\":true,\"msg\":\"命令执行成功\",\"data\":[\"networkUnit\"]}", cmd("list"));
		// An unknown command fails with the error code and message joined by a space.
		assertEquals("{\"success\":false,\"msg\":\"404 unknown command: nonsense\"}", cmd("nonsense"));
		assertEquals("{\"success\":false,\"msg\":\"参数cmd缺失。\"}", cmd(null));
	}

	/**
	 * Two requests through the same command servlet instance both get an answer, so one instance
	 * serves repeated requests.
	 */
	@Test
	public void handlerMappedAsOneServletAnswersEachRequest() throws Exception {
		Cmd cmd = new Cmd();
		cmd.init(new MockServletConfig(context));
		for (int i = 0; i < 2; i++) {
			MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", "/cmd");
			request.setParameter("cmd", "status");
			MockHttpServletResponse response = new MockHttpServletResponse();
			cmd.service(request, response);
			assertEquals("{\"success\":true,\"msg\":\"命令执行成功\",\"data\":\"running\"}", response.getContentAsString().trim());
		}
	}

	/**
	 * A path that no handler is registered for answers failure and names the path.
	 */
	@Test
	public void unregisteredUrlAnswersFailure() throws Exception {
		assertEquals("{\"success\":false,\"msg\":\"not exist the url:/anything-else\"}",
				send(new MockHttpServletRequest(context, "GET", "/anything-else")));
	}

	/**
	 * The uploaded file's client path is cut down to its last name after the backslashes. Ten
	 * digits and "_" are put in front of it, and its bytes are written unchanged into tempfile.
	 */
	@Test
	public void multipartCmdSavesTheFileInTempfile() throws Exception {
		MockHttpServletRequest request = multipart("/cmd", "name=\"cmd\"\r\n\r\nstatus",
				"name=\"file\"; filename=\"C:\\docs\\a.txt\"\r\nContent-Type: text/plain\r\n\r\nhello");
		assertEquals("{\"success\":true,\"msg\":\"命令执行成功\",\"data\":\"running\"}", send(request));
		File[] saved = new File(root, "tempfile").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{10}_a\\.txt"));
		assertEquals("hello", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
	}

	/**
	 * Registers the test handler list, reads the echo handler with plain and multipart input,
	 * checks a failing request, then unregisters the handler.
	 */
	@Test
	public void registeredHandlerReadsTheRequestAndErrorsAnswerFailure() throws Exception {
		BaseInitSevlet.bizSevletPath = "testServletList.xml";
		// Runs the loading twice; the search below checks that only one "/echo" entry exists
		// afterwards.
		BaseInitSevlet.businessTaskInit();
		BaseInitSevlet.businessTaskInit();
		// The handler is registered as "/echo", and requests reach it under the "/app" prefix.
		MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", "/app/echo");
		request.setParameter("user", "tom");
		request.setParameter("n", "41");
		request.setParameter("at", "2026-12-10 08:00:00");
		request.addHeader("x-forwarded-for", "10.0.0.7, 10.0.0.1");
		request.setCookies(new Cookie("seen", "yes"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		redirect.service(request, response);
		// Expected fields in order: the session value, n plus one, the absent d, the date as
		// yyyyMMdd, the first address of x-forwarded-for, the seen cookie and the absent
		// parameter.
		assertEquals("{\"success\":true,\"msg\":\"ok\",\"data\":\"tom|42|null|20261210|10.0.0.7|yes|null\"}",
				response.getContentAsString().trim());
		assertEquals("tom", response.getCookie("user").getValue());
		// The form fields are read like query parameters. With no forwarded header the request's
		// own remote address is used, and with no cookie the seen field is null.
		assertEquals("{\"success\":true,\"msg\":\"ok\",\"data\":\"tom|42|null|20261210|127.0.0.1|null|null\"}", send(multipart("/app/echo",
				"name=\"user\"\r\n\r\ntom", "name=\"n\"\r\n\r\n41", "name=\"at\"\r\n\r\n2026-12-10 08:00:00", "name=\"file\"; filename=\"a.txt\"\r\n\r\nhello")));
		// The file part of the form is stored as a side effect, even though the handler ignores
		// it.
		assertEquals(1, new File(root, "tempfile").listFiles().length);

		// The same request object is reused with an n that cannot be parsed. The parse error's
		// message becomes the failure text.
		request.setParameter("n", "forty-one");
		assertEquals("{\"success\":false,\"msg\":\"For input string: \\\"forty-one\\\"\"}", send(request));

		// Finds the "/echo" entry and fails if it was registered more than once.
		ServletModel echo = null;
		for (ServletModel model : BaseInitSevlet.servletList) {
			if (model.getUrlParttern().equals("/echo")) {
				assertTrue(echo == null);
				echo = model;
			}
		}
		// Once removed, the path answers as unregistered.
		BaseInitSevlet.removeSevlet(echo);
		assertEquals("{\"success\":false,\"msg\":\"not exist the url:/app/echo\"}", send(request));
	}

	/**
	 * Shutting down the context through the listener stops the node and closes the node's Spring
	 * context, so a status command afterwards reports stopped.
	 */
	@Test
	public void listenerStopsTheNodeAndClosesItsContext() throws Exception {
		new BaseListener().contextDestroyed(new ServletContextEvent(context));
		assertEquals("{\"success\":true,\"msg\":\"命令执行成功\",\"data\":\"stopped\"}", cmd("status"));
		// The context is read through the static holder, and it is no longer active.
		assertFalse(((org.springframework.context.ConfigurableApplicationContext) com.altaza.framework.util.GlobleStaticHandler.ctx).isActive());
	}
}

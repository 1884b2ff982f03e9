/*
 * Reads and changes the configuration of function 0 loaded by the business context. Keys are built
 * from function, component and item, and the log texts are built from those values. Tests that
 * write restore the original values in finally blocks, because the changes reach the configuration
 * file on the classpath.
 */
package com.project.common.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altaza.common.common.util.XmlManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The configuration of function 0 as the shipped business context loads it.
 */
public class ConfigTest {

	/**
	 * Building the context is what loads the configuration; the context object itself is not kept.
	 */
	@BeforeClass
	public static void startBusinessContext() {
		new ClassPathXmlApplicationContext("applicationContext-bll.xml");
	}

	@Test
	public void answersFunctionAndComponentItems() {
		// A null component reads a function-level item.
		assertEquals("新增", CommonConfigHelper.getValueByArgs("0", null, "save"));
		assertEquals("登录", CommonConfigHelper.getValueByArgs("0", "1", "1"));
		// The joined key "0_1_3" reads the same value as function 0, component 1, item 3.
		assertEquals("退出", CommonConfigHelper.get("0_1_3"));
	}

	@Test
	public void setWritesTheFileAndFillsSystemProperties() throws Exception {
		// Path of the configuration file as compiled onto the test classpath; the writes below
		// change this file.
		String file = getClass().getClassLoader().getResource("config/0/config_0.xml").getPath();
		try {
			// Stores a value with a system property reference.
			assertEquals("SUCCESS", CommonConfigHelper.setValueByArgs("0", "1", "3", "${user.name}/out"));
			// Reading resolves the reference from system properties.
			assertEquals(System.getProperty("user.name") + "/out", CommonConfigHelper.getValueByArgs("0", "1", "3"));
			// An empty component writes a function-level item.
			assertEquals("SUCCESS", CommonConfigHelper.setValueByArgs("0", "", "failed", "未成功"));
			// The stored text keeps the reference unresolved.
			assertTrue(CommonConfigHelper.list("0").contains("value=\"${user.name}/out\""));
			// Reads the file again from disk to show that the function-level write reached it.
			assertEquals("未成功", XmlManager.querySingle("/function/item[@key='failed']/@value", XmlManager.createDom(file, "UTF-8")).getNodeValue());
			// A component that contains "_" would make a key with too many parts, so it is refused
			// and the key is named.
			assertEquals("illegal key 0_a_b_c", CommonConfigHelper.setValueByArgs("0", "a_b", "c", "x"));
		} finally {
			// Puts back the values the tests expect elsewhere, even when an assertion failed.
			CommonConfigHelper.setValueByArgs("0", "1", "3", "退出");
			CommonConfigHelper.setValueByArgs("0", "", "failed", "失败");
		}
	}

	@Test
	public void reLoadStoresNewContent() {
		String xml = CommonConfigHelper.list("0");
		try {
			// Replacing the whole XML changes the text the log helper uses at once.
			assertTrue(CommonConfigHelper.reLoad("0", xml.replace("新增", "添加")));
			assertEquals("添加 a, b 成功", LogUtils.getLogSaveDetail(true, "a", "b"));
			assertTrue(CommonConfigHelper.list("0").contains("value=\"添加\""));
		} finally {
			// Restores the original XML so the other tests see the usual texts.
			CommonConfigHelper.reLoad("0", xml);
		}
	}

	/**
	 * Each log text joins the action name, the items separated by ", ", and the success or failure
	 * word.
	 */
	@Test
	public void logTextsComeFromFunctionZero() {
		assertEquals("新增 a, b 成功", LogUtils.getLogSaveDetail(true, "a", "b"));
		assertEquals("修改 a 失败", LogUtils.getLogUpdateDetail(false, "a"));
		assertEquals("删除 x 成功", LogUtils.getLogDeleteDetail(true, "x"));
	}
}

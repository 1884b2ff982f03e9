/*
 * Checks helper utilities: the gateway setup script, two input patterns, single login per user and
 * Oracle-style placeholder filling.
 */
package com.project.common.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altaza.common.common.util.StringFormatOracle;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class ProjectUtilsTest {

	@Test
	public void gatewayScriptNumbersGatewaysFromTheNode() {
		String sql = new InitDBData().initGateway(1, 2, 1, 2, 3, "CMPP", 4, "GW", 5);
		// Splitting on "insert into" gives one more piece than there are inserts, so ten inserts
		// give eleven pieces.
		assertEquals(10, sql.split("insert into").length - 1);
		// The test expects gateway ids 101 and 102 for these arguments.
		assertTrue(sql.contains("values('101','3','GW101','CMPP','4','1'"));
		assertTrue(sql.contains("insert into tl_task values('102','5','GW102','GW102');"));
		assertTrue(sql.contains("values(TLSEQ_TASK_OPT_ITEM.NEXTVAL,'1','2','MODULE_LIST','102','102');"));
		assertTrue(sql.contains("values(TLSEQ_TASK_OPT_ITEM.NEXTVAL,'102','2','gatewayId','102','102');"));
	}

	/**
	 * A valid number is exactly eleven digits; ten digits, or a letter among them, fail.
	 */
	@Test
	public void patternsTakeElevenDigitsAndAList() {
		assertTrue(PatternUtils.isNumeric("13800138000"));
		assertFalse(PatternUtils.isNumeric("1380013800"));
		assertFalse(PatternUtils.isNumeric("1380013800a"));
		// The list form is eleven digits, "|", then items in square brackets; without the brackets
		// it fails.
		assertTrue(PatternUtils.isDivNumric("13800138000|[a,b]"));
		assertFalse(PatternUtils.isDivNumric("13800138000|a,b"));
	}

	/**
	 * The user map is static, so this test ends by logging out to leave it empty.
	 */
	@Test
	public void secondLoginExpiresTheFirstSession() {
		MockHttpSession first = new MockHttpSession();
		// A new user gives false, and the same session added again gives true without expiring it.
		assertFalse(UserOnlineUtils.addOnlineUser("tom", first));
		assertTrue(UserOnlineUtils.addOnlineUser("tom", first));
		assertTrue(first.getMaxInactiveInterval() != 1);
		// A second session for the same user gives true and sets the first session's idle timeout
		// to one second.
		assertTrue(UserOnlineUtils.addOnlineUser("tom", new MockHttpSession()));
		assertEquals(1, first.getMaxInactiveInterval());
		assertTrue(UserOnlineUtils.exitOnlineUser("tom"));
		// A second logout finds no entry and gives false.
		assertFalse(UserOnlineUtils.exitOnlineUser("tom"));
	}

	/**
	 * Four arguments fill {0} to {3}; {4} has none and is left in place.
	 */
	@Test
	public void oracleFormatDoublesQuotes() {
		assertEquals("name='O''Brien' and age=7 and rn>10 and rn<=20 {4}",
				StringFormatOracle.format("name='{0}' and age={1} and rn>{2} and rn<={3} {4}", "O'Brien", 7, 10L, 20L));
	}
}

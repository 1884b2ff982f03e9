/*
 * Exercises the business and data layers against the business Spring context: saving, updating,
 * querying and deleting entities, raw SQL and HQL, argument filling with optional parts, and
 * paging. Each test starts from a table reset to five rows through a fresh business object. That
 * object wires a project data layer in as its main data layer and takes its session after main
 * runs.
 */
package com.project.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altaza.common.base.BaseBLL;
import com.altaza.common.base.BaseTaskBLL;
import com.altaza.common.base.HibernateSession;
import com.altaza.common.common.model.Page;
import com.altaza.common.common.model.PageSQL;
import com.altaza.common.common.model.PageSQL4PartList;
import com.altaza.common.common.model.SQLType;
import com.altaza.common.common.model.SimpleSQL;
import com.altaza.common.common.util.AppContextHelp;
import com.altaza.common.common.util.AppContextMaker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The business and data layers as an application uses them, on the shipped business context.
 */
public class DataLayerTest {
	/**
	 * Oracle paging template. rownum is taken after ordering in the inner query, so rn > S and rn
	 * <= S + L keeps rows S+1 to S+L. With S = 1 and L = 2 it keeps rows 2 and 3.
	 */
	private static final String PAGE = "select name from (select name, rownum rn from (select name from demo where {part} order by id)) where rn > {S} and rn <= {S} + {L}";
	/**
	 * Shared by every business object built in the tests; it is taken from the context started
	 * once for the class.
	 */
	private static AppContextMaker maker;
	private DemoBLL bll;

	/**
	 * The smallest business object: its data layer is created with it and becomes the main data
	 * layer when it initializes.
	 */
	public static class DemoBLL extends BaseBLL {
		final ProjectBaseDAL dal = new ProjectBaseDAL();

		@Override
		public void initalize() throws Exception {
			mainDAL = dal;
		}
	}

	/**
	 * Starts the business context once for the class and stores it through the helper so business
	 * objects can reach it.
	 */
	@BeforeClass
	public static void startBusinessContext() {
		AppContextHelp.setCtx(new ClassPathXmlApplicationContext("applicationContext-bll.xml"));
		maker = AppContextHelp.getCtx().getBean(AppContextMaker.class);
	}

	/**
	 * Empties the table, then saves the same five rows for each test. Age is 20 plus the name's
	 * length, giving 23, 26, 23, 23, 24 in id order.
	 */
	@Before
	public void fiveRows() throws Exception {
		bll = newBLL(false);
		bll.dal.executeUpdate("delete from demo", SQLType.SQL);
		for (String name : new String[] { "tom", "O'Neil", "ann", "bob", "otto" }) {
			bll.save(new Demo(name, 20 + name.length()));
		}
	}

	private static DemoBLL newBLL(boolean hasLock) throws Exception {
		DemoBLL bll = new DemoBLL();
		bll.setAppContextMaker(maker);
		// The context maker is set before main, and the session is read only after main.
		bll.main();
		((HibernateSession) bll.getiSession()).setHasLock(hasLock);
		return bll;
	}

	/**
	 * Native queries return each row as a map keyed by the upper-case column name, so "NAME" is
	 * read here.
	 */
	private static List<Object> names(List rows) {
		List<Object> names = new ArrayList<Object>();
		for (Object row : rows) {
			names.add(((Map) row).get("NAME"));
		}
		return names;
	}

	/**
	 * Runs the full cycle once without a lock and once with one.
	 */
	@Test
	public void bllSavesUpdatesQueriesAndDeletesEachInItsTransaction() throws Exception {
		for (boolean hasLock : new boolean[] { false, true }) {
			DemoBLL bll = newBLL(hasLock);
			Serializable id = bll.save(new Demo("eve", 40));
			// No transaction is left open once save returns.
			assertFalse(bll.getiSession().isHasTransaction());
			Demo saved = (Demo) bll.queryByID(Demo.class, id);
			assertEquals("eve", saved.name);
			saved.name = "eva";
			assertTrue(bll.update(saved));
			// A second business object with its own session sees the new name, so the update was
			// committed.
			assertEquals("eva", ((Demo) newBLL(hasLock).queryByID(Demo.class, id)).name);
			assertTrue(bll.delete(saved));
			// After delete, looking up the id gives null rather than throwing.
			assertNull(bll.queryByID(Demo.class, id));
		}
	}

	/**
	 * Saving a null name breaks the entity's not-null column; the error must reach the caller.
	 */
	@Test
	public void failingSaveSurfacesItsExceptionAndReleasesTheSession() throws Exception {
		DemoBLL bll = newBLL(true);
		try {
			bll.save(new Demo(null, 1));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("not-null"));
		}
		// The failed save leaves no open transaction behind.
		assertFalse(bll.getiSession().isHasTransaction());
		// The same object can still save afterwards, and another session sees the row.
		Serializable id = bll.save(new Demo("ok", 1));
		assertEquals("ok", ((Demo) newBLL(false).queryByID(Demo.class, id)).name);
	}

	@Test
	public void sqlAndHqlQueriesAndUpdates() throws Exception {
		// SQL rows come back as maps in id order.
		assertEquals(Arrays.asList("tom", "O'Neil", "ann", "bob", "otto"), names(bll.dal.query("select name from demo order by id", SQLType.SQL)));
		assertEquals("O'Neil", ((Demo) bll.dal.query("from Demo where age = 26", SQLType.HQL).get(0)).name);
		// Three rows have age 23.
		assertEquals(3, bll.dal.executeUpdate("update demo set age = 0 where age = 23", SQLType.SQL));
		// HQL names the entity class; the same three rows are now age 0.
		assertEquals(3, bll.dal.executeUpdate("delete from Demo where age = 0", SQLType.HQL));
		// Each part is filled with its own argument. The empty second argument leaves that part
		// out, so only age > 23 filters, keeping the rows aged 26 and 24. With the true flag the
		// result is the whole where clause, since the base has none.
		assertEquals(Arrays.asList("O'Neil", "otto"), names(bll.dal.query("select name from demo " + bll.dal.addSqlPart(true,
				Arrays.asList("age > {0}", "name = '{0}'"), "23", "") + " order by id", SQLType.SQL)));
	}

	/**
	 * Values go into quoted placeholders with their single quotes doubled, so a name holding an
	 * apostrophe matches exactly.
	 */
	@Test
	public void argumentsAreFilledWithQuotesDoubled() throws Exception {
		SimpleSQL byName = new SimpleSQL(SQLType.SQL, "select name from demo where name = '{0}'");
		// Only the name containing an apostrophe matches.
		assertEquals(Arrays.asList("O'Neil"), names(bll.dal.queryListByArgs(byName, "O'Neil")));
		// Placeholders are numbered by argument position: {0} is the name and {1} is 99; one row
		// changes.
		assertEquals(1, bll.dal.executeUpdateByArgs(new SimpleSQL(SQLType.SQL, "update demo set age = {1} where name = '{0}'"), "O'Neil", 99));

		SimpleSQL parts = new SimpleSQL(SQLType.SQL, "select name from demo where age > {0}");
		parts.partList.addAll(Arrays.asList("name like '%{0}%'", "name <> '{0}'"));
		// Base argument 22 fills {0}. The quote argument gives like '%''%', and the empty argument
		// drops the second part, leaving the one name with an apostrophe.
		assertEquals(Arrays.asList("O'Neil"), names(bll.dal.queryListByPartArgs(parts, 22, "'", "")));
		// A base placeholder may appear twice, and {part} marks where the filled parts go.
		SimpleSQL twice = new SimpleSQL(SQLType.SQL, "select name from demo where age between {0} and {0} + 2 {part} order by id");
		twice.partList.add("name like '%{0}%'");
		// Ages 23 to 25 with an "o" in the name give the first, fourth and fifth rows in id order.
		assertEquals(Arrays.asList("tom", "bob", "otto"), names(bll.dal.queryListByPartArgs(twice, 23, "o")));
	}

	/**
	 * Checks four ways of paging: plain arguments, parts with start and limit placed inside the
	 * page statement, base arguments given before the statement, and the project variant.
	 */
	@Test
	public void pagesCountAllRowsAndReturnOnlyThePage() throws Exception {
		PageSQL ps = new PageSQL();
		ps.sqlType = SQLType.SQL;
		ps.baseCountSQL = "select count(*) as total from demo where age < {0}";
		ps.basePageSQL = PAGE.replace("{part}", "age < {0}").replace("{S}", "{1}").replace("{L}", "{2}");
		// Start 1 and limit 2 fill {1} and {2}, and 26 fills {0}. Four rows are under 26, and the
		// page holds the second and third.
		Page page = bll.dal.queryPageByArgs(ps, 1L, 2L, 26);
		assertEquals(4, page.totalCount);
		assertEquals(2, page.currCount);
		assertEquals(Arrays.asList("ann", "bob"), names(page.dataList));

		// Start and limit fill {0} and {1} of the page statement, while each part takes its own
		// argument. Three names contain a lower-case "o", and the first two form the page.
		page = bll.dal.queryPageByArgs(partPageSQL("1=1 {part}", "0", "1"), 0L, 2L, "o", "");
		assertEquals(3, page.totalCount);
		assertEquals(Arrays.asList("tom", "bob"), names(page.dataList));

		// Base arguments 23 and 24 fill the between clause, and start 1 and limit 5 fill {2} and
		// {3}. Two rows match "t"; skipping one leaves the last.
		page = bll.dal.queryPageByArgs("23", "24", partPageSQL("age between {0} and {1} {part}", "2", "3"), 1L, 5L, "t", "");
		assertEquals(2, page.totalCount);
		assertEquals(Arrays.asList("otto"), names(page.dataList));

		PageSQL4PartList all = partPageSQL("1=1 {part}", "0", "1");
		// The project variant here gets a page statement with no row limits, so its page holds
		// every counted row.
		all.basePageSQL = "select name from demo where 1=1 {part} order by id";
		// One name contains "O'", and the quote is doubled in the like pattern.
		page = bll.dal.queryPageByArgs_Project(all, "O'", "");
		assertEquals(1, page.totalCount);
		assertEquals(Arrays.asList("O'Neil"), names(page.dataList));
	}

	/**
	 * Builds a paged query with two optional name parts. The start and limit argument indexes are
	 * spliced into the row-number bounds.
	 */
	private static PageSQL4PartList partPageSQL(String where, String start, String limit) {
		PageSQL4PartList ps = new PageSQL4PartList();
		ps.sqlType = SQLType.SQL;
		ps.partList.addAll(Arrays.asList("name like '%{0}%'", "name = '{0}'"));
		ps.baseCountSQL = "select count(*) as total from demo where " + where;
		// start and limit are argument indexes, so "0" and "1" turn {S} into {0} and {L} into {1}.
		ps.basePageSQL = PAGE.replace("{part}", where).replace("{S}", "{" + start + "}").replace("{L}", "{" + limit + "}");
		return ps;
	}

	/**
	 * A task business object initialized directly gets a Hibernate session of its own, not the one
	 * held by the test's business object.
	 */
	@Test
	public void taskBLLGetsTheContextAndASession() throws Exception {
		BaseTaskBLL task = new BaseTaskBLL();
		task.setAppContextMaker(maker);
		task.initalize();
		assertTrue(task.getiSession() instanceof HibernateSession);
		assertTrue(task.getiSession() != bll.getiSession());
	}
}

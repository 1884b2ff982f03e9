/*
 * Runs Hibernate saves, updates, deletes, lookups and SQL or HQL queries, each wrapped in
 * openSession and closeSession on a shared ISession. A transaction is started only when the
 * ISession has none, and hasTran records that, so a call nested in an outer transaction leaves
 * ending it to its owner. The ByArgs methods fill placeholders in SimpleSQL or PageSQL templates,
 * store the text back on those objects and delegate to the query or update methods.
 */
package com.altaza.common.base;

import com.altaza.common.common.model.LockType;
import com.altaza.common.common.model.Page;
import com.altaza.common.common.model.PageSQL;
import com.altaza.common.common.model.PageSQL4PartList;
import com.altaza.common.common.model.SQLType;
import com.altaza.common.common.model.SimpleSQL;
import com.altaza.common.common.util.StringFormatOracle;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;

/**
 * <p>
 * Title: lxt2Project
 * </p>
 * <p>
 * Description: 此类异常需继续上报，action捕获并对用户反馈，不写log
 * </p>
 */
public class BaseDAL implements IBaseDAL {
	protected Session session;
	protected ISession iSession;
	/**
	 * False only between a caught exception and the closeSession in the same call's finally block.
	 */
	private boolean flag = true;
	
	public static String sqlSelectPage;

	public static void setSqlSelectPage(String sqlSelectPage) {
		BaseDAL.sqlSelectPage = sqlSelectPage;
	}
	/**
	 * True only while a transaction begun by this object is open; closeSession ends a transaction
	 * only when this is set.
	 */
	protected boolean hasTran = false;
	
	public void setSession(ISession iS) {
		iSession = iS;
	}

	public String formatString(String string, Object... args) {
		return StringFormatOracle.format(string, args);
	}
	
	/**
	 * @param haswherekey 表示有没有关键字
	 */
	public String addSqlPart(Boolean haswherekey, List list, Object... args){
		// Pairs list[i] with args[i], which must be a String. An empty arg skips its clause;
		// otherwise " and " plus the clause is appended, and every single-digit {n} left in the
		// text becomes args[i], whatever n is. E.g. clauses ["name='{0}'", "age>{1}"], args
		// ["Tom", ""] and haswherekey true give "Where 1=1 and name='Tom'".
		String sqlPart = "";
		if (haswherekey) {
			sqlPart = "Where 1=1";
		}
		Iterator it = list.iterator();
		int i=0;
		while(it.hasNext()){
			if(!((String)args[i]).isEmpty()){
				sqlPart = sqlPart + " and " + it.next(); 
				Matcher m = Pattern.compile("\\{(\\d)\\}").matcher(sqlPart);
				while (m.find()) {
					sqlPart = sqlPart.replace(m.group(), (String) args[i]);
				}
			}else{
				it.next();
			}
			i++;
		}
		return sqlPart;	
	}

	public void openSession(LockType lockType) throws Exception {
		// The lock type is used only when the ISession reports a lock; when a transaction is
		// already open neither branch runs and the existing session is reused.
		if (iSession.isHasTransaction() == false && iSession.isHasLock()) {
			iSession.beginTransaction(lockType);
			hasTran = true;
		} else if (iSession.isHasTransaction() == false && iSession.isHasLock() == false) {
			iSession.beginTransaction();
			hasTran = true;
		}
		session = (Session) iSession.getSession();
	}

	public void closeSession(boolean flag) throws Exception {
		if (iSession.isHasTransaction() && hasTran) {
			iSession.endTransaction(flag);
			hasTran = false;
		}
		// Reset so the next operation on this object starts from the success value.
		this.flag = true;
	}

	public Serializable save(Object obj) throws Exception {
		try {
			openSession(LockType.WRITE);
			return session.save(obj);
		} catch (Exception e) {
			// Recorded before rethrowing so the finally block passes false to endTransaction;
			// update, delete and the query methods below follow the same pattern.
			flag = false;
			throw e;
		} finally {
			closeSession(flag);
		}

	}

	public boolean update(Object obj) throws Exception {
		try {
			openSession(LockType.WRITE);
			session.update(obj);
			return true;
		} catch (Exception e) {
			flag = false;
			throw e;
		} finally {
			closeSession(flag);
		}
	}

	public boolean delete(Object obj) throws Exception {
		try {
			openSession(LockType.WRITE);
			session.delete(obj);
			return true;
		} catch (Exception e) {
			flag = false;
			throw e;
		} finally {
			closeSession(flag);
		}
	}

	public Object queryByID(Class tableClass, Serializable id) throws Exception {
		try {
			openSession(LockType.READ);
			return session.get(tableClass, id);
		} catch (Exception e) {
			flag = false;
			throw e;
		} finally {
			closeSession(flag);
		}
	}

	public List query(String queryString, SQLType sqlType) throws Exception {
		try {
			openSession(LockType.READ);
			Query query;
			if (sqlType == SQLType.SQL) {
				// Native SQL rows become maps keyed by column alias; HQL results are returned as
				// Hibernate builds them.
				query = session.createSQLQuery(queryString).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			} else {
				query = session.createQuery(queryString);
			}
			return query.list();
		} catch (Exception e) {
			flag = false;
			throw e;
		} finally {
			closeSession(flag);
		}
	}
	
	@Deprecated
	public List query(SimpleSQL simpleSQL) throws Exception {
		try {
			openSession(LockType.READ);
			Query query;
			if (simpleSQL.getSqlType() == SQLType.SQL) {
				query = session.createSQLQuery(simpleSQL.getTheSQL()).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			} else {
				query = session.createQuery(simpleSQL.getTheSQL());
			}
			return query.list();
		} catch (Exception e) {
			flag = false;
			throw e;
		} finally {
			closeSession(flag);
		}
	}
	
	/**
	 * 分页查询，返回全部结果
	 * 		1.page.start 不起分页效果
	 * @param ps
	 * @return
	 * @throws Exception
	 */
	@Deprecated
	public Page query(PageSQL ps) throws Exception {
		try {
			openSession(LockType.READ);
			Page _page = new Page();
			_page.setPs(ps);
			Query _queryPage;
			if (ps.sqlType == SQLType.SQL) {
				_queryPage = session.createSQLQuery(ps.pageSQL).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			} else {
				_queryPage = session.createQuery(ps.pageSQL).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			}
			List _list = _queryPage.list();
			// Runs pageSQL once with no row limit, so totalCount and currCount both equal the
			// number of rows returned.
			_page.totalCount = _list.size();
			_page.dataList = _list;
			_page.currCount = _page.totalCount;
			return _page;
		} catch (Exception e) {
			flag = false;
			throw e;
		} finally {
			closeSession(flag);
		}
	}

	@Deprecated
	public Page query(PageSQL ps, Long start,
			Long limit) throws Exception {
		try {
			openSession(LockType.READ);
			Map _map;
			Object object;
			Page _page = new Page();
			_page.setPs(ps);
			Query queryCount, queryPage;
			if (ps.sqlType == SQLType.SQL) {
				queryCount = session.createSQLQuery(ps.countSQL).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
				queryPage = session.createSQLQuery(ps.pageSQL).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			} else {
				queryCount = session.createQuery(ps.countSQL).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
				queryPage = session.createQuery(ps.pageSQL).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			}
			// The count query should select one column, since the total is read from whichever
			// entry the first row's map yields first, e.g. [{TOTAL=42}] gives totalCount 42; an
			// empty result makes get(0) throw.
			List _list = queryCount.list();
			_map = (Map) _list.get(0);
			Iterator<?> _it = _map.entrySet().iterator();
			Map.Entry _entry = (Map.Entry) _it.next();
			object = _entry.getValue();
			_page.totalCount = new Long(object.toString());
			// start and limit are only stored on the page; the rows returned depend on the paging
			// already written into pageSQL.
			_page.start = start;
			_page.limit = limit;
			_list = queryPage.list();
			_page.dataList = _list;
			_page.currCount = _list.size();
			return _page;
		} catch (Exception e) {
			flag = false;
			throw e;
		} finally {
			closeSession(flag);
		}
	}

	public int executeUpdate(String queryString, SQLType sqlType) throws Exception {
		try {
			openSession(LockType.WRITE);
			Query query;
			if (sqlType == SQLType.SQL) {
				query = session.createSQLQuery(queryString);
			} else {
				query = session.createQuery(queryString);
			}
			return query.executeUpdate();
		} catch (Exception e) {
			flag = false;
			throw e;
		} finally {
			closeSession(flag);
		}
	}
	@Deprecated
	public int executeUpdate(SimpleSQL simpleSQL) throws Exception {
		try {
			openSession(LockType.WRITE);
			Query query;
			if (simpleSQL.getSqlType() == SQLType.SQL) {
				query = session.createSQLQuery(simpleSQL.getTheSQL());
			} else {
				query = session.createQuery(simpleSQL.getTheSQL());
			}
			return query.executeUpdate();
		} catch (Exception e) {
			flag = false;
			throw e;
		} finally {
			closeSession(flag);
		}
	}
	
	/**
	 * 按参数_列表查询
	 * @param simpleSQL 查询sql
	 * @param args 传入方法中的参数
	 * @return 查询后返回列表
	 * @throws Exception
	 */
	public List queryListByArgs(SimpleSQL simpleSQL,
										Object... args) throws Exception {
		// Overwrites theSQL on the caller's SimpleSQL, so the object carries the last formatted
		// text after the call.
		simpleSQL.theSQL = formatString(simpleSQL.BaseSqlString, args);
		return query(simpleSQL);
	}
	 
	/**
	 * 按参数_分页查询
	 * @param pageSQL 总行数sql与分页sql
	 * @param start 起始行
	 * @param limit 每页行数
	 * @param args 传入方法中的参数
	 * @return 分页查询后，返回page实例。
	 * @throws Exception
	 */
	public Page queryPageByArgs(PageSQL pageSQL, Long start, Long limit,
										  Object... args) throws Exception {
		pageSQL.countSQL = formatString(pageSQL.baseCountSQL, args);
		// start and limit are appended after args as extra format arguments for the page template
		// only.
		pageSQL.pageSQL = formatString(pageSQL.basePageSQL, ArrayUtils.addAll(args, new Object[] { start,
				 limit }));
		return query(pageSQL, start, limit);
	}	
	public Page queryPageByArgs(PageSQL4PartList pageSQL, Long start, Long limit,
			  Object... args) throws Exception {
		// args go only to AddPageSQLPart; the count template is formatted with no arguments and
		// the page template with start and limit only.
		pageSQL.AddPageSQLPart(args);
        pageSQL.countSQL = formatString(pageSQL.baseCountSQL);
        pageSQL.pageSQL = formatString(pageSQL.basePageSQL, start, limit);
        return query(pageSQL, start, limit);
	}
	public Page queryPageByArgs(String BDate,String EDate,PageSQL4PartList pageSQL, Long start, Long limit,
			  Object... args) throws Exception {
		pageSQL.AddPageSQLPart(args);
        // BDate and EDate lead the format arguments of both templates, and start and limit follow
        // them in the page template.
        pageSQL.countSQL = formatString(pageSQL.baseCountSQL,BDate,EDate);
        pageSQL.pageSQL = formatString(pageSQL.basePageSQL, BDate,EDate,start, limit);
        return query(pageSQL, start, limit);
	}
	
	/**
	 * 按参数_修改类操作
	 * @param simpleSQL 修改sql
	 * @param args 传入方法中的参数
	 * @return 删除或修改表的总行数
	 * @throws Exception
	 */
	public int executeUpdateByArgs(SimpleSQL simpleSQL, Object... args) throws Exception {
		simpleSQL.theSQL = formatString(simpleSQL.BaseSqlString, args);
		return executeUpdate(simpleSQL);
	}
	
	
	
	/**
	 * 按_数组列表查询
	 * @param simpleSQL 查询sql
	 * @param args 传入方法中的参数
	 * @return 查询后返回列表
	 * @throws Exception
	 */
	public List queryListByPartArgs(SimpleSQL simpleSQL,Object... args)throws Exception{
		// Works on theSQL as it currently stands, not BaseSqlString; the args left over after
		// placeholder filling go to addSimpleSqlPart before the query runs.
		Object[] obj = formatSql(simpleSQL.theSQL, args);
		simpleSQL.theSQL = (String) obj[0];
		args = (Object[]) obj[1];
		simpleSQL.addSimpleSqlPart(args);
		return query(simpleSQL);
	}
	
	/**
	 * Returns {filled SQL, remaining args}. Each {n} with n below args.length is replaced
	 * everywhere by args[n].toString(), and the contains check skips repeats of a token already
	 * replaced, so count counts distinct indices. The first count args are then dropped by
	 * position, e.g. "a={0} and b={1}" with [x, y, z] gives "a=x and b=y" and [z].
	 */
	private Object[] formatSql(String sql, Object... args) {
		String reg = "\\{(\\d+)\\}";
		Object[] obj = new Object[2];
		obj[1] = args;
		int count = 0;
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(sql);
		while (matcher.find()) {
			int index = Integer.parseInt(matcher.group(1));
			if (index < args.length && sql.contains(matcher.group())) {
				sql = sql.replace(matcher.group(), args[index].toString());
				count++;
			}
		}
		if (0 < count) {
			Object[] args2 = new Object[args.length - count];
			for (int i = count; i < args.length; i++) {
				args2[i - count] = args[i];
			}
			obj[1] = args2;
		}
		obj[0] = sql;
		return obj;
	}

}

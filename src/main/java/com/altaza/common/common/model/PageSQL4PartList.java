/*
 * Appends the optional conditions in partList, kept or skipped by args, to both the count
 * statement and the page statement through SimpleSQL.addSqlPart.
 */
package com.altaza.common.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 带可选条件的分页查询语句，可选条件的规则同SimpleSQL
 */
public class PageSQL4PartList extends PageSQL {
	public List<String> partList = new ArrayList<String>();

	public void AddPageSQLPart(Object... args) {
		baseCountSQL = SimpleSQL.addSqlPart(baseCountSQL, partList, args);
		basePageSQL = SimpleSQL.addSqlPart(basePageSQL, partList, args);
	}
}

/*
 * Holds a SQL statement with its optional conditions. theSQL starts as the base string, and
 * addSimpleSqlPart rewrites it with every condition whose argument is non-empty. The static
 * addSqlPart is shared with PageSQL4PartList.
 */
package com.altaza.common.common.model;

import com.altaza.common.common.util.StringFormatOracle;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单查询语句：BaseSqlString为带{n}占位符的原始语句，theSQL为执行的语句；
 * partList为可选条件，参数非空时以 and 加入语句（语句中有{part}时加在该处，否则加在末尾）
 */
public class SimpleSQL {
	public static final String PART_PLACE = "{part}";
	public String theSQL;
	public String BaseSqlString;
	public List<String> partList = new ArrayList<String>();
	private SQLType sqlType;

	public SimpleSQL(SQLType sqlType, String baseSqlString) {
		this.sqlType = sqlType;
		this.BaseSqlString = baseSqlString;
		this.theSQL = baseSqlString;
	}

	public SQLType getSqlType() {
		return sqlType;
	}

	public String getTheSQL() {
		return theSQL;
	}

	public void addSimpleSqlPart(Object... args) {
		theSQL = addSqlPart(theSQL, partList, args);
	}

	/**
	 * 第i个条件对应第i个参数，参数为空时跳过该条件，否则条件中的{n}填入该参数
	 */
	static String addSqlPart(String sql, List<String> partList, Object... args) {
		String sqlPart = "";
		for (int i = 0; i < partList.size(); i++) {
			// Args match conditions by index, so args needs at least partList.size() entries. For
			// example, parts "name like {0}" and "age={1}" with args ("x", null) keep only the
			// first part. Any {n} becomes {0} so that each part is formatted with its own single
			// argument.
			if (args[i] != null && !args[i].toString().isEmpty()) {
				sqlPart = sqlPart + " and " + StringFormatOracle.format(partList.get(i).replaceAll("\\{\\d+\\}", "{0}"), args[i]);
			}
		}
		// Only the {part} marker is replaced, so no leading " and " is added there. Without the
		// marker the conditions go on the end.
		return sql.contains(PART_PLACE) ? sql.replace(PART_PLACE, sqlPart) : sql + sqlPart;
	}
}

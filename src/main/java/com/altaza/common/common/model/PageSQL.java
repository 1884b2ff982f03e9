/*
 * Carries the statements of a paged query, tagged with the query language they use.
 */
package com.altaza.common.common.model;

/**
 * 分页查询语句：总行数sql与分页sql，base*为带{n}占位符的原始语句
 */
public class PageSQL {
	public SQLType sqlType;
	public String countSQL;
	public String pageSQL;
	public String baseCountSQL;
	public String basePageSQL;
}

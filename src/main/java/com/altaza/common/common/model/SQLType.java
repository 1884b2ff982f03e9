/*
 * Tells whether a statement is native SQL or HQL.
 */
package com.altaza.common.common.model;

/**
 * 查询语句的类型：原生SQL或HQL
 */
public enum SQLType {
	SQL, HQL
}

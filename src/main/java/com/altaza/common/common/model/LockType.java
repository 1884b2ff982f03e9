/*
 * Names the two kinds of database lock, read and write.
 */
package com.altaza.common.common.model;

/**
 * 数据库读写锁的类型
 */
public enum LockType {
	READ, WRITE
}

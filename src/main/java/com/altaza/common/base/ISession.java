/*
 * Contract for database work units: open and close a session, begin a transaction with or without
 * a read or write lock type, and end it with commit or rollback, so each begin pairs with one end.
 */
package com.altaza.common.base;

import com.altaza.common.common.model.LockType;

import java.io.Serializable;

/**
 * 数据库动作的抽象类
 */
public interface ISession {

	public abstract Serializable getSession();

	/**
	 * 开启事务
	 * 
	 * @throws Exception
	 */
	public abstract void beginTransaction() throws Exception;

	/**
	 * 结束事务
	 * 
	 * @param isCommit
	 * @throws Exception
	 */
	public abstract void endTransaction(boolean isCommit) throws Exception;

	public abstract void beginTransaction(LockType lockType) throws Exception;

	public abstract void openSession();

	public abstract void closeSession();

	public abstract boolean isHasTransaction();

	public abstract boolean isHasLock();

}

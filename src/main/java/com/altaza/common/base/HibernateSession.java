package com.altaza.common.base;

import com.altaza.common.common.model.LockType;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.classic.Session;

/**
 * 通过Hibernate来实现基础操作
 */

public class HibernateSession implements ISession {

	/**
	 * .定义管理hibernate对象
	 */
	public Session session;

	/**
	 * Getter method for property <tt>session</tt>.
	 * 
	 * @return property value of session
	 */
	@Override
	public Session getSession() {
		return session;
	}


	/**
	 * .定义获取session属性的管理器
	 */
	public SessionFactory sessionFactory;

	/**
	 * Getter method for property <tt>sessionFactory</tt>.
	 * 
	 * @return property value of sessionFactory
	 */
	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	/**
	 * Setter method for property <tt>sessionFactory</tt>.
	 * 
	 * @param sessionFactory
	 *            value to be assigned to property sessionFactory
	 */
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * Set true once a transaction begins. It is reset only after commit or rollback returns, so it
	 * stays true if either throws.
	 */
	public boolean hasTransaction = false;

	@Override
	public boolean isHasTransaction() {
		return hasTransaction;
	}

	/**
	 * Setter method for property <tt>hasTransaction</tt>.
	 * 
	 * @param hasTransaction
	 *            value to be assigned to property hasTransaction
	 */
	public void setHasTransaction(boolean hasTransaction) {
		this.hasTransaction = hasTransaction;
	}

	public boolean hasLock;

	/**
	 * Setter method for property <tt>hasLock</tt>.
	 * 
	 * @param hasLock
	 *            value to be assigned to property hasLock
	 */
	public void setHasLock(boolean hasLock) {
		this.hasLock = hasLock;
	}

	/**
	 * Getter method for property <tt>hasLock</tt>.
	 * 
	 * @return property value of hasLock
	 */
	@Override
	public boolean isHasLock() {
		return hasLock;
	}

	/**
	 * The lock is static, so all HibernateSession instances share one read/write lock. A WRITE
	 * transaction in any instance blocks every other locked transaction in the process.
	 */
	private static final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private static final Lock r = rwl.readLock();
	private static final Lock w = rwl.writeLock();

	private LockType _lockType;
	private Transaction transaction;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.altaza.common.base.ISession#openSession()
	 */
	@Override
	public void openSession() {
		session = sessionFactory.openSession();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.altaza.common.base.ISession#closeSession()
	 */
	@Override
	public void closeSession() {
		// Requires openSession to have run first. Before that, session is null.
		if (session.isOpen()) {
			session.close();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.altaza.common.base.ISession#beginTransaction()
	 */
	@Override
	public void beginTransaction() throws Exception {

		// The lock is taken before the session opens, so a caller that is waiting holds no open
		// session yet.
		if (isHasLock()) {
			_lockType = LockType.WRITE;

			w.lock();
		}

		openSession();

		transaction = this.session.beginTransaction();
		setHasTransaction(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.altaza.common.base.ISession#beginTransaction(com.altaza.common.common.model.LockType)
	 */
	@Override
	public void beginTransaction(LockType lockType) throws Exception {

		if (isHasLock()) {
			_lockType = lockType;
			// Any type other than READ, including null, takes the exclusive write lock.
			if (_lockType == LockType.READ) {
				r.lock();
			} else {
				w.lock();
			}
		}

		openSession();

		transaction = this.session.beginTransaction();
		setHasTransaction(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.altaza.common.base.ISession#endTransaction(boolean)
	 */
	@Override
	public void endTransaction(boolean isCommit) throws InterruptedException {

		try {

			// With no transaction, commit and rollback are skipped, but the finally block still
			// closes the session and releases the lock.
			if (transaction != null) {

				if (isCommit) {

					transaction.commit();
				} else {

					transaction.rollback();

				}

				setHasTransaction(false);
			}

		} catch (HibernateException e) {

			throw e;

		} finally {

			this.closeSession();
			// The unlock follows the lock type recorded at begin. hasLock must not change between
			// begin and end, or the unlock will not match the lock that was taken.
			if (isHasLock()) {

				if (_lockType == LockType.READ) {
					r.unlock();
				} else {
					w.unlock();
				}
			}
		}

	}

}

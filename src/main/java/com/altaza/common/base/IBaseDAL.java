package com.altaza.common.base;

import java.io.Serializable;

/**
 * 抽象数据存储层;主要是对于数据层的一些基本操作，如：新增、更新、删除、以及查看等
 */
public interface IBaseDAL extends Serializable {

	/**
	 * 设置与数据库交互的动作
	 * 
	 * @param session
	 */
	public void setSession(ISession session);

	/**
	 * 保存实体对象
	 * 
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public Serializable save(Object entity) throws Exception;

	/**
	 * 更新实体对象
	 * 
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public boolean update(Object entity) throws Exception;

	/**
	 * 删除实体对象
	 * 
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public boolean delete(Object entity) throws Exception;

	/**
	 * 查询实体对象
	 * 
	 * @param clazz
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public Object queryByID(Class<?> clazz, Serializable id) throws Exception;

}

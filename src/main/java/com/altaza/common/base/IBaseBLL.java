package com.altaza.common.base;

import java.io.Serializable;

/**
 * 抽象业务逻辑层;包括对BLL层的基本操作
 */
public interface IBaseBLL {

	/**
	 * 初始化基础类对象
	 * 
	 * @throws Exception
	 */
	public void initalize() throws Exception;

	/**
	 * 保存对象
	 * 
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public Serializable save(Object entity) throws Exception;

	/**
	 * 更新对象
	 * 
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public boolean update(Object entity) throws Exception;

	/**
	 * 删除对象
	 * 
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public boolean delete(Object entity) throws Exception;

	/**
	 * 获取对象
	 * 
	 * @param clazz
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public Object queryByID(Class<?> clazz, Serializable id) throws Exception;

}

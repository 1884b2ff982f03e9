/*
 * Base business-layer class whose main() first resolves the context and session in the parent
 * class. It then forwards save, update, delete and lookup by id to a data-access object that
 * shares that session.
 */
package com.altaza.common.base;

import java.io.Serializable;

/**
 * <p>Title: lxt2Project</p>
 */
public class BaseBLL extends BaseCommonBLL implements IBaseBLL {
	protected IBaseDAL iBaseDAL; 
	protected Serializable mainDAL; 
	
	public void main() throws Exception {
		super.main();
		initalize();
		initCommon();
	}
	
	/**
	 * mainDAL must be assigned before this runs (initalize is called just before it). It must also
	 * implement IBaseDAL, or the cast throws.
	 */
	protected void initCommon() throws Exception {
		iBaseDAL = (IBaseDAL) mainDAL;
		iBaseDAL.setSession(iSession);
	}

	public void initalize() throws Exception {
	}
	
	public Serializable save(Object obj) throws Exception{
		return iBaseDAL.save(obj);
		
	}

	
	public boolean update(Object obj) throws Exception{
		iBaseDAL.update(obj);
		return true;
	}

	
	public boolean delete(Object obj) throws Exception{
		iBaseDAL.delete(obj);
		return true;
	}

	
	public Object queryByID(Class<?> tableClass, Serializable id) throws Exception{
		return iBaseDAL.queryByID(tableClass, id);
	}

}

/*
 * Project base for data access, adding a paged query built from a part-list SQL template.
 */
package com.project.common.base;

import com.altaza.common.base.BaseDAL;
import com.altaza.common.common.model.Page;
import com.altaza.common.common.model.PageSQL4PartList;

/**
 * 项目中所有涉及到存取数据库操作的基础类
 */
public class ProjectBaseDAL extends BaseDAL {

	/**
	 * 通过使用带PageSQL对象的查询页面对数据进行查询
	 * 
	 * @param pageSQL
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public Page queryPageByArgs_Project(PageSQL4PartList pageSQL, Object... args) throws Exception {

		pageSQL.AddPageSQLPart(args);

		// Both final statements are formatted from the base templates after the parts are added.
		pageSQL.countSQL = this.formatString(pageSQL.baseCountSQL);
		pageSQL.pageSQL = this.formatString(pageSQL.basePageSQL);

		return query(pageSQL);

	}

}

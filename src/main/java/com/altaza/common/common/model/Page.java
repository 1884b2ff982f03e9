/*
 * Holds one page of a paged query: the total row count, the row count of this page, its start and
 * limit, and its rows.
 */
package com.altaza.common.common.model;

import java.util.List;

/**
 * 分页查询的结果
 */
public class Page {
	public long totalCount;
	public long currCount;
	public Long start;
	public Long limit;
	public List dataList;
	private PageSQL ps;

	public void setPs(PageSQL ps) {
		this.ps = ps;
	}
}

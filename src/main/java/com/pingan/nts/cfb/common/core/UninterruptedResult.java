/*
 * Holds one page of a query that continues from the last row read: the rows, and a flag callers
 * test to decide whether to fetch another page. Both fields stay at false and null until their
 * setters are called.
 */
package com.pingan.nts.cfb.common.core;

import java.util.List;

/**
 * 不间断分页查询结果
 */
public class UninterruptedResult<T> extends CommonDTO {

	private static final long serialVersionUID = 1L;

	private boolean hasNextPage;

	private List<T> resultList;

	public boolean getHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public List<T> getResultList() {
		return resultList;
	}

	public void setResultList(List<T> resultList) {
		this.resultList = resultList;
	}

}

/*
 * Runs one paged list query by statement id, always from offset 0, and wraps the rows with a
 * next-page flag.
 */
package com.pingan.nts.cfb.common.core;

import java.util.List;

public class UninterruptedQueryDAO<T extends UninterruptedDTO> extends CommonDAO {

	public UninterruptedResult<T> queryForUninterruptedResult(String id, UninterruptedQueryParameter parameter) {
		// one extra row is fetched to detect whether a next page exists
		List<T> resultList = getSqlMapClientTemplate().queryForList(id, parameter, 0, parameter.getPageSize().intValue() + 1);
		UninterruptedResult<T> result = new UninterruptedResult<T>();
		// With pageSize 20, 21 rows set the flag and are cut to 20; 20 rows leave it false. A null
		// pageSize makes this throw.
		result.setHasNextPage(resultList.size() > parameter.getPageSize().intValue());
		if (result.getHasNextPage()) {
			resultList = resultList.subList(0, parameter.getPageSize().intValue());
		}
		result.setResultList(resultList);
		return result;
	}

}

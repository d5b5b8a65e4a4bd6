/*
 * Stand-in for the host framework's base DAO, on Spring's iBatis support.
 */
package com.paic.pafa.biz.dao;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class BaseDAO extends SqlMapClientDaoSupport {
}

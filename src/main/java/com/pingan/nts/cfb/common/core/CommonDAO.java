package com.pingan.nts.cfb.common.core;

import com.paic.pafa.biz.dao.BaseDAO;

/**
 * 公共Dao
 */
public class CommonDAO extends BaseDAO{
}

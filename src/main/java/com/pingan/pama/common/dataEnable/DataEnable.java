/*
 * Holds a single String setting, dataBaseEnable, through a plain getter and setter, with no
 * parsing or checks.
 */
package com.pingan.pama.common.dataEnable;

/**
 * 更新配置
 */
public class DataEnable{
    /**是否可以操作数据库*/
    private String dataBaseEnable;

	public String getDataBaseEnable() {
		return dataBaseEnable;
	}

	public void setDataBaseEnable(String dataBaseEnable) {
		this.dataBaseEnable = dataBaseEnable;
	}
}

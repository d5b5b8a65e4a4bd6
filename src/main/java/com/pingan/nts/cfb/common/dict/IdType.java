/*
 * Maps identity-document type codes to constants. idType matches codes ignoring letter case and
 * falls back to UNKNOW.
 */
package com.pingan.nts.cfb.common.dict;

public enum IdType {
	
	/**
	 * 身份证
	 */
	ID_CARD("1"),
	
	/**
	 * 外国护照
	 */
	FOREIGN_PASSPORT("2"),
	
	/**
	 * 中国通行证
	 */
	CHINESE_PASSPORT("5"),
	
	/**
	 * 军官证
	 */
	OFFICER_CARD("3"),
	
	/**
	 * 士兵证
	 */
	SOLDIER_CARD("4"),
	
	/**
	 * MTP（香港澳门回乡证）
	 */
	MTP("6"),
	
	/**
	 * 其他
	 */
	OTHER("0"),
	
	UNKNOW("");
	
	private String value;
	
	IdType(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}
	
	public static IdType idType(String idTypeValue) {
		for(IdType idType : IdType.values()) {
			// A null input matches nothing and returns UNKNOW; an empty string matches UNKNOW
			// itself.
			if(idType.value.equalsIgnoreCase(idTypeValue)) {
				return idType;
			}
		}
		return UNKNOW;
	}
}

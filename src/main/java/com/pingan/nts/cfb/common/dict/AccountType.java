/*
 * Maps account-type code strings to constants. accountType looks up a constant by its code,
 * ignoring letter case, and returns UNKNOW when nothing matches.
 */
package com.pingan.nts.cfb.common.dict;

public enum AccountType {
	/**
	 * 借记卡
	 */
	DEBIT_CARD("0"),

	/**
	 * 信用卡
	 */
	CREDIT_CARD("9"),

	/**
	 * 基本户
	 */
	BUSINESS_ACCOUNT("1"),

	/**
	 * 虚拟子账户
	 */
	VIRTUAL_SUB_ACCOUNT("2"),

	/**
	 * PA系统私密户
	 */
	PA_PRIVATE_CARD("3"),

	/**
	 * 电子账户
	 */
	ELECT_ACCOUNT("4"),

	/**
	 * 智能子账户
	 */
	SMART_SUB_ACCOUNT("8"),

	/**
	 * 三方账户
	 */
	THIRD_ACCOUNT("7"),

	/** 
	 * PC独立账户
	 */
	PC_ACCOUNT("5"),
	
	/**
	 * 产品账户
	 */
	PRODUCT_ACCOUNT("6"),
	
	/**
	 * Its empty value means an empty input string matches UNKNOW directly.
	 */
	UNKNOW("");
	
	private String value;
	
	AccountType(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}
	
	public static AccountType accountType(String accountTypeValue) {
		for(AccountType accountType : AccountType.values()) {
			// A null input matches no constant, so it also ends at UNKNOW.
			if(accountType.value.equalsIgnoreCase(accountTypeValue)) {
				return accountType;
			}
		}
		return UNKNOW;
	}
}

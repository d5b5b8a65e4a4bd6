/*
 * Abstract CommonDTO subclass adding one turningValue string; UninterruptedQueryDAO's row type
 * must extend it.
 */
package com.pingan.nts.cfb.common.core;

public abstract class UninterruptedDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	private String turningValue;

	public String getTurningValue() {
		return turningValue;
	}

	public void setTurningValue(String turningValue) {
		this.turningValue = turningValue;
	}

}

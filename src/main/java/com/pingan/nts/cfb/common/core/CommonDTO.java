/*
 * Empty serializable base class for data objects, with a fixed serialVersionUID so the id is not
 * derived from the class layout.
 */
package com.pingan.nts.cfb.common.core;

import java.io.Serializable;

/**
 * 公共DTO
 */
public class CommonDTO implements Serializable {

	private static final long serialVersionUID = 1L;

}

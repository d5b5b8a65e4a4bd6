/*
 * Builds SQL text for paging from a sort key instead of an offset. Subclasses supply the sort
 * fields and direction. From these the class joins one concatenated key and derives from it an
 * order-by clause, a comparison prefix and a select alias, and it also carries the turning value
 * and page size.
 */
package com.pingan.nts.cfb.common.core;

import org.apache.commons.lang.StringUtils;

public abstract class UninterruptedQueryParameter {

	public enum SortingMode {
		ASC("asc"), DESC("desc");

		String value;

		SortingMode(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private String turningValue;

	private Integer pageSize;

	public String getTurningValue() {
		return turningValue;
	}

	public void setTurningValue(String turningValue) {
		this.turningValue = turningValue;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	protected abstract String[] getSortingFields();

	protected abstract SortingMode getSortingMode();

	public String getOrderBy() {
		SortingMode mode = getSortingMode();
		String key = getTurningKey();
		if (key == null || mode == null) {
			return null;
		}
		// Fields {"a","b"} with DESC give " order by a || '|' || b desc"; null fields or mode give
		// null.
		return " order by " + key + " " + mode.getValue();
	}

	public String getTurningKey() {
		String[] fields = getSortingFields();
		if (fields == null) {
			return null;
		}
		// Fields {"a","b"} join to "a || '|' || b".
		return StringUtils.join(fields, " || '|' || ");
	}

	public String getTurningKeyAndOper() {
		String key = getTurningKey();
		SortingMode mode = getSortingMode();
		String oper = null;
		// Unlike getOrderBy there is no null check, so a null sorting mode throws
		// NullPointerException here.
		switch (mode) {
		case ASC:
			oper = ">";
			break;
		case DESC:
			oper = "<";
			break;
		default:
			break;
		}
		// Fields {"a","b"} with ASC give "a || '|' || b>".
		return key + oper;
	}

	public String getTurningKeyAsColumn() {
		String key = getTurningKey();
		if (key == null) {
			return null;
		}
		// Fields {"a"} give "a as turningValue".
		return key + " as turningValue";
	}

}

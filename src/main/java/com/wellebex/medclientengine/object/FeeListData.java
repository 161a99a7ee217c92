/*
 * Carries one fee list entry's id, read through getId.
 */
package com.wellebex.medclientengine.object;

/**
 * @description ：缴费记录列表的一项；id区分日期分组行与记录行
 */
public class FeeListData {
	private String id;

	public String getId() {
		return id;
	}
}

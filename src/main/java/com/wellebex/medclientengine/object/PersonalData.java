/*
 * Copies the profile reply's nickname, phone and sex once in the constructor; there are no
 * setters, so a changed profile needs a new object.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * @description ：个人信息（0x0204的返回）：昵称、手机号、性别（0：女，1：男）
 */
public class PersonalData {
	private String nickname;
	private String phone;
	private int sex;

	public PersonalData(JSONObject json) {
		nickname = JsonUtils.getStr(json, "nickname");
		phone = JsonUtils.getStr(json, "phone");
		sex = JsonUtils.getInt(json, "sex");
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public int getSex() {
		return sex;
	}
}

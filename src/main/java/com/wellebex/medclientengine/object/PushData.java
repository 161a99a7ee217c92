/*
 * Holds one push message loaded either from JSON, as sent by the server or written by toJson, or
 * from a database row. The two sources name two fields differently: the id is psTempId in JSON but
 * push_id in the table, and the type is msgType in JSON but taskType in the table. toJson writes
 * the JSON names, so its output can go back through the JSON constructor. Only the read flag can
 * change after construction.
 */
package com.wellebex.medclientengine.object;

import android.database.Cursor;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * @description ：推送消息。JSON（服务器的消息、toJson）的键：psTempId、title、content、time、image、
 * httpsUrl、msgType、showTime、status（1：已读）；数据库的列见DBManager
 */
public class PushData {
	private String id;
	private String title;
	private long time;
	private String content;
	private String image;
	private boolean read;
	private String url;
	private int msgType;
	private String showTime;

	public PushData(JSONObject json) {
		id = JsonUtils.getStr(json, "psTempId");
		title = JsonUtils.getStr(json, "title");
		// optLong gives 0 when time is missing or not a number.
		time = json.optLong("time");
		content = JsonUtils.getStr(json, "content");
		image = JsonUtils.getStr(json, "image");
		url = JsonUtils.getStr(json, "httpsUrl");
		msgType = JsonUtils.getInt(json, "msgType");
		showTime = JsonUtils.getStr(json, "showTime");
		// Any status other than 1, a missing one included, counts as unread.
		read = JsonUtils.getInt(json, "status") == 1;
	}

	/**
	 * Reads the cursor's current row, so the caller must move it onto a row first.
	 */
	public PushData(Cursor cursor) {
		id = cursor.getString(cursor.getColumnIndex("push_id"));
		title = cursor.getString(cursor.getColumnIndex("title"));
		time = cursor.getLong(cursor.getColumnIndex("time"));
		content = cursor.getString(cursor.getColumnIndex("content"));
		image = cursor.getString(cursor.getColumnIndex("image"));
		read = cursor.getInt(cursor.getColumnIndex("status")) == 1;
		url = cursor.getString(cursor.getColumnIndex("httpsUrl"));
		msgType = cursor.getInt(cursor.getColumnIndex("taskType"));
		showTime = cursor.getString(cursor.getColumnIndex("showTime"));
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "psTempId", id);
		JsonUtils.put(json, "title", title);
		JsonUtils.put(json, "time", time);
		JsonUtils.put(json, "content", content);
		JsonUtils.put(json, "image", image);
		JsonUtils.put(json, "httpsUrl", url);
		JsonUtils.put(json, "msgType", msgType);
		JsonUtils.put(json, "showTime", showTime);
		// Written back as 1 or 0 so the JSON constructor restores the same read flag.
		JsonUtils.put(json, "status", read ? 1 : 0);
		return json;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public long getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getUrl() {
		return url;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getShowTime() {
		return showTime;
	}
}

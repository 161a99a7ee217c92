/*
 * Holds one health encyclopedia article read from JSON, with its board and hospital as nested
 * objects. The constructor copies the strings through JsonUtils and builds a Board or Hospital
 * only when that nested object exists.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * @description ：健康百科文章。字段名与JSON的键相同，所以Gson转出的JSON可以再用构造函数读回
 * （HealthpediaActivity把Gson转出的文章作为收藏请求的参数，UrlConfig从中取id）。
 */
public class ArticleData {
	private String id;
	/**
	 * Read separately from board.id: the JSON may carry the board id flat, nested, or both, and
	 * each is kept as found.
	 */
	private String boardId;
	private Board board;
	private Hospital hospital;
	private String content;
	private String created;

	/**
	 * 从文章JSON读取：id、boardId、board{id}、hospital{name}、content、created
	 */
	public ArticleData(JSONObject json) {
		id = JsonUtils.getStr(json, "id");
		boardId = JsonUtils.getStr(json, "boardId");
		JSONObject jsonBoard = JsonUtils.getJson(json, "board");
		if (jsonBoard != null) {
			board = new Board(jsonBoard);
		}
		JSONObject jsonHospital = JsonUtils.getJson(json, "hospital");
		if (jsonHospital != null) {
			hospital = new Hospital(jsonHospital);
		}
		content = JsonUtils.getStr(json, "content");
		created = JsonUtils.getStr(json, "created");
	}

	public String getId() {
		return id;
	}

	/**
	 * 文章所属板块的id（没有board对象时使用）
	 */
	public String getBoardId() {
		return boardId;
	}

	/**
	 * 文章所属板块；JSON中没有时为null
	 */
	public Board getBoard() {
		return board;
	}

	/**
	 * 发布文章的医院；JSON中没有时为null
	 */
	public Hospital getHospital() {
		return hospital;
	}

	/**
	 * 文章内容：文本，或JSON格式文章的JSON文字
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 创建时间
	 */
	public String getCreated() {
		return created;
	}

	/**
	 * 板块
	 */
	public static class Board {
		private String id;

		/**
		 * Reads only "id"; any other board keys are ignored.
		 */
		public Board(JSONObject json) {
			id = JsonUtils.getStr(json, "id");
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * 医院
	 */
	public static class Hospital {
		private String name;

		/**
		 * Reads only "name"; any other hospital keys are ignored.
		 */
		public Hospital(JSONObject json) {
			name = JsonUtils.getStr(json, "name");
		}

		public String getName() {
			return name;
		}
	}
}

/*
 * Builds response JSON with one shared Gson. Each result carries success and msg, and success
 * results add data either as a plain string or as the list serialized into a JSON tree.
 */
package com.altaza.common.common.util;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 生成返回前台的JSON：失败为{"success":false,"msg":...}，命令结果为{"success":true,"msg":...,"data":...}
 */
public class JsonBuilder {
	private static final Gson GSON = new Gson();

	public static String genFailure(String msg) {
		return GSON.toJson(result(false, msg));
	}

	public static String genCmdFailure(String msg) {
		return genFailure(msg);
	}

	public static String genCmdSuccess(String msg, String data) {
		JsonObject json = result(true, msg);
		// data is added as a JSON string value, so JSON text passed in comes out quoted, not
		// nested.
		json.addProperty("data", data);
		return GSON.toJson(json);
	}

	public static String genCmdFromList(List list, String msg) {
		JsonObject json = result(true, msg);
		json.add("data", GSON.toJsonTree(list));
		return GSON.toJson(json);
	}

	private static JsonObject result(boolean success, String msg) {
		JsonObject json = new JsonObject();
		json.addProperty("success", success);
		json.addProperty("msg", msg);
		return json;
	}
}

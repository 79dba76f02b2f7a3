/*
 * Parses a raw server response string into the code, status, datatype, operation, msg and data
 * fields. Data that is a JSON array or object is normalized into a JsonArray. Primitive data
 * leaves that array null but can still fill dataString. Any parse failure is caught and printed,
 * leaving empty strings for datatype, operation and msg and 0 for code and status.
 */
package com.torvoro.preschool.entity;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

//服务端返回的反馈数据实体类
public class ServerFeedBack {

//	"code": 1,                //错误id
//	"datatype": "User",       //实体类型
//	"operation": "login",     //操作类型

//	"msg": "登录成功",         //提示语
//	"data": [],               //返回的数据集

	private int code;
	private String datatype = "";
	private String operation = "";
	private int status;
	private String msg = "";
	private JsonArray data;
	private String dataString;
	/**
	 * Holds the raw response text once the string constructor gets past logging; with the
	 * no-argument constructor it keeps its initializer value.
	 */
	public String NetWorkData = "2222";

	public ServerFeedBack() {

	}

	public ServerFeedBack(String jsonStr) {

		try {
			// A null jsonStr throws here before NetWorkData is assigned, and the outer catch
			// absorbs it, leaving every field at its default.
			Log.e("NetWorkData", jsonStr.toString());
			NetWorkData = jsonStr;
			// Text that is valid JSON but not an object, such as [1], makes getAsJsonObject throw,
			// and every field keeps its default.
			JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();

			if (jsonObject.has("code") && !jsonObject.get("code").isJsonNull()) {
				code = jsonObject.get("code").getAsInt();
			}
			if (jsonObject.has("status") && !jsonObject.get("status").isJsonNull()) {
				status = jsonObject.get("status").getAsInt();
			}
			if (jsonObject.has("datatype") && !jsonObject.get("datatype").isJsonNull()) {
				datatype = jsonObject.get("datatype").getAsString();
			}
			if (jsonObject.has("operation") && !jsonObject.get("operation").isJsonNull()) {
				operation = jsonObject.get("operation").getAsString();
			}
			if (jsonObject.has("msg") && !jsonObject.get("msg").isJsonNull()) {
				msg = jsonObject.get("msg").getAsString();
			}
			if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
				// If data is neither an array nor an object, for example the string "ok", data
				// stays null, so getData callers must check for null.
				if (jsonObject.get("data").isJsonArray()) {
					data = jsonObject.get("data").getAsJsonArray();
				} else if (jsonObject.get("data").isJsonObject()) {
					// A single object is wrapped as a one-element array, e.g. {"id":1} becomes
					// [{"id":1}].
					JsonParser parser = new JsonParser();
					String arrayText = "[" + jsonObject.get("data").getAsJsonObject().toString() + "]";
					data = parser.parse(arrayText).getAsJsonArray();
				}
				// also kept as a plain string when the data is a primitive or a single-element array
				try{
					// The inner catch keeps a failed conversion, such as for an object or a
					// multi-element array, from reaching the outer catch, so the data array set
					// above survives and dataString stays null.
					dataString = jsonObject.get("data").getAsString();
				}catch (Exception e){
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDatatype() {
		return datatype;
	}

	public String getOperation() {
		return operation;
	}
	public String getdataAsString() {
		return dataString;
	}
	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public JsonArray getData() {
		return data;
	}
}

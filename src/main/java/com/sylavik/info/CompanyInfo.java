package com.sylavik.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图商家: one row of Boshuai_List, and the shared "current company" of the map screen.
 */
public class CompanyInfo {

	private static CompanyInfo mCompanyInfo = null;
	private String id;
	private String title;
	private String name;
	private String maplat;
	private String maplng;

	public static CompanyInfo getCompanyInfo() {
		if (mCompanyInfo == null) {
			mCompanyInfo = new CompanyInfo();
		}
		return mCompanyInfo;
	}

	/**
	 * Parses a Boshuai_List reply into a new mutable list. No reply, an empty array or text that is
	 * not a JSON array gives null, which the map screen takes as "no companies".
	 */
	public List<CompanyInfo> shiftCompanylist(String json) {
		if (json == null) {
			return null;
		}
		Type listType = new TypeToken<ArrayList<CompanyInfo>>() {
		}.getType();
		ArrayList<CompanyInfo> list;
		try {
			list = new Gson().fromJson(json.trim(), listType);
		} catch (JsonParseException e) {
			return null;
		}
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}

package com.sylavik.info;

/**
 * 所属行业: element type of SingletonList.industryList, and one shared instance for
 * SingletonSaveValue.Industry.
 */
public class IndustryInfo {

	private static IndustryInfo mIndustryInfo = null;

	public static IndustryInfo getIndustryInfo() {
		if (mIndustryInfo == null) {
			mIndustryInfo = new IndustryInfo();
		}
		return mIndustryInfo;
	}
}

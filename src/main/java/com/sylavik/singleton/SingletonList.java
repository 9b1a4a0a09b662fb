/*
 * Provides one shared holder of mutable lists of cities, provinces, areas, industries, post types,
 * posts, companies, news items and phones, so separate callers read and fill the same collections.
 * Callers reach it through getSingleton, which creates it on first use; each list starts empty and
 * is a public field, so callers may add to it or replace it directly.
 */
package com.sylavik.singleton;

import com.sylavik.info.CityInfo;
import com.sylavik.info.CompanyInfo;
import com.sylavik.info.CompanypostInfo;
import com.sylavik.info.Favlist;
import com.sylavik.info.IndustryInfo;
import com.sylavik.info.InfoInfo;
import com.sylavik.info.ManauslistInfo;
import com.sylavik.info.PostTypeInfo;
import com.sylavik.info.Postinfo;
import com.sylavik.info.PostlistInfo;

import java.util.ArrayList;
import java.util.List;

public class SingletonList {


	private static SingletonList mSingletonList = null;
	public List<CityInfo> cityList = new ArrayList<CityInfo>();
	public List<CityInfo> provinceList = new ArrayList<CityInfo>();// 城市
	public List<CityInfo> areaList = new ArrayList<CityInfo>();// 地区
	public List<IndustryInfo> industryList = new ArrayList<IndustryInfo>();//所属行业
	public List<PostTypeInfo> postTypeList = new ArrayList<PostTypeInfo>();
	public List<PostlistInfo> Postlist = new ArrayList<PostlistInfo>();
	public List<Postinfo> postinfoList = new ArrayList<Postinfo>();//最新职位
	public List<CompanypostInfo> mCompanypostInfo = new ArrayList<CompanypostInfo>();//热门招聘
	public List<Favlist> mFavlist= new ArrayList<Favlist>();//猜你喜欢
	public List<InfoInfo>info = new ArrayList<InfoInfo>();//生活资讯
	public List<CompanyInfo> mapList = new ArrayList<CompanyInfo>();//地图集合
	public List<ManauslistInfo> manauslist = new ArrayList<ManauslistInfo>();//热门手机
	/**
	 * Second list with the same element type as Postlist, kept as a separate collection.
	 */
	public List<PostlistInfo> Postlist1 = new ArrayList<PostlistInfo>();
	public List<InfoInfo> infolist = new ArrayList<InfoInfo>();//首页栏目集合
	/**
	 * Creates the instance on the first call and returns that same object afterwards; nothing here
	 * resets it, so the lists keep their contents between calls.
	 */
	public static SingletonList getSingleton(){
		if (mSingletonList==null) {
			mSingletonList = new SingletonList();
		}
		return mSingletonList;
	}

}

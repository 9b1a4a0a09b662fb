package com.sylavik.singleton;

import android.content.Context;

import com.sylavik.info.CompanyInfo;
import com.sylavik.info.IndustryInfo;
import com.sylavik.info.PostlistInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SingletonSaveValue {

	private static SingletonSaveValue mSingletonSaveValue = null;
	private Context context;
	/**
	 * map and list hold the same instances their own getters return, so a change made through
	 * either path is seen by both.
	 */
	public MapViewValue map = MapViewValue.getMapViewValue();
	public SingletonJump jump = SingletonJump.getSingletonJump();
	public SingletonList list = SingletonList.getSingleton();
	public IndustryInfo Industry = IndustryInfo.getIndustryInfo();
	public PostlistInfo Postlist = PostlistInfo.getPostlistInfo();
	public CompanyInfo mCompanyInfo = CompanyInfo.getCompanyInfo();
	public int position = 0;
	/**
	 * The int flags here and below all start at 0.
	 */
	public int cancelTheLoading = 0;// 屏蔽请求刷新，防止空指针
	public int cancel = 0;
	public int loading = 0;
	/**
	 * uid and euid start as the string "0", not null, while pid, nid, city and sfcity start as
	 * null. Check each one accordingly.
	 */
	public String uid = "0";
	public String euid = "0";//招聘人UID
	public String str = "";//关键字
	public String pid = null;//招聘ID
	public String nid = null;//资讯ID
	public int page = 0;//加载页数
	public int lastItem;
	public String zy;//职业认证
	public String edu;//学历认证
	public String city = null;//城市ID
	public String cityId;
	public String sfcity = null;//首页选择城市
	public String cid;//行业id
	public String step;//招聘状态
	public int partition = 0;//职位分区
	public boolean resume = false;//是否有简历参数，用于控制投简历状态
	public String rand;//投递简历标识
	public String regid;//iOS设备标识
	public boolean pagingLoading;//分页加载标识
	public int mark;
	public int mid;
	public String responseData;//服务协议内容
	public int agreementId;//协议版本id
	public String t1id,t2id;//职能子父id
	public int net_talents_list =0;//网络人才 如果是1 则是从首页里面点击的进入的
	public String wageValue;// 预期薪资
	public int newCode;//选择更多城市的code 出首页
	public String newName;//选择更多城市的name 出首页
	public String eName,ePass;//导航栏登录信息
	public int moreGuide =0;// 是否 更多栏目里面 点击 进首页
	ArrayList<HashMap<String, Object>> meumList;// 首页弹出的更多栏目集合
	public int detailsLanding =0;//是不是 通过 微博登录返回 到单位详情  //0不是 1是
	public int son;//询单
	public int microBoId = 0;//微博id
	public int record;//投递简历记录
	public int appRecord;//精英越界
	public int consultingPid;//精英越界  需要跳转的id
	
	
	public String isPay;//判断点击我要过度提示是否支付以及认证 1为输入身份信息,2为跳转认证,3为跳转支付
	public String guide;//我要过度的提示
	public String gpsAddress;
    public String sinaUserName;
    public String sinaToken,sinaExpires_in;
    public int sinaLanding;//1为 新浪 ,2为腾讯
    public String tUserName;
    public int tLanding; 
    public String usname;//保存修改密码时候的帐号
    public String uspass;//保存修改密码时候的密码
    public Boolean isPayRes = false;//是否调出第三方支付

	/**
	 * The first call also creates the MapViewValue and SingletonList instances through the field
	 * initializers, if they do not exist yet.
	 */
	public static SingletonSaveValue getSingletonSaveValue() {
		if (mSingletonSaveValue == null) {
			mSingletonSaveValue = new SingletonSaveValue();
		}
		return mSingletonSaveValue;
	}
}

package com.obsaren.constant;

/**
 * @todo:menu 的功能码
 */
public class MenuFunctionCode {

//商品(包含组图片、视频)
public static final String PRODUCT = "Product";
//商品分类(包含顶级分类标签、分层列表、属性列表)
public static final String PRODUCT_TYPE = "Product_Type";
//资讯节点
public static final String ARTICLE_TYPE = "Article_Type";
//资讯内容
public static final String ARTICLE = "Article";
//A8圈
public static final String THIRDPARTY_SHARE = "ThirdParty_Share";
//营销助手
public static final String MARKETING = "Marketing";
//优惠卷
public static final String COUPON = "Coupon";
//最新公告
public static final String ADVERTISING = "Advertising";
//在线咨询
public static final String ONLINE_CONSULTING = "Online_Consulting";
//公司介绍
public static final String COMPANY_INFO = "Company_Info";
//信息反馈
public static final String FEEDBACK = "Feedback";
//地图导航
public static final String MAP_NAVIGATION = "Map_Navigation";
//短信分享
public static final String SHARE_SMS = "Share_SMS";
//服务预约
public static final String APPOINTMENT_SERVICE = "Appointment_Service";
//积分兑换
public static final String ENROLL = "Enroll";
//网址链接
public static final String URL = "Url";
//分店列表
public static final String SUBBRANCH = "Subbranch";
//推送消息记录
public static final String PUSH_MESSAGE = "Push_Message";
//收藏
public static final String FAVORITES = "Favorites";
//一键呼叫
public static final String ONE_KEY_CALL = "One_Key_Call";
}

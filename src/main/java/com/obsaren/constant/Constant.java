/*
 * Holds shared string constants: intent action names used to tag communication between components,
 * and the key names under which values travel as intent extras or preference entries. Values are
 * plain literals matched by exact text, so a sender and a receiver only meet when both use the
 * same constant.
 */
package com.obsaren.constant;

public class Constant {

	/**
	 * @todo:通信标记
	 */
	public static final String INTENT_ACTION = "com.yijiann.obsaren.hegengUpdata_User";

	
	public static final String resultCode = "_resultCode";
	

	public static final String isTure_boolean = "_isTure";
	
	/**
	 * @todo:sharedPreferences标记
	 */
	//存储用户的相关信息
	public static final String USERNAME_STRING = "_username";
	public static final String PASSWORD_STRING = "_password";
	public static final String PHONE_STRING = "_phone";
	
	
	//intent传递值时的标记字段的主组
	public static final String TITLE = "_title";
	public static final String URL = "_url";
	public static final String WEB_CONTENT = "_webcontent";
	public static final String ID_STRING = "_id";
	public static final String OBJECT_LIST = "_list";
	/** 广播的产品ID */
	public static final String PRODUCT_ID = "_productId";
	/** 广播的是否特价 */
	public static final String SPECIAL_OFFER = "_specialOffer";
	/** 库存Id */
	public static final String STOCK_ID = "_stockId";
	public static final String CATEGORY_CHILD_ID = "_categorychildid";
	public static final String OBJECT_STRING = "_object";
	/**
	 * The action strings below share one prefix with INTENT_ACTION and differ only in their
	 * suffix, so a receiver registered for one action will not get another.
	 */
	public static final String INTENT_ACTION_ORDER = "com.yijiann.obsaren.hegengUpdata_Order";
	public static final String INTENT_ACTION_FENXIAO = "com.yijiann.obsaren.hegengfenxiao";
	public static final String INTENT_ACTION_finish = "com.yijiann.obsaren.hegengfinish";
	public static final String INTENT_ACTION_FENXIAO_finish="com.yijiann.obsaren.hegengfenxiaofinish";
	
}

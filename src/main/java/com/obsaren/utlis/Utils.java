/*
 * Static formatting helpers that turn epoch-millisecond timestamps into local date-time text and
 * doubles into two-decimal strings.
 */
package com.obsaren.utlis;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Utils {


	/**
	 * 时间戳转日期(yyyy-MM-dd HH:mm:ss)
	 */
	public static String longFormatToDate(String cc_time){
		String time = "";
		// Null or empty input gives "". Text that isn't a whole number, such as "abc", is returned
		// unchanged rather than formatted.
		if(!TextUtils.isEmpty(cc_time)){
			
			try {
				Date dat=new Date(Long.parseLong(cc_time));
				SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				time = df.format(dat);
			} catch (NumberFormatException e) {
				return cc_time;
			}
		}
		return time;
	}
	
	
	/**
	 * 时间戳转日期(yyyy-MM-dd HH:mm:ss)
	 */
	public static String longFormatToDate(long cc_time){
		String time = "";
		// Zero is treated as no time and gives "", so the epoch instant itself is never formatted.
		// Other values use the device's default time zone.
		if(cc_time!=0){
			
			try {
				Date dat=new Date(cc_time);
				SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				time = df.format(dat);
			} catch (NumberFormatException e) {
				return time;
			}
		}
		return time;
	}
	
	
	/**
	 * 保留两位小数
	 */
    public static String numberFormat(double price){
		// Uses no grouping separators and keeps at least one integer digit: 1234.5 gives "1234.50"
		// and 0.5 gives "0.50".
		DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(price);
    }
	
}

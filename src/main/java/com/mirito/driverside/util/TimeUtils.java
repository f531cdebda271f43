/*
 * Produces date strings for queries and for display, from the current clock or from dates the user
 * entered. Query strings are compact yyyyMMdd dates with a fixed HHmmss suffix appended, so a
 * range runs from 000000 on its first day to 235959 on its last; display strings use yyyy-MM-dd.
 * All formatters are shared static instances fixed to the China locale, and the month and week
 * offsets are fixed spans of 30 and 7 days rather than calendar months.
 */
package com.mirito.driverside.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	private static SimpleDateFormat mYMDFormat = new SimpleDateFormat(
			"yyyyMMdd", Locale.CHINA);

	private static SimpleDateFormat mDisplayYMDFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINA);

	private static SimpleDateFormat mDisplayYMDHMFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm",Locale.CHINA);
	
	private static SimpleDateFormat mDisplayYMDHMSFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss",Locale.CHINA);

	/**
	 * The int product 1000*60*60*24 is 86400000 and fits in an int; the long suffix on the last
	 * factor makes the multiplication by 30 long, giving 2592000000, which would overflow an int.
	 */
	private static final long A_MONTH_TIME_MILLIS = 1000 * 60 * 60 * 24 * 30l;
	
	private static final long SEVEN_DAYS_TIME_MILLIS = 1000 * 60 * 60 * 24 * 7l;
	
	// 表示一天的起始过程
	public static final String START_HMS_OF_DAY = "000000";

	public static final String END_HMS_OF_DAY = "235959";
	
	/**
	 * 获取当前日期，如: 20140101
	 * @return
	 */
	private static String getTodayDate() {
		long now = System.currentTimeMillis();
		
		return mYMDFormat.format(now);
	}
	
	/**
	 * 返回今天的开始过程，如: 20140101000000
	 * 
	 * @return
	 */
	public static String getTodayStart() {
		return getTodayDate() + START_HMS_OF_DAY;
	}

	/**
	 * 返回今天的结束过程，如: 20140101235959
	 * 
	 * @return
	 */
	public static String getTodayEnd() {
		return getTodayDate() + END_HMS_OF_DAY;
	}

	/**
	 * Subtracts exactly 30 days, so at noon on 2014-03-31 the result is 20140301000000, whatever
	 * the length of the month.
	 */
	public static String getMonthAgoStart() {
		long monthAgo = System.currentTimeMillis() - A_MONTH_TIME_MILLIS;
		
		return mYMDFormat.format(monthAgo) + START_HMS_OF_DAY;
	}
	
	public static String getSevenDayAgoStart() {
		long sevenAgo = System.currentTimeMillis() - SEVEN_DAYS_TIME_MILLIS;
		
		return mYMDFormat.format(sevenAgo) + START_HMS_OF_DAY;
	}
	
	public static String getDisplaySevenDayAgo() {
		long sevenAgo = System.currentTimeMillis() - SEVEN_DAYS_TIME_MILLIS;
		
		return mDisplayYMDFormat.format(sevenAgo);
	}
	
	public static String getDisplayToday() {
		long today = System.currentTimeMillis();
		
		return mDisplayYMDFormat.format(today);
	}
	
	public static String getDisplayMonthAgo() {
		long month = System.currentTimeMillis() - A_MONTH_TIME_MILLIS;
		
		return mDisplayYMDFormat.format(month);
	}
	
	/**
	 * 解析当前界面开始时间
	 * 输入为 2013-12-01,则返回 20131201000000
	 * @param startTime 
	 * @return 
	 */
	public static String parseDisplayStartTime(String startTime) {
		Date date = null;
		try {
			// A string that does not parse leaves date null, so the method returns an empty string
			// instead of throwing; callers must check for it.
			date = mDisplayYMDFormat.parse(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date != null ? 
				(mYMDFormat.format(date.getTime()) + START_HMS_OF_DAY) : "";
	}
	
	/**
	 * 解析当前界面结束时间
	 * 输入为2013-12-01,则返回 20131201235959, 用于查询实际含结束时间的那一天的所有记录
	 * @param endTime
	 * @return
	 */
	public static String parseDisplayEndTime(String endTime) {
		Date date = null;
		try {
			date = mDisplayYMDFormat.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date != null ? 
				(mYMDFormat.format(date.getTime()) + END_HMS_OF_DAY) : "";
	}
	
	/**
	 * 返回当前时间的 yyyy-MM-dd HH:mm 格式
	 * @return 
	 */
	public static String getNowYMDHMTime() {
		return  mDisplayYMDHMFormat.format(System.currentTimeMillis());
	}
	
	/**
	 * 判断是否是最新的距离现实时间一个小时
	 * @param src 源端的时间字符串:yyyy-MM-dd HH:mm:ss格式
	 * @return
	 */
	public static boolean isLatestTime( String src ) {
		boolean result = false;        

		try {
			// Any parse failure, including a null src, is caught below and yields false.
			Date srcTime = mDisplayYMDHMSFormat.parse(src);

			Calendar now = Calendar.getInstance();
			
			// True when src is less than 3600000 ms (one hour) before now: src 10:30:00 with now
			// 11:00:00 gives 1800000, so it is true; a src time in the future gives a negative
			// difference and also counts as latest.
			if( (now.getTimeInMillis()-srcTime.getTime()) < 3600000 ){
				result = true;
			}            
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}

package com.ixrorel.middleware.utils.time;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, epoch milliseconds and display strings, always
 * in the default time zone except for converTmsecToHHMMSSTime, which formats a duration in GMT.
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * 根据传入的时间字符串，转成时间戳 <br>
	 * 1 根据传进来的时间格式 如：yyyy-MM-dd HH:mm:ss<br>
	 * 2 转换成时间戳
	 * 
	 * @param time
	 *            时间 如：2012-11-12
	 * @param formatStr
	 *            时间格式 如：yyyy-MM-dd HH:mm:ss
	 * @return 时间戳，解析失败时为0
	 */
	public static long getTimestamp(String time, String formatStr) {
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		long l = 0;
		try {
			Date date = format.parse(time);
			l = date.getTime();
		} catch (ParseException e) {
		}
		return l;
	}

	/**
	 * 友好显示时间：今天显示“X分钟前”或“X小时前”，昨天显示“昨天 HH:mm”，更早显示完整日期。<br>
	 * 1 格式化时间使用yyyy-MM-dd HH:mm:ss<br>
	 * 
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFriendlyTime(String time) {
		String myTime = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// 根据传进来的时间转成时间戳
			Date date = format.parse(time);
			long tt = date.getTime();

			// 当前时间的时间戳
			long now = System.currentTimeMillis();
			String nowStr = format.format(Long.valueOf(now));
			// Formatting and parsing again drops the milliseconds, so now is compared at
			// whole-second precision like the parsed input.
			long tt1 = format.parse(nowStr).getTime();

			// 获取今天的0点时间戳
			String temp = nowStr.substring(0, 10) + " 00:00:00";
			String today = transeAtoB(temp, "yyyy-MM-dd HH:mm:ss");
			long todayTime = getTimestamp(today, "yyyy-MM-dd HH:mm:ss");

			// 获取昨天的0点时间戳
			long yestodayTime = todayTime - 60 * 60 * 24 * 1000;

			// 当前时间比今天的0点时间戳大，则说话是今天的
			if (tt >= todayTime) {
				// Within today the minute count gets +1, so anything under one minute reads
				// "1分钟前". For example, 90,000 ms ago gives 90000 / 60000 + 1 = "2分钟前".
				int hour = (int) ((tt1 - tt) / (1000 * 3600));
				if (hour == 0) {
					myTime = ((tt1 - tt) / (1000 * 60)) + 1 + "分钟前";
				} else {
					myTime = ((tt1 - tt) / (1000 * 3600)) + "小时前";

				}
			} else if (tt >= yestodayTime) {
				myTime = transeAtoB(time, "HH:mm");
				myTime = "昨天 " + myTime;
			} else {
				// An empty string is returned when time does not match "yyyy-MM-dd HH:mm:ss",
				// because the parse exception is caught.
				myTime = transeAtoB(time, "yyyy-MM-dd HH:mm");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return myTime;
	}

	/**
	 * 格式化时间的库<br>
	 * 
	 * @param A
	 *            时间 yyyy-MM-dd HH:mm:ss<br>
	 * @param B
	 *            时间的格式<br>
	 * @return
	 */
	public static String transeAtoB(String A, String B) {
		// The input must match "yyyy-MM-dd HH:mm:ss". Otherwise null is returned.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = null;
		try {
			Date date = format.parse(A);
			SimpleDateFormat format1 = new SimpleDateFormat(B);
			time = format1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 根据格式转成日期
	 * 
	 * @param milliseconds
	 * @param fomat
	 * @return
	 */
	public static String formatTime(long milliseconds, String fomat) {
		SimpleDateFormat format = new SimpleDateFormat(fomat);
		return format.format(new Date(milliseconds));
	}

	/**
	 * 时间戳格式化HH:mm:ss 或mm:ss
	 * 
	 * @param mseconds
	 * @return
	 */
	public static String converTmsecToHHMMSSTime(long mseconds) {
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		String timeStr;
		if (mseconds >= 60 * 60 * 1000) {
			format = new SimpleDateFormat("HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			timeStr = format.format(mseconds);
			// HH is already zero-padded, so both branches yield the same "hh:mm:ss". For example,
			// 3,725,000 ms gives "01:02:05".
			int hour = Integer.valueOf(timeStr.split(":")[0]);
			if (hour < 10) {
				timeStr = "0" + hour + ":" + timeStr.substring(3, 8);
			} else {
				timeStr = hour + ":" + timeStr.substring(3, 8);
			}
		} else {
			timeStr = format.format(mseconds);
		}

		return timeStr;
	}

}

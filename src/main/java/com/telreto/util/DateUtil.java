/*
 * Date helpers that compare dates by calendar day only.
 */
package com.telreto.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	
	public static Date transformYYYYMMDD(Date date)
	{
		Date day = null;
		try {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			// Formats the date to year-month-day and parses it back, giving midnight of that day
			// in the default time zone, or null if parsing fails.
			day = sdf.parse(sdf.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}
	/**
	 * 判断是不是第二天
	 */
	public static boolean isNextDay(Date oldDate)
	{
		oldDate = transformYYYYMMDD(oldDate);
		Date currentDate = transformYYYYMMDD(new Date());
		return currentDate.after(oldDate);
	}
}

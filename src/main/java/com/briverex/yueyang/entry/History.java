/*
 * Base for entries that carry one parsed timestamp. setDateByFormat falls back to the epoch on any
 * error, and getDateByFormat returns an empty string on any error, including an invalid pattern.
 */
package com.briverex.yueyang.entry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class History {

	private java.util.Date date;

	public void setDateByFormat(String mTime, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
			date = sdf.parse(mTime);
		} catch (Exception e) {
			date = new Date(0);
		}
	}

	public String getDateByFormat(String format) {
		String dateString = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
			dateString = sdf.format(date);
		} catch (Exception e) {
		}
		return dateString;
	}

}

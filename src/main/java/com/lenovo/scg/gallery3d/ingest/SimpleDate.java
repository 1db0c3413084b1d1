/*
 * Converts a millisecond timestamp into a day, month and year that are compared and ordered by
 * those three fields only, plus a short locale date string. setTimestamp fills the fields through
 * one Calendar shared by all instances, under its lock. equals, hashCode and compareTo ignore the
 * timestamp and the cached string, so two timestamps on the same calendar day compare as equal.
 */
package com.lenovo.scg.gallery3d.ingest;

import java.text.DateFormat;
import java.util.Calendar;

public class SimpleDate implements Comparable<SimpleDate> {

	public int day;

	public int month;

	public int year;
	
	private String mCachedStringRepresentation;
	
	private long timestamp;

	/**
	 * Calendar is not thread-safe, and this one instance is shared, so every use goes through the
	 * synchronized block in setTimestamp.
	 */
	private static Calendar sCalendarInstance = Calendar.getInstance();

	public SimpleDate() {
	}

	public SimpleDate(long timestamp) {
		setTimestamp(timestamp);
	}
	
	public void setTimestamp(long timestamp) {
		
		synchronized (sCalendarInstance) {
			
			sCalendarInstance.setTimeInMillis(timestamp);
			day = sCalendarInstance.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is zero-based, so January is stored as 0.
			month = sCalendarInstance.get(Calendar.MONTH);
			year = sCalendarInstance.get(Calendar.YEAR);
			
			this.timestamp = timestamp;
			
			//update cached string representation
			mCachedStringRepresentation = DateFormat.getDateInstance(DateFormat.SHORT).format(timestamp);
		}	
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + day;
		result = prime * result + month;
		result = prime * result + year;
		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof SimpleDate)) return false;
		
		SimpleDate other = (SimpleDate) obj;
		
		if (year != other.year)
			return false;
		if (month != other.month)
			return false;
		if (day != other.day)
			return false;
		
		return true;
	}

	@Override
	public int compareTo(SimpleDate another) {
		
		// Compares year first, then month, then day; for example 2013-05-10 against 2013-05-03
		// gives 0, then 0, then 10 - 3 = 7, a positive result.
		int result = year - another.getYear();
		if (result == 0) {
		
			result = month - another.getMonth();
			if (result == 0) {
				result = day - another.getDay();
			}
		}
		return result;
	}

	public int getDay() {
		return day;
	}
	
	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}
	
	@Override
	public String toString() {
		
		// After the no-argument constructor the cache is null and timestamp is 0, so this formats
		// the epoch instant while day, month and year all stay 0.
		if (mCachedStringRepresentation == null) {
			mCachedStringRepresentation = DateFormat.getDateInstance(DateFormat.SHORT).format(timestamp);
		}
		return mCachedStringRepresentation;
	}
}

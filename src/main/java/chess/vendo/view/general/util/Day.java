/*
 * Weekdays with short Spanish titles, where each constant's ordinal is its day number: UNKNOWN
 * sits at 0 so MONDAY to SUNDAY are 1 to 7, which fromCode, fromOrdinal and next rely on.
 * fromCalendarDay shifts Calendar's Sunday-first numbering onto this, and the statics also pack a
 * Calendar into a yyyyMMdd int and back.
 */
package chess.vendo.view.general.util;

import java.util.Calendar;

public enum Day {
	UNKNOWN (null, "X"),
	MONDAY (1, "Lun"),
	TUESDAY (2, "Mar"),
	WEDNESDAY (3, "Mié"),
	THURSDAY (4, "Jue"),
	FRIDAY (5, "Vie"),
	SATURDAY (6, "Sáb"),
	SUNDAY (7, "Dom");
	
	public final String title;
	public final Integer code;

	Day(final Integer prCode, final String pvTitle) {
		code = prCode;
		title = pvTitle;
	}
	
	/**
	 * Index into values(): 0 gives UNKNOWN, and values outside 0..7 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Day fromCode(final int prDay) {
		return Day.fromOrdinal(prDay);
	}

	
	public static Day fromCalendar(Calendar cal) {
		return fromCalendarDay(cal.get(Calendar.DAY_OF_WEEK));
	}
	/**
	 * Sunday-first numbering, Sunday 0 to Saturday 6; UNKNOWN throws.
	 */
	public static int fromDay(final Day day) {
		switch (day) {
			case MONDAY:
				return 1;
			case TUESDAY:
				return 2;
			case WEDNESDAY:
				return 3;
			case THURSDAY:
				return 4;
			case FRIDAY:
				return 5;
			case SATURDAY:
				return 6;
			case SUNDAY:
				return 0;
		}

		throw new IllegalArgumentException("Unsupported day: " + day);
	}
	/**
	 * Calendar.MONDAY (2) minus one is 1, MONDAY; Sunday (1) would give 0, UNKNOWN, so it is
	 * handled first.
	 */
	public static Day fromCalendarDay(final int prCalDay) {
		if (Calendar.SUNDAY == prCalDay) {
			return SUNDAY;
		} else {
			return Day.fromCode(prCalDay - 1);
		}
	}
	
	public static Day fromOrdinal(final int prOrdinal) {
		return Day.values()[prOrdinal];
	}
	
	public static Day today () {
		return fromCalendarDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
	}
	/**
	 * Date of weekday flag (0 Sunday to 6 Saturday) in the current Sunday-first week, as yyyyMMdd:
	 * on a Wednesday (vnDay 3), flag 1 moves back two days.
	 */
	public static int getDateToFilter(final int flag) {
		final int vnDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		final Calendar lrDate = Calendar.getInstance();
		lrDate.add(Calendar.DAY_OF_MONTH, flag - vnDay);
		return ConvertDateToInt(lrDate);
	}
	public Day next() {
		if (Day.SUNDAY.equals(this)) {
			return MONDAY;
		} else {
			return Day.fromOrdinal(ordinal() + 1);
		}
	}
	public static int ConvertDateToInt(final Calendar prDate) {
		Calendar localCalendar = prDate;
		int day = localCalendar.get(Calendar.DAY_OF_MONTH);
		int month = localCalendar.get(Calendar.MONTH) + 1;
		int year = localCalendar.get(Calendar.YEAR);
		return day + (month * 100) + (year * 10000);

	}
	/**
	 * Only year, month and day are set, so the time of day is that of the call.
	 */
	public static Calendar ConvertIntToDate(final Integer pnDate) {
		Calendar cal = Calendar.getInstance();
		int date = pnDate;
		int y = date / 10000;
		date = date % 10000;
		int m = date / 100;
		date = date % 100;
		int d = date;

		cal.set(y, m - 1, d);
		
		return cal;

	}

}

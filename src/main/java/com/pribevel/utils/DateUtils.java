package com.pribevel.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    // True only if the current day is exactly one calendar day after the given date
    public static boolean isExactlyOneDayPassed(Date date) {
        // no date yet counts as passed
        if (date == null) {
            return true;
        }

        // Only the day of year and the year are compared, so the time of day is ignored. For
        // example, a date at 23:59 followed by now at 00:01 the next day gives true.
        Calendar now = Calendar.getInstance();
        Calendar cMin1 = toCalendar(date);
        // Calendar.add rolls over the year, so Dec 31 plus one day matches Jan 1 of the following
        // year.
        cMin1.add(Calendar.DATE, 1);
        return (now.get(Calendar.DAY_OF_YEAR) == cMin1.get(Calendar.DAY_OF_YEAR)) &&
                (now.get(Calendar.YEAR) == cMin1.get(Calendar.YEAR));
    }

    // 0 - same date
    // 1 - now is exactly one day after Calendar
    // 2 - any other case
    // Note: advances the given calendar by one day when it is not the current date
    public static int getNumberOfDaysPassedFromCalendar(Calendar c) {
        Calendar now = Calendar.getInstance();
        if ((now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) &&
                (now.get(Calendar.YEAR) == c.get(Calendar.YEAR))) {
            return 0;
        }

        // After this line, the caller's calendar stays one day ahead, whether 1 or 2 is returned.
        c.add(Calendar.DATE, 1);
        if ((now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) &&
                (now.get(Calendar.YEAR) == c.get(Calendar.YEAR))) {
            return 1;
        }

        return 2;
    }

    public static Calendar toCalendar(Date date) {
        // A new instance is made on every call, so adding days to it leaves the given Date
        // untouched.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}

/*
 * Converts between date strings, Date, Calendar and millisecond values, and computes differences,
 * offsets and checks between dates. Parsing goes through parseDate, which returns null on a
 * ParseException. The difference, add and compare methods treat that null as failure and return
 * -1, "--" or false. Formatting goes through the private formatDate(Object, String), which builds
 * a new China-locale SimpleDateFormat on each call. The "FromNow" and "FormToday" variants pass
 * the current time or date, formatted in the pattern they expect, as the start argument.
 */
package com.telvovan.commonlib.utils.extend;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtil {

    public final static String PATTERN_FORMAT_DATA = "yyyy-MM-dd";
    public final static String PATTERN_FORMAT_DATA2 = "yyyy年MM月dd日 HH:mm:ss";
    public final static String PATTERN_FORMAT_DATA3 = "yyyyMMdd";
    public final static String PATTERN_FORMAT_DATA4 = "MM-dd\nHH:mm";

    public final static String PATTERN_FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    public final static String PATTERN_FORMAT_TIME2 = "yyyy-MM-dd HH:mm";
    public final static String PATTERN_FORMAT_TIME3 = "yyyy/MM/dd\nHH:mm:ss";

    /**
     * Returned by the add methods and strToDate in place of a date when the input is empty, zero
     * or unparseable.
     */
    private final static String DEFAULT_TEXT = "--";

    // region get整点时间差

    public static int getDifferMinutes(String startTime, String endTime) {
        // Both strings must match "yyyy-MM-dd HH:mm:ss". The result is end minus start in whole
        // minutes, truncated toward zero, so it can be negative: 10:00:00 to 11:30:59 gives 90. A
        // -1 from empty or unparseable input looks the same as a real one-minute-earlier end.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            GregorianCalendar today = (GregorianCalendar) parseCalendarTime(startTime);
            GregorianCalendar endDate = (GregorianCalendar) parseCalendarTime(endTime);
            if (today != null && endDate != null) {
                return (int) ((endDate.getTimeInMillis() - today.getTimeInMillis()) / (1000 * 60));
            }
        }
        return -1;
    }

    public static int getDifferMinutesFromNow(String endTime) {
        // Positive when endTime lies in the future, negative when it has passed.
        return getDifferMinutes(getCurTimeStr(), endTime);
    }

    public static int getDifferHours(String startTime, String endTime) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            GregorianCalendar today = (GregorianCalendar) parseCalendarTime(startTime);
            GregorianCalendar endDate = (GregorianCalendar) parseCalendarTime(endTime);
            if (today != null && endDate != null) {
                // Integer division drops the remainder, so a gap of 1 h 59 min gives 1.
                return (int) ((endDate.getTimeInMillis() - today.getTimeInMillis()) / (1000 * 60 * 60));
            }
        }
        return -1;
    }

    public static int getDifferHoursFromNow(String endTime) {
        return getDifferHours(getCurTimeStr(), endTime);
    }


    /**
     * Inputs are date-only "yyyy-MM-dd", and any time part is ignored. getDiffDays returns start
     * minus end, so a start on day-of-year 70 and an end on day 61 gives 9.
     */
    public static int getDifferDays(String startTime, String endTime) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            GregorianCalendar today = (GregorianCalendar) parseCalendar(startTime);
            GregorianCalendar endDate = (GregorianCalendar) parseCalendar(endTime);
            if (today != null && endDate != null) {
                return getDiffDays(today, endDate);
            }
        }
        return -1;
    }

    /**
     * Today is the start, so past dates give positive counts and future dates give negative
     * counts.
     */
    public static int getDifferDaysFormToday(String endTime) {
        return getDifferDays(getCurDateStr(), endTime);
    }

    public static int getDifferMonths(String startTime, String endTime) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            GregorianCalendar today = (GregorianCalendar) parseCalendar(startTime);
            GregorianCalendar endDate = (GregorianCalendar) parseCalendar(endTime);
            if (today != null && endDate != null) {
                // Combines month-of-year and year differences and ignores the day of month. From
                // month index 11 of one year to month 0 of the next gives 0 - 11 + 12 = 1. The
                // absolute value hides which date is later.
                return Math.abs(endDate.get(Calendar.MONTH) - today.get(Calendar.MONTH) + (endDate.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * 12);
            }
        }
        return -1;
    }

    public static int getDifferMonthsFormToday(String endTime) {
        return getDifferMonths(getCurDateStr(), endTime);
    }

    public static int getDifferYears(String startTime, String endTime) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            GregorianCalendar today = (GregorianCalendar) parseCalendar(startTime);
            GregorianCalendar endDate = (GregorianCalendar) parseCalendar(endTime);
            if (today != null && endDate != null) {
                // Compares year fields only, so the last day of one year and the first day of the
                // next are 1 apart.
                return Math.abs(endDate.get(Calendar.YEAR) - today.get(Calendar.YEAR));
            }
        }
        return -1;
    }

    public static int getDifferYearsFormToday(String endTime) {
        return getDifferYears(getCurDateStr(), endTime);
    }

    // endDate 至 today 的天数差
    private static int getDiffDays(Calendar today, Calendar endDate) {
        // Returns today's day-of-year minus endDate's. Within the same year this is a plain
        // subtraction. Across years it counts the days left in endDate's year, each whole year in
        // between, and today's day-of-year. For example, day 365 of a non-leap year to day 1 of
        // the next year gives 0 + 1 = 1.
        int day1 = endDate.get(Calendar.DAY_OF_YEAR);
        int day2 = today.get(Calendar.DAY_OF_YEAR);

        if (today.get(Calendar.YEAR) == endDate.get(Calendar.YEAR)) {
            return day2 - day1;
        } else {
            if (today.get(Calendar.YEAR) < endDate.get(Calendar.YEAR)) {
                // The swapped call has the later year first, so it reaches the counting branch
                // instead of recursing again. The result is negated to keep the sign as today
                // minus endDate.
                return -getDiffDays(endDate, today);
            }
            int diffYears = today.get(Calendar.YEAR) - endDate.get(Calendar.YEAR);
            int intervalDays = 0;
            if (isLeapYear(endDate.get(Calendar.YEAR))) {
                intervalDays += 366 - day1;
            } else {
                intervalDays += 365 - day1;
            }

            // 中间的完整年份
            for (int i = 1; i < diffYears; i++) {
                // i runs from 1 to diffYears - 1, so only the years strictly between the two dates
                // are added in full.
                if (isLeapYear(endDate.get(Calendar.YEAR) + i))
                    intervalDays += 366;
                else
                    intervalDays += 365;
            }
            intervalDays += day2;
            return intervalDays;
        }
    }

    // endregion

    // region 时间计算
    public static String dateAddDays(String inputDate, int days) {
        // Expects "yyyy-MM-dd". Calendar.add carries into month and year, so adding 1 to the last
        // day of a month gives the first day of the next month. A negative count goes backwards.
        GregorianCalendar today = (GregorianCalendar) parseCalendar(inputDate);
        if (today == null) {
            return DEFAULT_TEXT;
        }

        today.add(Calendar.DAY_OF_MONTH, days);
        return formatDate(today);
    }

    public static String dateAddMonths(String inputDate, int months) {
        GregorianCalendar today = (GregorianCalendar) parseCalendar(inputDate);
        if (today == null) {
            return DEFAULT_TEXT;
        }

        // Calendar.add clamps the day to the target month's length, so day 31 of January plus one
        // month gives the last day of February.
        today.add(Calendar.MONTH, months);
        return formatDate(today);
    }

    public static String dateAddYears(String inputDate, int years) {
        GregorianCalendar today = (GregorianCalendar) parseCalendar(inputDate);
        if (today == null) {
            return DEFAULT_TEXT;
        }

        // Adding a year to 29 February clamps to 28 February when the target year is not leap.
        today.add(Calendar.YEAR, years);
        return formatDate(today);
    }
    // endregion


    // region 时间日期 格式化

    public static Date getCurDate() {
        return new Date();
    }

    public static Calendar getCurCalendar() {
        // Holds the current instant in the default time zone. The China locale only affects
        // locale-dependent fields such as the first day of the week.
        return new GregorianCalendar(Locale.CHINA);
    }

    public static String getCurDateStr() {
        return formatDate(new Date(), PATTERN_FORMAT_DATA);
    }

    public static String getCurTimeStr() {
        return formatDate(new Date(), PATTERN_FORMAT_TIME);
    }

    public static String formatDate(long time) {
        return formatDate(time, PATTERN_FORMAT_DATA);
    }

    public static String formatDate4(long time) {
        return formatDate(time, PATTERN_FORMAT_DATA4);
    }

    public static String formatDate2(long time) {
        return formatDate(time, PATTERN_FORMAT_DATA2);
    }

    public static String formatDate2(Date date) {
        return formatDate(date, PATTERN_FORMAT_DATA2);
    }

    public static String formatDate(Date date) {
        return formatDate(date, PATTERN_FORMAT_DATA);
    }

    public static String formatDate(Calendar calendar) {
        return formatDate(calendar.getTime(), PATTERN_FORMAT_DATA);
    }

    public static String formatDate(String dateStr, String patternIn, String patternOut) {
        return formatDate(parseDate(dateStr, patternIn), patternOut);
    }

    public static String formatDate(String input) {
        // Turns a compact "yyyyMMdd" string into "yyyy-MM-dd" by parsing with one pattern and
        // formatting with the other.
        return formatDate(parseDate(input, PATTERN_FORMAT_DATA3), PATTERN_FORMAT_DATA);
    }

    public static String formatTime(long time) {
        return formatDate(time, PATTERN_FORMAT_TIME);
    }

    public static String formatTime2(long time) {
        return formatDate(time, PATTERN_FORMAT_TIME2);
    }

    public static String formatTime3(long time) {
        return formatDate(time, PATTERN_FORMAT_TIME3);
    }

    public static String formatTime(Date date) {
        return formatDate(date, PATTERN_FORMAT_TIME);
    }

    public static String formatTime(Calendar calendar) {
        return formatDate(calendar.getTime(), PATTERN_FORMAT_TIME);
    }

    public static String formatTime(String dateStr, String patternIn, String patternOut) {
        return formatDate(parseDate(dateStr, patternIn), patternOut);
    }

    private static String formatDate(Object date, String pattern) {
        // Takes Object because SimpleDateFormat.format accepts a Date or a Number of epoch
        // milliseconds, so the long and Date overloads share this path. A fresh formatter per call
        // means concurrent callers share no formatter state.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    // endregion

    // region 字符串 转 日期

    // 输入 "yyyy-MM-dd"
    public static Date parseDate(String dateStr) {
        return parseDate(dateStr, PATTERN_FORMAT_DATA);
    }

    // 输入 "yyyy-MM-dd HH:mm:ss"
    public static Date parseDateTime(String dateStr) {
        return parseDate(dateStr, PATTERN_FORMAT_TIME);
    }

    /**
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over, and month 13
     * becomes January of the next year. Parsing stops after the pattern is matched, so
     * "yyyy-MM-dd" also accepts a string with a trailing time. A failed parse prints the stack
     * trace and returns null.
     */
    public static Date parseDate(String dateStr, String pattern) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    // 输入 "yyyy-MM-dd"
    public static Calendar parseCalendar(String dateStr) {
        return parseCalendar(dateStr, PATTERN_FORMAT_DATA);
    }

    // 输入 "yyyy-MM-dd HH:mm:ss"
    public static Calendar parseCalendarTime(String dateStr) {
        return parseCalendar(dateStr, PATTERN_FORMAT_TIME);
    }

    public static Calendar parseCalendar(String dateStr, String pattern) {
        Date date = parseDate(dateStr, pattern);
        if (date != null) {
            GregorianCalendar temp = new GregorianCalendar();
            temp.setTime(date);

            // Copies year through second into a new calendar in the default zone, leaving
            // milliseconds at zero. A date-only pattern therefore yields midnight.
            return new GregorianCalendar(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH),
                    temp.get(Calendar.DAY_OF_MONTH), temp.get(Calendar.HOUR_OF_DAY),
                    temp.get(Calendar.MINUTE), temp.get(Calendar.SECOND));
        }
        return null;
    }

    // 返回数组
    public static int[] getDateArray(String dateStr) {
        // Expects at least three numeric parts split on "-", returned as year, month, day. The
        // month stays 1-based, unlike Calendar.MONTH. Input without a "-" gives null.
        if (!TextUtils.isEmpty(dateStr) && dateStr.contains("-")) {
            int[] dates = new int[3];
            String[] temps = dateStr.split("-");
            dates[0] = Integer.valueOf(temps[0]);
            dates[1] = Integer.valueOf(temps[1]);
            dates[2] = Integer.valueOf(temps[2]);
            return dates;
        }
        return null;
    }

    // endregion

    // region bool

    // 判断 correctDate 是否为 时间 origDate 更新
    public static boolean compareDateIsLater(String origDate, String correctDate) {
        // Strictly later: two equal dates give false. Both strings are parsed as "yyyy-MM-dd", so
        // time parts play no role.
        if (TextUtils.isEmpty(origDate) || TextUtils.isEmpty(correctDate)) {
            return false;
        }

        boolean later = false;

        Calendar tempTime1 = parseCalendar(origDate);
        Calendar tempTime2 = parseCalendar(correctDate);

        if (tempTime1 != null && tempTime2 != null) {
            later = tempTime2.getTimeInMillis() > tempTime1.getTimeInMillis();
        }

        return later;
    }

    // 判断 startDate 与 endDate 是否都早于当前时间
    public static boolean compareDateIsInner(String startDate, String endDate) {
        // The parsed dates sit at midnight, so a date equal to today already counts as earlier
        // once the current time has passed midnight.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return false;
        }

        boolean inner = false;

        Calendar curCalendar = getCurCalendar();
        Calendar c1 = parseCalendar(startDate);
        Calendar c2 = parseCalendar(endDate);

        if (c1 != null && c2 != null) {
            inner = curCalendar.getTimeInMillis() > c1.getTimeInMillis() && curCalendar.getTimeInMillis() > c2.getTimeInMillis();
        }

        return inner;
    }

    // 判断某年是否是闰年
    public static boolean isLeapYear(int year) {
        // The Gregorian rule: 1900 is not leap, 2000 is.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    public static boolean isToday(String date) {
        // An unparseable date gives -1 rather than 0, so it yields false.
        return getDifferDaysFormToday(date) == 0;
    }

    public static boolean isWeekend() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. After subtracting one, 0 is Sunday
        // and 6 is Saturday.
        int weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekIndex == 0 || weekIndex == 6)
            return true;
        else
            return false;
    }
    // endregion

    // region Other Method

    /**
     * 毫秒转日期
     *
     * @param pattern      转换格式
     * @param milliseconds 毫秒时间戳
     */
    public static String strToDate(String pattern, String milliseconds) {
        // The string is read with Long.valueOf as epoch milliseconds. A null or empty string gives
        // "--".
        if (TextUtils.isEmpty(milliseconds)) {
            return DEFAULT_TEXT;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(Long.valueOf(milliseconds));
    }

    /**
     * 毫秒转日期
     *
     * @param pattern      转换格式
     * @param milliseconds 毫秒时间戳
     */
    public static String strToDate(String pattern, Long milliseconds) {
        // Zero is treated as having no timestamp and gives "--".
        if (milliseconds == 0L) {
            return DEFAULT_TEXT;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(milliseconds);
    }

    public static String strToDate(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(date);
    }

    /**
     * Returns -1 when birthStr does not parse with the pattern or lies after now.
     */
    public static int getAge(String birthStr, String pattern) {
        Date birthdate = parseDate(birthStr, pattern);
        Calendar nowDate = getCurCalendar();
        if (birthdate == null || nowDate.getTime().before(birthdate)) {
            return -1;
        }
        int yearNow = nowDate.get(Calendar.YEAR);
        int monthNow = nowDate.get(Calendar.MONTH);
        int dayOfMonthNow = nowDate.get(Calendar.DAY_OF_MONTH);

        // The current year, month and day must be read before this call, because the same calendar
        // is reused to hold the birth date.
        nowDate.setTime(birthdate);
        int yearBirth = nowDate.get(Calendar.YEAR);
        int monthBirth = nowDate.get(Calendar.MONTH);
        int dayOfMonthBirth = nowDate.get(Calendar.DAY_OF_MONTH);

        // Starts from the plain year difference, then subtracts one if this year's birthday has
        // not come yet. Born on day 20 of month index 5 and checked on day 19 of the same month,
        // the result loses one.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                // monthNow<monthBirth
                age--;
            }
        }

        return age;
    }

    public static String formatNews(long time) {
        long now = System.currentTimeMillis();
        Date todayDate = new Date(now);
        // Counts seconds since local midnight, so todayTime is the start of today in milliseconds.
        int day = todayDate.getHours() * 60 * 60 + todayDate.getMinutes() * 60 + todayDate.getSeconds();
        long todayTime = now - day * 1000;

        // Anything less than an hour old, including future times, gives the fixed "刚刚" text.
        if ((now - time) < (60 * 60 * 1000)) {
            return "刚刚";
        } else if (time < todayTime) {
            // Times before today get the full "yyyy-MM-dd HH:mm:ss" form.
            return formatTime(time);
        } else {
            Date date = new Date(time);
            // For earlier today, hour and minute are joined as plain integers, so 14 and 7 give
            // "14:7".
            return date.getHours() + ":" + date.getMinutes();
        }
    }
    // endregion

}

/*
 * Date and time helpers built on SimpleDateFormat and Calendar: parsing and formatting
 * "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" strings, day and minute arithmetic, labels that turn a
 * duration in seconds into short Chinese text, and readings of the current clock. Every method is
 * static and keeps no state between calls. Each builds its own formatter or calendar, so no
 * SimpleDateFormat instance is shared between threads. Several methods chain through parseDate,
 * for example isLeapYear, lastDayOfMonth and addDaysToDate.
 */
package com.solberel.util2;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * 日期处理工具类
 */
public class DateUtils {

    public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    public static String datePattern = "yyyy-MM-dd";

    /**
     * Returns day1 minus day2 in whole days as a string, so the result is positive when day1 is
     * later. Both inputs must parse as yyyy-MM-dd. Any parse failure or null input returns "".
     */
    public static String daysBetween(String day1, String day2) {
        // 用来格式化日期
        String dateString1 = null;

        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Date mydate = null;
        try {
            date = myFormatter.parse(day1);
            mydate = myFormatter.parse(day2);
            // The division truncates toward zero, so any leftover part of a day is dropped.
            long day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);

            dateString1 = "" + day;
        } catch (Exception e) {
            return "";
        }
        return dateString1;

    }

    // 日期类型, String 格式为 HH:mm
    public static String timeDifferenceHours(String day1, String day2) {
        // Both inputs must be "HH:mm". The result is day1 minus day2 in fractional hours, for
        // example "10:30" and "08:15" give 10.5 - 8.25 = "2.25".
        String[] day1s = day1.split(":");
        String[] day2s = day2.split(":");
        // An earlier hour in day1 returns "0" before the minutes are looked at. A difference that
        // is zero or negative also falls through to "0".
        if (Integer.parseInt(day1s[0]) < Integer.parseInt(day2s[0])) {
            return "0";
        }

        double day1f = Double.parseDouble(day1s[0]) + Double.parseDouble(day1s[1]) / 60;
        double day2f = Double.parseDouble(day2s[0]) + Double.parseDouble(day2s[1]) / 60;
        double day = day1f - day2f;
        if (day > 0) {
            return "" + day;
        }
        return "0";
    }


    /**
     * pattern must be a valid SimpleDateFormat pattern. It is applied to the current time in the
     * default time zone.
     */
    public static String formatNowWithPattern(String pattern) {
        // 取得当前时间
        Date timeNow = new Date();
        // 用来格式化时间
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(timeNow);
    }

    /**
     * Only the year of a yyyy-MM-dd string is used, taken from parseDate. Text after the date is
     * ignored, because the ParsePosition parse stops after the matched prefix.
     */
    public static boolean isLeapYear(String date) {
        /**
         * 详细设计： 1.被400整除是闰年，否则： 2.不能被4整除则不是闰年 3.能被4整除同时不能被100整除则是闰年
         * 3.能被4整除同时能被100整除则不是闰年
         */
        Date d = parseDate(date);
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
        gc.setTime(d);
        int year = gc.get(Calendar.YEAR);
        if ((year % 400) == 0)
            return true;
        else if ((year % 4) == 0) {
            if ((year % 100) == 0)
                return false;
            else
                return true;
        } else
            return false;
    }

    /**
     * Seconds become "mm:ss" below one hour and "HH:mm:ss" from one hour up. For example 125 gives
     * "02:05", and 3725 gives minutes 62, then hours 1, minutes 2, seconds 5, so "01:02:05".
     */
    public static String formatDuration(int duration) {
        // 小于1小时，则显示为00:00格式，否则显示00:00:00
        String result = "";
        if (duration <= 0)
            return result;

        int minutes = duration / 60;
        if (minutes < 60) {
            int seconds = duration % 60;
            result = DateUtils.padTwoDigits(minutes) + ":" + DateUtils.padTwoDigits(seconds);
        } else {
            int hours = minutes / 60;
            minutes = minutes % 60;
            // The seconds are whatever remains once whole hours and minutes are removed. For 3725
            // that is 3725 - 3600 - 120 = 5.
            int seconds = duration - hours * 3600 - minutes * 60;
            result = DateUtils.padTwoDigits(hours) + ":" + DateUtils.padTwoDigits(minutes) + ":" + DateUtils.padTwoDigits(seconds);
        }
        return result;
    }

    /**
     * Seconds are dropped from the text. For example 125 gives "02 分钟" and 3725 gives "01 小时 02
     * 分钟".
     */
    public static String formatDurationChinese(int duration) {
        // 小于1小时，则显示为“00 分钟”，否则显示“00 小时 00 分钟”
        String result = "";
        if (duration <= 0)
            return result;

        int minutes = duration / 60;
        if (minutes < 60) {
            int seconds = duration % 60;
            result = DateUtils.padTwoDigits(minutes) + " 分钟";
        } else {
            int hours = minutes / 60;
            minutes = minutes % 60;
            result = DateUtils.padTwoDigits(hours) + " 小时 " + DateUtils.padTwoDigits(minutes) + " 分钟";
        }
        return result;
    }

    /**
     * 1603秒，结果“26分钟”
     */
    public static String formatMinutesShort(int duration) {
        // Non-positive input gives "--" and under 60 seconds gives "<1分钟". From 60 minutes up the
        // value is shown in hours to one decimal, so 5400 seconds gives 90 minutes, then 1.5 and
        // "1.5时".
        if (duration <= 0)
            return "--";

        String result = "";
        int minutes = duration / 60;
        if (minutes < 60) {
            if (minutes < 1) {
                result = "<1分钟";
            } else {
                // 1~59
                result = minutes + "分钟";
            }
        } else {
            // 大于60分钟，显示为小时
            double hours = minutes / 60f;
            BigDecimal hoursBigDecimal = new BigDecimal(hours);
            // The hour value is rounded to one decimal place before it is turned back into a
            // double for the text.
            double hoursBigDecimalResult = hoursBigDecimal.setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
            result = hoursBigDecimalResult + "时";
        }
        return result;
    }

    /**
     * 1603秒，结果[“26”,"分钟"]
     */
    public static List<String> splitDurationLabel(int duration) {
        // Sorts the duration into the same cases as formatMinutesShort, but returns the number and
        // the unit as two list entries. The unit changes to "时" only in the hour branch, and
        // non-positive input gives ["--", "分钟"].
        List<String> results = new ArrayList<>();
        String numStr = "";
        String unitStr = "分钟";
        if (duration <= 0) {
            numStr = "--";
        } else {
            int minutes = duration / 60;
            if (minutes < 60) {
                if (minutes < 1) {
                    numStr = "<1";
                } else {
                    // 1~59
                    numStr = "" + minutes;
                }
            } else {
                // 大于60分钟，显示为小时
                double hours = minutes / 60f;
                BigDecimal hoursBigDecimal = new BigDecimal(hours);
                double hoursBigDecimalResult = hoursBigDecimal.setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                numStr = "" + hoursBigDecimalResult;
                unitStr = "时";
            }
        }
        results.add(numStr);
        results.add(unitStr);
        return results;
    }

    /**
     * Seconds are turned into whole minutes, so anything up to 659 seconds counts as 10 and gives
     * "<10", while 660 seconds gives 11 and ">10". Non-positive input keeps "--".
     */
    public static List<String> formatTenMinuteLabel(int duration) {
        List<String> results = new ArrayList<>();
        String numstr = "--";
        String unit = "分钟";
        if (duration > 0) {
            if (duration / 60 <= 10) {
                numstr = "<10";
            } else {
                numstr = ">10";
            }
        }
        results.add(numstr);
        results.add(unit);
        return results;
    }

    /**
     * Minutes are capped for display: 30 seconds gives "<1分钟", 90 seconds gives "1分钟", and 960
     * seconds is 16 minutes, so ">15分钟".
     */
    public static String formatCappedMinutes(int duration) {
        // 最大值为15分钟，秒都不足1分钟，秒显示为<1分钟
        String result = "--";
        if (duration <= 0)
            return result;
        int minutes = duration / 60;
        if (minutes < 1)
            result = "<1分钟";
        else if (minutes <= 15)
            result = minutes + "分钟";
        else
            result = ">15分钟";
        return result;
    }

    /**
     * Uses the same 10-minute split as formatTenMinuteLabel but returns one string. For example
     * 600 seconds gives "<10分" and 660 gives ">10分".
     */
    public static String formatTenMinutesLabel(int duration) {
        // 最大值为10分钟，大于10分钟统一显示为>10分
        String result = "--";
        if (duration <= 0)
            return result;
        int minutes = duration / 60;
        if (minutes <= 10)
            result = "<10分";
        else
            result = ">10分";
        return result;
    }

    /**
     * The ParsePosition overload returns null instead of throwing when the text does not match. It
     * also accepts input that merely starts with a date, so for "yyyy-MM-dd HH:mm" only the date
     * part is read.
     */
    public static Date parseDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        Date datetime = formatter.parse(date, pos);
        return datetime;
    }

    /**
     * Same rules as parseDate: null on a mismatch, and any extra text after the seconds is
     * ignored.
     */
    public static Date parseDateTime(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date datetime = formatter.parse(date, pos);
        return datetime;
    }

    /**
     * Only 0 to 9 gain a leading zero, so 7 gives "07". Negative numbers and numbers of 10 or more
     * come back unchanged, for example 123 gives "123".
     */
    private static String padTwoDigits(int num) {
        String numStr = "";
        if (num >= 0 && num < 10) {
            numStr = "0" + num;
        } else {
            numStr = "" + num;
        }
        return numStr;
    }

    /**
     * 根据指定 的Pattern格式化时间
     */
    public static String formatWithPattern(Date date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * 返回yyyy-MM-dd格式的时间字符串
     */
    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 返回yyyy-MM-dd HH:mm:ss格式的时间字符串
     */
    public static String formatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Calendar.add carries over month and year boundaries. A negative count moves back in time,
     * and a null days throws when it is unboxed. The time of day is dropped from the returned
     * string.
     */
    public static String addDays(Date date, Integer days) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, days);

        return sdf.format(c.getTime());
    }

    /**
     * The fixed zone makes the calendar date independent of the device's default time zone.
     */
    public static String formatDateShanghai(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(date);
    }

    /**
     * 时间戳转年月时分
     */
    public static String formatMinute(long str) {
        // str holds epoch milliseconds. They are rendered to the minute in the default time zone.
        Date date = new Date(str);
        // 注意：月份是MM
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }

    // 返回两个日期之间的天数（算术差值）
    public static long daysBetweenOrZero(String day1, String day2) {

        // A null or empty argument short-circuits to 0 before any parsing happens.
        if (day1 == null || day1.equals("") || day2 == null || day2.equals("")) return 0;

        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Date mydate = null;
        try {
            date = myFormatter.parse(day1);
            mydate = myFormatter.parse(day2);
        } catch (Exception e) {
        }
        // Same sign rule as daysBetween: day1 minus day2, truncated toward zero.
        long day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);

        return day;
    }

    /**
     * Builds a compact code from Date.toString(), whose form is "EEE MMM dd HH:mm:ss zzz yyyy".
     * Day-of-month, the upper-cased month abbreviation and the last two year digits are joined, so
     * day 05 of March gives "05MAR" followed by two digits.
     */
    public static String formatDateCode(String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = df.parse(time, pos);
        String j = strtodate.toString();
        String[] k = j.split(" ");
        String code = k[2] + k[1].toUpperCase() + k[5].substring(2, 4);
        return code;

    }

    /**
     * ny must begin "yyyy-MM-" and must also parse as a full yyyy-MM-dd date, because the February
     * branch passes it to isLeapYear. The result keeps the first 8 characters and appends the
     * month's last day, for example "29" for month 02 of a leap year.
     */
    public static String lastDayOfMonth(String ny) {
        String getny = ny.substring(0, 8);
        int month = Integer.parseInt(ny.substring(5, 7));
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            getny += "31";
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            getny += "30";
        } else if (isLeapYear(ny)) {
            getny += "29";
        } else {
            getny += "28";
        }
        return getny;
    }

    public static String currentHour() {
        Date timeNow = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(timeNow);
        // Characters 11 to 12 of "yyyy-MM-dd HH:mm:ss" are the two-digit 24-hour field.
        date = date.substring(11, 13);
        return date;
    }

    /**
     * Counts back a fixed 86,400,000 ms per day from now, and the clock time is kept. A negative
     * day moves forward instead.
     */
    public static Date dateBefore(long day) {
        long theTime = (new Date()).getTime();
        theTime = theTime - day * ((long) 24 * 60 * 60 * 1000);
        return new Date(theTime);
    }

    // 日期相加
    public static String addDaysToDate(String date, String days) {
        // 注意：月份是MM
        String nexDay = "";
        // parseDate returns null for bad input, and the NullPointerException that follows is
        // swallowed along with any NumberFormatException, so failures return "". The shift is done
        // in whole seconds and then scaled back to milliseconds.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = parseDate(date);
            date1.setTime((date1.getTime() / 1000 + Integer.parseInt(days) * 24 * 60 * 60) * 1000);
            nexDay = simpleDateFormat.format(date1);
        } catch (Exception e) {
        }
        return nexDay;
    }

    public static String addMinutesToDateTime(String datetime, String minutes) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nexDay = "";
        try {
            Date date1 = simpleDateFormat.parse(datetime);
            // A parse failure or a non-numeric minutes value leaves the result as "". The output
            // keeps the full date-time pattern.
            date1.setTime((date1.getTime() / 1000 + Integer.parseInt(minutes) * 60) * 1000);
            nexDay = simpleDateFormat.format(date1);
        } catch (Exception e) {
        }
        return nexDay;
    }

    /**
     * The result is the 14-character timestamp from formatNowWithPattern followed by count digits
     * from randomDigits.
     */
    public static String generateOrderNumber(int count) {
        String timeStr = DateUtils.formatNowWithPattern("yyyyMMddhhmmss");
        return (timeStr + randomDigits(count));
    }

    /**
     * Builds the string from count single-digit nextInt calls, each on a new Random. A count of
     * zero or below gives "".
     */
    public static String randomDigits(int count) {
        Random rand = new Random();
        String result = "";
        if (count == 0) {
            return result;
        }
        for (int i = 0; i < count; i++) {
            result = result + rand.nextInt(9);
        }
        return (result);
    }

    public static Date now() {
        return new Date();
    }

    /**
     * Formatting and then re-parsing drops the milliseconds, so the Date falls on a whole second.
     */
    public static Date parseNowDateTime() {
        Date timeNow = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = formatter.format(timeNow);
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(dateStr, pos);
    }

    /**
     * The same round trip through "yyyy-MM-dd" gives local midnight of today.
     */
    public static Date parseNowDate() {
        Date timeNow = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = formatter.format(timeNow);
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(dateStr, pos);
    }

    // 获取当前年份及周数
    public static String currentYearWeek() {
        // Week numbering follows the locale's first-day-of-week and minimal-days rules. The week
        // is padded to two digits, so week 3 gives the year followed by "03".
        Calendar calendar = Calendar.getInstance(Locale.CHINA);// 中国
        int weekNo = calendar.get(Calendar.WEEK_OF_YEAR); // 当年的第几周
        String weekNoStr = Integer.toString(weekNo);
        if (weekNoStr.length() == 1) {
            weekNoStr = "0" + weekNoStr;
        }
        // getWeekYear is used instead of YEAR so that, around New Year, a week that belongs to the
        // next or previous year is paired with that year.
        int year = calendar.getWeekYear();

        return Integer.toString(year) + weekNoStr;
    }

    // 取当前时间
    public static String formatNowDateTime() {
        Date timeNow = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(timeNow);
    }

    // 取当前时间
    public static String formatToday() {
        Date timeNow = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(timeNow);
    }

    public static String timestampCompact() {
        Date timeNow = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmmss");
        return formatter.format(timeNow);
    }

    public static String currentMinute() {
        Date timeNow = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(timeNow);
        // Characters 14 to 15 of the formatted string are the minutes field.
        date = date.substring(14, 16);
        return date;

    }

    // 取当前时分秒
    public static String currentTime() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");//设置日期格式
        return df.format(new Date());
//         new Date()为获取当前系统时间
    }

    // 返回今天的某个时刻
    public static Date todayAt(Integer hour, Integer minite, Integer second) {
        // Only hour, minute and second are set. The milliseconds stay as they were at the moment
        // of the call, and a null argument throws when it is unboxed.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minite);
        cal.set(Calendar.SECOND, second);
        return cal.getTime();
    }

    // 返回今天的某个时刻
    public static Date todayAtHour(Integer hour) {
        // Same as todayAt with minute and second fixed at zero. The milliseconds of the call time
        // still remain.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime();
    }

}

/*
 * Turns an epoch-millisecond timestamp into a Chinese "time ago" label using the system default
 * time zone. Recent times get fixed words ("just now", "N hours ago", "yesterday", "the day before
 * yesterday"). Anything older is described by formatPeriod as years, months and days between the
 * two calendar dates.
 */
package com.solberel.util2;

public class RelativeTimeFormatter {
    private static String formatPeriod(java.time.Period p) {
        // 获取年月日部分的差值

        int year = p.getYears();
        int month = p.getMonths();
        int day = p.getDays();

        // Zero parts are left out, and "天前" is appended only when there are days. For example 1
        // year 2 months 3 days gives "1年2月3天前", and 1 month 0 days gives "1月前".
        StringBuilder builder = new StringBuilder();
        if (year > 0) {
            builder.append(year);
            builder.append("年");
        }
        if(month > 0){
            builder.append(month);
            builder.append("月");
        }
        if(day > 0){
            builder.append(day);
            builder.append("天前");
        }
        else{
            builder.append("前");
        }
        return builder.toString();
    }

    public static String formatRelative(long timestamp) {
        long now = System.currentTimeMillis();
        // 将毫秒时间戳转换为本地日期时间
        java.time.LocalDateTime timeDate = java.time.Instant.ofEpochMilli(timestamp).atZone(java.time.ZoneId.systemDefault()).toLocalDateTime();
        java.time.LocalDateTime nowDate = java.time.Instant.ofEpochMilli(now).atZone(java.time.ZoneId.systemDefault()).toLocalDateTime();

        // 相差的天数和小时数
        long daysGap = java.time.temporal.ChronoUnit.DAYS.between(timeDate.toLocalDate(), nowDate.toLocalDate());
        long hoursGap = java.time.temporal.ChronoUnit.HOURS.between(timeDate, nowDate);
        // Within the same date, less than one full hour gives "刚刚" and otherwise the whole hours
        // are shown.
        if (daysGap == 0) {
            if(hoursGap == 0){
                return "刚刚";
            }
            return hoursGap + "小时前";
        } else if (daysGap == 1) {
            return "昨天";
        } else if (daysGap == 2) {
            return "前天";
        }

        // 今天的时间 - 指定时间 的 yyyy年M月d天的部分
        java.time.Period p = java.time.Period.between(timeDate.toLocalDate(), nowDate.toLocalDate());

        return formatPeriod(p);
    }
}

package com.solberel.home;

/**
 * Data of the check-in home's task list.
 */
public class HomeData {
    /**
     * One clock-in task row; a zero average means there is no data yet.
     */
    public static class ClockInTask {
        public String name;
        public String avatar;
        /**
         * The no-data meaning of zero belongs only to the two averages, not to this count.
         */
        public int earnedCount;
        public int completeAvgMinutes;
        public int verifyAvgMinutes;
        public String reward;
    }
}

/*
 * Holds a parsed ranking reply: the inherited code and message, an optional self record, and the
 * ranked entries.
 */
package com.solberel.rank;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class RankResult extends ApiResponse {
    public RankSelf self;

    // 榜单信息，包括前三名以及后面的所有
    public List<RankEntry> entries = new ArrayList<RankEntry>();

    public static class RankSelf {
        public int rank;
        public double score;
        public float income;
    }

    /**
     * 榜单中的每条记录
     */
    public static class RankEntry {
        public int userId;
        public String nickName;
        public String avatar;
        // 分数
        public float score;
        // 收益
        public float income;
        // 打开店铺页时传入的附加参数
        public String extra;

        public RankEntry() {

        }

        /**
         * This constructor leaves userId and income at 0.
         */
        public RankEntry(String nickName, String avatar, float score, String extra) {
            this.nickName = nickName;
            this.avatar = avatar;
            this.score = score;
            this.extra = extra;
        }
    }
}

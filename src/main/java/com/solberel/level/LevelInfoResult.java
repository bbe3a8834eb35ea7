/*
 * Level info response holding one LevelInfo per level. The levels list stays empty by default when
 * the response carries none.
 */
package com.solberel.level;

import com.solberel.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class LevelInfoResult extends ApiResponse {

    public List<LevelInfo> levels = new ArrayList<>();

    public static class LevelInfo {
        public int level; //等级
        public String levelName; //等级名字
        public double experience; //经验
        public double expStart; // 起始经验
        public double expEnd; // 终止经验
        /**
         * Like the other double fields, it is set to NaN by LevelInfoParser when its key is
         * missing.
         */
        public double priceLimit;
        public double lvOrderCharge;
        public double withdrawCharge; // 提现手续费率
        public boolean openSearch; // 是否开启搜索
        public double gameCharge;
        public double rankRate; // 排序系数
        public boolean rewardMemberMonthly; // 月会员
        public boolean rewardMemberYearly;
    }
}

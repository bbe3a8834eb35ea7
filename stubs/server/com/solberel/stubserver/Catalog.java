// Backend replacement: the fixed catalogue the backend serves (member plans, levels, task types, packages, awards).
package com.solberel.stubserver;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.solberel.stubserver.Json.o;

final class Catalog {
    static final List<Map<String, Object>> MEMBERS = Arrays.asList(
            o("id", "1", "memName", "白银会员", "taskRefreshNum", 30, "taskTopNum", 5, "taskDiscount", 0.9,
                    "taskPublishNum", 20, "discountPrice", 30.0, "originalPrice", 50.0, "withdraw", 0.0,
                    "serviceCharge", 0.05, "validityDays", 30),
            o("id", "2", "memName", "白金会员", "taskRefreshNum", 120, "taskTopNum", 20, "taskDiscount", 0.85,
                    "taskPublishNum", 100, "discountPrice", 88.0, "originalPrice", 150.0, "withdraw", 0.0,
                    "serviceCharge", 0.04, "validityDays", 90),
            o("id", "3", "memName", "钻石会员", "taskRefreshNum", 400, "taskTopNum", 60, "taskDiscount", 0.8,
                    "taskPublishNum", 300, "discountPrice", 298.0, "originalPrice", 600.0, "withdraw", 0.0,
                    "serviceCharge", 0.03, "validityDays", 365));

    /** The twelve levels the app draws (lv1..lv12), by experience: 1 a passed order, and the level missions' own. */
    static final List<Map<String, Object>> LEVELS = Arrays.asList(
            level(1, "青铜", 0, 10, 5.0), level(2, "白银", 10, 50, 10.0), level(3, "黄金", 50, 100, 20.0),
            level(4, "铂金", 100, 200, 50.0), level(5, "钻石", 200, 350, 100.0), level(6, "星耀", 350, 550, 150.0),
            level(7, "大师", 550, 800, 200.0), level(8, "宗师", 800, 1100, 300.0), level(9, "王者", 1100, 1500, 400.0),
            level(10, "传奇", 1500, 2000, 500.0), level(11, "史诗", 2000, 3000, 800.0), level(12, "荣耀", 3000, 1000000, 1000.0));

    static final List<Map<String, Object>> TASK_TYPES = Arrays.asList(
            type("1", "下载注册", 1.0, 60, 24), type("2", "关注点赞", 0.3, 30, 24),
            type("3", "问卷调查", 0.5, 60, 48), type("4", "其他", 0.3, 60, 48));

    /** Refresh packs as the product list reads them: originalPrice and discountPrice a refresh, totalPrice the pack's (charged). */
    static final List<Map<String, Object>> REFRESH_PACKS = Arrays.asList(
            o("id", "1", "userId", "", "title", "刷新10次", "refreshNum", 10, "originalPrice", 1.0, "discountPrice", 0.5, "totalPrice", 5.0),
            o("id", "2", "userId", "", "title", "刷新50次", "refreshNum", 50, "originalPrice", 1.0, "discountPrice", 0.4, "totalPrice", 20.0));

    /** Level missions, newcomer awards and daily challenges: {id, headline, taskNum (passed orders needed), award, exp (level missions: experience)}. */
    static final List<Map<String, Object>> LEVEL_MISSIONS = Arrays.asList(
            o("id", "lm1", "headline", "完成1个任务", "taskNum", 1, "award", 1.0, "exp", 10.0),
            o("id", "lm2", "headline", "完成5个任务", "taskNum", 5, "award", 3.0, "exp", 40.0));
    static final List<Map<String, Object>> NEWER_AWARDS = Arrays.asList(
            o("awardId", "n1", "headline", "完成首个任务", "rewardType", 1, "taskNum", 1, "award", 0.5),
            // The other types NewerActivity handles, each done by the job its 去完成 opens (SocialRoutes.newerDone).
            o("awardId", "n3", "headline", "邀请1位好友", "rewardType", 4, "taskNum", 1, "award", 1.0),
            o("awardId", "n4", "headline", "完成实名认证", "rewardType", 5, "taskNum", 1, "award", 0.3),
            o("awardId", "n5", "headline", "试玩1款游戏", "rewardType", 6, "taskNum", 1, "award", 0.5),
            o("awardId", "n6", "headline", "完成首次提现", "rewardType", 9, "taskNum", 1, "award", 0.3),
            o("awardId", "n7", "headline", "完成新手答题", "rewardType", 10, "taskNum", 1, "award", 0.3),
            o("awardId", "n2", "headline", "累计完成3个任务", "rewardType", 1, "taskNum", 3, "award", 1.0));
    static final List<Map<String, Object>> CHALLENGES = Arrays.asList(
            o("id", "d1", "headline", "今日完成2个任务", "taskNum", 2, "award", 0.5),
            o("id", "d2", "headline", "今日完成5个任务", "taskNum", 5, "award", 1.5));

    /** REFRESH_PRICE: one refresh, before the member's task discount (the refresh screen shows 1 × taskDiscount). */
    static final double TOP_PRICE = 1.0, RECOMMEND_PRICE = 1.0, REFRESH_PRICE = 1.0;
    static final double WITHDRAW_MIN = 1.0, WITHDRAW_FIRST_MIN = 0.3, WITHDRAW_MAX = 500.0;
    static final double INVITE_AWARD = 1.0, LEVEL_ONE_RATE = 0.1, LEVEL_TWO_RATE = 0.05;

    /**
     * lvOrderCharge and gameCharge multiply a reward (1.02 pays 2% more); search opens above LV3, as the home's
     * "Lv3以上" says in the app's own sense (its "LV4以上" shield gate opens at level 5).
     */
    private static Map<String, Object> level(int lv, String name, double start, double end, double priceLimit) {
        double charge = Store.round(1 + (lv - 1) * 0.02);
        return o("level", lv, "levelName", name, "experience", start, "expStart", start, "expEnd", end,
                "priceLimit", priceLimit, "lvOrderCharge", charge, "withdrawCharge", Store.round(0.1 - (lv - 1) * 0.005),
                "openSearch", lv > 3, "gameCharge", charge, "rankRate", 1.0 + lv / 10.0, "rewardMemberM", lv >= 3, "rewardMemberY", lv >= 4);
    }

    private static Map<String, Object> type(String id, String name, double min, int complete, int verify) {
        return o("id", id, "taskType", id, "name", name, "typeName", name, "minimum", min, "minPrice", min,
                "completeLimit", choices(complete), "verifyLimit", choices(verify));
    }

    /** The hours a publisher may choose, up to the type's limit, as the app's pickers split them. */
    private static String choices(int max) {
        StringBuilder sb = new StringBuilder();
        for (int h : new int[]{1, 2, 3, 6, 12, 24, 48, 72}) if (h < max) sb.append(h).append(',');
        return sb.append(max).toString();
    }

    static Map<String, Object> member(String id) {
        for (Map<String, Object> m : MEMBERS) if (m.get("id").equals(id)) return m;
        return null;
    }

    static Map<String, Object> byId(List<Map<String, Object>> l, String key, String id) {
        for (Map<String, Object> m : l) if (String.valueOf(m.get(key)).equals(id)) return m;
        return null;
    }

    static int level(double experience) {
        int lv = 1;
        for (Map<String, Object> m : LEVELS) if (experience >= ((Number) m.get("expStart")).doubleValue()) lv = (Integer) m.get("level");
        return lv;
    }
}

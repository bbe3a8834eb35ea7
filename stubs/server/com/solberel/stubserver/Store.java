// Backend replacement: the in-memory state (users, tasks, orders, money, messages) and its JSON views.
package com.solberel.stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.solberel.stubserver.Json.o;

final class Store {
    static final class User {
        int id;
        String phone = "", nickName = "", avatar = "", inviteCode = "", password = "";
        int parentId;
        double taskBalance, userBalance, securityFund, todayBalance, withdrawn;
        String memId = "";
        long memUntil, memSince;
        int refreshNum, topNum;
        String alipayAccount = "", alipayName = "", idNum = "", realName = "", wxOpenid = "";
        double experience;
        long createTime = System.currentTimeMillis();
        boolean superMaster, superApplied;
        // check-in
        int continueDays;
        String lastDakaDay = "";
        List<Long> dakaRecords = new ArrayList<>();
        Set<String> zanToday = new HashSet<>();
        String zanDay = "";
        int bindUser;
        int friendZan;
        int msgSwitch = 1;
        Set<Integer> subscribed = new HashSet<>();
        Set<String> claimed = new HashSet<>();
        double inviteAwardClaimed;
        int withdrawCount;
    }

    static final class Task {
        String id;
        int userId;
        String type = "", name = "", title = "", limitNum = "", explain = "", openUrl = "", openDesc = "";
        int completeLimit, verifyLimit, isRepeat, isUnique, totalNum, openType, moreTask;
        double perPrice;
        int status = 2;
        String offlineReason = "";
        boolean speed, deleted;
        int topRemain, recommendRemain, refreshRemain;
        long createTime = System.currentTimeMillis(), updateTime = createTime, refreshTime = createTime;
        List<Map<String, Object>> steps = new ArrayList<>();
    }

    /** Order statuses as the app reads them: 0 to submit, 1 in review, 2 passed, 3 refused, 6 cancelled, 7 in recheck. */
    static final class Order {
        String id;
        String taskId;
        int userId;
        int status;
        long createTime = System.currentTimeMillis(), updateTime = createTime, verifyTime, expireTime;
        String refuseInfo = "", refusePic = "", complaintContent = "", reportImages = "";
        String complaintContentReverse = "", reportImagesReverse = "";
        boolean deleted;
        List<Map<String, Object>> submitted = new ArrayList<>();
    }

    static final class Fund {
        int userId;
        int fundType; // 0 earned balance, 1 publish balance, 2 security fund
        double amount;
        String detail;
        long createTime = System.currentTimeMillis();
    }

    static final class Chat {
        int from, to;
        String type, content;
        long createTime = System.currentTimeMillis();
        boolean read;
    }

    static final class Complaint {
        int id;
        String orderId;
        int sourceUserId, desUserId;
        int type;
        String content = "", images = "";
        int status;
        long createTime = System.currentTimeMillis();
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    final Map<String, Task> tasks = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Fund> funds = new ArrayList<>();
    final List<Chat> chats = new ArrayList<>();
    final List<Complaint> complaints = new ArrayList<>();
    final List<Map<String, Object>> notices = new ArrayList<>();
    final List<Map<String, Object>> shields = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    /** Users the platform's service punished: {id, userId, nickName, phoneNumber, cause, effect, untilTime}. */
    final List<Map<String, Object>> blacklist = new ArrayList<>();
    /** Customer-service accounts the platform's staff made: code (客服号) -> user id. */
    final Map<String, Integer> kfAccounts = new LinkedHashMap<>();
    /** Outside payments: orderId -> {userId, amount, paid}. */
    final Map<String, Map<String, Object>> payments = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    int seq = 1000;

    synchronized int next() {
        return ++seq;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    User byInviteCode(String code) {
        for (User u : users.values()) if (u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    User newUser(String phone) {
        User u = new User();
        u.id = next();
        u.phone = phone;
        u.nickName = "用户" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
        u.inviteCode = Integer.toString(u.id * 7 + 100000, 36).toUpperCase();
        users.put(u.id, u);
        return u;
    }

    void fund(User u, int type, double amount, String detail) {
        amount = round(amount);
        if (type == 0) u.userBalance = round(u.userBalance + amount);
        else if (type == 1) u.taskBalance = round(u.taskBalance + amount);
        else u.securityFund = round(u.securityFund + amount);
        if (type == 0 && amount > 0) u.todayBalance = round(u.todayBalance + amount);
        Fund f = new Fund();
        f.userId = u.id;
        f.fundType = type;
        f.amount = amount;
        f.detail = detail;
        funds.add(f);
    }

    void notice(int userId, String headline, String infos) {
        notice(userId, "系统通知", headline, infos);
    }

    /** A notice of {@code noticeType} for one user, or for every user when {@code userId} is 0. */
    void notice(int userId, String noticeType, String headline, String infos) {
        notices.add(o("id", next(), "userId", userId, "readingNum", 0, "headline", headline,
                "noticeType", noticeType, "infos", infos, "createTime", System.currentTimeMillis()));
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** A pass rate as the screens read it: a fraction (0.8765 shows as 87.65%). */
    static double rate(int passed, int judged) {
        return Math.round(passed * 10000.0 / judged) / 10000.0;
    }

    boolean isMember(User u) {
        return !u.memId.isEmpty() && u.memUntil > System.currentTimeMillis();
    }

    /** The share of a publish payment the platform keeps: the member tier's, else 10%. */
    double serviceCharge(User u) {
        return isMember(u) ? (Double) Catalog.member(u.memId).get("serviceCharge") : 0.1;
    }

    /** What the user's level multiplies a reward by (the level's lvOrderCharge). */
    double orderCharge(User u) {
        return (Double) Catalog.LEVELS.get(Catalog.level(u.experience) - 1).get("lvOrderCharge");
    }

    /** One paid refresh: the refresh price times the member's task discount. */
    double refreshPrice(User u) {
        return round(Catalog.REFRESH_PRICE * (isMember(u) ? (Double) Catalog.member(u.memId).get("taskDiscount") : 1.0));
    }

    /** Orders of the task that nobody has taken yet. */
    int left(Task t) {
        return Math.max(0, t.totalNum - received(t));
    }

    int received(Task t) {
        int n = 0;
        for (Order o : orders.values()) if (o.taskId.equals(t.id) && o.status != 6) n++;
        return n;
    }

    int countOrders(Task t, int... statuses) {
        int n = 0;
        for (Order o : orders.values()) {
            if (!o.taskId.equals(t.id)) continue;
            for (int s : statuses) if (o.status == s) n++;
        }
        return n;
    }

    int passedOrders(int userId) {
        int n = 0;
        for (Order o : orders.values()) if (o.userId == userId && o.status == 2) n++;
        return n;
    }

    double earned(int userId) {
        double d = 0;
        for (Fund f : funds) if (f.userId == userId && f.fundType == 0 && f.amount > 0) d += f.amount;
        return round(d);
    }

    List<User> children(int userId) {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (u.parentId == userId) l.add(u);
        return l;
    }

    List<User> grandChildren(int userId) {
        List<User> l = new ArrayList<>();
        for (User c : children(userId)) l.addAll(children(c.id));
        return l;
    }

    /** Flat user fields, the union of what the user-info and login parsers read. */
    Map<String, Object> userView(User u) {
        boolean mem = isMember(u);
        Map<String, Object> m = o("id", u.id, "userId", u.id, "phoneNumber", u.phone, "nickName", u.nickName,
                "avatar", u.avatar, "inviteCode", u.inviteCode, "upperUserId", u.parentId,
                "taskBalance", u.taskBalance, "userBalance", u.userBalance, "todayBalance", u.todayBalance,
                "auditBalance", auditBalance(u), "securityFund", u.securityFund > 0 ? 1 : 0,
                "member", mem ? 1 : 0, "memName", mem ? Catalog.member(u.memId).get("memName") : "",
                "memStatus", mem ? 1 : 0, "superMaster", u.superMaster ? 1 : 0, "superMasterMethod", 0,
                "taskRefreshNum", u.refreshNum, "taskTopNum", u.topNum,
                "serviceCharge", serviceCharge(u),
                "withdraw", mem ? Catalog.member(u.memId).get("withdraw") : 0.0,
                "userBalanceWithdrawed", (int) u.withdrawn, "publishedCount", published(u.id),
                "completedCount", passedOrders(u.id),
                "taskDiscount", mem ? Catalog.member(u.memId).get("taskDiscount") : 1.0,
                "superInviter", 0, "orderCharge", orderCharge(u), "createTime", u.createTime, "updateTime", u.createTime);
        int level = Catalog.level(u.experience);
        Map<String, Object> lv = Catalog.LEVELS.get(level - 1);
        m.putAll(o("experience", u.experience, "expGame", u.experience, "expStart", lv.get("expStart"), "expEnd", lv.get("expEnd"),
                "level", level, "levelName", lv.get("levelName"), "lvOrderCharge", lv.get("lvOrderCharge"),
                "openSearch", lv.get("openSearch"), "gameUserId", "" + u.id, "continueDays", u.continueDays,
                "recordToday", java.time.LocalDate.now().toString().equals(u.lastDakaDay),
                "idNum", u.idNum, "realName", u.realName, "alipayAccount", u.alipayAccount,
                "alipayNickName", u.alipayName, "wxNickName", "", "wxOpenid", u.wxOpenid, "wxGhOpenid", "",
                "wxUnionid", "", "deviceId", "", "lowerOneCount", children(u.id).size(),
                "lowerTwoCount", grandChildren(u.id).size(), "isBlacklist", 0, "isDelete", 0, "isActive", 1,
                "isMemOrMaster", mem || u.superMaster ? 1 : 0, "bindUser", u.bindUser == 0 ? "" : "" + u.bindUser,
                "isAward", u.superApplied, "isMaster", u.superMaster, "msg_switch", u.msgSwitch));
        return m;
    }

    double auditBalance(User u) {
        double d = 0;
        for (Order o : orders.values()) {
            Task t = tasks.get(o.taskId);
            if (o.userId == u.id && o.status == 1 && t != null) d += t.perPrice;
        }
        return round(d * orderCharge(u));
    }

    int published(int userId) {
        int n = 0;
        for (Task t : tasks.values()) if (t.userId == userId && !t.deleted) n++;
        return n;
    }

    /** Task fields shared by the list and detail parsers. */
    Map<String, Object> taskView(Task t) {
        User p = users.get(t.userId);
        int received = received(t);
        int verified = countOrders(t, 2);
        int judged = verified + countOrders(t, 3);
        return o("id", t.id, "taskId", t.id, "avatar", p == null ? "" : p.avatar, "taskUserId", t.userId,
                "nickName", p == null ? "" : p.nickName, "phoneNumber", p == null ? "" : p.phone,
                "taskType", t.type, "taskName", t.name, "taskTitle", t.title, "completeLimit", t.completeLimit,
                "verifyLimit", t.verifyLimit, "deviceLimit", 0, "isRepeat", t.isRepeat, "isUnique", t.isUnique,
                "isSpeed", t.speed ? 1 : 0, "isSpd", t.speed, "limitNum", t.limitNum, "taskPerPrice", t.perPrice,
                "taskPerSettlePrice", t.perPrice, "taskTotalNum", t.totalNum, "receivedNum", received,
                "verifyNum", verified, "refuseNum", countOrders(t, 3), "waitNum", countOrders(t, 1),
                "comingNum", countOrders(t, 0), "waitRecheckNum", countOrders(t, 7), "complaintNum", complaintsOf(t),
                "passRateTask", judged == 0 ? 0.0 : rate(verified, judged),
                "completeAvg", t.completeLimit / 2, "verifyAvg", t.verifyLimit / 2,
                "taskTotalPrice", round(t.perPrice * t.totalNum), "taskTotalSettlePrice", round(t.perPrice * t.totalNum),
                "taskMarketContent", "", "leftNum", Math.max(0, t.totalNum - received), "openType", t.openType,
                "taskExplain", t.explain, "openUrl", t.openUrl, "openQrcode", t.openUrl, "openDesc", t.openDesc,
                "createTime", t.createTime, "updateTime", t.updateTime, "securityFund", p == null ? 0 : (int) p.securityFund,
                "memName", p != null && isMember(p) ? Catalog.member(p.memId).get("memName") : "",
                "memStatus", p != null && isMember(p) ? 1 : 0, "isTop", t.topRemain > 0, "isRefresh", t.refreshRemain > 0,
                "isRecommand", t.recommendRemain > 0, "showDayText", false, "offlineReason", t.offlineReason,
                "taskStatus", t.status, "taskAudit", o("content", t.offlineReason));
    }

    int complaintsOf(Task t) {
        int n = 0;
        for (Complaint c : complaints) {
            Order o = orders.get(c.orderId);
            if (o != null && o.taskId.equals(t.id) && c.status == 0) n++;
        }
        return n;
    }

    /** An order as the taker's and the publisher's lists read it. */
    Map<String, Object> orderView(Order o) {
        Task t = tasks.get(o.taskId);
        User w = users.get(o.userId);
        User p = t == null ? null : users.get(t.userId);
        StringBuilder pics = new StringBuilder(), infos = new StringBuilder();
        List<Object> steps = new ArrayList<>();
        for (Map<String, Object> s : o.submitted) {
            String url = String.valueOf(s.getOrDefault("stepUrl", ""));
            String content = String.valueOf(s.getOrDefault("stepContent", ""));
            if (!url.isEmpty() && !"null".equals(url)) pics.append(pics.length() == 0 ? "" : ",").append(url);
            if (!content.isEmpty() && !"null".equals(content)) infos.append(infos.length() == 0 ? "" : ",").append(content);
            Map<String, Object> v = new LinkedHashMap<>(s);
            v.put("taskId", o.taskId);
            v.put("taskOrderId", o.id);
            v.put("isDelete", 0);
            v.put("createTime", o.updateTime);
            v.put("updateTime", o.updateTime);
            steps.add(v);
        }
        long left = o.status == 0 ? Math.max(0, (o.expireTime - System.currentTimeMillis()) / 1000)
                : (o.status == 1 || o.status == 7) && t != null ? Math.max(0, (o.updateTime + t.verifyLimit * 3600_000L - System.currentTimeMillis()) / 1000)
                : o.status == 3 ? Math.max(0, (o.verifyTime + 24 * 3600_000L - System.currentTimeMillis()) / 1000) : 0;
        return o("id", o.id, "taskOrderId", o.id, "taskId", o.taskId, "orderUserId", o.userId,
                "avatar", w == null ? "" : w.avatar, "nickName", w == null ? "" : w.nickName,
                "taskUserId", t == null ? 0 : t.userId, "taskType", t == null ? "" : t.type,
                "taskName", t == null ? "" : t.name, "taskTitle", t == null ? "" : t.title,
                "taskPerPrice", t == null ? "0" : "" + t.perPrice, "priceOri", t == null ? "0" : "" + t.perPrice,
                "priceSettle", t == null ? "0" : "" + t.perPrice, "taskOrderStatus", o.status, "status", o.status,
                "expireTime", o.expireTime, "completeTime", o.updateTime, "createTime", o.createTime,
                "updateTime", o.updateTime, "verifyTime", o.verifyTime, "verifyLimit", t == null ? 0 : t.verifyLimit,
                "leftTime", left, "submitPic", pics.toString(), "submitInfo", infos.toString(),
                "refuseInfo", o.refuseInfo, "refusePic", o.refusePic,
                "memName", p != null && isMember(p) ? Catalog.member(p.memId).get("memName") : "",
                "memStatus", p != null && isMember(p) ? 1 : 0, "orderVerifyList", steps);
    }

    static Map<String, Object> page(List<?> all, int pageNum, int pageSize) {
        if (pageSize <= 0) pageSize = 10;
        if (pageNum <= 0) pageNum = 1;
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return o("totalNum", all.size(), "totalPage", (all.size() + pageSize - 1) / pageSize, "pageSize", pageSize,
                "pageNum", pageNum, "resultList", new ArrayList<>(all.subList(from, to)));
    }
}

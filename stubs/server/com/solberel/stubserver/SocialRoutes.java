// Backend replacement: invites, ranks, messages and chat, subscriptions, levels and awards, check-in, misc content.
package com.solberel.stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.solberel.stubserver.BackendServer.fail;
import static com.solberel.stubserver.BackendServer.ok;
import static com.solberel.stubserver.Json.o;

final class SocialRoutes {
    private final BackendServer s;
    private final Store st;

    SocialRoutes(BackendServer s) {
        this.s = s;
        this.st = s.st;
    }

    void register() {
        invites();
        ranks();
        messages();
        subscriptions();
        awards();
        clockin();
        misc();
    }

    private Map<String, Object> brief(Store.User u) {
        return o("userId", "" + u.id, "nickName", u.nickName, "avatar", u.avatar, "phoneNumber", mask(u.phone));
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static boolean today(long t) {
        return LocalDate.now().equals(java.time.Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    private List<Store.User> awardable(Store.User u) {
        List<Store.User> l = new ArrayList<>();
        for (Store.User c : st.children(u.id))
            if (st.passedOrders(c.id) > 0 && !u.claimed.contains("invite-" + c.id)) l.add(c);
        return l;
    }

    private double profitFrom(Store.User parent, Store.User child) {
        double d = 0;
        for (Store.Fund f : st.funds) if (f.userId == parent.id && f.detail.contains(child.nickName + "完成任务分成")) d += f.amount;
        return Store.round(d);
    }

    private Map<String, Object> summary(Store.User parent, List<Store.User> l) {
        int paying = 0;
        double total = 0;
        for (Store.User c : l) {
            double p = profitFrom(parent, c);
            if (p > 0) paying++;
            total += p;
        }
        int todayNew = 0;
        for (Store.User c : l) if (today(c.createTime)) todayNew++;
        return o("payTotal", Store.round(total), "slaveNum", todayNew, "payNum", (double) paying, "slaveTotal", l.size());
    }

    private void invites() {
        s.on("/userInvite/inviteCode", true, r -> {
            Store.User p = st.byInviteCode(r.s("inviteCode"));
            if (p == null) return fail(1, "邀请码不存在");
            if (p == r.user) return fail(1, "不能填写自己的邀请码");
            if (r.user.parentId != 0) return fail(1, "已绑定过邀请人");
            for (Store.User x = p; x != null; x = st.users.get(x.parentId))
                if (x.parentId == r.user.id) return fail(1, "不能绑定自己的下级");
            r.user.parentId = p.id;
            return ok();
        });
        s.on("/userInvite/findMyParentInfo", true, r -> {
            Store.User p = st.users.get(r.user.parentId);
            if (p == null) return ok(o("parentId", 0, "isValid", 1, "nickName", "", "inviteCode", "", "avatar", ""));
            return ok(o("parentId", p.id, "isValid", 1, "nickName", p.nickName, "inviteCode", p.inviteCode, "avatar", p.avatar));
        });
        BackendServer.Handler friends = r -> {
            boolean two = r.path.endsWith("Two");
            int search = r.i("slaveId", 0); // the friend's ID typed in the search box
            List<Store.User> l = two ? st.grandChildren(r.user.id) : st.children(r.user.id);
            List<Object> out = new ArrayList<>();
            for (Store.User c : l) {
                if (search > 0 && c.id != search) continue;
                Map<String, Object> m = brief(c);
                m.putAll(o("profitSum", profitFrom(r.user, c), "completeNum", st.passedOrders(c.id), "cashedNum", c.withdrawCount,
                        "isNewerComplete", st.passedOrders(c.id) > 0 ? 1 : 0, "createTime", c.createTime));
                out.add(m);
            }
            return ok(Store.page(out, r.i("pageNum", 1), r.i("pageSize", 10)));
        };
        s.on("/userInvite/findLevelOne", true, friends);
        s.on("/userInvite/findLevelTwo", true, friends);
        s.on("/userInvite/totalNum", true, r -> {
            List<Store.User> one = st.children(r.user.id), two = st.grandChildren(r.user.id);
            int t1 = 0, t2 = 0;
            for (Store.User c : one) if (today(c.createTime)) t1++;
            for (Store.User c : two) if (today(c.createTime)) t2++;
            return ok(o("totalNum", t1, "totalNumAll", one.size(), "totalNumTwo", t2, "totalNumTwoAll", two.size()));
        });
        s.on("/userInvite/slaveNum", true, r -> ok(o("slaveOne", summary(r.user, st.children(r.user.id)),
                "slaveTwo", summary(r.user, st.grandChildren(r.user.id)))));
        s.on("/userInvite/getAwardCount", true, r -> ok(awardable(r.user).size()));
        s.on("/userInvite/getAward", true, r -> {
            List<Store.User> l = awardable(r.user);
            if (l.isEmpty()) return fail(1, "暂无可领取的奖励");
            double total = Store.round(l.size() * Catalog.INVITE_AWARD);
            for (Store.User c : l) r.user.claimed.add("invite-" + c.id);
            st.fund(r.user, 0, total, "邀请奖励");
            return ok(total);
        });
        s.on("/userInvite/superMaster", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Store.User c : st.children(r.user.id)) out.add(brief(c));
            return ok(out);
        });
        s.on("/user/slaveOneByTime", true, r -> {
            int n = 0;
            for (Store.User c : st.children(r.user.id)) if (c.createTime >= weekStart(1)) n++;
            return ok(o("slaveNum", n));
        });
        s.on("/taskMore/findMasterSlaveNum", true, r -> {
            int n = 0;
            for (Store.User c : st.children(r.user.id)) if (st.passedOrders(c.id) > 0) n++;
            return ok(o("slaveNum", n));
        });
        s.on("/superInvite", true, r -> {
            if ("GET".equals(r.method)) return ok(o("isAward", r.user.claimed.contains("super"), "isMaster", r.user.superMaster));
            if (r.user.superApplied) return fail(1, "已申请过");
            if (st.children(r.user.id).size() < 3) return fail(1, "邀请满3位好友后可申请");
            r.user.superApplied = true;
            r.user.superMaster = true;
            return ok(o());
        });
        s.on("/superInvite/receive", true, r -> {
            if (!r.user.superMaster) return fail(1, "您还不是超级师傅");
            if (r.user.claimed.contains("super")) return fail(1, "已领取");
            r.user.claimed.add("super");
            st.fund(r.user, 0, 5.0, "超级师傅奖励");
            return ok();
        });
        s.on("/taskMore", true, r -> {
            int done = 0;
            for (Store.User c : st.children(r.user.id)) if (st.passedOrders(c.id) > 0) done++;
            List<Object> items = new ArrayList<>();
            int[][] steps = {{1, 2}, {3, 5}, {10, 20}};
            for (int i = 0; i < steps.length; i++) {
                long id = i + 1;
                int apply = r.user.claimed.contains("more-" + id) ? 2 : done >= steps[i][0] ? 1 : 0;
                items.add(o("moreId", id, "headline", "邀请" + steps[i][0] + "位好友完成任务", "slaveNum", steps[i][0],
                        "orderNum", 1, "price", steps[i][1], "apply", apply));
            }
            return ok(o("taskSlaveNum", done, "json", Json.write(items)));
        });
        s.on("/taskMore/receive", true, r -> {
            int[] need = {0, 1, 3, 10}, price = {0, 2, 5, 20};
            int id = r.i("moreId", 0);
            if (id < 1 || id > 3) return fail(1, "任务不存在");
            int done = 0;
            for (Store.User c : st.children(r.user.id)) if (st.passedOrders(c.id) > 0) done++;
            if (done < need[id]) return fail(1, "尚未完成");
            if (!r.user.claimed.add("more-" + id)) return fail(1, "已领取");
            st.fund(r.user, 0, price[id], "进阶任务奖励");
            return ok();
        });
    }

    /** Monday 00:00 of this week (thisWeek 1) or of last week (thisWeek 0). */
    private static long weekStart(int thisWeek) {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        if (thisWeek == 0) monday = monday.minusWeeks(1);
        return monday.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private Map<String, Object> rank(BackendServer.Req r, Scorer score) {
        long from, to;
        if (!r.s("today").isEmpty()) { // 1 today, 0 yesterday
            LocalDate day = r.i("today", 1) == 0 ? LocalDate.now().minusDays(1) : LocalDate.now();
            from = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            to = day.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } else {
            int week = r.i("thisWeek", 1);
            from = weekStart(week);
            to = week == 0 ? weekStart(1) : Long.MAX_VALUE;
        }
        List<Object[]> rows = new ArrayList<>();
        for (Store.User u : st.users.values()) {
            double[] si = score.of(u, from, to);
            if (si[0] > 0) rows.add(new Object[]{u, si[0], si[1]});
        }
        rows.sort(Comparator.comparingDouble((Object[] a) -> (Double) a[1]).reversed());
        List<Object> ranking = new ArrayList<>();
        Map<String, Object> self = o("rank", 0, "score", 0.0, "income", 0.0);
        for (int i = 0; i < rows.size(); i++) {
            Store.User u = (Store.User) rows.get(i)[0];
            ranking.add(o("score", rows.get(i)[1], "income", rows.get(i)[2], "userInfo",
                    o("userId", u.id, "nickName", u.nickName, "avatar", u.avatar)));
            if (r.user != null && u.id == r.user.id) self = o("rank", i + 1, "score", rows.get(i)[1], "income", rows.get(i)[2]);
        }
        return ok(o("self", self, "ranking", ranking.subList(0, Math.min(50, ranking.size()))));
    }

    private interface Scorer {
        double[] of(Store.User u, long from, long to);
    }

    private void ranks() {
        Scorer orders = (u, from, to) -> {
            double n = 0, income = 0;
            for (Store.Order o : st.orders.values()) {
                if (o.userId != u.id || o.status != 2 || o.verifyTime < from || o.verifyTime >= to) continue;
                n++;
                income += st.tasks.get(o.taskId).perPrice;
            }
            return new double[]{n, Store.round(income)};
        };
        s.on("/ranking/taskOrder", true, r -> rank(r, orders));
        s.on("/ranking/taskOrder/new", true, r -> rank(r, orders));
        s.on("/ranking/daily/job/award", true, r -> rank(r, orders));
        s.on("/ranking/daily/award/history", true, r -> {
            r.p.put("thisWeek", "0");
            return rank(r, orders);
        });
        s.on("/ranking/task", true, r -> rank(r, (u, from, to) -> {
            double n = 0, spent = 0;
            for (Store.Task t : st.tasks.values()) {
                if (t.userId != u.id || t.createTime < from || t.createTime >= to) continue;
                n++;
                spent += t.perPrice * t.totalNum;
            }
            return new double[]{n, Store.round(spent)};
        }));
        s.on("/ranking/slave", true, r -> rank(r, (u, from, to) -> {
            double n = 0;
            for (Store.User c : st.children(u.id)) if (c.createTime >= from && c.createTime < to) n++;
            double income = 0;
            for (Store.Fund f : st.funds) if (f.userId == u.id && f.detail.contains("分成") && f.createTime >= from && f.createTime < to) income += f.amount;
            return new double[]{n, Store.round(income)};
        }));
        s.on("/ranking/game", true, r -> rank(r, (u, from, to) -> new double[]{0, 0}));
    }

    private void messages() {
        s.on("/message/getCount", true, r -> {
            int sys = 0, chat = 0;
            for (Map<String, Object> n : st.notices) if (n.get("userId").equals(r.user.id) && (Integer) n.get("readingNum") == 0) sys++;
            for (Store.Chat c : st.chats) if (c.to == r.user.id && !c.read) chat++;
            return ok(o("sysInfoCount", sys, "kfInfoCount", 0, "chatInfoCount", chat));
        });
        s.on("/notices/findAll", true, r -> {
            List<Object> l = new ArrayList<>();
            for (int i = st.notices.size() - 1; i >= 0; i--) {
                Map<String, Object> n = st.notices.get(i);
                if (!n.get("userId").equals(r.user.id) && !n.get("userId").equals(0)) continue;
                if (!r.s("headline").isEmpty() && !String.valueOf(n.get("headline")).contains(r.s("headline"))) continue;
                if (!r.s("noticeType").isEmpty() && !r.s("noticeType").equals(n.get("noticeType"))) continue;
                l.add(new LinkedHashMap<>(n));
                n.put("readingNum", 1);
            }
            return ok(Store.page(l, r.i("pageNum", 1), r.i("pageSize", 10)));
        });
        s.on("/chat/findList", true, r -> {
            Map<Integer, Map<String, Object>> byPeer = new LinkedHashMap<>();
            for (int i = st.chats.size() - 1; i >= 0; i--) {
                Store.Chat c = st.chats.get(i);
                if (c.from != r.user.id && c.to != r.user.id) continue;
                int peer = c.from == r.user.id ? c.to : c.from;
                Map<String, Object> m = byPeer.get(peer);
                if (m == null) {
                    Store.User p = st.users.get(peer);
                    m = o("fromUserId", "" + c.from, "toUserId", "" + c.to, "type", c.type, "content", c.content,
                            "nickName", p == null ? "" : p.nickName, "avatar", p == null ? "" : p.avatar, "unReadCount", 0,
                            "createTime", c.createTime);
                    byPeer.put(peer, m);
                }
                if (c.to == r.user.id && !c.read) m.put("unReadCount", (Integer) m.get("unReadCount") + 1);
            }
            return ok(Store.page(new ArrayList<>(byPeer.values()), r.i("pageNum", 1), r.i("pageSize", 10)));
        });
        s.on("/chat/findLatest", true, r -> {
            int peer = r.i("toUserId", 0);
            List<Object> l = new ArrayList<>();
            for (int i = st.chats.size() - 1; i >= 0; i--) {
                Store.Chat c = st.chats.get(i);
                if (!((c.from == r.user.id && c.to == peer) || (c.from == peer && c.to == r.user.id))) continue;
                if (c.to == r.user.id) c.read = true;
                l.add(o("fromUserId", "" + c.from, "toUserId", "" + c.to, "type", c.type, "content", c.content, "createTime", c.createTime));
            }
            return ok(Store.page(l, r.i("pageNum", 1), r.i("pageSize", 20)));
        });
    }

    private Map<String, Object> shopper(Store.User viewer, Store.User p) {
        return o("avatar", p.avatar, "taskUserId", p.id, "nickName", p.nickName,
                "memName", st.isMember(p) ? Catalog.member(p.memId).get("memName") : "", "memStatus", st.isMember(p) ? 1 : 0,
                "subscribed", viewer.subscribed.contains(p.id) ? 1 : 0, "slogan", "", "income", "" + income(p), "subDesc",
                st.published(p.id) + "个任务");
    }

    private double income(Store.User publisher) {
        double d = 0;
        for (Store.Order o : st.orders.values()) {
            Store.Task t = st.tasks.get(o.taskId);
            if (t != null && t.userId == publisher.id && o.status == 2) d += t.perPrice;
        }
        return Store.round(d);
    }

    private List<Object> publishers(Store.User viewer, boolean onlySubscribed, boolean newestFirst) {
        List<Store.User> l = new ArrayList<>();
        for (Store.User u : st.users.values())
            if (u != viewer && st.published(u.id) > 0 && (!onlySubscribed || viewer.subscribed.contains(u.id))) l.add(u);
        if (newestFirst) l.sort(Comparator.comparingLong((Store.User u) -> u.createTime).reversed());
        else l.sort(Comparator.comparingDouble(this::income).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.User u : l) out.add(shopper(viewer, u));
        return out;
    }

    private void subscriptions() {
        s.on("/subscribe/change", true, r -> {
            Store.User p = st.users.get(r.i("shopperId", 0));
            if (p == null) return fail(1, "商家不存在");
            if (p == r.user) return fail(1, "不能关注自己");
            if (r.i("state", 0) == 1) r.user.subscribed.add(p.id);
            else r.user.subscribed.remove(p.id);
            return ok();
        });
        s.on("/subscribe/findAll", true, r -> ok(Store.page(publishers(r.user, true, true), r.i("pageNum", 1), r.i("pageSize", 10))));
        s.on("/subscribe/newest", true, r -> ok(publishers(r.user, false, true)));
        s.on("/subscribe/complete", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Object m : publishers(r.user, false, false)) {
                int id = (Integer) ((Map<?, ?>) m).get("taskUserId");
                for (Store.Order o : st.orders.values()) {
                    Store.Task t = st.tasks.get(o.taskId);
                    if (o.userId == r.user.id && o.status == 2 && t != null && t.userId == id) {
                        out.add(m);
                        break;
                    }
                }
            }
            return ok(out);
        });
        s.on("/subscribe/issubscribed", true, r -> r.user.subscribed.isEmpty() ? fail(-1, "尚未关注商家") : ok(true));
        s.on("/subscribe/merchant", true, r -> ok(publishers(r.user, false, false)));
        s.on("/subscribe/recommend", true, r -> ok(publishers(r.user, false, false)));
        s.on("/subscribe/merchant/submit", true, r -> {
            // userIds: the recommended publishers the user left selected.
            Object ids = r.body instanceof Map ? ((Map<?, ?>) r.body).get("userIds") : null;
            if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) return fail(1, "请至少选择关注一个大神");
            for (Object id : (List<?>) ids) {
                Store.User p = st.users.get((int) Double.parseDouble(String.valueOf(id)));
                if (p != null && p != r.user) r.user.subscribed.add(p.id);
            }
            return ok();
        });
        s.on("/task/subscribeCount", true, r -> {
            int n = 0;
            for (Store.Task t : st.tasks.values())
                if (r.user.subscribed.contains(t.userId) && t.status == 2 && !t.deleted && t.totalNum > st.received(t)) n++;
            return ok(n);
        });
    }

    private int passedToday(Store.User u) {
        int n = 0;
        for (Store.Order o : st.orders.values()) if (o.userId == u.id && o.status == 2 && today(o.verifyTime)) n++;
        return n;
    }

    private void awards() {
        s.on("/level/info", true, r -> ok(Catalog.LEVELS));
        s.on("/game/level/list", true, r -> ok(Catalog.LEVELS));
        s.on("/game/level/user", true, r -> {
            // The game levels are the user's levels (/game/level/list): the user's own, by the experience earned.
            Map<String, Object> lv = Catalog.LEVELS.get(Catalog.level(r.user.experience) - 1);
            return ok(o("level", lv.get("level"), "levelName", lv.get("levelName"), "gameCharge", lv.get("gameCharge"),
                    "expGame", r.user.experience, "expStart", lv.get("expStart"), "expEnd", lv.get("expEnd")));
        });
        s.on("/level/mission/findList", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : Catalog.LEVEL_MISSIONS) {
                boolean done = st.passedOrders(r.user.id) >= (Integer) m.get("taskNum");
                out.add(o("id", m.get("id"), "headline", m.get("headline"), "taskNum", m.get("taskNum"),
                        "status", r.user.claimed.contains("lm-" + m.get("id")) ? "HAVE_AWARD" : done ? "HAVE_COMPLETE" : "NOT_COMPLETE"));
            }
            return ok(out);
        });
        s.on("/level/mission/getAward", true, r -> claim(r.user, Catalog.LEVEL_MISSIONS, "id", r.s("id"), "lm-", st.passedOrders(r.user.id)));
        s.on("/register/award", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : Catalog.NEWER_AWARDS) {
                int done = newerDone(r.user, (Integer) m.get("rewardType"));
                Map<String, Object> v = new LinkedHashMap<>(m);
                v.put("completedNum", Math.min(done, (Integer) m.get("taskNum")));
                v.put("status", r.user.claimed.contains("n-" + m.get("awardId")) ? "HAVE_AWARD" : done >= (Integer) m.get("taskNum") ? "HAVE_COMPLETE" : "NOT_COMPLETE");
                out.add(v);
            }
            return ok(out);
        });
        s.on("/register/getRegisterAward", true, r -> {
            Map<String, Object> m = Catalog.byId(Catalog.NEWER_AWARDS, "awardId", r.s("awardId"));
            return claim(r.user, Catalog.NEWER_AWARDS, "awardId", r.s("awardId"), "n-", m == null ? 0 : newerDone(r.user, (Integer) m.get("rewardType")));
        });
        s.on("/DailyChallenge/findAll", true, r -> {
            List<Object> out = new ArrayList<>();
            String day = LocalDate.now().toString();
            for (Map<String, Object> m : Catalog.CHALLENGES) {
                String key = "dc-" + day + "-" + m.get("id");
                int status = r.user.claimed.contains(key + "-award") ? 3 : r.user.claimed.contains(key) ? 1 : 0;
                if (status == 1 && passedToday(r.user) >= (Integer) m.get("taskNum")) status = 2;
                out.add(o("id", m.get("id"), "headline", m.get("headline"), "taskNum", m.get("taskNum"),
                        "completeNum", Math.min(passedToday(r.user), (Integer) m.get("taskNum")), "status", status));
            }
            return ok(o("game", new ArrayList<>(), "task", out));
        });
        s.on("/DailyChallenge/accept", true, r -> {
            if (Catalog.byId(Catalog.CHALLENGES, "id", r.s("dailyId")) == null) return fail(1, "挑战不存在");
            if (!r.user.claimed.add("dc-" + LocalDate.now() + "-" + r.s("dailyId"))) return fail(1, "已接受挑战");
            return ok();
        });
        s.on("/DailyChallenge/award", true, r -> {
            String key = "dc-" + LocalDate.now() + "-" + r.s("dailyId");
            Map<String, Object> m = Catalog.byId(Catalog.CHALLENGES, "id", r.s("dailyId"));
            if (m == null || !r.user.claimed.contains(key)) return fail(1, "请先接受挑战");
            return claim(r.user, Catalog.CHALLENGES, "id", r.s("dailyId"), key.substring(0, key.length() - r.s("dailyId").length()) + "award-", passedToday(r.user));
        });
    }

    /** Progress of a newcomer task by its rewardType, as NewerActivity's 去完成 leads to it. */
    private int newerDone(Store.User u, int type) {
        switch (type) {
            case 4: return st.children(u.id).size(); // share: friends invited
            case 5: return u.idNum.isEmpty() ? 0 : 1; // personal info: identity verified
            case 6: return 0; // game menu: the game walls are stand-ins that report no play
            case 9: return u.withdrawCount; // the mine tab: cash-outs
            case 10: return u.claimed.contains("question") ? 1 : 0; // the quiz answered
            default: return st.passedOrders(u.id); // back to the task lists: passed orders
        }
    }

    private Map<String, Object> claim(Store.User u, List<Map<String, Object>> list, String idKey, String id, String prefix, int done) {
        Map<String, Object> m = Catalog.byId(list, idKey, id);
        if (m == null) return fail(1, "奖励不存在");
        if (done < (Integer) m.get("taskNum")) return fail(1, "尚未完成");
        if (!u.claimed.add(prefix + id)) return fail(1, "已领取");
        if (prefix.startsWith("dc-")) u.claimed.add(prefix.replace("award-", "") + id + "-award");
        st.fund(u, 0, (Double) m.get("award"), "领取" + m.get("headline") + "奖励");
        if (m.get("exp") != null) u.experience += (Double) m.get("exp");
        return ok();
    }

    private Map<String, Object> dakaView(Store.User viewer, Store.User u) {
        Map<String, Object> m = o("id", u.id, "userId", u.id, "nickName", u.nickName, "avatar", u.avatar,
                "inviteCode", u.inviteCode, "bindUser", u.bindUser == 0 ? "" : "" + u.bindUser, "createTime", u.createTime);
        String day = LocalDate.now().toString();
        if (!day.equals(u.zanDay)) {
            u.zanToday.clear();
            u.zanDay = day;
        }
        m.put("continueDays", day.equals(u.lastDakaDay) || LocalDate.now().minusDays(1).toString().equals(u.lastDakaDay) ? u.continueDays : 0);
        m.put("hasZan", u.zanToday.size());
        m.put("myZan", u.zanToday.contains("" + viewer.id));
        m.put("friendZan", u.zanToday.contains("" + viewer.id) ? 1 : 0);
        m.put("dakaToday", day.equals(u.lastDakaDay));
        return m;
    }

    private void clockin() {
        s.on("/daka/user/record", true, r -> {
            String day = LocalDate.now().toString();
            if (day.equals(r.user.lastDakaDay)) return fail(1, "今天已经打过卡了");
            r.user.continueDays = LocalDate.now().minusDays(1).toString().equals(r.user.lastDakaDay) ? r.user.continueDays + 1 : 1;
            r.user.lastDakaDay = day;
            r.user.dakaRecords.add(System.currentTimeMillis());
            return ok(o("continueDays", r.user.continueDays));
        });
        s.on("/daka/user/record/list", true, r -> {
            Store.User u = r.i("slaveId", 0) > 0 && st.users.containsKey(r.i("slaveId", 0)) ? st.users.get(r.i("slaveId", 0)) : r.user;
            List<Object> l = new ArrayList<>();
            for (int i = u.dakaRecords.size() - 1; i >= 0; i--) l.add(o("createTime", u.dakaRecords.get(i)));
            return ok(Store.page(l, r.i("pageNum", 1), r.i("pageSize", 10)));
        });
        s.on("/daka/user/rank", true, r -> {
            List<Store.User> l = new ArrayList<>();
            for (Store.User u : st.users.values()) if (!u.dakaRecords.isEmpty()) l.add(u);
            List<Object> out = new ArrayList<>();
            for (Store.User u : l) out.add(dakaView(r.user, u));
            out.sort(Comparator.comparingInt((Object m) -> (Integer) ((Map<?, ?>) m).get("continueDays")).reversed());
            return ok(Store.page(out, r.i("pageNum", 1), r.i("pageSize", 10)));
        });
        s.on("/daka/user/zan", true, r -> {
            Store.User u = st.users.get(r.i("toUser", 0));
            if (u == null) return fail(1, "用户不存在");
            dakaView(r.user, u);
            if (!u.zanToday.add("" + r.user.id)) return fail(1, "今天已经点过赞了");
            return ok(dakaView(r.user, u));
        });
        s.on("/daka/user/bind", true, r -> {
            Store.User f = st.byInviteCode(r.s("inviteCode"));
            if (f == null) return fail(1, "邀请码不存在");
            if (f == r.user) return fail(1, "不能绑定自己");
            r.user.bindUser = f.id;
            f.bindUser = r.user.id;
            return ok(dakaView(r.user, f));
        });
        s.on("/daka/user/friend/info", true, r -> {
            Store.User f = st.users.get(r.i("bindUser", 0));
            if (f == null || r.user.bindUser != f.id) return fail(1, "还没有绑定好友");
            return ok(dakaView(r.user, f));
        });
        s.on("/daka/user/friend/changzan", true, r -> {
            Store.User f = st.users.get(r.i("bindUser", 0));
            if (f == null || r.user.bindUser != f.id) return fail(1, "还没有绑定好友");
            dakaView(r.user, f);
            if (r.i("friendZan", 0) == 1) f.zanToday.add("" + r.user.id);
            else f.zanToday.remove("" + r.user.id);
            return ok(dakaView(r.user, f));
        });
        s.on("/daka/user/clear", true, r -> { // 注销账号: the account and its tokens end
            st.users.remove(r.user.id);
            st.tokens.values().removeIf(id -> id == r.user.id);
            return ok();
        });
    }

    private void misc() {
        // Banners: a picture the server stores and serves under /oss, and the app's own link (PagetransManager) to the screen.
        String[][] banners = {{"invite", "邀请好友", "邀请好友赚奖励"}, {"game", "游戏赚钱", "玩游戏领收益"},
                {"act_merchant", "商家活动", "商家专属活动"}, {"challenge", "每日挑战", "完成挑战领奖励"},
                {"newer", "新手任务", "新手专享奖励"}, {"super", "超级师傅", "成为超级师傅"}};
        for (int i = 0; i < banners.length; i++) st.files.put("/oss/banner/" + banners[i][0] + ".png", picture(i));
        s.on("/banner/findAll", false, r -> {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < banners.length; i++)
                l.add(o("id", i + 1, "name", banners[i][1], "picInfo", banners[i][2], "picUrl", s.ossUrl() + "/banner/" + banners[i][0] + ".png",
                        "contentUrl", link("/" + banners[i][0]), "linkId", banners[i][0], "linkType", 1, "status", true,
                        "needLogin", true, "linkStatus", true));
            return ok(l);
        });
        s.on("/announcement/findAll", false, r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Task t : st.tasks.values()) {
                if (t.deleted || t.status != 2) continue;
                l.add(o("headline", "新任务：" + t.title, "type", 1, "jumpText", "去看看", "jumpUrl", link("/missionDetail?taskId=" + t.id), "needLogin", true, "status", true));
            }
            return ok(l.subList(Math.max(0, l.size() - 5), l.size()));
        });
        s.on("/ration_msg/recommend_user", true, r -> {
            List<Object> msgs = new ArrayList<>();
            for (int i = st.funds.size() - 1; i >= 0 && msgs.size() < 10; i--) {
                Store.Fund f = st.funds.get(i);
                Store.User u = st.users.get(f.userId);
                if (f.fundType == 0 && f.amount > 0 && u != null) msgs.add(o("msgInfo", u.nickName + " " + f.detail + "，获得" + f.amount + "元"));
            }
            return ok(List.of(o("rationMsgList", msgs)));
        });
        s.on("/feedback", true, r -> {
            if (r.s("infos").isEmpty()) return fail(1, "请填写反馈内容");
            st.reports.add(o("userId", r.user.id, "title", r.s("title"), "infos", r.s("infos"), "pic", r.s("pic")));
            return ok();
        });
        s.on("/registerQuestion", true, r -> {
            r.user.claimed.add("question"); // the newcomer quiz answered
            return ok();
        });
        s.on("/blacklist/findAll", true, r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : st.blacklist) if ((Long) m.get("untilTime") > System.currentTimeMillis()) l.add(m);
            return ok(Store.page(l, r.i("pageNum", 1), r.i("pageSize", 10)));
        });
        s.on("/shield/create", true, r -> {
            if (r.s("val").isEmpty()) return fail(1, "参数错误");
            for (Map<String, Object> m : st.shields)
                if (m.get("userId").equals("" + r.user.id) && m.get("val").equals(r.s("val"))) return fail(1, "已屏蔽");
            st.shields.add(o("id", "" + st.next(), "type", r.s("type"), "userId", "" + r.user.id, "val", r.s("val"),
                    "createTime", System.currentTimeMillis()));
            return ok();
        });
        s.on("/shield/delete", true, r -> st.shields.removeIf(m -> m.get("id").equals(r.s("id")) && m.get("userId").equals("" + r.user.id))
                ? ok() : fail(1, "记录不存在"));
        s.on("/shield/findList", true, r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : st.shields)
                if (m.get("userId").equals("" + r.user.id) && (r.s("type").isEmpty() || m.get("type").equals(r.s("type")))) l.add(m);
            return ok(Store.page(l, r.i("pageNum", 1), r.i("pageSize", 10)));
        });
    }

    /** A link that the app's PagetransManager opens. */
    private static String link(String path) {
        return "taskapp://app.taskapp.example" + path;
    }

    /** A banner picture: a 750x300 PNG in one of a few colours. */
    private static byte[] picture(int n) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(750, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        int[] colors = {0xFF5959, 0xFF9F40, 0x4A90E2, 0x7ED321, 0xF5A623, 0x9B59B6};
        g.setColor(new java.awt.Color(colors[n % colors.length]));
        g.fillRect(0, 0, 750, 300);
        g.setColor(java.awt.Color.WHITE);
        g.fillRoundRect(60, 110, 630, 80, 40, 40);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

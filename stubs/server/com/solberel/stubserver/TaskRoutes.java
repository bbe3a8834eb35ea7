// Backend replacement: tasks published, listed, promoted, taken, submitted, verified, refused and complained about.
package com.solberel.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.solberel.stubserver.BackendServer.fail;
import static com.solberel.stubserver.BackendServer.ok;
import static com.solberel.stubserver.Json.o;

final class TaskRoutes {
    private final BackendServer s;
    private final Store st;

    TaskRoutes(BackendServer s) {
        this.s = s;
        this.st = s.st;
    }

    void register() {
        s.sweep = this::sweep;
        s.on("/tasktype/findAll", false, r -> ok(Catalog.TASK_TYPES));
        s.on("/tasktype/findOne", true, r -> {
            Map<String, Object> t = Catalog.byId(Catalog.TASK_TYPES, "taskType", r.s("taskType"));
            return t == null ? fail(1, "任务类型不存在") : ok(t);
        });
        publishing();
        promotion();
        lists();
        orders();
        complaints();
    }

    private Store.Task own(BackendServer.Req r) {
        Store.Task t = st.tasks.get(r.s("taskId"));
        return t != null && !t.deleted && t.userId == r.user.id ? t : null;
    }

    private static double num(Map<?, ?> m, String k) {
        Object v = m.get(k);
        try {
            return v == null ? 0 : Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Map<?, ?> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString();
    }

    /** An id that may come as a JSON number (1004.0 is step 1004). */
    private static String id(Map<?, ?> m, String k) {
        Object v = m.get(k);
        return v instanceof Double && (Double) v == Math.rint((Double) v) ? "" + ((Double) v).longValue() : str(m, k);
    }

    private void publishing() {
        s.on("/task/duplicate", true, r -> {
            for (Store.Task t : st.tasks.values())
                if (t.userId == r.user.id && !t.deleted && t.name.equals(r.s("taskName"))) return fail(1, "任务名称已存在");
            return ok();
        });
        s.on("/task/more", true, r -> {
            int active = 0;
            for (Store.Task t : st.tasks.values()) if (t.userId == r.user.id && !t.deleted && t.status <= 3) active++;
            int limit = st.isMember(r.user) ? (Integer) Catalog.member(r.user.memId).get("taskPublishNum") : 3;
            return ok(active < limit);
        });
        s.on("/task/create", true, r -> {
            if (!(r.body instanceof Map)) return fail(1, "参数错误");
            Map<?, ?> b = (Map<?, ?>) r.body;
            boolean modify = "PUT".equals(r.method);
            Store.Task t;
            if (modify) {
                t = st.tasks.get(str(b, "taskId").isEmpty() ? str(b, "id") : str(b, "taskId"));
                if (t == null || t.deleted || t.userId != r.user.id) return fail(1, "任务不存在");
            } else {
                t = new Store.Task();
            }
            double price = num(b, "taskPerPrice");
            int total = (int) num(b, "taskTotalNum");
            if (str(b, "taskTitle").isEmpty()) return fail(1, "请填写任务标题");
            Map<String, Object> type = Catalog.byId(Catalog.TASK_TYPES, "taskType", str(b, "taskType"));
            double min = type == null ? 0.1 : (Double) type.get("minimum");
            if (price < min) return fail(3048, "单价不能低于" + min + "元");
            if (!modify) {
                if (total <= 0) return fail(1, "请填写任务数量");
                double cost = Store.round(price * total);
                if (cost > r.user.taskBalance) return fail(5004, "发布余额不足");
                st.fund(r.user, 1, -cost, "发布任务");
                t.id = "" + (1000000000000000L + st.next());
                t.userId = r.user.id;
                t.perPrice = price;
                t.totalNum = total;
            } else if (price != t.perPrice) {
                double diff = Store.round((price - t.perPrice) * st.left(t));
                if (diff > r.user.taskBalance) return fail(5004, "发布余额不足");
                st.fund(r.user, 1, -diff, "修改任务单价");
                t.perPrice = price;
            }
            t.type = str(b, "taskType");
            t.name = str(b, "taskName");
            t.title = str(b, "taskTitle");
            t.completeLimit = (int) num(b, "completeLimit");
            t.verifyLimit = (int) num(b, "verifyLimit");
            t.isRepeat = (int) num(b, "isRepeat");
            t.isUnique = (int) num(b, "isUnique");
            t.limitNum = str(b, "limitNum");
            t.moreTask = (int) num(b, "moreTask");
            t.explain = str(b, "taskExplain");
            t.openType = (int) num(b, "openType");
            t.openUrl = str(b, "openUrl");
            t.openDesc = str(b, "openDesc");
            t.steps.clear();
            Object steps = b.get("taskStepList");
            if (steps instanceof List) {
                for (Object o : (List<?>) steps) {
                    Map<?, ?> m = (Map<?, ?>) o;
                    t.steps.add(o("id", st.next(), "taskId", t.id, "type", str(m, "type"), "stepType", str(m, "type"),
                            "stepTitle", str(m, "stepTitle"), "stepContent", str(m, "stepContent"), "stepOrder", (int) num(m, "stepOrder"),
                            "stepUrl", str(m, "stepUrl"), "stepBucket", "", "stepKey", "", "createTime", t.createTime, "updateTime", t.createTime));
                }
            }
            t.status = 2;
            t.updateTime = System.currentTimeMillis();
            st.tasks.put(t.id, t);
            return ok(o("taskStatus", t.status, "taskId", t.id, "id", t.id));
        });
        s.on("/task/pause", true, r -> setStatus(r, 2, 3, "任务未在进行中"));
        s.on("/task/recover", true, r -> setStatus(r, 3, 2, "任务未暂停"));
        s.on("/task/stop", true, r -> {
            Store.Task t = own(r);
            if (t == null) return fail(1, "任务不存在");
            if (t.status == 4) return fail(1, "任务已下架");
            if (st.countOrders(t, 0, 1, 7) > 0) return fail(1, "还有进行中或待审核的订单，暂不能下架");
            t.status = 4;
            t.offlineReason = "发布者下架";
            refundRest(t);
            return ok();
        });
        s.on("/task/delete", true, r -> {
            if (!r.s("taskOrderId").isEmpty()) {
                Store.Order o = st.orders.get(r.s("taskOrderId"));
                if (o == null || o.userId != r.user.id) return fail(1, "订单不存在");
                if (o.status == 0 || o.status == 1) return fail(1, "进行中的订单不能删除");
                o.deleted = true;
                return ok();
            }
            Store.Task t = own(r);
            if (t == null) return fail(1, "任务不存在");
            if (t.status != 4) {
                if (st.countOrders(t, 0, 1, 7) > 0) return fail(1, "还有进行中或待审核的订单，暂不能删除");
                t.status = 4;
                refundRest(t);
            }
            t.deleted = true;
            return ok();
        });
        s.on("/task/addNum", true, r -> {
            Store.Task t = own(r);
            int add = r.i("addNum", 0);
            if (t == null) return fail(1, "任务不存在");
            if (add <= 0) return fail(1, "请输入追加数量");
            double cost = Store.round(add * t.perPrice);
            if (cost > r.user.taskBalance) return fail(5004, "发布余额不足");
            st.fund(r.user, 1, -cost, "追加任务数量");
            t.totalNum += add;
            if (t.status == 4) t.status = 2;
            return ok();
        });
        s.on("/task/addPrice/remain", true, r -> {
            Store.Task t = own(r);
            if (t == null) return fail(1, "任务不存在");
            return ok(o("receivedNum", st.countOrders(t, 0, 1), "remainNum", st.left(t)));
        });
        s.on("/task/addPrice", true, r -> {
            Store.Task t = own(r);
            // addPrice is the new unit price; the rise is paid for the orders in progress and those left, plus the service charge.
            double price = r.d("addPrice");
            if (t == null) return fail(1, "任务不存在");
            if (!(price > t.perPrice)) return fail(1, "任务单价不能低于原来价格");
            int orders = st.countOrders(t, 0, 1) + st.left(t);
            double cost = Store.round((price - t.perPrice) * orders * (1 + st.serviceCharge(r.user)));
            if (cost > r.user.taskBalance) return fail(5004, "发布余额不足");
            st.fund(r.user, 1, -cost, "任务加价");
            t.perPrice = Store.round(price);
            return ok();
        });
        s.on("/task/modify/avatar", true, r -> {
            if (own(r) == null) return fail(1, "任务不存在");
            r.user.avatar = r.s("avatar");
            return ok();
        });
        s.on("/task/modify/changeLink", true, r -> {
            Store.Task t = own(r);
            if (t == null) return fail(1, "任务不存在");
            t.openUrl = r.s("openUrl");
            t.updateTime = System.currentTimeMillis();
            return ok();
        });
    }

    private Map<String, Object> setStatus(BackendServer.Req r, int from, int to, String msg) {
        Store.Task t = own(r);
        if (t == null) return fail(1, "任务不存在");
        if (t.status != from) return fail(1, msg);
        t.status = to;
        t.updateTime = System.currentTimeMillis();
        return ok();
    }

    private void refundRest(Store.Task t) {
        int rest = st.left(t);
        Store.User p = st.users.get(t.userId);
        if (rest > 0 && p != null) st.fund(p, 1, rest * t.perPrice, "任务下架退回");
        t.totalNum -= rest;
    }

    /** Paid promotion: top, recommend and refresh counts bought from the publish balance. */
    private void promotion() {
        s.on("/task/refresh/freeCheck", true, r -> r.user.refreshNum > 0 ? ok() : fail(1, "免费刷新次数已用完"));
        s.on("/task/refresh", true, r -> {
            Store.Task t = own(r);
            if (t == null) return fail(1, "任务不存在");
            if (t.status != 2) return fail(1, "只有进行中的任务可以刷新");
            double price = st.refreshPrice(r.user);
            if (r.user.refreshNum > 0) r.user.refreshNum--;
            else if (r.user.taskBalance >= price) st.fund(r.user, 1, -price, "刷新任务");
            else return fail(5004, "发布余额不足");
            t.refreshTime = System.currentTimeMillis();
            return ok();
        });
        s.on("/task/refresh/findAll", true, r -> ok(Catalog.REFRESH_PACKS));
        s.on("/task/refresh/buy", true, r -> {
            Map<String, Object> pack = Catalog.byId(Catalog.REFRESH_PACKS, "id", r.s("refreshId"));
            if (pack == null) return fail(1, "套餐不存在");
            double price = (Double) pack.get("totalPrice");
            if (price > r.user.taskBalance) return fail(5004, "发布余额不足");
            st.fund(r.user, 1, -price, "购买" + pack.get("title"));
            r.user.refreshNum += (Integer) pack.get("refreshNum");
            return ok();
        });
        s.on("/task/autoRefresh", true, r -> {
            Store.Task t = own(r);
            int n = r.i("totalNum", 0);
            if (t == null) return fail(1, "任务不存在");
            if (n <= 0) return fail(1, "请选择刷新次数");
            int free = Math.min(n, r.user.refreshNum);
            double cost = Store.round((n - free) * st.refreshPrice(r.user));
            if (cost > r.user.taskBalance) return fail(5004, "发布余额不足");
            r.user.refreshNum -= free;
            if (cost > 0) st.fund(r.user, 1, -cost, "自动刷新");
            t.refreshRemain += n;
            t.refreshTime = System.currentTimeMillis();
            return ok();
        });
        s.on("/task/refresh/taskRemain", true, r -> {
            Store.Task t = own(r);
            return t == null ? fail(1, "任务不存在") : ok(t.refreshRemain);
        });
        s.on("/task/refresh/cancel", true, r -> {
            Store.Task t = own(r);
            if (t == null) return fail(1, "任务不存在");
            if (t.refreshRemain <= 0) return fail(1, "没有进行中的自动刷新");
            st.fund(r.user, 1, t.refreshRemain * st.refreshPrice(r.user), "取消自动刷新退回");
            t.refreshRemain = 0;
            return ok();
        });
        s.on("/taskTop/checkRemain", true, r -> {
            Store.Task t = own(r);
            return t == null ? fail(1, "任务不存在") : ok(t.topRemain);
        });
        s.on("/taskRecommand/checkRemain", true, r -> {
            Store.Task t = own(r);
            return t == null ? fail(1, "任务不存在") : ok(t.recommendRemain);
        });
        s.on("/taskTop/create", true, r -> promote(r, true));
        s.on("/taskRecommand/create", true, r -> promote(r, false));
        s.on("/task/speedup", true, r -> speed(r, true));
        s.on("/task/speeddown", true, r -> speed(r, false));
        s.on("/task/getLobbySpeedShow", false, r -> {
            for (Store.Task t : st.tasks.values()) if (t.speed && t.status == 2 && !t.deleted) return ok(true);
            return ok(false);
        });
        s.on("/notice/randomRefreshedTask", false, r -> {
            List<Store.Task> l = running(t -> t.refreshTime > t.createTime);
            l.sort(Comparator.comparingLong((Store.Task t) -> t.refreshTime).reversed());
            List<Object> out = new ArrayList<>();
            for (Store.Task t : l.subList(0, Math.min(10, l.size()))) out.add(o("taskId", t.id, "taskTitle", t.title));
            return ok(out);
        });
    }

    private Map<String, Object> promote(BackendServer.Req r, boolean top) {
        Store.Task t = own(r);
        int n = r.i("totalNum", 0);
        if (t == null) return fail(1, "任务不存在");
        if (t.status != 2) return fail(1, "只有进行中的任务可以推广");
        if (n <= 0) return fail(1, "请选择次数");
        int free = top ? Math.min(n, r.user.topNum) : 0;
        double cost = Store.round((n - free) * (top ? Catalog.TOP_PRICE : Catalog.RECOMMEND_PRICE));
        if (cost > r.user.taskBalance) return fail(5004, "发布余额不足");
        if (top) r.user.topNum -= free;
        if (cost > 0) st.fund(r.user, 1, -cost, top ? "任务置顶" : "任务推荐");
        if (top) t.topRemain += n;
        else t.recommendRemain += n;
        return ok();
    }

    private Map<String, Object> speed(BackendServer.Req r, boolean on) {
        Store.Task t = own(r);
        if (t == null) return fail(1, "任务不存在");
        if (on && !st.isMember(r.user)) return fail(3054, "加速任务需要开通会员");
        t.speed = on;
        return ok();
    }

    private List<Store.Task> running(Predicate<Store.Task> filter) {
        List<Store.Task> l = new ArrayList<>();
        for (Store.Task t : st.tasks.values())
            if (!t.deleted && t.status == 2 && t.totalNum > st.received(t) && filter.test(t)) l.add(t);
        return l;
    }

    private Map<String, Object> taskPage(BackendServer.Req r, List<Store.Task> l) {
        l.sort(Comparator.comparing((Store.Task t) -> t.topRemain > 0).thenComparingLong(t -> t.refreshTime).reversed());
        return page(r, l);
    }

    private Map<String, Object> page(BackendServer.Req r, List<Store.Task> l) {
        List<Object> out = new ArrayList<>();
        for (Store.Task t : l) out.add(st.taskView(t));
        return ok(Store.page(out, r.i("pageNum", 1), r.i("pageSize", 10)));
    }

    private boolean shielded(BackendServer.Req r, Store.Task t) {
        if (r.user == null) return false;
        for (Map<String, Object> m : st.shields)
            if (m.get("userId").equals("" + r.user.id) && (m.get("val").equals(t.name) || m.get("val").equals("" + t.userId))) return true;
        return false;
    }

    private boolean taken(BackendServer.Req r, Store.Task t) {
        if (r.user == null) return false;
        for (Store.Order o : st.orders.values()) if (o.taskId.equals(t.id) && o.userId == r.user.id && o.status != 6) return true;
        return false;
    }

    private void lists() {
        s.on("/task/lobby", false, r -> {
            // taskType: the lobby's selected category names, run together. lobbyType, as the screens set it: 3 最新 (newest
            // first), 4 最多/高价 (dearest first), 8 极速 and 12 the speed board (sped tasks only), 13 未做过; the rest top first.
            String type = r.s("taskType"), lobby = r.s("lobbyType");
            boolean undo = "1".equals(r.s("isUndo")) || "true".equals(r.s("isUndo")) || "13".equals(lobby);
            boolean speed = "8".equals(lobby) || "12".equals(lobby);
            List<Store.Task> l = running(t -> (type.isEmpty() || "0".equals(type) || (!t.type.isEmpty() && type.contains(t.type)))
                    && (r.user == null || t.userId != r.user.id) && !shielded(r, t) && (!undo || !taken(r, t)) && (!speed || t.speed));
            if ("3".equals(lobby)) l.sort(Comparator.comparingLong((Store.Task t) -> t.createTime).thenComparing(t -> t.id).reversed());
            else if ("4".equals(lobby)) l.sort(Comparator.comparingDouble((Store.Task t) -> t.perPrice).reversed());
            else return taskPage(r, l);
            return page(r, l);
        });
        s.on("/task/search", true, r -> taskPage(r, running(t -> t.title.contains(r.s("keyword")) || t.name.contains(r.s("keyword")) || t.id.equals(r.s("keyword")))));
        s.on("/task/point", true, r -> taskPage(r, running(t -> t.title.startsWith(r.s("startKeyword")))));
        s.on("/task/card", true, r -> taskPage(r, running(t -> r.s("allKeyword").isEmpty() || t.title.contains(r.s("allKeyword")))));
        s.on("/task/latest", true, r -> taskPage(r, running(t -> t.userId != r.user.id)));
        s.on("/task/level", true, r -> taskPage(r, running(t -> t.perPrice <= ((Number) Catalog.LEVELS.get(
                Math.max(0, Math.min(Catalog.LEVELS.size(), r.i("level", 1)) - 1)).get("priceLimit")).doubleValue())));
        s.on("/task/subscribe", true, r -> taskPage(r, running(t -> r.user.subscribed.contains(t.userId))));
        s.on("/task/shopper", true, r -> taskPage(r, running(t -> t.userId == r.i("taskUserId", 0))));
        s.on("/task/complete/shopper", true, r -> {
            List<Store.Task> l = new ArrayList<>();
            for (Store.Task t : st.tasks.values())
                if (t.userId == r.i("taskUserId", 0) && !t.deleted && t.status == 4) l.add(t);
            return taskPage(r, l);
        });
        s.on("/task/findAll", true, r -> {
            Set<Integer> status = r.ints("taskStatus");
            List<Store.Task> l = new ArrayList<>();
            for (Store.Task t : st.tasks.values())
                if (t.userId == r.user.id && !t.deleted && (status.isEmpty() || status.contains(t.status))) l.add(t);
            l.sort(Comparator.comparingLong((Store.Task t) -> t.createTime).reversed());
            List<Object> out = new ArrayList<>();
            for (Store.Task t : l) out.add(st.taskView(t));
            return ok(Store.page(out, r.i("pageNum", 1), r.i("pageSize", 10)));
        });
        s.on("/task/item/", true, r -> {
            Store.Task t = st.tasks.get(r.tail);
            return t == null || t.deleted ? fail(1, "任务不存在") : ok(st.taskView(t));
        });
        s.on("/task/detail/", false, r -> detail(r, st.tasks.get(r.tail)));
        s.on("/task/random/detail", true, r -> {
            List<Store.Task> l = running(t -> t.userId != r.user.id && !taken(r, t));
            if (l.isEmpty()) return fail(1, "暂无可做的任务");
            return detail(r, l.get((int) (Math.random() * l.size())));
        });
    }

    /** Task detail for the caller: the task, its steps, and the caller's own order with what it submitted. */
    private Map<String, Object> detail(BackendServer.Req r, Store.Task t) {
        if (t == null || t.deleted) return fail(1, "任务不存在");
        Store.Order mine = st.orders.get(r.s("taskOrderId"));
        if (mine == null && r.user != null) {
            for (Store.Order o : st.orders.values())
                if (o.taskId.equals(t.id) && o.userId == r.user.id && !o.deleted && (mine == null || o.createTime >= mine.createTime)) mine = o;
        }
        if (mine != null && r.user != null && mine.userId != r.user.id && t.userId != r.user.id) mine = null;
        Map<String, Object> task = st.taskView(t);
        task.remove("taskStatus");
        if (mine != null) {
            Map<String, Object> ov = st.orderView(mine);
            task.putAll(o("taskOrderId", mine.id, "taskStatus", mine.status, "leftTime", ov.get("leftTime"),
                    "refuseInfo", mine.refuseInfo, "refusePic", mine.refusePic, "complaintContent", mine.complaintContent,
                    "reportImages", mine.reportImages, "complaintContentReverse", mine.complaintContentReverse,
                    "reportImagesReverse", mine.reportImagesReverse));
        }
        task.put("acceptStatus", r.user != null && t.userId != r.user.id && t.status == 2 && t.totalNum > st.received(t)
                && (mine == null || mine.status == 6 || (t.isRepeat == 1 && mine.status == 2)) ? 1 : 0);
        List<Object> steps = new ArrayList<>();
        for (Map<String, Object> step : t.steps) {
            Map<String, Object> v = new LinkedHashMap<>(step);
            if (mine != null) {
                for (Map<String, Object> sub : mine.submitted)
                    if (String.valueOf(sub.get("stepId")).equals(String.valueOf(step.get("id"))))
                        v.put("submitInfo", o("stepContent", sub.get("stepContent"), "stepUrl", sub.get("stepUrl")));
            }
            steps.add(v);
        }
        return ok(o("task", task, "taskAudit", o("content", t.offlineReason), "taskStepList", steps, "taskStatus", t.status));
    }

    private void orders() {
        s.on("/taskOrder/accept", true, r -> {
            Store.Task t = st.tasks.get(r.s("taskId"));
            if (t == null || t.deleted || t.status != 2) return fail(1, "任务已下架或暂停");
            if (t.userId == r.user.id) return fail(1, "不能领取自己发布的任务");
            if (t.totalNum <= st.received(t)) return fail(1, "任务已被领完");
            for (Store.Order o : st.orders.values()) {
                if (!o.taskId.equals(t.id) || o.userId != r.user.id || o.status == 6) continue;
                if (o.status == 0 || o.status == 1 || o.status == 7) return fail(1, "您已领取该任务");
                if (t.isRepeat != 1) return fail(1, "该任务只能做一次");
            }
            Map<String, Object> lv = Catalog.LEVELS.get(Catalog.level(r.user.experience) - 1);
            if (t.perPrice > ((Number) lv.get("priceLimit")).doubleValue() && !st.isMember(r.user))
                return fail(3054, "您的等级只能领取单价" + lv.get("priceLimit") + "元以内的任务，升级后可领取");
            Store.Order o = new Store.Order();
            o.id = "" + st.next();
            o.taskId = t.id;
            o.userId = r.user.id;
            o.expireTime = o.createTime + Math.max(1, t.completeLimit) * 60_000L;
            st.orders.put(o.id, o);
            return ok(o("taskOrderId", o.id, "id", o.id));
        });
        s.on("/task/taskOrder/cancel", true, r -> {
            Store.Order o = st.orders.get(r.s("taskOrderId"));
            if (o == null || o.userId != r.user.id) return fail(1, "订单不存在");
            if (o.status != 0 && o.status != 3) return fail(1, "当前状态不能取消");
            o.status = 6;
            o.updateTime = System.currentTimeMillis();
            return ok();
        });
        BackendServer.Handler submit = r -> {
            if (!(r.body instanceof List) || ((List<?>) r.body).isEmpty()) return fail(1, "请完成任务步骤");
            List<?> steps = (List<?>) r.body;
            Store.Order o = st.orders.get(str((Map<?, ?>) steps.get(0), "taskOrderId"));
            if (o == null || o.userId != r.user.id) return fail(1, "订单不存在");
            boolean resubmit = r.path.endsWith("reSubmit");
            if (!resubmit && o.status != 0) return fail(1, "订单不是待提交状态");
            if (resubmit && o.status != 3) return fail(1, "订单不是未通过状态");
            if (!resubmit && System.currentTimeMillis() > o.expireTime) {
                o.status = 6;
                return fail(1, "任务已超时");
            }
            o.submitted.clear();
            for (Object e : steps) {
                Map<?, ?> m = (Map<?, ?>) e;
                o.submitted.add(o("stepId", id(m, "stepId"), "stepOrder", (int) num(m, "stepOrder"), "stepType", str(m, "stepType"),
                        "stepTitle", str(m, "stepTitle"), "stepContent", str(m, "stepContent"), "stepUrl", str(m, "stepUrl"),
                        "stepBucket", str(m, "stepBucket"), "stepKey", str(m, "stepKey")));
            }
            o.status = 1;
            o.updateTime = System.currentTimeMillis();
            return ok();
        };
        s.on("/taskOrder/task", true, submit);
        s.on("/taskOrder/task/reSubmit", true, submit);
        s.on("/taskOrder/findAll", true, r -> {
            Set<Integer> status = r.ints("status");
            List<Store.Order> l = new ArrayList<>();
            for (Store.Order o : st.orders.values())
                if (o.userId == r.user.id && !o.deleted && (status.isEmpty() || status.contains(o.status))) l.add(o);
            return orderPage(r, l);
        });
        s.on("/taskOrder/getNum", true, r -> {
            int[] c = new int[9];
            for (Store.Order o : st.orders.values()) if (o.userId == r.user.id && !o.deleted && o.status < 9) c[o.status]++;
            return ok(o("receive", c[0], "waitVerify", c[1], "complete", c[2], "refuse", c[3], "overTime", c[5],
                    "cancel", c[6], "recheck", c[7] + c[8], "complaint", complaintCount(r.user.id, false)));
        });
        s.on("/task/taskOrder", true, r -> {
            Set<Integer> status = r.ints("status");
            String taskId = r.s("taskId");
            List<Store.Order> l = new ArrayList<>();
            for (Store.Order o : st.orders.values()) {
                Store.Task t = st.tasks.get(o.taskId);
                if (t == null || t.userId != r.user.id) continue;
                if (!taskId.isEmpty() && !taskId.equals(t.id) && !taskId.equals(o.id) && !taskId.equals("" + o.userId)) continue;
                if (status.isEmpty() || status.contains(o.status)) l.add(o);
            }
            return orderPage(r, l);
        });
        s.on("/task/getNum", true, r -> {
            Store.Task t = own(r);
            if (t == null) return fail(1, "任务不存在");
            return ok(o("receive", st.countOrders(t, 0), "waitVerify", st.countOrders(t, 1), "complete", st.countOrders(t, 2),
                    "refuse", st.countOrders(t, 3), "recheck", st.countOrders(t, 7, 8), "complaint", st.complaintsOf(t)));
        });
        s.on("/task/taskOrder/detail", true, r -> {
            Store.Order o = st.orders.get(r.s("taskOrderId"));
            Store.Task t = o == null ? null : st.tasks.get(o.taskId);
            if (o == null || (o.userId != r.user.id && t.userId != r.user.id)) return fail(1, "订单不存在");
            return ok(st.orderView(o).get("orderVerifyList"));
        });
        s.on("/task/taskOrder/audit", true, r -> {
            Store.Order o = st.orders.get(r.s("taskOrderId"));
            return audit(r, o, "REFUSE".equals(r.s("orderEnum")));
        });
        s.on("/task/taskOrder/downloadfile", true, r -> {
            Store.Task t = own(r);
            if (t == null) return fail(1, "任务不存在");
            StringBuilder sheet = new StringBuilder("订单号\t用户ID\t昵称\t提交内容\t提交时间\n");
            for (Store.Order o : st.orders.values()) {
                Map<String, Object> v = st.orderView(o);
                if (o.taskId.equals(t.id) && o.status == r.i("status", 2) && o.updateTime >= r.d("startTime") && o.updateTime <= r.d("endTime"))
                    sheet.append(o.id).append('\t').append(o.userId).append('\t').append(v.get("nickName")).append('\t')
                            .append(v.get("submitInfo")).append('\t').append(o.updateTime).append('\n');
            }
            return sheet.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
        s.on("/taskOrder/batch/agree", true, r -> {
            Object ids = r.body instanceof Map ? ((Map<?, ?>) r.body).get("taskOrderIds") : null;
            if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) return fail(1, "请选择订单");
            int done = 0;
            for (Object id : (List<?>) ids) {
                String key = id instanceof Double ? "" + ((Double) id).longValue() : String.valueOf(id);
                if ((Integer) audit(r, st.orders.get(key), false).get("code") == 0) done++;
            }
            return done == 0 ? fail(1, "没有可审核的订单") : ok(done);
        });
    }

    private Map<String, Object> orderPage(BackendServer.Req r, List<Store.Order> l) {
        l.sort(Comparator.comparingLong((Store.Order o) -> o.updateTime).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Order o : l) out.add(st.orderView(o));
        return ok(Store.page(out, r.i("pageNum", 1), r.i("pageSize", 10)));
    }

    /** Publisher's verdict on a submitted order: a pass pays the taker (and the inviters their share). */
    private Map<String, Object> audit(BackendServer.Req r, Store.Order o, boolean refuse) {
        Store.Task t = o == null ? null : st.tasks.get(o.taskId);
        if (t == null || t.userId != r.user.id) return fail(1, "订单不存在");
        if (o.status != 1 && o.status != 7) return fail(1, "订单不是待审核状态");
        o.verifyTime = o.updateTime = System.currentTimeMillis();
        Store.User w = st.users.get(o.userId);
        if (refuse) {
            if (r.s("refuseInfo").isEmpty()) return fail(1, "请填写驳回理由");
            o.status = 3;
            o.refuseInfo = r.s("refuseInfo");
            o.refusePic = r.s("refusePic");
            st.notice(o.userId, "任务未通过", "您提交的任务「" + t.title + "」未通过：" + o.refuseInfo);
            return ok();
        }
        pay(o, t, w);
        return ok();
    }

    private void pay(Store.Order o, Store.Task t, Store.User w) {
        o.status = 2;
        if (w != null) {
            double paid = Store.round(t.perPrice * st.orderCharge(w));
            st.fund(w, 0, paid, "完成任务「" + t.title + "」");
            w.experience += 1;
            Store.User p1 = st.users.get(w.parentId);
            if (p1 != null) {
                st.fund(p1, 0, t.perPrice * Catalog.LEVEL_ONE_RATE, "好友" + w.nickName + "完成任务分成");
                Store.User p2 = st.users.get(p1.parentId);
                if (p2 != null) st.fund(p2, 0, t.perPrice * Catalog.LEVEL_TWO_RATE, "徒孙" + w.nickName + "完成任务分成");
            }
            st.notice(w.id, "任务已通过", "您提交的任务「" + t.title + "」已通过，获得" + paid + "元");
        }
    }

    /** Time limits: an order not submitted in time is cancelled; one not verified in time passes. */
    private void sweep() {
        long now = System.currentTimeMillis();
        for (Store.Order o : st.orders.values()) {
            Store.Task t = st.tasks.get(o.taskId);
            if (o.status == 0 && now > o.expireTime) {
                o.status = 6;
                o.updateTime = now;
            } else if (o.status == 1 && t != null && t.verifyLimit > 0 && now > o.updateTime + t.verifyLimit * 3600_000L) {
                o.verifyTime = o.updateTime = now;
                pay(o, t, st.users.get(o.userId));
            }
        }
    }

    private int complaintCount(int userId, boolean against) {
        int n = 0;
        for (Store.Complaint c : st.complaints) if ((against ? c.desUserId : c.sourceUserId) == userId && c.status == 0) n++;
        return n;
    }

    private void complaints() {
        s.on("/task/complaint", true, r -> {
            Store.Order o = st.orders.get(r.s("taskOrderId"));
            Store.Task t = o == null ? null : st.tasks.get(o.taskId);
            if (t == null || (o.userId != r.user.id && t.userId != r.user.id)) return fail(1, "订单不存在");
            boolean byTaker = o.userId == r.user.id;
            if (byTaker && o.status != 3) return fail(1, "只有未通过的订单可以申诉");
            for (Store.Complaint c : st.complaints)
                if (c.orderId.equals(o.id) && c.sourceUserId == r.user.id && c.status == 0) return fail(1, "已提交过，请等待处理");
            Store.Complaint c = new Store.Complaint();
            c.id = st.next();
            c.orderId = o.id;
            c.sourceUserId = r.user.id;
            c.desUserId = byTaker ? t.userId : o.userId;
            c.type = byTaker ? 0 : 1;
            c.content = r.s("complaintContent");
            c.images = r.s("reportImages");
            st.complaints.add(c);
            if (byTaker) {
                o.status = 7;
                o.updateTime = System.currentTimeMillis();
                o.complaintContent = c.content;
                o.reportImages = c.images;
            } else {
                o.complaintContentReverse = c.content;
                o.reportImagesReverse = c.images;
            }
            return ok();
        });
        s.on("/task/complaint/revoke", true, r -> {
            for (Store.Complaint c : st.complaints) {
                if (!c.orderId.equals(r.s("taskOrderId")) || c.sourceUserId != r.user.id || c.status != 0) continue;
                c.status = 2;
                Store.Order o = st.orders.get(c.orderId);
                if (o != null && o.status == 7 && o.userId == r.user.id) o.status = 3;
                return ok();
            }
            return fail(1, "没有可撤销的申诉");
        });
        s.on("/task/complaint/findPage", true, r -> {
            int userType = r.i("userType", 0);
            String taskId = r.s("taskId");
            List<Object> l = new ArrayList<>();
            for (int i = st.complaints.size() - 1; i >= 0; i--) {
                Store.Complaint c = st.complaints.get(i);
                Store.Order o = st.orders.get(c.orderId);
                Store.Task t = o == null ? null : st.tasks.get(o.taskId);
                if (t == null) continue;
                boolean mine = userType == 0 ? o.userId == r.user.id : t.userId == r.user.id;
                if (!mine || (!taskId.isEmpty() && !taskId.equals(t.id))) continue;
                if (r.p.containsKey("status") && r.i("status", 0) != c.status) continue;
                Store.User other = st.users.get(userType == 0 ? t.userId : o.userId);
                l.add(o("id", c.id, "taskId", t.id, "complaintType", c.type, "taskTitle", t.title,
                        "avatar", other == null ? "" : other.avatar, "price", t.perPrice, "taskOrderId", o.id,
                        "complaintSourceUserId", c.sourceUserId, "complaintDesUserId", c.desUserId,
                        "isFirst", c.sourceUserId == o.userId ? 1 : 0, "complaintContent", o.complaintContent,
                        "reportImages", o.reportImages, "complaintContentReverse", o.complaintContentReverse,
                        "reportImagesReverse", o.reportImagesReverse, "status", c.status, "createTime", c.createTime,
                        "complaintClass", c.type));
            }
            return ok(Store.page(l, r.i("pageNum", 1), r.i("pageSize", 10)));
        });
        s.on("/report/task", true, r -> {
            if (!st.tasks.containsKey(r.s("taskId"))) return fail(1, "任务不存在");
            if (r.s("infos").isEmpty()) return fail(1, "请填写举报内容");
            st.reports.add(o("userId", r.user.id, "taskId", r.s("taskId"), "infos", r.s("infos"), "pic", r.s("pic")));
            return ok();
        });
    }
}

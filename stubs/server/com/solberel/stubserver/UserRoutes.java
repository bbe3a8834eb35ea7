// Backend replacement: accounts, login by SMS code, profile, config, balances, charges, cash-outs and memberships.
package com.solberel.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.solberel.stubserver.BackendServer.fail;
import static com.solberel.stubserver.BackendServer.ok;
import static com.solberel.stubserver.Json.o;

final class UserRoutes {
    private final BackendServer s;
    private final Store st;
    private final SecureRandom random = new SecureRandom();

    UserRoutes(BackendServer s) {
        this.s = s;
        this.st = s.st;
    }

    void register() {
        s.on("/versions/switch", false, r -> ok(o("enable", s.isOwnLogin() ? 1 : 0)));
        s.on("/sendMessage", false, r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) return fail(1001, "请输入正确的手机号");
            if (r.s("sign").isEmpty()) return fail(1002, "签名错误");
            // The six-digit code is only kept in the store, where the phone registration and
            // binding routes compare against it and then remove it. Nothing is sent to the phone,
            // unlike a real SMS login, where the code reaches the user by text message.
            st.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
            return ok(o());
        });
        s.on("/user/register/phone", false, r -> {
            String phone = r.s("phoneNumber");
            String code = st.smsCodes.get(phone);
            if (r.s("code").isEmpty() || !r.s("code").equals(code)) return fail(1003, "验证码错误");
            st.smsCodes.remove(phone);
            Store.User u = st.byPhone(phone);
            boolean isNew = u == null;
            if (isNew) {
                u = st.newUser(phone);
                Store.User parent = r.s("inviteCode").isEmpty() ? null : st.byInviteCode(r.s("inviteCode"));
                if (parent != null) u.parentId = parent.id;
            }
            return login(u, isNew);
        });
        s.on("/user/login/kf", false, r -> {
            Store.User u = st.users.get(st.kfAccounts.getOrDefault(r.s("phoneNumber"), 0)); // the 客服号 comes as phoneNumber
            if (u == null) return fail(1004, "客服号不存在");
            return login(u, false);
        });
        s.on("/daka/user/register/phone", false, r -> {
            String phone = r.s("phoneNumber");
            if (!phone.matches("1\\d{10}")) return fail(1001, "请输入正确的手机号");
            if (r.s("password").length() < 6) return fail(1005, "密码至少6位");
            Store.User u = st.byPhone(phone);
            if (u != null) return u.password.equals(r.s("password")) ? login(u, false) : fail(1006, "密码错误"); // a returning user
            u = st.newUser(phone);
            u.password = r.s("password");
            if (!r.s("nickName").isEmpty()) u.nickName = r.s("nickName");
            return login(u, true);
        });
        // The WeChat stand-in never delivers an auth code, so these refuse what they get.
        BackendServer.Handler wx = r -> fail(1008, "微信授权失败");
        s.on("/user/login/wechat", false, wx);
        s.on("/user/register/wechat", false, wx);
        s.on("/wechat/binding", true, wx);
        s.on("/user/updateToken", true, r -> ok(st.userView(r.user)));
        s.on("/user/info", true, r -> ok(st.userView(r.user)));
        s.on("/daka/user/info", true, r -> ok(st.userView(r.user)));
        s.on("/user/modify", true, r -> {
            if (r.p.containsKey("nickName")) {
                if (r.s("nickName").isEmpty() || r.s("nickName").length() > 16) return fail(1, "昵称长度为1-16个字");
                r.user.nickName = r.s("nickName");
            }
            if (r.p.containsKey("avatar")) r.user.avatar = r.s("avatar");
            return ok();
        });
        s.on("/user/logoff", true, r -> {
            if (!r.s("inputId").equals("" + r.user.id)) return fail(1, "输入的ID不正确");
            st.users.remove(r.user.id);
            st.tokens.values().removeIf(id -> id == r.user.id);
            return ok();
        });
        s.on("/phone/binding", true, r -> {
            String phone = r.s("phoneNumber");
            if (r.s("code").isEmpty() || !r.s("code").equals(st.smsCodes.get(phone))) return fail(1003, "验证码错误");
            Store.User other = st.byPhone(phone);
            if (other != null && other != r.user) return fail(1, "该手机号已绑定其他账号");
            st.smsCodes.remove(phone);
            r.user.phone = phone;
            return ok();
        });
        BackendServer.Handler identify = r -> {
            if (!r.s("idNum").matches("\\d{17}[\\dXx]")) return fail(1, "身份证号格式不正确");
            if (r.s("realName").isEmpty()) return fail(1, "请输入真实姓名");
            r.user.idNum = r.s("idNum");
            r.user.realName = r.s("realName");
            return ok();
        };
        s.on("/user/identify", true, identify);
        s.on("/user/identify/rebind", true, identify);
        s.on("/user/shopperinfo", true, r -> {
            Store.User p = st.users.get(r.i("shopperId", 0));
            if (p == null) return fail(1, "商家不存在");
            int running = 0, passed = 0, judged = 0, subs = 0;
            for (Store.Task t : st.tasks.values()) {
                if (t.userId != p.id || t.deleted) continue;
                if (t.status == 2) running++;
                passed += st.countOrders(t, 2);
                judged += st.countOrders(t, 2, 3);
            }
            for (Store.User u : st.users.values()) if (u.subscribed.contains(p.id)) subs++;
            return ok(o("avatar", p.avatar, "nickName", p.nickName, "passRateMerch", judged == 0 ? 0.0 : Store.rate(passed, judged),
                    "taskPublishedSum", st.published(p.id), "taskProcessingSum", running, "subscriberSum", subs,
                    "isSubscribed", r.user.subscribed.contains(p.id) ? 1 : 0));
        });
        // Sharing is acknowledged with an empty success, and nothing about the share is recorded
        // or counted.
        s.on("/user/shared", true, r -> ok());
        BackendServer.Handler sts = r -> {
            // These credentials are random values made up on each call, and the access key id is
            // built from the request's hash code. No token service issues them, and their
            // expiration lies far in the future. Real STS credentials come from the cloud
            // provider's token service and expire after a limited time.
            Map<String, Object> key = o("accessKeyId", "STS." + r.hashCode(), "accessKeySecret", UUID.randomUUID().toString(),
                    "securityToken", UUID.randomUUID().toString(), "expiration", "2099-01-01T00:00:00Z");
            Map<String, Object> res = ok(key);
            res.putAll(o("StatusCode", 200, "AccessKeyId", key.get("accessKeyId"), "AccessKeySecret", key.get("accessKeySecret"),
                    "SecurityToken", key.get("securityToken"), "Expiration", key.get("expiration"), "endpoint", s.ossUrl()));
            return res;
        };
        s.on("/user/getSTSSecurityKey", false, sts);
        s.on("/api/v1/user/getSTSSecurityKey", false, sts);
        BackendServer.Handler config = r -> ok(o("shareUrl", s.baseUrl() + "/share",
                "shareTaskUrl", s.baseUrl() + "/share/task", "wxGhUrl", "", "qqParam", "", "pageSize", 10,
                "setTopPrice", Catalog.TOP_PRICE, "setRecommendPrice", Catalog.RECOMMEND_PRICE, "setRefreshPrice", Catalog.REFRESH_PRICE));
        s.on("/common/getConfig", false, config);
        s.on("/common/getNoAuthConfig", false, config);
        s.on("/updateVersion", false, r -> {
            String latest = s.latestVersion();
            boolean update = latest != null && compare(latest, r.s("version")) > 0;
            return ok(o("update", update, "appPackageInfo", o("appVersion", latest == null ? r.s("version") : latest,
                    "versionDes", update ? "新版本 " + latest : "", "appPackageUrl", update ? s.ossUrl() + "/app/" + latest + ".apk" : "",
                    "forceUpdate", false, "sign", "")));
        });
        money();
    }

    private Map<String, Object> login(Store.User u, boolean isNew) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, u.id);
        Map<String, Object> user = st.userView(u);
        user.put("isRegister", isNew ? 1 : 0);
        return ok(o("openId", "", "isRegister", isNew ? 1 : 0, "phoneNumber", u.phone, "user", user,
                "token", o("userId", "" + u.id, "token", token, "role", 0)));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String t) {
        try {
            return Integer.parseInt(t.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void money() {
        BackendServer.Handler fund = r -> ok(o("id", "" + r.user.id, "taskUserId", "" + r.user.id, "taskTopNum", (double) r.user.topNum,
                "taskRefreshNum", r.user.refreshNum, "taskBalance", r.user.taskBalance, "userBalance", r.user.userBalance,
                "isFreeRefresh", r.user.refreshNum > 0 ? 1 : 0));
        s.on("/fund", true, fund);
        s.on("/fundPlus", true, fund);
        s.on("/fund/findAll", true, r -> {
            List<Object> l = new ArrayList<>();
            int type = r.i("account", -1); // the app's fundType is its filter tab, 0 all
            for (int i = st.funds.size() - 1; i >= 0; i--) {
                Store.Fund f = st.funds.get(i);
                if (f.userId == r.user.id && (type < 0 || f.fundType == type))
                    l.add(o("amount", f.amount, "createTime", f.createTime, "detail", f.detail, "fundType", f.fundType));
            }
            return ok(Store.page(l, r.i("pageNum", 1), r.i("pageSize", 10)));
        });
        s.on("/fund/security", true, r -> ok(o("securityFund", r.user.securityFund, "taskBalance", r.user.taskBalance, "income", r.user.securityFund)));
        s.on("/fund/security/income", true, r -> {
            double v = r.d("income");
            if (!(v > 0)) return fail(1, "请输入正确的金额");
            if (v > r.user.taskBalance) return fail(5004, "发布余额不足");
            st.fund(r.user, 1, -v, "缴纳保证金");
            st.fund(r.user, 2, v, "缴纳保证金");
            return ok(o("securityFund", r.user.securityFund));
        });
        s.on("/fund/security/withdraw", true, r -> {
            double v = r.user.securityFund;
            if (v <= 0) return fail(1, "没有可退的保证金");
            for (Store.Task t : st.tasks.values())
                if (t.userId == r.user.id && t.status == 2 && !t.deleted) return fail(1, "有进行中的任务，暂不能退保证金");
            st.fund(r.user, 2, -v, "退还保证金");
            st.fund(r.user, 1, v, "退还保证金");
            return ok(o("securityFund", 0.0));
        });
        s.on("/credit/create", true, r -> {
            double amount = Store.round(r.d("amount"));
            if (!(amount > 0)) return fail(1, "请输入正确的充值金额");
            String orderId = "C" + st.next() + System.currentTimeMillis() % 100000;
            st.payments.put(orderId, o("userId", r.user.id, "amount", amount, "paid", false, "payType", r.s("payType")));
            return ok(o("orderId", orderId, "outTradeNo", orderId, "orderAmount", "" + amount, "returnCode", "SUCCESS",
                    "resultCode", "SUCCESS", "returnMsg", "OK", "payPlatformEnum", r.s("payType"), "body", "充值",
                    "prePayParams", "", "payUri", "", "orderInfo", "orderId=" + orderId + "&amount=" + amount));
        });
        s.on("/credit/queryByOrderId", true, r -> {
            Map<String, Object> pay = st.payments.get(r.s("orderId"));
            if (pay == null || !pay.get("userId").equals(r.user.id)) return fail(1, "订单不存在");
            return ok(o("orderId", r.s("orderId"), "platformStatus", Boolean.TRUE.equals(pay.get("paid")) ? "SUCCESS" : "PAYERROR",
                    "payAmount", pay.get("amount")));
        });
        s.on("/members/list", true, r -> ok(Catalog.MEMBERS));
        s.on("/members", true, r -> {
            if (!st.isMember(r.user)) return ok(o("id", "", "taskUserId", r.user.id, "memName", "", "status", 0, "vipStatus", 0));
            Map<String, Object> m = Catalog.member(r.user.memId);
            return ok(o("id", r.user.memId, "taskUserId", r.user.id, "memName", m.get("memName"), "taskPublishNum", m.get("taskPublishNum"),
                    "taskDiscount", m.get("taskDiscount"), "withdraw", m.get("withdraw"), "serviceCharge", m.get("serviceCharge"),
                    "createTime", r.user.memSince, "updateTime", r.user.memSince, "untilTime", r.user.memUntil, "status", 1, "vipStatus", 1));
        });
        s.on("/members/buy", true, r -> buyMember(r.user, r.s("memLisId"), false));
        s.on("/members/upgrade", true, r -> buyMember(r.user, r.s("memLisId"), true));
        s.on("/withdraw/getConfig", true, r -> ok(o("id", 1, "num", Math.max(0, 3 - r.user.withdrawCount), "applyNum", 0.0,
                "maximum", Catalog.WITHDRAW_MAX, "firstMinimum", Catalog.WITHDRAW_FIRST_MIN, "minimum", Catalog.WITHDRAW_MIN)));
        s.on("/withdraw/bindAlipay", true, r -> {
            if (r.s("alipayAccount").isEmpty() || r.s("alipayName").isEmpty()) return fail(1, "请填写支付宝账号和姓名");
            if (!r.user.realName.isEmpty() && !r.user.realName.equals(r.s("alipayName"))) return fail(1, "支付宝姓名与实名不一致");
            r.user.alipayAccount = r.s("alipayAccount");
            r.user.alipayName = r.s("alipayName");
            return ok();
        });
        s.on("/withdraw/reBind", true, r -> {
            if (r.s("alipayAccount").isEmpty()) return fail(1, "请填写支付宝账号");
            r.user.alipayAccount = r.s("alipayAccount");
            return ok();
        });
        s.on("/withdraw/unbind", true, r -> {
            if ("wx".equalsIgnoreCase(r.s("accountType")) || "1".equals(r.s("accountType"))) r.user.wxOpenid = "";
            else {
                r.user.alipayAccount = "";
                r.user.alipayName = "";
            }
            return ok();
        });
        s.on("/withdraw", true, r -> withdraw(r, r.d("transAmount"), true));
        s.on("/withdraw/applyReal", true, r -> withdraw(r, r.d("totalPrice"), true));
        s.on("/withdraw/wx/applyReal", true, r -> withdraw(r, r.d("totalPrice"), false));
        s.on("/withdraw/wxReal", true, r -> withdraw(r, r.d("transAmount"), false));
    }

    private Map<String, Object> buyMember(Store.User u, String id, boolean upgrade) {
        Map<String, Object> m = Catalog.member(id);
        if (m == null) return fail(1, "会员套餐不存在");
        double price = (Double) m.get("discountPrice");
        if (upgrade) {
            if (!st.isMember(u)) return fail(1, "您还不是会员");
            Map<String, Object> cur = Catalog.member(u.memId);
            if ((Double) cur.get("discountPrice") >= price) return fail(1, "只能升级到更高的套餐");
            price = Store.round(price - (Double) cur.get("discountPrice"));
        }
        if (u.taskBalance < price) return fail(5004, "发布余额不足，请先充值");
        st.fund(u, 1, -price, (upgrade ? "升级" : "开通") + m.get("memName"));
        long now = System.currentTimeMillis();
        long base = upgrade ? now : Math.max(now, u.memUntil);
        if (!st.isMember(u)) u.memSince = now;
        u.memId = id;
        u.memUntil = base + ((Integer) m.get("validityDays")) * 86_400_000L;
        u.refreshNum += (Integer) m.get("taskRefreshNum");
        u.topNum += (Integer) m.get("taskTopNum");
        return ok();
    }

    private Map<String, Object> withdraw(BackendServer.Req r, double amount, boolean alipay) {
        Store.User u = r.user;
        int type = r.i("fundType", 0) == 1 ? 1 : 0;
        if (u.idNum.isEmpty()) return fail(3065, "请先完成实名认证");
        // 提现并绑定: an unbound user's cash-out carries the account and name it binds.
        boolean binds = alipay && u.alipayAccount.isEmpty();
        if (binds && (r.s("aliPayAccount").isEmpty() || r.s("aliPayName").isEmpty())) return fail(1, "请先绑定支付宝");
        if (binds && !u.realName.isEmpty() && !u.realName.equals(r.s("aliPayName"))) return fail(1, "支付宝姓名与实名不一致");
        if (!(amount > 0)) return fail(1, "请输入正确的提现金额");
        double min = u.withdrawCount == 0 ? Catalog.WITHDRAW_FIRST_MIN : Catalog.WITHDRAW_MIN;
        if (amount < min) return fail(1, "最低提现" + min + "元");
        if (amount > Catalog.WITHDRAW_MAX) return fail(1, "单次最多提现" + Catalog.WITHDRAW_MAX + "元");
        double balance = type == 1 ? u.taskBalance : u.userBalance;
        if (amount > balance) return fail(1, "余额不足");
        if (binds) {
            u.alipayAccount = r.s("aliPayAccount");
            u.alipayName = r.s("aliPayName");
        }
        st.fund(u, type, -amount, alipay ? "提现到支付宝" : "提现到微信");
        u.withdrawCount++;
        if (type == 0) u.withdrawn = Store.round(u.withdrawn + amount);
        return ok();
    }
}

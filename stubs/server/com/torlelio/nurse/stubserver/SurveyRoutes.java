// Part of the stand-in for the app's two servers, which can't be had here (see StubServer).
package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.OrderRoutes.msg;
import static com.torlelio.nurse.stubserver.OrderRoutes.now;
import static com.torlelio.nurse.stubserver.OrderRoutes.page;
import static com.torlelio.nurse.stubserver.OrderRoutes.s;
import static com.torlelio.nurse.stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The survey server (g7), seeded from survey.json, plus the account sync on the main server.
 * It keeps its own tokens, issued (/oauth/token) only to accounts the main server synced to it.
 * serviceOrderStatus: 10 open to grab, 20 grabbed (surveying), 30 in first review, 40 closed
 * (closeType 0 = passed). Keys starting with "_" are server-side only (_nurse = phone).
 */
public class SurveyRoutes {
	static final String S = "/quhu/nspss/";
	static final Map<String, JsonObject> orders = new LinkedHashMap<>();
	static final Map<String, JsonObject> persons = new LinkedHashMap<>();
	/** Phone → wallet transactions, oldest first: type 1 income / 2 withdrawal, amount, memo, time. */
	static final Map<String, List<Object[]>> wallet = new LinkedHashMap<>();
	/** Phones whose account was synced to the survey server. */
	static final Set<String> synced = new HashSet<>();
	/** The survey server's own access and refresh tokens. */
	static final Map<String, Account> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
	static JsonObject data;

	static void register() {
		data = load("survey.json");
		orders.clear();
		persons.clear();
		wallet.clear();
		synced.clear();
		tokens.clear();
		refreshTokens.clear();
		data.getAsJsonArray("orders").forEach(e -> orders.put(s(e.getAsJsonObject(), "orderNo"), e.getAsJsonObject().deepCopy()));
		data.getAsJsonObject("persons").entrySet().forEach(e -> persons.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy()));
		for (JsonElement e : data.getAsJsonArray("transactions")) {
			JsonArray t = e.getAsJsonArray();
			add(t.get(0).getAsString(), t.get(1).getAsInt(), new BigDecimal(t.get(2).getAsString()), t.get(3).getAsString(), t.get(4).getAsString());
		}

		route(MAIN, "/quhu/accompany/nurse/syncAppNurseAccount/*", true, req -> {
			String[] p = req.path.substring("/quhu/accompany/nurse/syncAppNurseAccount/".length()).split("/");
			Account a = p.length == 2 ? AccountRoutes.byCode(p[0], p[1]) : null;
			if (a == null || a != req.account) return fail("账号同步失败，请重新登录");
			synced.add(a.phone);
			person(a);
			return msg("同步成功", null);
		});
		route(SURVEY, "/oauth/token", false, req -> {
			Account a = AccountRoutes.byCode(req.param("username"), req.param("password"));
			if ("password".equals(req.param("grant_type")) && a != null && !synced.contains(a.phone)) return oauthError(400, "invalid_grant", "账号未同步");
			return AccountRoutes.token(req, tokens, refreshTokens);
		});
		route(SURVEY, S + "nurse/order/service/survey/querySurveyServiceOrderList", true, req -> {
			String want = req.param("serviceOrderStatus");
			List<Object> all = new ArrayList<>();
			for (JsonObject o : orders.values()) {
				boolean open = st(o) == 10;
				if (want == null || want.isEmpty() ? open : !open && mine(req, o) && ("," + want + ",").contains("," + st(o) + ",")) all.add(item(o));
			}
			return ok(paged(req, all));
		});
		route(SURVEY, S + "nurse/order/service/survey/querySurveyServiceOrderDetail", true, req -> {
			JsonObject o = orders.get(String.valueOf(req.param("orderNo")));
			if (o == null || !(st(o) == 10 || mine(req, o))) return fail("订单不存在或已被抢走");
			JsonObject d = o.deepCopy();
			new ArrayList<>(d.keySet()).forEach(k -> {
				if (k.startsWith("_") || k.startsWith("review") || k.equals("signInInfo") || k.equals("clickSave")) d.remove(k);
			});
			if (!mine(req, o)) for (String k : new String[]{"caseNo", "patientRealname", "patientMobile", "patientMemo"}) d.remove(k);
			if (!d.has("taskNotice")) d.add("taskNotice", data.get("taskNotice"));
			d.addProperty("serviceManualUrl", "http://fom.s.carehub.example/qh/survey/form/ServiceManual");
			JsonObject r = new JsonObject();
			r.addProperty("reviewStatusDesc", s(o, "reviewStatusDesc"));
			r.addProperty("reviewContentDesc", s(o, "reviewContentDesc"));
			r.add("reviewLogList", o.has("reviewLogList") ? o.get("reviewLogList").deepCopy() : new JsonArray());
			d.add("reviewInfo", r);
			return ok(d);
		});
		route(SURVEY, S + "nurse/order/service/survey/grabOrder", true, req -> {
			JsonObject o = orders.get(String.valueOf(req.param("orderNo")));
			if (o == null) return fail("订单不存在");
			if (st(o) != 10) return fail("手慢了，该订单已被抢走");
			o.addProperty("_nurse", req.account.phone);
			o.addProperty("serviceOrderStatus", 20);
			o.addProperty("receiveTime", now());
			review(o, "待查勘", "请在截止时间前完成查勘并提交初审");
			return msg("抢单成功，请在截止时间前完成查勘", null);
		});
		route(SURVEY, S + "nurse/order/attachment/queryOrderAttachmentInfo", true, req -> mineDo(req, o -> {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("signInInfo", o.get("signInInfo"));
			m.put("surveyDocumentUrl", "http://fom.s.carehub.example/qh/survey/form/SurveyTable?orderNo=" + s(o, "orderNo"));
			m.put("clickSave", o.has("clickSave") ? o.get("clickSave").getAsInt() : 0);
			return ok(m);
		}));
		route(SURVEY, S + "nurse/order/attachment/nurseSignIn", true, req -> mineDo(req, o -> {
			if (st(o) != 20) return fail("订单当前不能签到");
			JsonObject sign = o.has("signInInfo") ? o.getAsJsonObject("signInInfo") : new JsonObject();
			int saved = 0;
			for (String k : new String[]{"hospitalImage", "bedsideImage"}) {
				JsonObject img = req.body.has(k) && req.body.get(k).isJsonObject() ? req.body.getAsJsonObject(k) : null;
				if (img == null || s(img, "base64String").isEmpty()) continue;
				String url = saveFile(SURVEY, s(img, "base64String"), s(img, "fileExt").isEmpty() ? "jpeg" : s(img, "fileExt"));
				if (url == null) return fail("图片格式不正确");
				sign.addProperty(k, url);
				saved++;
			}
			if (saved == 0) return fail("请至少上传一张图片");
			for (String k : new String[]{"latitude", "longitude"}) if (req.param(k) != null) sign.addProperty(k, req.param(k));
			sign.addProperty("signTime", now());
			if (!sign.has("memo")) sign.addProperty("memo", "");
			o.add("signInInfo", sign);
			return msg("上传成功", null);
		}));
		route(SURVEY, S + "nurse/order/service/survey/submitToFirstReview", true, req -> mineDo(req, o -> {
			String memo = req.param("memo") == null ? "" : req.param("memo");
			// serviceException: the nurse could not survey and sends the reason instead of photo and table
			boolean exception = "true".equals(req.param("serviceException"));
			if (st(o) != 20) return fail("订单当前不能提交");
			if (exception && memo.isEmpty()) return fail("请填写异常原因");
			if (!exception && (!o.has("signInInfo") || s(o.getAsJsonObject("signInInfo"), "hospitalImage").isEmpty())) return fail("请先拍照签到");
			if (!exception && (!o.has("clickSave") || o.get("clickSave").getAsInt() == 0)) return fail("请先填写查勘表");
			if (memo.length() > 500) return fail("备注不能超过500字");
			if (!o.has("signInInfo")) o.add("signInInfo", new JsonObject());
			o.getAsJsonObject("signInInfo").addProperty("memo", memo);
			o.addProperty("serviceOrderStatus", 30);
			review(o, "初审中", exception ? "服务异常已上报，请耐心等待审核" : "资料已提交，请耐心等待审核");
			log(o, exception ? "服务异常" : "提交初审", memo, person(req.account).get("realname").getAsString());
			return msg("提交成功，请等待初审", null);
		}));
		route(SURVEY, S + "nurse/account/client/nurse/queryPersonInfo", true, req -> {
			JsonObject p = person(req.account).deepCopy();
			JsonObject w = new JsonObject();
			w.addProperty("balance", balance(req.account.phone));
			p.add("wallet", w);
			return ok(p);
		});
		route(SURVEY, S + "public/account/wallet/queryBankList", false, req -> ok(data.get("banks")));
		route(SURVEY, S + "nurse/account/wallet/withdraw", true, req -> {
			BigDecimal amount;
			try {
				amount = new BigDecimal(String.valueOf(req.param("amount")).trim());
			} catch (NumberFormatException e) {
				return fail("请输入正确的提现金额");
			}
			if (amount.signum() <= 0) return fail("请输入正确的提现金额");
			if (amount.compareTo(balance(req.account.phone)) > 0) return fail("余额不足");
			String bank = req.param("bankName"), card = req.param("cardNo");
			String memo = "提现" + (bank == null ? "" : " 至 " + bank) + (card == null || card.length() < 4 ? "" : " 尾号" + card.substring(card.length() - 4));
			add(req.account.phone, 2, amount, memo, now());
			return msg("提现申请已提交", Map.of("balance", balance(req.account.phone)));
		});
		route(SURVEY, S + "nurse/account/wallet/queryWalletTransactionDetailList", true, req -> {
			int type = OrderRoutes.num(req, 1, "type");
			List<Object> all = new ArrayList<>();
			List<Object[]> mine = wallet.getOrDefault(req.account.phone, new ArrayList<>());
			for (int i = mine.size() - 1; i >= 0; i--) {
				Object[] t = mine.get(i);
				if ((int) t[0] != type) continue;
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("updateTime", t[3]);
				m.put("typeDesc", type == 1 ? "收入" : "提现");
				m.put("amountDesc", (type == 1 ? "+" : "-") + ((BigDecimal) t[1]).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
				m.put("memo", t[2]);
				all.add(m);
			}
			return ok(paged(req, all));
		});
	}

	// ---- test hooks ----

	/** The live state of a survey order. */
	public static JsonObject order(String orderNo) {
		return orders.get(orderNo);
	}

	/** The nurse saves the survey table on the web form (outside the app). */
	public static void saveSurveyTable(String orderNo) {
		orders.get(orderNo).addProperty("clickSave", 1);
	}

	/** The auditor's first-review result: passed closes the order and pays the fee into the wallet; failed sends it back. */
	public static void audit(String orderNo, boolean passed, String reason) {
		JsonObject o = orders.get(orderNo);
		log(o, passed ? "初审通过" : "初审未通过", reason == null ? "" : reason, "审核员");
		if (passed) {
			o.addProperty("serviceOrderStatus", 40);
			o.addProperty("closeType", 0);
			review(o, "审核通过", "查勘费已结算至钱包");
			add(s(o, "_nurse"), 1, new BigDecimal(s(o, "productPrice")), "查勘费 " + orderNo, now());
		} else {
			o.addProperty("serviceOrderStatus", 20);
			review(o, "审核未通过", reason);
		}
	}

	/** A nurse's survey wallet balance. */
	public static BigDecimal balance(String phone) {
		BigDecimal b = BigDecimal.ZERO;
		for (Object[] t : wallet.getOrDefault(phone, new ArrayList<>())) b = (int) t[0] == 1 ? b.add((BigDecimal) t[1]) : b.subtract((BigDecimal) t[1]);
		return b;
	}

	// ---- helpers ----

	static Res mineDo(Req req, OrderRoutes.Step s) {
		JsonObject o = orders.get(String.valueOf(req.param("orderNo")));
		return o == null || !mine(req, o) ? fail("订单不存在") : s.apply(o);
	}

	static void add(String phone, int type, BigDecimal amount, String memo, String time) {
		wallet.computeIfAbsent(phone, k -> new ArrayList<>()).add(new Object[]{type, amount, memo, time});
	}

	/** The survey profile of a nurse, made from the account on first use. */
	static JsonObject person(Account a) {
		return persons.computeIfAbsent(a.phone, k -> {
			JsonObject p = new JsonObject();
			p.addProperty("realname", a.name == null ? "" : a.name);
			p.addProperty("icon", "");
			p.add("groupNameList", new JsonArray());
			p.add("tagNameList", new JsonArray());
			p.addProperty("authStatus", "0");
			return p;
		});
	}

	static Map<String, Object> paged(Req req, List<Object> all) {
		int page = OrderRoutes.num(req, 1, "pageNum", "page", "pageNo"), size = OrderRoutes.num(req, 10, "pageSize");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("list", page(req, all, 10));
		m.put("hasNextPage", page * size < all.size());
		m.put("total", all.size());
		return m;
	}

	static Map<String, Object> item(JsonObject o) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : "orderNo productName productPrice deadlineTimeDesc serviceAddress serviceArea".split(" ")) m.put(k, s(o, k));
		m.put("serviceLatitude", o.get("serviceLatitude").getAsDouble());
		m.put("serviceLongitude", o.get("serviceLongitude").getAsDouble());
		int st = st(o);
		m.put("serviceOrderStatus", st);
		m.put("closeType", o.has("closeType") ? o.get("closeType").getAsInt() : 0);
		m.put("orderStatusDesc", st == 10 ? "待抢单" : st == 20 ? "待查勘" : st == 30 ? "审核中" : o.get("closeType").getAsInt() == 0 ? "已完成" : "已关闭");
		return m;
	}

	static void review(JsonObject o, String status, String content) {
		o.addProperty("reviewStatusDesc", status);
		o.addProperty("reviewContentDesc", content);
	}

	static void log(JsonObject o, String title, String memo, String sub) {
		if (!o.has("reviewLogList")) o.add("reviewLogList", new JsonArray());
		JsonObject l = new JsonObject();
		l.addProperty("title", title);
		l.addProperty("memo", memo);
		l.addProperty("createTime", now());
		l.addProperty("sub", sub);
		o.getAsJsonArray("reviewLogList").add(l);
	}

	static int st(JsonObject o) {
		return o.get("serviceOrderStatus").getAsInt();
	}

	static boolean mine(Req req, JsonObject o) {
		return req.account.phone.equals(s(o, "_nurse"));
	}
}

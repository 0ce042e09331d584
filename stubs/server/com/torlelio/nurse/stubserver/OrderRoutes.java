// Part of the stand-in for the app's two servers, which can't be had here (see StubServer).
package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.StubServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Orders: hall, grab, lists, details, progress, service record (g2-g4), seeded from orders.json.
 * An order is kept as the OrderDataBean JSON shape; keys starting with "_" are server-side only
 * (_nurse = phone of the nurse holding it, _record = its service record).
 * orderStatus: 0 waiting (open, or assigned and not yet acknowledged), 1 accepted, 2 in service,
 * 3 ended and unpaid, 4 finished, 5 cancelled. _hours: the hours the set covers (see bill).
 */
public class OrderRoutes {
	static final String N = "/quhu/accompany/nurse/";
	static final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
	static JsonObject data;
	/** Page size of the order lists (the app sends only page=N). */
	public static int pageSize;

	static void register() {
		data = load("orders.json");
		orders.clear();
		pageSize = 3;
		JsonObject hospitals = data.getAsJsonObject("hospitals");
		for (JsonElement e : data.getAsJsonArray("orders")) {
			JsonObject o = data.getAsJsonObject("defaults").deepCopy();
			e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), en.getValue().deepCopy()));
			o.add("hospital", hospitals.get(o.remove("hospitalId").getAsString()).deepCopy());
			if (st(o) == 2) o.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7200000))); // in service: started two hours ago
			orders.put(o.get("id").getAsInt(), o);
		}

		route(MAIN, N + "queryMayGrabOrders", true, req -> {
			List<Object> rows = rows(o -> st(o) == 0 && (nurse(o) == null || mine(req, o) && "1".equals(s(o, "assignFlag"))));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("orderShowList", rows);
			m.put("homeBanner", data.get("banners"));
			m.put("isInWork", String.valueOf(ProfileRoutes.profile(req.account.phone, "isInWork"))); // ISWORK (changeWorkFlag) is ProfileRoutes'
			return ok(m);
		});
		route(MAIN, N + "receiveOrder", true, req -> {
			JsonObject o = find(req, "orderId");
			if (o == null || !mine(req, o) || st(o) != 0) return fail("该订单不是指派给您的待接订单");
			o.addProperty("orderStatus", 1);
			return msg("已成功添加订单", null);
		});
		route(MAIN, N + "grabOrder", true, req -> {
			JsonObject o = find(req, "orderId");
			if (o == null) return fail("订单不存在");
			// the nurse an order is assigned to takes it too (the hall opens it with 立即抢单 as well)
			if (nurse(o) != null && !mine(req, o) || st(o) != 0) return fail("手慢了，该订单已被抢走");
			if (nurse(o) == null) o.addProperty("assignFlag", "0");
			o.addProperty("_nurse", req.account.phone);
			o.addProperty("orderStatus", 1);
			return msg("抢单成功", null);
		});
		route(MAIN, N + "queryOrderInfo", true, req -> {
			JsonObject o = find(req, "orderId");
			return o == null || !visible(req, o) ? fail("订单不存在或已被抢走") : ok(row(o));
		});
		route(MAIN, N + "queryOrderDetails", true, req -> {
			JsonObject o = find(req, "id");
			return o == null || !visible(req, o) ? fail("订单不存在或已被抢走") : ok(detail(o));
		});
		list(N + "NotStartServiceList", 1, 1);
		list(N + "queryStartingService", 2, 2);
		list(N + "queryEndServiceList", 3, 4);
		list(N + "queryCanceledServiceList", 5, 5);
		route(MAIN, N + "order/queryUnfinishedList", true, req -> ok(rows(o -> mine(req, o) && (st(o) == 1 || st(o) == 2))));
		route(MAIN, N + "order/queryHistoryList", true, req -> {
			List<Object> rows = rows(o -> mine(req, o) && st(o) >= 3);
			rows.forEach(r -> ((Map<String, Object>) r).put("orderType", ((Map<String, Object>) r).get("setName"))); // shown as text there
			return ok(page(req, rows, pageSize));
		});
		route(MAIN, N + "nurseUpdateOutTime", true, req -> step(req, "id", 1, o -> {
			o.addProperty("outTime", now());
			return msg("已出发", null);
		}));
		route(MAIN, N + "nurseUpdateTime", true, req -> step(req, "id", 1, o -> {
			o.addProperty("arrivalTime", now());
			return msg("已到达", null);
		}));
		route(MAIN, N + "serveStart", true, req -> {
			// the app reads "timestamp" before "status"
			Res r = step(req, "orderId", 1, o -> {
				JsonObject c = o.has("contract") ? o.getAsJsonObject("contract") : null;
				if ("6".equals(s(o, "orderType")) && c != null && c.get("status").getAsInt() != 3) return fail("请先请用户签署服务协议");
				o.addProperty("orderStatus", 2);
				o.addProperty("startTime", now());
				return msg("服务已开始", null);
			});
			((Map<String, Object>) r.body).put("timestamp", String.valueOf(System.currentTimeMillis()));
			return r;
		});
		route(MAIN, N + "serveEnd", true, req -> step(req, "orderId", 2, o -> {
			o.addProperty("endTime", now());
			bill(o);
			o.addProperty("assessmentTag", "1");
			return msg("服务已结束", null);
		}));
		route(MAIN, N + "applyAssign", true, req -> step(req, "orderId", 1, o -> {
			if (!"1".equals(s(o, "isReAssign"))) return fail("该订单已不能改派，请联系客服");
			o.remove("_nurse");
			o.addProperty("orderStatus", 0);
			o.addProperty("assignFlag", "0");
			o.addProperty("isReAssign", "0");
			o.remove("outTime");
			o.remove("arrivalTime");
			o.addProperty("_reassignReason", req.param("content"));
			return msg("改派成功", null);
		}));
		route(MAIN, N + "updateOrderExtInfo", true, req -> step(req, "orderId", -1, o -> {
			o.addProperty("orderExtInfo", req.param("content") == null ? "" : req.param("content"));
			return msg("提交成功", null);
		}));
		route(MAIN, N + "queryRecordsByOrderId", true, req -> step(req, "orderId", -1, o -> {
			Map<String, Object> m = new LinkedHashMap<>();
			JsonObject p = o.getAsJsonObject("patient");
			m.put("id", s(o, "id"));
			m.put("patientName", s(p, "patientName"));
			m.put("patientSex", Integer.valueOf(s(p, "patientSex")));
			if (o.has("_record")) o.getAsJsonObject("_record").entrySet().forEach(en -> m.put(en.getKey(), en.getValue()));
			m.put("assessmentList", data.get("assessmentList"));
			return ok(m);
		}));
		route(MAIN, N + "updateNurseRecord", true, req -> step(req, "id", -1, o -> {
			if (st(o) != 3 && st(o) != 4) return fail("服务结束后才能填写档案");
			JsonObject rec = new JsonObject();
			for (String k : new String[]{"deptName", "doctorName", "assessment", "diagnostics", "diseaseDescription"}) rec.addProperty(k, req.param(k));
			rec.addProperty("stars", num(req, 0, "stars"));
			o.add("_record", rec);
			o.addProperty("assessmentTag", "0");
			return msg("提交成功", null);
		}));
		route(MAIN, N + "getUserEContractInfo", true, req -> contract(req, (o, c) -> {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("name", s(c, "name"));
			m.put("content", data.getAsJsonObject("contract").get("content"));
			m.put("status", c.get("status").getAsInt());
			m.put("eSign", s(c, "esign"));
			m.put("signTime", s(c, "signTime"));
			return ok(m);
		}));
		route(MAIN, N + "userSign", true, req -> contract(req, (o, c) -> {
			if (c.get("status").getAsInt() == 3) return fail("协议已签署");
			String sign = req.param("eSign");
			String url = sign == null || sign.isEmpty() ? null : saveFile(MAIN, sign, String.valueOf(req.param("eSignExt")));
			if (url == null) return fail("请先签名");
			c.addProperty("esign", url);
			c.addProperty("status", 3);
			c.addProperty("signTime", new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
			return msg("签署成功", null);
		}));
	}

	// ---- test hooks ----

	/** The live state of an order (OrderDataBean shape plus _nurse / _record). */
	public static JsonObject order(int id) {
		return orders.get(id);
	}

	/** The platform assigns an open order to a nurse; she still has to acknowledge it. */
	public static void assign(int id, String phone) {
		JsonObject o = orders.get(id);
		o.addProperty("_nurse", phone);
		o.addProperty("assignFlag", "1");
		o.addProperty("orderStatus", 0);
	}

	/** The customer pays the order (billing, outside the app); an ended unpaid order becomes finished. */
	public static void pay(int id) {
		JsonObject o = orders.get(id);
		o.addProperty("payStatus", 1);
		o.addProperty("orderAmountPayed", 1);
		o.addProperty("orderOverAmountPayed", 1);
		if (st(o) == 3) o.addProperty("orderStatus", 4);
	}

	/** The customer cancels the order. */
	public static void cancel(int id, String reason) {
		JsonObject o = orders.get(id);
		o.addProperty("orderStatus", 5);
		o.addProperty("cancelTime", now());
		o.addProperty("cancelReason", reason);
	}

	// ---- helpers ----

	interface Step {
		Res apply(JsonObject o);
	}

	interface ContractStep {
		Res apply(JsonObject o, JsonObject c);
	}

	/**
	 * The bill at the end of a service. Overtime: each started hour served beyond the set's _hours, at
	 * orderOverAmountUnit (overtimeAmount and orderOverTimeAmount, added to payAmount). The bill (timeoutSerialNUmber,
	 * orderPayMoney) is the overtime plus the order amount unless that was paid (door orders are paid when booked).
	 * The flags tell which part is paid; with nothing to pay the order is finished.
	 */
	static void bill(JsonObject o) {
		long hours = (time(s(o, "endTime")) - time(s(o, "startTime")) + 3599999) / 3600000 - o.get("_hours").getAsInt();
		BigDecimal over = new BigDecimal(s(o, "orderOverAmountUnit")).multiply(BigDecimal.valueOf(Math.max(0, hours)));
		boolean paid = o.get("payStatus").getAsInt() == 1 || "1".equals(s(o, "orderAmountPayed"));
		BigDecimal due = paid ? over : over.add(new BigDecimal(s(o, "payAmount")));
		o.addProperty("overtimeAmount", money(over));
		o.addProperty("payAmount", money(new BigDecimal(s(o, "payAmount")).add(over)));
		o.addProperty("orderAmountPayed", paid ? 1 : 0);
		o.addProperty("orderOverAmountPayed", over.signum() == 0 ? 1 : 0);
		o.addProperty("timeoutSerialNUmber", "TS" + s(o, "orderNo").substring(2));
		o.addProperty("orderPayMoney", money(due));
		o.addProperty("orderOverTimeAmount", money(over));
		o.addProperty("orderStatus", due.signum() > 0 ? 3 : 4);
		if (due.signum() == 0) o.addProperty("payStatus", 1);
	}

	static long time(String t) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(t);
		}
	}

	static String money(BigDecimal x) {
		return x.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	/** One of my own orders, in the given status (-1: any), handed to the step. */
	static Res step(Req req, String idName, int status, Step s) {
		JsonObject o = find(req, idName);
		if (o == null || !mine(req, o)) return fail("订单不存在");
		if (status >= 0 && st(o) != status) return fail("订单状态已变化，请刷新");
		return s.apply(o);
	}

	/** The contract {contractId, orderNo} of one of my orders. */
	static Res contract(Req req, ContractStep s) {
		String no = req.param("orderNo"), cid = req.param("contractId");
		for (JsonObject o : orders.values()) {
			JsonObject c = o.has("contract") ? o.getAsJsonObject("contract") : null;
			if (s(o, "orderNo").equals(no) && c != null && s(c, "id").equals(cid) && mine(req, o)) return s.apply(o, c);
		}
		return fail("协议不存在");
	}

	/** A status list of my orders, paged by ?page=N. */
	static void list(String path, int from, int to) {
		route(MAIN, path, true, req -> ok(page(req, rows(o -> mine(req, o) && st(o) >= from && st(o) <= to), pageSize)));
	}

	/** One page of a list: page / pageNum / pageNo (from 1) and pageSize when the caller sends them. */
	static <T> List<T> page(Req req, List<T> all, int defSize) {
		int page = num(req, 1, "page", "pageNum", "pageNo"), size = num(req, defSize, "pageSize");
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static int num(Req req, int def, String... names) {
		for (String n : names) {
			try {
				String v = req.param(n);
				if (v != null) return Integer.parseInt(v.trim());
			} catch (RuntimeException ignored) {
			}
		}
		return def;
	}

	static JsonObject find(Req req, String name) {
		return orders.get(num(req, -1, name));
	}

	static List<Object> rows(Predicate<JsonObject> p) {
		List<Object> l = new ArrayList<>();
		for (JsonObject o : orders.values()) if (p.test(o)) l.add(row(o));
		return l;
	}

	/** An order as a list row (OrderMessageBean, HistoryOrderBean): flat fields. */
	static Map<String, Object> row(JsonObject o) {
		JsonObject h = o.getAsJsonObject("hospital"), p = o.getAsJsonObject("patient");
		JsonObject d = o.has("doctor") ? o.getAsJsonObject("doctor") : null;
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : "id orderNo orderType assignFlag scheduleTime createTime startTime endTime setName commissionAmount orderStatus payStatus isF2F assessmentTag checkTest pregency".split(" "))
			m.put(k, s(o, k));
		String addr = "6".equals(s(o, "orderType")) ? s(o, "pickupAddress") : s(h, "address");
		m.put("hospitalName", s(h, "hospitalName"));
		m.put("hospitalAddress", addr);
		m.put("address", addr);
		m.put("serviceLatitude", s(h, "latitude"));
		m.put("serviceLongitude", s(h, "longitude"));
		m.put("patientName", s(p, "patientName"));
		m.put("patientSex", s(p, "patientSex"));
		m.put("patientAge", s(p, "patientAge"));
		m.put("patientPhoneNumber", s(p, "patientPhone"));
		m.put("sex", "1".equals(s(p, "patientSex")) ? "女" : "男");
		m.put("sexIndex", m.get("sex"));
		m.put("doctorName", s(d, "doctorName"));
		m.put("doctorTitle", s(d, "doctorAge"));
		m.put("doctorPictureUrl", s(d, "doctorPortrait"));
		m.put("pictureUrl", "");
		m.put("status", new String[]{"待接单", "已接单", "服务中", "待付款", "已完成", "已取消"}[st(o)]);
		boolean pickup = false;
		if (o.has("serviceList")) for (JsonElement e : o.getAsJsonArray("serviceList")) pickup |= "接送服务".equals(s(e.getAsJsonObject(), "name"));
		m.put("packup", pickup);
		return m;
	}

	/** An order in the OrderDataBean shape, with the nurse who holds it. */
	static JsonObject detail(JsonObject o) {
		JsonObject d = o.deepCopy();
		new ArrayList<>(d.keySet()).forEach(k -> {
			if (k.startsWith("_")) d.remove(k);
		});
		Account a = nurse(o) == null ? null : accounts.get(nurse(o));
		if (a != null) {
			JsonObject n = new JsonObject();
			n.addProperty("nurseId", a.userId);
			n.addProperty("nurseName", a.name);
			n.addProperty("nursePhone", a.phone);
			d.add("nurse", n);
		}
		return d;
	}

	static String nurse(JsonObject o) {
		return o.has("_nurse") ? o.get("_nurse").getAsString() : null;
	}

	static boolean mine(Req req, JsonObject o) {
		return req.account.phone.equals(nurse(o));
	}

	/** Open orders are visible to every nurse, the others only to the nurse holding them. */
	static boolean visible(Req req, JsonObject o) {
		return nurse(o) == null && st(o) == 0 || mine(req, o);
	}

	static int st(JsonObject o) {
		return o.get("orderStatus").getAsInt();
	}

	static String s(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** ok(data) with its own message. */
	@SuppressWarnings("unchecked")
	static Res msg(String message, Object data) {
		Res r = ok(data);
		((Map<String, Object>) r.body).put("message", message);
		return r;
	}
}

// Part of the stand-in for the app's two servers, which can't be had here (see StubServer).
package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.ProfileRoutes.*;
import static com.torlelio.nurse.stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hospitals (detail, info, filtered list, search) and exams (list, start, entry-exam gate) (g6). */
public class HospitalRoutes {
	static JsonObject data;
	/** Exams started: testId → {phone, examType}. */
	static final Map<String, Map<String, Object>> tests = new HashMap<>();

	static void register() {
		data = load("hospital.json");
		tests.clear();
		route(MAIN, P + "/public/getHospitalInfoById", false, req -> {
			JsonObject h = hospital(req.param("id"));
			if (h == null) return fail("医院不存在");
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("id", s(h, "id", ""));
			d.put("hospitalName", s(h, "name", ""));
			d.put("address", s(h, "address", ""));
			d.put("level", levelName(h));
			d.put("workTime", s(h, "workTime", "08:00-17:00"));
			d.put("tel", s(h, "tel", "暂无号码"));
			d.put("bigImgPath", "http://web.a.carehub.example/img/hospital" + s(h, "id", "") + ".jpg");
			d.put("hosUrl", s(h, "hosUrl", ""));
			d.put("latitude", s(h, "latitude", ""));
			d.put("longitude", s(h, "longitude", ""));
			d.put("dept", gson.toJson(depts(h)));
			List<Map<String, Object>> ext = new ArrayList<>();
			for (String[] t : new String[][]{{"就医指南", "guide"}, {"交通指南", "traffic"}}) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("title", t[0]);
				m.put("url", "http://web.a.carehub.example/web/#/hospital/" + s(h, "id", "") + "/" + t[1]);
				ext.add(m);
			}
			// the service sets booked at this hospital; the screen shows its info rows only when there are some
			Map<String, Map<String, Object>> sets = new LinkedHashMap<>();
			for (JsonObject o : OrderRoutes.orders.values())
				if (s(h, "id", "").equals(o.getAsJsonObject("hospital").get("hospitalId").getAsString()))
					sets.computeIfAbsent(o.get("setId").getAsString(), k -> Map.of("setId", k, "setName", o.get("setName").getAsString()));
			d.put("setList", new ArrayList<>(sets.values()));
			d.put("extInfoList", ext);
			return ok(d);
		});
		route(MAIN, P + "/nurse/getHospitalInfoById", true, req -> {
			JsonObject h = hospital(req.param("id"));
			if (h == null) return fail("医院不存在");
			List<Map<String, Object>> l = new ArrayList<>();
			l.add(section("医院简介", s(h, "intro", "")));
			l.add(section("医院地址", s(h, "address", "")));
			l.add(section("门诊时间", s(h, "workTime", "08:00-17:00")));
			l.add(section("联系电话", s(h, "tel", "暂无号码")));
			List<String> ds = new ArrayList<>();
			h.getAsJsonArray("depts").forEach(e -> ds.add(e.getAsString()));
			l.add(section("科室", ds.toArray(new String[0])));
			return ok(l);
		});
		route(MAIN, P + "/public/filterHospitalListForNurse", false, req -> {
			String city = req.param("cityId") == null ? "110100" : req.param("cityId");
			int kid = num(req.param("kId")), level = num(req.param("level"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("hospitals")) {
				JsonObject h = e.getAsJsonObject();
				if (city.equals(s(h, "cityId", "")) && (kid < 0 || kid == h.get("kid").getAsInt()) && (level < 0 || level == h.get("level").getAsInt()))
					rows.add(row(h, true));
			}
			JsonArray districts = new JsonArray(), levels = new JsonArray();
			districts.add(all("kid", "kname"));
			if (data.getAsJsonObject("districts").has(city)) districts.addAll(data.getAsJsonObject("districts").getAsJsonArray(city));
			levels.add(all("level", "desc"));
			levels.addAll(data.getAsJsonArray("levels"));
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("districtList", districts);
			d.put("levelList", levels);
			d.put("filterHospitalList", page(rows, req));
			return ok(d);
		});
		route(MAIN, P + "/public/queryHospital", false, req -> {
			String k = req.param("keyword") == null ? "" : req.param("keyword").trim(), city = req.param("cityId");
			List<Map<String, Object>> rows = new ArrayList<>();
			if (!k.isEmpty()) for (JsonElement e : data.getAsJsonArray("hospitals")) {
				JsonObject h = e.getAsJsonObject();
				if ((city == null || city.isEmpty() || city.equals(s(h, "cityId", ""))) && (s(h, "name", "").contains(k) || s(h, "address", "").contains(k)))
					rows.add(row(h, false));
			}
			return ok(rows);
		});
		route(MAIN, P + "/nurse/V3/getNurseExamManageInfo", true, req -> {
			Map<String, Object> p = prof(req.account);
			Map<String, Map<String, Object>> cats = new LinkedHashMap<>();
			for (JsonElement e : data.getAsJsonArray("exams")) {
				JsonObject x = e.getAsJsonObject();
				String c = x.get("category").getAsString();
				Map<String, Object> cat = cats.computeIfAbsent(c, k -> {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("category", Integer.parseInt(k));
					m.put("categoryName", data.getAsJsonObject("categories").get(k).getAsString());
					m.put("list", new ArrayList<Map<String, Object>>());
					return m;
				});
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("status", "1".equals(p.get(x.get("key").getAsString())) ? 1 : 0);
				for (String k : new String[]{"title", "subTitle", "examDesc", "examType"}) item.put(k, plain(x.get(k)));
				Map<String, Object> contract = new LinkedHashMap<>();
				if (x.has("contractId")) {
					Map<String, Object> ct = AuthRoutes.contract(req.account, x.get("contractId").getAsString());
					for (String k : new String[]{"id", "name", "status", "memo"}) contract.put(k, ct.get(k));
				}
				if (!"1".equals(c)) item.put("contract", contract);
				@SuppressWarnings("unchecked") List<Map<String, Object>> l = (List<Map<String, Object>>) cat.get("list");
				l.add(item);
			}
			return ok(new ArrayList<>(cats.values()));
		});
		route(MAIN, P + "/nurse/startExam", true, req -> {
			Account a = req.account;
			Map<String, Object> p = prof(a);
			JsonObject x = exam(req.param("examType"));
			if (x == null) return fail("考试不存在");
			String user = req.param("username");
			if (user != null && !user.equals("N_" + a.phone)) return fail("账号信息有误，请重新登录");
			if (!"3".equals(p.get("certificationStatus"))) return fail("先完成资料审核才能参加考试");
			if (x.get("examType").getAsInt() != 0 && !"1".equals(p.get("entryExamStatus"))) return fail("先通过入职考试才能参加其他考试");
			if (x.has("contractId")) {
				Map<String, Object> ct = AuthRoutes.contract(a, x.get("contractId").getAsString());
				if (((Number) ct.get("status")).intValue() != 3) return fail("请先签订" + ct.get("name"));
			}
			if ("1".equals(p.get(x.get("key").getAsString()))) return fail("您已通过该考试");
			String testId = String.valueOf(10000 + tests.size() + 1), ts = String.valueOf(System.currentTimeMillis());
			Map<String, Object> t = new LinkedHashMap<>();
			t.put("phone", a.phone);
			t.put("examType", x.get("examType").getAsInt());
			tests.put(testId, t);
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("testId", testId);
			d.put("sign", MoneyRoutes.sign(testId + a.phone + ts));
			d.put("timestamp", ts);
			return ok(d);
		});
	}

	static String s(JsonObject o, String k, String def) {
		return o.has(k) ? o.get(k).getAsString() : def;
	}

	static int num(String v) {
		try {
			return (int) Double.parseDouble(v);
		} catch (Exception e) {
			return -1;
		}
	}

	static JsonObject hospital(String id) {
		for (JsonElement e : data.getAsJsonArray("hospitals"))
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
		return null;
	}

	static JsonObject exam(String type) {
		for (JsonElement e : data.getAsJsonArray("exams"))
			if (String.valueOf(e.getAsJsonObject().get("examType").getAsInt()).equals(type == null ? "" : type.replaceAll("\\.0$", "").trim()))
				return e.getAsJsonObject();
		return null;
	}

	static String levelName(JsonObject h) {
		for (JsonElement e : data.getAsJsonArray("levels"))
			if (e.getAsJsonObject().get("level").getAsInt() == h.get("level").getAsInt()) return e.getAsJsonObject().get("desc").getAsString();
		return "";
	}

	static List<Map<String, Object>> depts(JsonObject h) {
		List<Map<String, Object>> l = new ArrayList<>();
		h.getAsJsonArray("depts").forEach(e -> l.add(section(e.getAsString(),
				gson.fromJson(data.getAsJsonObject("depts").getAsJsonArray(e.getAsString()), String[].class))));
		return l;
	}

	static Map<String, Object> section(String title, String... lines) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("pTitle", title);
		m.put("pUl", Arrays.asList(lines));
		return m;
	}

	static JsonObject all(String id, String name) {
		JsonObject o = new JsonObject();
		o.addProperty(id, -1);
		o.addProperty(name, "全部");
		return o;
	}

	static Map<String, Object> row(JsonObject h, boolean pic) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : new String[]{"id", "name", "address"}) m.put(k, s(h, k, ""));
		m.put("level", levelName(h));
		if (pic) m.put("pic", "http://web.a.carehub.example/img/hospital" + s(h, "id", "") + ".jpg");
		return m;
	}

	// ---- test hooks ----

	/** The result of an exam taken in the exam web page: passed sets the nurse's status of that exam to "1" (entry exam: entryExamStatus). */
	public static void examResult(String phone, int examType, boolean passed) {
		prof(accounts.get(phone)).put(exam(String.valueOf(examType)).get("key").getAsString(), passed ? "1" : "0");
	}

	/** The exams started by this phone's nurse: testId → examType. */
	public static Map<String, Integer> startedExams(String phone) {
		Map<String, Integer> m = new LinkedHashMap<>();
		tests.forEach((id, t) -> {
			if (phone.equals(t.get("phone"))) m.put(id, (Integer) t.get("examType"));
		});
		return m;
	}
}

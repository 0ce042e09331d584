// Part of the stand-in for the app's two servers, which can't be had here (see StubServer).
package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Profile, version info, settings, auto-grab, feedback, notices, personal centre (g1). */
public class ProfileRoutes {
	static final String P = "/quhu/accompany";
	static final int PAGE = 5;
	static JsonObject data;
	static Map<String, Object> ad;
	static final Map<String, List<Map<String, String>>> feedback = new HashMap<>();
	static final Map<String, Map<String, Object>> autoGrab = new HashMap<>();
	static final Map<String, List<JsonObject>> points = new HashMap<>();

	static void register() {
		data = load("profile.json");
		feedback.clear();
		autoGrab.clear();
		points.clear();
		ad = map(data.getAsJsonObject("ad"));
		route(MAIN, P + "/public/getOneOpenAd", false, req -> ok(ad));
		route(MAIN, P + "/public/versionInfo", false, req -> {
			Map<String, Object> v = map(data.getAsJsonObject("version"));
			JsonObject n = notices().get(0);
			Map<String, Object> b = new LinkedHashMap<>();
			b.put("id", n.get("id").getAsString());
			b.put("title", n.get("name").getAsString());
			b.put("url", "");
			b.put("showFlag", "1");
			v.put("sysBulletin", b);
			return ok(v);
		});
		route(MAIN, P + "/public/getUserInfo", true, req -> {
			Map<String, Object> p = prof(req.account), d = new LinkedHashMap<>();
			for (String k : new String[]{"certificationStatus", "entryExamStatus", "proExamStatus", "allExamStatus", "nurseCategory",
					"cityId", "cityName", "failReason", "itemInfoList"}) d.put(k, p.get(k));
			d.put("UserName", req.account.name);
			d.put("UserImage", p.get("photo"));
			d.put("UserSex", p.get("sex"));
			return ok(d);
		});
		route(MAIN, P + "/nurse/queryPersonalInfo", true, req -> {
			Account a = req.account;
			Map<String, Object> p = prof(a), d = new LinkedHashMap<>();
			d.put("count", MoneyRoutes.balance(a).toPlainString());
			d.put("name", a.name == null ? "" : a.name);
			d.put("photo", p.get("photo"));
			d.put("type", p.get("type"));
			List<JsonObject> rs = list(data, "remarks", a);
			long good = rs.stream().filter(r -> r.get("stars").getAsInt() >= 4).count();
			d.put("totalRemark", rs.isEmpty() ? "100%" : (good * 100 / rs.size()) + "%");
			d.put("points", String.valueOf(pointsOf(a).stream().mapToInt(r -> r.get("points").getAsInt()).sum()));
			d.put("authStatus", p.get("certificationStatus"));
			return ok(d);
		});
		route(MAIN, P + "/nurse/saveSuggest", true, req -> {
			String contact = req.param("contact"), text = req.param("context");
			if (contact == null || contact.trim().isEmpty() || text == null || text.trim().isEmpty()) return fail("反馈内容或联系方式不能为空");
			Map<String, String> f = new LinkedHashMap<>();
			f.put("contact", contact.trim());
			f.put("context", text.trim());
			f.put("time", now());
			feedback.computeIfAbsent(req.account.phone, k -> new ArrayList<>()).add(f);
			return ok(null);
		});
		route(MAIN, P + "/nurse/getNurseAutoAssignInfo", true, req -> ok(autoInfo(req.account)));
		route(MAIN, P + "/nurse/updateAndStartAutoAssign", true, req -> {
			Map<String, Object> s = auto(req.account);
			List<String> areas = ids(req.param("areaIds")), types = ids(req.param("goodType"));
			if (areas.isEmpty()) return fail("请设置服务区域");
			if (types.isEmpty()) return fail("请设置接单类型");
			s.put("areaIds", areas);
			s.put("goodType", types);
			String infos = req.param("infos");
			if (infos != null && !infos.isEmpty()) s.put("infos", JsonParser.parseString(infos).getAsJsonArray());
			for (String k : new String[]{"startTime", "endTime"}) if (req.param(k) != null) s.put(k, req.param(k));
			s.put("isAuto", "1");
			return ok(null);
		});
		route(MAIN, P + "/nurse/closeAutoAssign", true, req -> {
			auto(req.account).put("isAuto", "0");
			return ok(null);
		});
		route(MAIN, P + "/nurse/order/changeWorkFlag", true, req -> {
			String flag = req.param("FLAG");
			if (!"0".equals(flag) && !"1".equals(flag)) return fail("参数错误");
			prof(req.account).put("isInWork", flag);
			return ok(null);
		});
		route(MAIN, P + "/public/getSysBuletionInfo", false, req -> ok(page(notices(), req)));
		route(MAIN, P + "/nurse/queryLattestNurseExamInfo", true, req ->
				ok(notices().stream().filter(n -> "2".equals(n.get("type").getAsString())).findFirst().orElse(null)));
		route(MAIN, P + "/nurse/invitation/list", true, req -> ok(list(data, "invites", req.account)));
		route(MAIN, P + "/nurse/points/getNursePointsInDetail", true, req -> {
			List<JsonObject> l = new ArrayList<>(pointsOf(req.account));
			java.util.Collections.reverse(l);
			return ok(java.util.Collections.singletonMap("content", l));
		});
		route(MAIN, P + "/nurse/userRemark/getRemarksByNurseId", true, req -> {
			List<JsonObject> l = new ArrayList<>(list(data, "remarks", req.account));
			java.util.Collections.reverse(l);
			return ok(java.util.Collections.singletonMap("content", l));
		});
	}

	// ---- shared helpers (also used by MoneyRoutes, AuthRoutes, HospitalRoutes) ----

	/** The nurse's profile: seeded defaults plus the nurse's own seed, filled on first use. */
	static Map<String, Object> prof(Account a) {
		if (!a.profile.containsKey("certificationStatus")) {
			JsonObject n = data.getAsJsonObject("nurses").getAsJsonObject(a.userId);
			data.getAsJsonObject("defaults").entrySet().forEach(e -> a.profile.putIfAbsent(e.getKey(), plain(e.getValue())));
			if (n != null) n.entrySet().forEach(e -> a.profile.put(e.getKey(), plain(e.getValue())));
		}
		return a.profile;
	}

	static Object plain(JsonElement e) {
		if (e.isJsonPrimitive()) {
			if (e.getAsJsonPrimitive().isString()) return e.getAsString();
			if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
			double d = e.getAsDouble();
			return d == Math.rint(d) ? (Object) e.getAsLong() : (Object) d;
		}
		return e.isJsonNull() ? null : e.isJsonObject() ? map(e.getAsJsonObject()) : e.deepCopy();
	}

	/** A seed object as a mutable map. */
	static Map<String, Object> map(JsonObject o) {
		Map<String, Object> m = new LinkedHashMap<>();
		if (o != null) o.entrySet().forEach(e -> m.put(e.getKey(), plain(e.getValue())));
		return m;
	}

	/** The seed list {key: {userId: [...]}} of this nurse (copies). */
	static List<JsonObject> list(JsonObject seed, String key, Account a) {
		List<JsonObject> l = new ArrayList<>();
		JsonArray arr = seed.getAsJsonObject(key).getAsJsonArray(a.userId);
		if (arr != null) arr.forEach(e -> l.add(e.getAsJsonObject().deepCopy()));
		return l;
	}

	/** One page of a list, as the app reads it: data.content[] and data.lastPage. Page number from ?page= or ?pageNo=. */
	static Map<String, Object> page(List<?> all, Req req) {
		String p = req.param("page") != null ? req.param("page") : req.param("pageNo");
		int n = 1;
		try {
			n = Math.max(1, (int) Double.parseDouble(p));
		} catch (Exception ignored) {
		}
		int from = Math.min(all.size(), (n - 1) * PAGE), to = Math.min(all.size(), from + PAGE);
		int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("content", new ArrayList<>(all.subList(from, to)));
		m.put("pageNo", n);
		m.put("size", PAGE);
		m.put("totalElements", all.size());
		m.put("totalPages", pages);
		m.put("firstPage", n == 1);
		m.put("lastPage", n >= pages);
		return m;
	}

	/** A SUCCESS answer with its own message. */
	static Res msg(String message, Object data) {
		Res r = ok(data);
		@SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) r.body;
		m.put("message", message);
		return r;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** "[1, 2]" (ArrayList.toString) or "1,2" → ["1","2"]. */
	static List<String> ids(String s) {
		if (s == null) return new ArrayList<>();
		return Arrays.stream(s.replaceAll("[\\[\\]\"\\s]", "").split(",")).filter(x -> !x.isEmpty()).collect(Collectors.toList());
	}

	// ---- own state ----

	/** Notices, newest first. */
	static List<JsonObject> notices() {
		List<JsonObject> l = new ArrayList<>();
		data.getAsJsonArray("notices").forEach(e -> l.add(0, e.getAsJsonObject()));
		return l;
	}

	static List<JsonObject> pointsOf(Account a) {
		return points.computeIfAbsent(a.userId, k -> list(data, "points", a));
	}

	static Map<String, Object> auto(Account a) {
		return autoGrab.computeIfAbsent(a.userId, k -> {
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("isAuto", "0");
			s.put("startTime", "08:00");
			s.put("endTime", "17:00");
			s.put("areaIds", new ArrayList<String>());
			s.put("goodType", new ArrayList<String>());
			s.put("infos", new JsonArray());
			return s;
		});
	}

	/** The auto-grab settings in NurseAutoAssignBean's data shape: the next 7 days (AM/PM), areas and types with marks. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> autoInfo(Account a) {
		Map<String, Object> s = auto(a), d = new LinkedHashMap<>();
		d.put("isAuto", s.get("isAuto"));
		d.put("startTime", s.get("startTime"));
		d.put("endTime", s.get("endTime"));
		Map<String, JsonObject> saved = new HashMap<>();
		((JsonArray) s.get("infos")).forEach(e -> saved.put(e.getAsJsonObject().get("date").getAsString(), e.getAsJsonObject()));
		List<Map<String, Object>> days = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			String date = LocalDate.now().plusDays(i).toString();
			JsonObject o = saved.get(date);
			Map<String, Object> w = new LinkedHashMap<>();
			w.put("date", date);
			w.put("dateType", o != null && o.has("dateType") ? o.get("dateType").getAsInt() : 0);
			w.put("mark", o != null && o.has("mark") && o.get("mark").getAsBoolean());
			w.put("inRange", true);
			days.add(w);
		}
		d.put("infos", days);
		d.put("allAreas", marked("areas", "areaName", (List<String>) s.get("areaIds")));
		d.put("allGoodTypeAutoModels", marked("goodTypes", "name", (List<String>) s.get("goodType")));
		return d;
	}

	static List<Map<String, Object>> marked(String key, String nameKey, List<String> chosen) {
		List<Map<String, Object>> l = new ArrayList<>();
		data.getAsJsonArray(key).forEach(e -> {
			Map<String, Object> m = map(e.getAsJsonObject());
			m.put("mark", chosen.contains(m.get("id")));
			l.add(m);
		});
		return l;
	}

	// ---- test hooks ----

	/** Feedback sent by this phone's nurse (contact, context, time), oldest first. */
	public static List<Map<String, String>> feedback(String phone) {
		Account a = accounts.get(phone);
		return a == null ? new ArrayList<>() : feedback.getOrDefault(phone, new ArrayList<>());
	}

	/** The auto-grab settings kept for this phone's nurse, as the app reads them. */
	public static Map<String, Object> autoGrab(String phone) {
		return autoInfo(accounts.get(phone));
	}

	/** Sets the open ad (pic/title/link); null = no ad. */
	public static void setAd(String pic, String title, String link) {
		if (pic == null) {
			ad = null;
			return;
		}
		ad = new LinkedHashMap<>();
		ad.put("pic", pic);
		ad.put("title", title);
		ad.put("link", link);
	}

	/** A profile field of this phone's nurse (certificationStatus, entryExamStatus, isInWork, balance, ...). */
	public static Object profile(String phone, String key) {
		return prof(accounts.get(phone)).get(key);
	}
}

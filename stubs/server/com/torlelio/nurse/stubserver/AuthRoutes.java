// Part of the stand-in for the app's two servers, which can't be had here (see StubServer).
package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.ProfileRoutes.*;
import static com.torlelio.nurse.stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Identity verification (certification), service cities, certificate types, nurse e-contracts (g5b). */
public class AuthRoutes {
	static JsonObject data;
	/** userId → contractId → the nurse's state of that contract (status 0 unsigned, 1 in review, 2 refused, 3 signed; eSign, signTime, memo). */
	static final Map<String, Map<Integer, Map<String, Object>>> contracts = new HashMap<>();
	static final String[] PHOTOS = {"photo", "idNoImageFront", "idNoImageBack", "licenceMessage", "licenceRegistDate"};

	static void register() {
		data = load("auth.json");
		contracts.clear();
		route(MAIN, P + "/public/getServeCities", false, req -> {
			if ("new".equals(req.param("version"))) return ok(data.getAsJsonArray("provinces"));
			JsonArray flat = new JsonArray();
			data.getAsJsonArray("provinces").forEach(p -> flat.addAll(p.getAsJsonObject().getAsJsonArray("cities")));
			return ok(flat);
		});
		route(MAIN, P + "/nurse_temp/queryDocumentAndDepartment", true, req -> {
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("documentType", data.getAsJsonArray("documentType"));
			d.put("deptExamTagList", data.getAsJsonArray("deptExamTagList"));
			return ok(d);
		});
		route(MAIN, P + "/nurse_temp/authSaveInfo", true, req -> {
			Account a = req.account;
			Map<String, Object> p = prof(a);
			if ("1".equals(p.get("certificationStatus"))) return fail("您的资料正在审核中，请耐心等待");
			if ("3".equals(p.get("certificationStatus"))) return fail("您已通过资料审核");
			JsonObject doc = find("documentType", "index", req.param("certificationTag"));
			if (blank(req.param("name"))) return fail("姓名不能为空");
			if (blank(req.param("identityNumber")) || !req.param("identityNumber").matches("\\d{17}[\\dXx]")) return fail("请填写正确格式的身份证号");
			if (blank(req.param("photo"))) return fail("请上传头像");
			if (blank(req.param("idNoImageFront")) || blank(req.param("idNoImageBack"))) return fail("请上传你的身份证照片");
			if (doc == null) return fail("请选择证件类型");
			if (blank(req.param("licenceMessage"))) return fail("请上传认证照片");
			if ("105".equals(req.param("certificationTag")) && (blank(req.param("effectiveTime")) || blank(req.param("licenceRegistDate"))))
				return fail("请上传认证照片并选择取得护士资格证时间");
			Map<String, Object> auth = new LinkedHashMap<>();
			req.body.entrySet().forEach(e -> auth.put(e.getKey(), plain(e.getValue())));
			for (String k : PHOTOS) {
				if (blank(req.param(k))) continue;
				String url = store(req.param(k), req.param("photoExt"));
				if (url == null) return fail("图片格式不正确，请重新上传");
				auth.put(k, url);
			}
			JsonObject city = cities().stream().filter(c -> c.get("cid").getAsString().equals(req.param("cityCode"))).findFirst().orElse(null);
			List<Map<String, Object>> items = new ArrayList<>();
			if (req.body.has("selectedDeptTags") && req.body.get("selectedDeptTags").isJsonArray())
				for (JsonElement t : req.body.getAsJsonArray("selectedDeptTags")) {
					JsonObject tag = find("deptExamTagList", "index", t.getAsString());
					if (tag == null) continue;
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("index", t.getAsInt());
					m.put("name", tag.get("name").getAsString());
					items.add(m);
				}
			a.name = req.param("name").trim();
			p.put("auth", auth);
			p.put("sex", req.param("sex"));
			p.put("photo", auth.get("photo"));
			p.put("selfDescription", req.param("selfDescription"));
			if (city != null) {
				p.put("cityId", city.get("cid").getAsString());
				p.put("cityName", city.get("cnm").getAsString());
			}
			p.put("nurseCategory", doc.get("nurseCategory").getAsLong());
			p.put("itemInfoList", items);
			p.put("failReason", "");
			p.put("certificationStatus", "1");
			return ok(null);
		});
		route(MAIN, P + "/public/getAuthInfo", true, req -> {
			Map<String, Object> p = prof(req.account), d = new LinkedHashMap<>();
			d.put("name", req.account.name);
			d.put("phone", req.account.phone);
			for (String k : new String[]{"sex", "photo", "cityId", "cityName", "certificationStatus", "failReason", "selfDescription", "itemInfoList"}) d.put(k, p.get(k));
			@SuppressWarnings("unchecked") Map<String, Object> auth = (Map<String, Object>) p.get("auth");
			if (auth != null) {
				auth.forEach(d::putIfAbsent);
				JsonObject doc = find("documentType", "index", String.valueOf(auth.get("certificationTag")));
				if (doc != null) d.put("certificationName", doc.get("name").getAsString());
			}
			return ok(d);
		});
		route(MAIN, P + "/nurse/getNurseEContractInfo", true, req -> {
			Map<String, Object> c = contract(req.account, req.param("contractId"));
			return c == null ? fail("协议不存在") : ok(c);
		});
		route(MAIN, P + "/nurse/saveNurseEContractInfo", true, req -> {
			Map<String, Object> c = contract(req.account, req.param("contractId"));
			if (c == null) return fail("协议不存在");
			int st = ((Number) c.get("status")).intValue();
			if (st == 1) return fail("协议正在审核中，请耐心等待");
			if (st == 3) return fail("协议已签署");
			if (blank(req.param("eSign"))) return fail("请先签名");
			String url = store(req.param("eSign"), req.param("eSignExt") == null ? "png" : req.param("eSignExt"));
			if (url == null) return fail("签名图片格式不正确");
			Map<String, Object> s = state(req.account).get(((Number) c.get("id")).intValue());
			s.put("status", 1);
			s.put("eSign", url);
			s.put("signTime", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")));
			s.put("memo", "");
			return msg("签署成功，请等待审核", null);
		});
		route(MAIN, P + "/nurse/getEContractManageHomePage", true, req -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("contracts")) {
				Map<String, Object> c = contract(req.account, e.getAsJsonObject().get("id").getAsString());
				c.remove("content");
				l.add(c);
			}
			return ok(l);
		});
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Keeps an uploaded (base64) picture; its URL, served by StubServer, or null when it is no picture data. */
	static String store(String base64, String ext) {
		return saveFile(MAIN, base64, ext == null || ext.isEmpty() ? "jpg" : ext);
	}

	static JsonObject find(String list, String key, String value) {
		for (JsonElement e : data.getAsJsonArray(list))
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
		return null;
	}

	static List<JsonObject> cities() {
		List<JsonObject> l = new ArrayList<>();
		data.getAsJsonArray("provinces").forEach(p -> p.getAsJsonObject().getAsJsonArray("cities").forEach(c -> l.add(c.getAsJsonObject())));
		return l;
	}

	static Map<Integer, Map<String, Object>> state(Account a) {
		return contracts.computeIfAbsent(a.userId, k -> {
			Map<Integer, Map<String, Object>> m = new HashMap<>();
			data.getAsJsonArray("contracts").forEach(e -> {
				Map<String, Object> s = new LinkedHashMap<>();
				s.put("status", 0);
				s.put("memo", e.getAsJsonObject().get("memo").getAsString());
				m.put(e.getAsJsonObject().get("id").getAsInt(), s);
			});
			return m;
		});
	}

	/** The contract (ProtocolBean shape: id, name, content, status, eSign, signTime, memo) as this nurse sees it; null if unknown. */
	static Map<String, Object> contract(Account a, String id) {
		JsonObject c = find("contracts", "id", id == null ? "" : id.replaceAll("\\.0$", ""));
		if (c == null) return null;
		Map<String, Object> m = map(c);
		m.putAll(state(a).get(c.get("id").getAsInt()));
		return m;
	}

	// ---- test hooks ----

	/** The audit result of a submitted certification: passed → status "3", else "2" with the reason. */
	public static void audit(String phone, boolean passed, String reason) {
		Map<String, Object> p = prof(accounts.get(phone));
		p.put("certificationStatus", passed ? "3" : "2");
		p.put("failReason", passed ? "" : reason);
	}

	/** The certification data last submitted by this phone's nurse (photos as URLs), or null. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> submitted(String phone) {
		return (Map<String, Object>) prof(accounts.get(phone)).get("auth");
	}

	/** The audit result of a signed nurse contract: passed → status 3 (signed), else 2 with the memo. */
	public static void auditContract(String phone, int contractId, boolean passed, String memo) {
		Map<String, Object> s = state(accounts.get(phone)).get(contractId);
		s.put("status", passed ? 3 : 2);
		s.put("memo", passed ? "" : memo);
	}

	/** This nurse's state of a contract (status, eSign, signTime, memo). */
	public static Map<String, Object> contractState(String phone, int contractId) {
		return state(accounts.get(phone)).get(contractId);
	}
}

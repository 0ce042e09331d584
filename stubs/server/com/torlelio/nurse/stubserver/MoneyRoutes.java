// Part of the stand-in for the app's two servers, which can't be had here (see StubServer).
package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.ProfileRoutes.*;
import static com.torlelio.nurse.stubserver.StubServer.*;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Face-to-face and in-app payment state, wallet, withdrawals, bank cards, income records (g5a). */
public class MoneyRoutes {
	/** Pay state of one bill (an order or its overtime fee), keyed by the number the app sends (orderNo / fee no). */
	static class Bill {
		String orderId, no, amount = "0.00";
		boolean paid;
	}

	static JsonObject data;
	static final Map<String, Bill> bills = new LinkedHashMap<>();
	/** Pay numbers handed out (out_trade_no / payNo) → bill number. */
	static final Map<String, String> payNos = new HashMap<>();
	static final Set<String> paidMarks = new HashSet<>();
	static final Map<String, List<Map<String, Object>>> cards = new HashMap<>(), incomes = new HashMap<>(), outcomes = new HashMap<>();
	static int seq;

	static void register() {
		data = load("money.json");
		bills.clear();
		payNos.clear();
		paidMarks.clear();
		cards.clear();
		incomes.clear();
		outcomes.clear();
		seq = 100;
		route(MAIN, P + "/nurse/pay/unifiedorder", true, req -> {
			boolean fee = req.param("fee_no") != null;
			Bill b = bill(fee ? req.param("fee_no") : req.param("out_trade_no"));
			if (b == null) return fail("订单不存在");
			if (b.paid) return fail("该订单已支付");
			String payNo = payNo("WX", b);
			if ("NATIVE".equals(req.param("trade_type")))
				return ok(payInfo(b, payNo, "weixin://wxpay/bizpayurl?pr=" + payNo, fee, req.param("goods_type")));
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("appid", "YOUR_WECHAT_APP_ID");
			d.put("partnerid", "YOUR_MERCHANT_ID");
			d.put("prepayid", "wx" + payNo);
			d.put("noncestr", sign(payNo + seq).substring(0, 16));
			d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			d.put("package", "Sign=WXPay");
			// The sign here is the uppercase hex MD5 of this map's toString (insertion order,
			// braces and commas included, no merchant key). WeChat Pay instead signs the
			// parameters sorted by name as key=value pairs joined with &, with the merchant key
			// appended, so an SDK or server that checks the sign would reject this one.
			d.put("sign", sign(d.toString()));
			d.put("out_trade_no", payNo);
			return ok(d);
		});
		route(MAIN, P + "/nurse/pay/alipay/generateQRPayUrl", true, req -> {
			boolean fee = req.param("feeNo") != null;
			Bill b = bill(fee ? req.param("feeNo") : req.param("orderNo"));
			if (b == null) return fail("订单不存在");
			if (b.paid) return fail("该订单已支付");
			String payNo = payNo("ZFB", b);
			return ok(payInfo(b, payNo, "https://qr.alipay.com/" + payNo, fee, req.param("goodsType")));
		});
		route(MAIN, P + "/nurse/pay/alipay/NURSE_APP/generatePayParams", true, req -> {
			Bill b = bill(req.param("orderNo"));
			if (b == null) return fail("订单不存在");
			if (b.paid) return fail("该订单已支付");
			String payNo = payNo("ZFB", b);
			String params = "partner=\"YOUR_MERCHANT_ID\"&out_trade_no=\"" + payNo + "\"&subject=\"好护无忧订单\"&total_fee=\"" + b.amount + "\"";
			Map<String, Object> d = new LinkedHashMap<>();
			// The string says sign_type="RSA", but the sign is a 32-character hex MD5 of the
			// parameters, not an RSA signature in Base64 as Alipay expects for that sign type, so
			// only a client that does not verify it can use this string.
			d.put("paramStr", params + "&sign=\"" + sign(params) + "\"&sign_type=\"RSA\"");
			d.put("out_trade_no", payNo);
			return ok(d);
		});
		route(MAIN, P + "/nurse/pay/orderquery", true, req -> {
			String no = req.param("out_trade_no");
			Bill b = no == null ? null : bill(payNos.getOrDefault(no, no));
			if (b == null) return fail("订单不存在");
			if (!b.paid) return fail("订单未支付");
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("out_trade_no", no);
			d.put("trade_state", "SUCCESS");
			d.put("total_fee", b.amount);
			return ok(d);
		});
		route(MAIN, P + "/public/queryBankList", false, req -> ok(banks()));
		route(MAIN, P + "/nurse/getBankcardList", true, req -> ok(cardsOf(req.account)));
		route(MAIN, P + "/nurse/createBankcard", true, req -> {
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("id", String.valueOf(++seq));
			String err = fill(c, req, true);
			if (err != null) return fail(err);
			cardsOf(req.account).add(c);
			return ok(c);
		});
		route(MAIN, P + "/nurse/updateBankcardById", true, req -> {
			Map<String, Object> c = card(req.account, req.param("id"));
			if (c == null) return fail("银行卡不存在");
			Map<String, Object> n = new LinkedHashMap<>(c);
			String err = fill(n, req, false);
			if (err != null) return fail(err);
			c.putAll(n);
			return ok(c);
		});
		route(MAIN, P + "/nurse/accounts/applyAppUserOutcomeAmount", true, req -> {
			Account a = req.account;
			BigDecimal bal = balance(a), amount;
			try {
				amount = req.param("amount") == null ? bal : new BigDecimal(req.param("amount").trim());
			} catch (NumberFormatException e) {
				return fail("请输入正确的提现金额");
			}
			if (amount.signum() <= 0) return fail("提现金额必须大于0");
			if (amount.compareTo(bal) > 0) return fail("提现金额不能大于余额");
			List<Map<String, Object>> cs = cardsOf(a);
			Map<String, Object> c = req.param("bankcardId") != null ? card(a, req.param("bankcardId")) : cs.isEmpty() ? null : cs.get(0);
			if (c == null) return fail("请先添加银行卡");
			String cardNo = (String) c.get("cardNo");
			outcomesOf(a).add(record("提现", "提现至" + c.get("bankName") + "(尾号" + cardNo.substring(cardNo.length() - 4) + ")", amount, ""));
			prof(a).put("balance", bal.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("count", balance(a).toPlainString());
			return msg("提现申请已提交", d);
		});
		route(MAIN, P + "/nurse/accounts/getAppUserIncomeAmount", true, req -> ok(page(newest(incomesOf(req.account)), req)));
		route(MAIN, P + "/nurse/accounts/getAppUserOutcomeAmount", true, req -> ok(page(newest(outcomesOf(req.account)), req)));
	}

	/** The bill for this number (of a known order, or registered by bill(...)), paid when a test marked it (or its order) paid; null if unknown. */
	static Bill bill(String no) {
		JsonObject o = no == null ? null : OrderRoutes.orders.values().stream()
				.filter(x -> no.equals(str(x, "orderNo")) || no.equals(str(x, "timeoutSerialNUmber"))).findFirst().orElse(null);
		if (o == null && !bills.containsKey(no)) return null;
		Bill b = bills.computeIfAbsent(no, k -> {
			Bill n = new Bill();
			n.no = k;
			return n;
		});
		if (o != null && b.orderId == null) {
			b.orderId = str(o, "id");
			String amount = b.no.equals(str(o, "timeoutSerialNUmber")) && o.has("orderPayMoney") ? str(o, "orderPayMoney") : str(o, "payAmount");
			if (amount != null) b.amount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
		}
		if (paidMarks.contains(b.no) || (b.orderId != null && paidMarks.contains(b.orderId)) || (o != null && "1".equals(str(o, "payStatus")))) b.paid = true;
		return b;
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
	}

	static String payNo(String channel, Bill b) {
		String p = channel + System.currentTimeMillis() + (++seq);
		payNos.put(p, b.no);
		return p;
	}

	static Map<String, Object> payInfo(Bill b, String payNo, String qrUrl, boolean fee, String goodsType) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("subject", fee ? "好护无忧－超时费用" : "好护无忧－订单支付");
		d.put("payAmount", b.amount);
		d.put("productName", "1".equals(goodsType) ? "特需陪诊" : "2".equals(goodsType) ? "孕诊" : "普通陪诊");
		d.put("orderNo", b.no);
		d.put("qrUrl", qrUrl);
		d.put("payNo", payNo);
		if (fee) d.put("feeNo", b.no);
		return d;
	}

	static String sign(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", x));
		return sb.toString();
	}

	static List<Map<String, Object>> banks() {
		List<Map<String, Object>> l = new ArrayList<>();
		data.getAsJsonArray("banks").forEach(e -> l.add(map(e.getAsJsonObject())));
		return l;
	}

	/** Copies the card fields of the request into c; an error message when they are not acceptable. */
	static String fill(Map<String, Object> c, Req req, boolean create) {
		for (String k : new String[]{"cardNo", "ownerName", "branchBankInfo", "bankCode", "province", "city"}) {
			String v = req.param(k);
			if (v != null) c.put(k, v.trim());
			else if (create) return "信息填写不完整";
		}
		if (!String.valueOf(c.get("cardNo")).matches("\\d{12,19}")) return "银行卡号格式不正确";
		if (String.valueOf(c.get("ownerName")).isEmpty()) return "请填写持卡人姓名";
		Map<String, Object> bank = banks().stream().filter(x -> x.get("id").equals(c.get("bankCode"))).findFirst().orElse(null);
		if (bank == null) return "请选择银行";
		c.put("bankName", bank.get("bankName"));
		c.put("colour", bank.get("colour"));
		return null;
	}

	static List<Map<String, Object>> cardsOf(Account a) {
		return cards.computeIfAbsent(a.userId, k -> {
			List<Map<String, Object>> l = new ArrayList<>();
			list(data, "cards", a).forEach(o -> {
				Map<String, Object> c = new LinkedHashMap<>();
				c.put("id", String.valueOf(++seq));
				c.putAll(map(o));
				Map<String, Object> bank = banks().stream().filter(x -> x.get("id").equals(c.get("bankCode"))).findFirst().get();
				c.put("bankName", bank.get("bankName"));
				c.put("colour", bank.get("colour"));
				l.add(c);
			});
			return l;
		});
	}

	static Map<String, Object> card(Account a, String id) {
		return cardsOf(a).stream().filter(c -> c.get("id").equals(id)).findFirst().orElse(null);
	}

	static List<Map<String, Object>> records(Map<String, List<Map<String, Object>>> into, String key, Account a) {
		return into.computeIfAbsent(a.userId, k -> {
			List<Map<String, Object>> l = new ArrayList<>();
			list(data, key, a).forEach(o -> l.add(map(o)));
			return l;
		});
	}

	static List<Map<String, Object>> incomesOf(Account a) {
		return records(incomes, "incomes", a);
	}

	static List<Map<String, Object>> outcomesOf(Account a) {
		return records(outcomes, "outcomes", a);
	}

	static Map<String, Object> record(String title, String content, BigDecimal amount, String orderType) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("title", title);
		r.put("accountTime", now());
		r.put("content", content);
		r.put("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
		r.put("orderType", orderType);
		return r;
	}

	static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
		List<Map<String, Object>> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}

	static BigDecimal balance(Account a) {
		return new BigDecimal(String.valueOf(prof(a).get("balance"))).setScale(2, RoundingMode.HALF_UP);
	}

	// ---- hooks (tests; OrderRoutes may call bill) ----

	/** Registers what an order (or its overtime fee, number no) costs, so the pay screens show it. */
	public static void bill(String orderId, String no, String amount) {
		Bill b = new Bill();
		b.no = no;
		b.orderId = orderId;
		bills.put(no, b);
		b.amount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
		bill(no);
	}

	/** The customer paid: marks the order paid (by its id, its orderNo or the fee number the app sends); the order itself too (OrderRoutes.pay). */
	public static void markPaid(String orderId) {
		paidMarks.add(orderId);
		OrderRoutes.orders.values().stream().filter(o -> orderId.equals(str(o, "id")) || orderId.equals(str(o, "orderNo")))
				.forEach(o -> OrderRoutes.pay(o.get("id").getAsInt()));
		bills.values().forEach(b -> bill(b.no));
	}

	public static void markPaid(int orderId) {
		markPaid(String.valueOf(orderId));
	}

	public static boolean isPaid(String orderIdOrNo) {
		return paidMarks.contains(orderIdOrNo) || bills.values().stream().anyMatch(b -> b.paid && (orderIdOrNo.equals(b.no) || orderIdOrNo.equals(b.orderId)));
	}

	/** Credits the nurse (e.g. an order's income): adds an income record and raises the balance. */
	public static void income(String phone, String title, String content, String amount, String orderType) {
		Account a = accounts.get(phone);
		BigDecimal x = new BigDecimal(amount);
		incomesOf(a).add(record(title, content, x, orderType));
		prof(a).put("balance", balance(a).add(x).toPlainString());
	}

	/** The bank cards of this phone's nurse, as the server keeps them. */
	public static List<Map<String, Object>> cards(String phone) {
		return cardsOf(accounts.get(phone));
	}

	/** The wallet balance of this phone's nurse, e.g. "1280.50". */
	public static String balance(String phone) {
		return balance(accounts.get(phone)).toPlainString();
	}
}

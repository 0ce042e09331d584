// Part of the stand-in for the app's two servers, which can't be had here (see StubServer).
package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.StubServer.*;

import java.util.LinkedHashMap;
import java.util.Map;

/** Accounts: SMS code, register, OAuth tokens of the main server (the survey server's: SurveyRoutes). */
class AccountRoutes {
	static void register() {
		route(MAIN, "/quhu/accompany/public/N/messageCode", false, req -> {
			String phone = req.param("phoneNumber");
			if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
			Account a = account(phone);
			a.smsCode = String.format("%06d", random.nextInt(1000000));
			System.out.println("[sms] " + phone + " <- " + a.smsCode);
			return ok(null);
		});
		route(MAIN, "/quhu/accompany/public/registerOrRefresh", false, req -> {
			Account a = byCode(req.param("username"), req.param("password"));
			if (a == null) return fail("验证码错误");
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("userId", a.userId);
			return ok(data);
		});
		route(MAIN, "/oauth/token", false, req -> token(req, tokens, refreshTokens));
	}

	/** The account of "N_phone" whose last SMS code is the given password. */
	static Account byCode(String username, String code) {
		if (username == null || !username.startsWith("N_")) return null;
		Account a = accounts.get(username.substring(2));
		return a != null && a.smsCode != null && a.smsCode.equals(code) ? a : null;
	}

	/** The OAuth token answer, with tokens kept in (and refreshed from) the given tables. */
	static Res token(Req req, Map<String, Account> access, Map<String, Account> refreshes) {
		String grant = req.param("grant_type");
		Account a;
		if ("password".equals(grant)) {
			a = byCode(req.param("username"), req.param("password"));
		} else if ("refresh_token".equals(grant)) {
			a = refreshes.remove(String.valueOf(req.param("refresh_token")));
		} else {
			return oauthError(400, "unsupported_grant_type", "Unsupported grant type: " + grant);
		}
		if (a == null) return oauthError(400, "invalid_grant", "Bad credentials");
		// An account the operators froze (profile "disabled") gets no token; registration still answers.
		if (Boolean.TRUE.equals(a.profile.get("disabled"))) return oauthError(400, "invalid_grant", "User is disabled");
		return new Res(200, issueToken(a, access, refreshes));
	}
}

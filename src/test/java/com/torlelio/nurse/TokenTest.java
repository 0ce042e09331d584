/*
 * Checks how the app gets and loses its token. ApiClientHelper.getToken() must renew the token
 * from the phone stored under "username" and the code stored under "password", and the outcome
 * shows in BaseApplication.isdeadline and the stored token. setUp gives the seeded account an SMS
 * code and stores its phone, and each test picks the stored password that decides success or
 * failure. A separate case expires every token on StubServer and expects the main screen to send
 * the nurse to login with a message.
 */
package com.torlelio.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.stubserver.StubServer;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The token is renewed from the stored phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {

	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		StubServer.account(TestUtil.PHONE).smsCode = "246810";
		SPutils.put(UIUtils.getContext(), "username", TestUtil.PHONE);
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	@Test
	public void storedCodeRenewsToken() throws Exception {
		SPutils.put(UIUtils.getContext(), "password", "246810");
		ApiClientHelper.getToken();
		// The renewal runs in the background, so the test waits for isdeadline to turn true before
		// reading the token and its type.
		TestUtil.await(() -> BaseApplication.isdeadline);
		assertNotEquals("", SPutils.get(UIUtils.getContext(), "token", ""));
		assertEquals("bearer", SPutils.get(UIUtils.getContext(), "tokentype", ""));
	}

	@Test
	public void wrongCodeLeavesNoToken() throws Exception {
		SPutils.put(UIUtils.getContext(), "password", "000000");
		// The flag is preset to true, so the wait below can see it turn false once the failed
		// attempt ends.
		BaseApplication.isdeadline = true;
		ApiClientHelper.getToken();
		TestUtil.await(() -> !BaseApplication.isdeadline);
		assertFalse(BaseApplication.isdeadline);
		assertEquals("", SPutils.get(UIUtils.getContext(), "token", ""));
	}

	/** An expired token: the main screen's first call answers 401 → message and the login screen. */
	@Test
	public void expiredTokenLeadsToLogin() throws Exception {
		TestUtil.login();
		// The token stored by login() is made invalid on the server, so IndexActivity's first call
		// gets a 401.
		StubServer.expireTokens();
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertEquals(LoginActivity.class, TestUtil.run(index, 1000).getClass());
		assertTrue(ShadowToast.showedToast("验证码已失效，请重新登录"));
	}
}

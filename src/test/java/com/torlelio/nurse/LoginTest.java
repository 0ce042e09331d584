/*
 * Drives LoginActivity under Robolectric against the StubServer that TestUtil.server() starts,
 * covering SMS-code login, input checks, a refused token and the agreement link. Each test gets a
 * freshly built activity. The helpers type into fields, click a button and wait for an exact
 * toast, then read stored preferences through SPutils. Results are judged by the toast text, by
 * whether the activity finishes, and by the "token" and "userid" preferences.
 */
package com.torlelio.nurse;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlelio.nurse.stubserver.StubServer;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and SMS code; the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Rebuilt in setUp for every test, so a finished or half-filled screen never carries over.
	 */
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		// The server comes up before the activity is built, so calls made from the activity's
		// first lifecycle steps already find it running.
		TestUtil.server();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// As an @After method, this runs after every test, including tests that fail.
		TestUtil.settle();
	}

	private void type(int field, String text) {
		((EditText) login.findViewById(field)).setText(text);
	}

	/**
	 * Waits until the latest toast equals the given text, so callers can check validation messages
	 * without timing assumptions.
	 */
	private void toast(int button, String text) throws Exception {
		login.findViewById(button).performClick();
		TestUtil.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types the phone and asks for the code; returns the code the SMS stand-in sent. */
	private String sendCode() throws Exception {
		type(R.id.et_login_name, TestUtil.PHONE);
		toast(R.id.bt_checkcode, "验证码已成功发送");
		return StubServer.smsCode(TestUtil.PHONE);
	}

	/**
	 * The string "null" is the default when no token is stored, which is why the tests compare
	 * against "null" and not against a Java null.
	 */
	private String token() {
		return (String) SPutils.get(UIUtils.getContext(), "token", "null");
	}

	@Test
	public void smsCodeLogsIn() throws Exception {
		type(R.id.et_checkcode, sendCode());
		Button code = login.findViewById(R.id.bt_checkcode);
		// While the countdown runs, the code button's text ends in "s后获取", and the button must
		// stay disabled.
		TestUtil.await(() -> code.getText().toString().endsWith("s后获取"));
		assertFalse(code.isEnabled());
		login.findViewById(R.id.bt_login).performClick();
		TestUtil.await(login::isFinishing);
		assertEquals("1001", SPutils.get(UIUtils.getContext(), "userid", ""));
		// the main screen loads the nurse's state with the stored token: the status page's 开始接单 leads to the order hall
		Activity index = TestUtil.run(login, 1000);
		assertEquals(IndexActivity.class, index.getClass());
		// Confirms the dialog that the main screen shows, then lets pending work settle before
		// checking the title bar.
		ShadowDialog.getLatestDialog().findViewById(R.id.LL_dialog_confirm).performClick();
		TestUtil.settle();
		assertEquals(View.VISIBLE, index.findViewById(R.id.rl_title_index).getVisibility());
	}

	@Test
	public void wrongCodeShowsToastAndStoresNoToken() throws Exception {
		// Always sends a code that differs from the real one: if the sent code is "000000" it
		// types "111111", otherwise it types "000000".
		type(R.id.et_checkcode, "000000".equals(sendCode()) ? "111111" : "000000");
		toast(R.id.bt_login, "验证码输入错误");
		assertEquals("null", token());
		assertFalse(login.isFinishing());
	}

	@Test
	public void inputChecks() throws Exception {
		toast(R.id.bt_checkcode, "请输入手机号");
		toast(R.id.bt_login, "请输入手机号");
		// The comma makes the input fail the format check, so the checkcode button answers
		// "请输入正确手机号" instead of sending.
		type(R.id.et_login_name, "1,345678901");
		toast(R.id.bt_checkcode, "请输入正确手机号");
		type(R.id.et_login_name, TestUtil.PHONE);
		toast(R.id.bt_login, "请输入验证码");
	}

	/** The token server refuses a frozen account: the spinner goes, a message shows, no token. */
	@Test
	public void refusedTokenEndsLogin() throws Exception {
		// The account is marked disabled before the code is requested, so only the token step is
		// refused.
		StubServer.account(TestUtil.PHONE).profile.put("disabled", true);
		type(R.id.et_checkcode, sendCode());
		toast(R.id.bt_login, "网络传输错误");
		// The loading dialog must be gone after the failure, not left spinning.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("null", token());
	}

	@Test
	public void agreementPage() throws Exception {
		login.findViewById(R.id.tv_infomation).performClick();
		Activity page = TestUtil.current(login);
		assertEquals("依护护士服务协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
	}
}

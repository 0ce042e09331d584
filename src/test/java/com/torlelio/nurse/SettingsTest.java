/*
 * Tests the pages reached from settings and the main screen by the URL their WebView last loaded.
 * It also tests the feedback form by what the stub server's ProfileRoutes stored for the logged-in
 * nurse's phone. Every test starts the server and logs in first.
 */
package com.torlelio.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.stubserver.ProfileRoutes;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Settings, about, help and web pages; feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	static Activity settings() throws Exception {
		// The settings screen is opened with nurseType "0".
		return Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("nurseType", "0")).setup().get();
	}

	static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.wv_information)).getLastLoadedUrl();
	}

	@Test
	public void settingsOpenAboutAndHelpPages() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.rl_about).performClick();
		Activity about = TestUtil.current(settings);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
		// The about page loads exactly the HttpConstants address.
		assertEquals(HttpConstants.URLABOUTUS, url(about));
		settings.findViewById(R.id.rl_help).performClick();
		assertEquals(HttpConstants.HELP, url(TestUtil.current(settings)));
	}

	@Test
	public void standardsPageCarriesAppVersion() throws Exception {
		Activity index = TestUtil.index();
		// This click starts a load that stores serviceSpecUrl in preferences. The test waits for
		// it and lets the screen run a further second before using the study grid.
		index.findViewById(R.id.bt_jiazai).performClick();
		TestUtil.await(() -> !"".equals(SPutils.get(UIUtils.getContext(), "serviceSpecUrl", "")));
		TestUtil.run(index, 1000);
		index.findViewById(R.id.iv_second).performClick();
		TestUtil.idle();
		GridView grid = index.findViewById(R.id.lv_find_study);
		grid.performItemClick(null, 0, 0);
		// Only the URL's ending is checked: the standards page adds the platform and the app
		// version to the stored address.
		assertTrue(url(TestUtil.current(index)).endsWith("/android/2/v2.1.10"));
	}

	@Test
	public void adPageBackWithoutTokenGoesToLogin() throws Exception {
		// The token is the literal string "null", which the ad page treats as logged out.
		SPutils.put(UIUtils.getContext(), "token", "null");
		Activity html = Robolectric.buildActivity(HtmlActivity.class,
				new Intent().putExtra("linkad", "http://web.a.carehub.example/ad").putExtra("adtitle", "广告")).setup().get();
		// Pressing back on the ad page with no token starts the login screen instead of just
		// closing.
		html.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LoginActivity.class.getName(), shadowOf(html).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentAndKept() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.rl_suggest).performClick();
		Activity suggest = TestUtil.current(settings);
		((TextView) suggest.findViewById(R.id.et_text)).setText("接单提醒声音太小");
		// The counter shows what remains of 300 characters: the text has 8, so 300 - 8 = 292.
		assertEquals("还可以输292字", ((TextView) suggest.findViewById(R.id.tv_pager_myset_fontnum)).getText().toString());
		((TextView) suggest.findViewById(R.id.et_contract)).setText("13800000001");
		View send = OrderHallTest.find(suggest.getWindow().getDecorView(), "提交"); // the form's button, not the title bar
		// The label search must land on the form's bt_confirm and not on a same-labelled control
		// in the title bar.
		assertEquals(R.id.bt_confirm, send.getId());
		send.performClick();
		TestUtil.await(suggest::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Feedback is stored per phone, with the text under "context" and the contact under
		// "contact"; exactly one entry was sent.
		List<Map<String, String>> kept = ProfileRoutes.feedback(TestUtil.PHONE);
		assertEquals(1, kept.size());
		assertEquals("接单提醒声音太小", kept.get(0).get("context"));
		assertEquals("13800000001", kept.get(0).get("contact"));
	}

	@Test
	public void feedbackWithoutContactIsNotSent() throws Exception {
		Activity suggest = Robolectric.buildActivity(Setting_SuggestActivity.class).setup().get();
		((TextView) suggest.findViewById(R.id.et_text)).setText("建议");
		((TextView) suggest.findViewById(R.id.et_contract)).setText("  ");
		suggest.findViewById(R.id.bt_confirm).performClick();
		TestUtil.run(suggest, 500);
		assertEquals("反馈内容或联系方式不能为空", ShadowToast.getTextOfLatestToast());
		// The form stopped at the toast, so the stub holds no feedback for the nurse.
		assertTrue(ProfileRoutes.feedback(TestUtil.PHONE).isEmpty());
	}
}

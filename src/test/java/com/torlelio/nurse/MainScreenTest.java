/*
 * Exercises IndexActivity's bottom tabs, the preference values stored after login, and dialing the
 * hotline from the personal centre. The static helpers shown, tab and text also serve other tests.
 * They treat whatever fragment sits in ll_fragment as the current tab. tab() clicks a tab icon and
 * runs the main looper for 500 ms before reading that fragment.
 */
package com.torlelio.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.torlelio.nurse.pager.IndexFragment;
import com.torlelio.nurse.pager.LifeServiceFragment;
import com.torlelio.nurse.pager.OrderStatesFragment;
import com.torlelio.nurse.pager.PersonalCenterFragment;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Main screen tabs, app configuration from versionInfo, calling the hotline. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private IndexActivity index;

	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
		index = TestUtil.index();
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	/**
	 * Returns whichever fragment currently occupies the ll_fragment container, or null if none.
	 */
	static Fragment shown(IndexActivity index) {
		return index.getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
	}

	/**
	 * Clicks the tab icon, lets the switch complete, and returns the fragment now in ll_fragment.
	 */
	static Fragment tab(IndexActivity index, int id) throws Exception {
		index.findViewById(id).performClick();
		TestUtil.run(index, 500);
		return shown(index);
	}

	/**
	 * Needs the fragment's view to exist, so it only works on a fragment that has been shown.
	 */
	static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void tabs() throws Exception {
		assertTrue(shown(index) instanceof IndexFragment);
		assertEquals(View.VISIBLE, shown(index).getView().findViewById(R.id.rl_title_index).getVisibility());
		// The iv_second tab shows LifeServiceFragment, and its title reads "考试".
		assertEquals("考试", text(tab(index, R.id.iv_second), R.id.tv_title));
		assertTrue(shown(index) instanceof LifeServiceFragment);
		assertTrue(tab(index, R.id.iv_middle) instanceof OrderStatesFragment);
		assertEquals("个人中心", text(tab(index, R.id.iv_right), R.id.tv_title));
		assertEquals("王护士", text(shown(index), R.id.tv_personal_username));
		assertTrue(tab(index, R.id.iv_left) instanceof IndexFragment);
	}

	@Test
	public void configurationFromVersionInfo() {
		// These keys are read back from SharedPreferences after login and the first main screen.
		// Each must equal the value the StubServer supplied.
		assertEquals("400-800-1234", get("hotline"));
		assertEquals("http://api.a.carehub.example", get("qh_ip"));
		assertEquals("http://web.a.carehub.example/web/#/activity/homeRegister?userId=", get("urlshare"));
		assertEquals("送您陪诊券，一键获得您的专属护士", get("desc"));
		assertEquals("1", get("online"));
		assertEquals("7", get("newsid"));
	}

	/**
	 * The default "null" makes a missing key fail with a readable value instead of a cast error.
	 */
	private static String get(String key) {
		return (String) SPutils.get(UIUtils.getContext(), key, "null");
	}

	@Test
	public void callHotline() throws Exception {
		tab(index, R.id.iv_right).getView().findViewById(R.id.lin_phone).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("400-800-1234", ((TextView) sheet.findViewById(R.id.bt_camera)).getText().toString());
		// The permission is granted only after the sheet opens and before bt_local is tapped, the
		// button that starts the call.
		TestUtil.grant(Manifest.permission.CALL_PHONE);
		sheet.findViewById(R.id.bt_local).performClick();
		// getNextStartedActivity returns the intent the tap started. The call must be a dial
		// intent to the number shown on the sheet.
		Intent dial = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
	}
}

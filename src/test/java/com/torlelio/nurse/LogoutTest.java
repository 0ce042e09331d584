/*
 * Covers logging out three ways: from the personal-centre tab, from the settings screen, and from
 * the tv_login control in the order hall's header. setUp logs in and sets isInWork to "1" through
 * StatusTest.profile. The first two tests can then show that logging out sets it back to "0" on
 * the server. Every path must reach LoginActivity, clear the stored token and finish
 * IndexActivity.
 */
package com.torlelio.nurse;

import static com.torlelio.nurse.MainScreenTest.tab;
import static com.torlelio.nurse.StatusTest.profile;
import static com.torlelio.nurse.StatusTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torlelio.nurse.stubserver.ProfileRoutes;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Log out from the personal centre, the settings and the order hall's status header. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
		profile("isInWork", "1");
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	/**
	 * Confirms the latest dialog, which is the logout confirmation in the first two tests.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.LL_dialog_confirm).performClick();
	}

	/**
	 * from is the activity expected to start LoginActivity. index is passed separately because in
	 * the settings path the starting activity is not IndexActivity, yet IndexActivity must still
	 * finish.
	 */
	private static void assertLoggedOut(IndexActivity index, Activity from) throws Exception {
		assertEquals(LoginActivity.class, TestUtil.run(from, 500).getClass());
		assertEquals("null", SPutils.get(UIUtils.getContext(), "token", "null"));
		assertTrue(index.isFinishing());
	}

	@Test
	public void fromPersonalCentre() throws Exception {
		IndexActivity index = start();
		tab(index, R.id.iv_right).getView().findViewById(R.id.bt_logout).performClick();
		confirm();
		assertLoggedOut(index, index);
		// Logging out must also take the nurse off duty on the server.
		assertEquals("0", ProfileRoutes.profile(TestUtil.PHONE, "isInWork"));
	}

	@Test
	public void fromSettings() throws Exception {
		IndexActivity index = start();
		tab(index, R.id.iv_right).getView().findViewById(R.id.lin_setting).performClick();
		Activity settings = TestUtil.current(index);
		settings.findViewById(R.id.bt_logout).performClick();
		confirm();
		assertLoggedOut(index, settings);
		assertEquals("0", ProfileRoutes.profile(TestUtil.PHONE, "isInWork"));
	}

	@Test
	public void fromOrderHallStatus() throws Exception {
		// certificationStatus is set to "2" before the main screen starts. This path clicks
		// tv_login directly with no confirm dialog, and the test does not check isInWork.
		profile("certificationStatus", "2");
		IndexActivity index = start();
		index.findViewById(R.id.tv_login).performClick();
		assertLoggedOut(index, index);
	}
}

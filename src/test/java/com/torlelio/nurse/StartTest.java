/*
 * Drives the app's launch path under Robolectric. The splash screen must give way to AdActivity,
 * and the ad screen then leads to LoginActivity when no token is stored, or to IndexActivity after
 * TestUtil.login(). Every test starts from TestUtil.server(). start() chains the two timed hops so
 * that both paths share one route and one set of waits.
 */
package com.torlelio.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launcher → ad → login, or → main screen with a stored token. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		TestUtil.server();
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	private Activity start() throws Exception {
		// The first hop has to land on AdActivity before the longer second wait starts, so a
		// changed splash target fails here, naming the wrong class, rather than at the final
		// assertion.
		Activity ad = TestUtil.run(Robolectric.buildActivity(SplashActivity.class).setup().get(), 500);
		assertEquals(AdActivity.class, ad.getClass());
		return TestUtil.run(ad, 3500);
	}

	@Test
	public void withoutTokenShowsLogin() throws Exception {
		Activity ad = TestUtil.run(Robolectric.buildActivity(SplashActivity.class).setup().get(), 500);
		// Tapping the ad image sends the ad screen to HtmlActivity instead of the usual next
		// screen. The later start() shows that this tap leaves the next launch unaffected.
		ad.findViewById(R.id.iv_ad).performClick();
		assertEquals(HtmlActivity.class, TestUtil.run(ad, 3500).getClass()); // the ad's own page
		assertEquals(LoginActivity.class, start().getClass()); // a later start moves on all the same
	}

	@Test
	public void leavingTheAdOpensNothingLater() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestUtil.await(splash::isFinishing);
		// The ad screen is built from the intent the splash really started, so any extras the
		// splash put on it reach the ad screen.
		ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		ad.pause().stop().destroy(); // back
		// Once the ad screen has been destroyed, the timed hop must start nothing. The same
		// instance therefore comes back, rather than a login or main screen.
		assertSame(ad.get(), TestUtil.run(ad.get(), 3500));
	}

	@Test
	public void withTokenShowsIndex() throws Exception {
		// The token is stored before the splash is built, so the ad screen's hop finds it.
		TestUtil.login();
		assertEquals(IndexActivity.class, start().getClass());
	}
}

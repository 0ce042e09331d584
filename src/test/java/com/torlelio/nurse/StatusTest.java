/*
 * Checks the status page that IndexActivity shows for the nurse's certification and exam statuses,
 * reached after login, from the personal tab's lin_outh row, or from the hall. profile writes a
 * field into the server-side account, so each test sets that state first and then opens the
 * screen. afterLogin marks its Intent with fromwhere "fromlogin", and MainScreenTest's shown, tab
 * and text read the fragment in front. ExamTest and SurveyTest reuse start, afterLogin and
 * profile.
 */
package com.torlelio.nurse;

import static com.torlelio.nurse.MainScreenTest.shown;
import static com.torlelio.nurse.MainScreenTest.tab;
import static com.torlelio.nurse.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torlelio.nurse.pager.CheckStatusFragment;
import com.torlelio.nurse.pager.IndexFragment;
import com.torlelio.nurse.stubserver.ProfileRoutes;
import com.torlelio.nurse.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Certification and exam status shown and acted on. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {
	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	/** Sets a field of the seeded nurse's profile on the server, as the operators or the exam would. */
	static void profile(String key, Object value) {
		ProfileRoutes.profile(TestUtil.PHONE, key);
		StubServer.account(TestUtil.PHONE).profile.put(key, value);
	}

	static IndexActivity start() throws Exception {
		IndexActivity index = TestUtil.index();
		return index;
	}

	/** The main screen as a login opens it: the status page first. */
	static IndexActivity afterLogin() throws Exception {
		// The "fromlogin" extra makes IndexActivity open on the status page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("fromwhere", "fromlogin");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		// Settles so the status request has finished before the page is read.
		TestUtil.settle();
		return index;
	}

	/** On a fresh install the status page is the first screen: it fetches the app's configuration, the hotline among it. */
	@Test
	public void inReviewAfterLoginCallsHotline() throws Exception {
		profile("certificationStatus", "1");
		IndexActivity index = afterLogin();
		// certificationStatus "1" shows 审核中 (under review).
		assertEquals("审核中", text(shown(index), R.id.tv_title));
		TextView description = shown(index).getView().findViewById(R.id.tv_description);
		// Clicks each clickable span of the description that is not a URLSpan; a URLSpan would
		// start a view Intent of its own ahead of the dial checked below.
		for (ClickableSpan span : ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class))
			if (!(span instanceof URLSpan)) span.onClick(description);
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The sheet's first button shows the hotline from the fetched configuration.
		assertEquals("400-800-1234", ((TextView) sheet.findViewById(R.id.bt_camera)).getText().toString());
		// Dialing needs CALL_PHONE, granted before the tap.
		TestUtil.grant(Manifest.permission.CALL_PHONE);
		sheet.findViewById(R.id.bt_local).performClick();
		assertEquals("tel:400-800-1234", shadowOf(index).getNextStartedActivity().getDataString());
	}

	/** A nurse not yet certified who leaves the status page for another tab before it loads is sent nowhere afterwards. */
	@Test
	public void leavingBeforeTheStatusLoadsOpensNothing() throws Exception {
		profile("certificationStatus", "0");
		IndexActivity index;
		// Inside the lock, iv_left moves her to another tab before the server can answer.
		synchronized (StubServer.class) { // the server answers once she has left
			index = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("fromwhere", "fromlogin")).setup().get();
			index.findViewById(R.id.iv_left).performClick();
			TestUtil.idle();
		}
		TestUtil.settle();
		// After the answer lands, no screen was started.
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void inReviewThenPassed() throws Exception {
		profile("certificationStatus", "1");
		profile("entryExamStatus", "0");
		IndexActivity index = start();
		assertEquals(View.VISIBLE, shown(index).getView().findViewById(R.id.check_status).getVisibility());
		assertEquals("审核中", text(shown(index), R.id.tv_title));
		Fragment personal = tab(index, R.id.iv_right);
		// The statuses change on the server while the personal tab is in front, so only the reload
		// after lin_outh sees them.
		profile("certificationStatus", "3");
		profile("entryExamStatus", "1");
		personal.getView().findViewById(R.id.lin_outh).performClick();
		// Gives the tab switch and the status request 500 ms to run.
		TestUtil.run(index, 500);
		assertTrue(shown(index) instanceof CheckStatusFragment);
		Dialog passed = ShadowDialog.getLatestDialog();
		// The pass is announced with 恭喜您，已通过考试！ (congratulations, you passed the exam).
		assertEquals("恭喜您，已通过考试！", ((TextView) passed.findViewById(R.id.dialog_content)).getText().toString());
		// Confirming replaces the status page with the index page, whose title bar is visible.
		passed.findViewById(R.id.LL_dialog_confirm).performClick();
		TestUtil.run(index, 500);
		assertTrue(shown(index) instanceof IndexFragment);
		assertEquals(View.VISIBLE, shown(index).getView().findViewById(R.id.rl_title_index).getVisibility());
	}

	@Test
	public void rejectedShowsReasonAndLeadsToCertification() throws Exception {
		// Status "2" is a rejection, and failReason becomes the description.
		profile("certificationStatus", "2");
		profile("failReason", "证件照片不清晰");
		IndexActivity index = start();
		tab(index, R.id.iv_right).getView().findViewById(R.id.lin_outh).performClick();
		TestUtil.run(index, 500);
		Fragment status = shown(index);
		assertEquals("审核失败", text(status, R.id.tv_title));
		assertEquals("证件照片不清晰", text(status, R.id.tv_description));
		// tv_return opens AuthBasicActivity, with fromwhere set to "fromcheckstatus".
		status.getView().findViewById(R.id.tv_return).performClick();
		Intent auth = shadowOf(index).getNextStartedActivity();
		assertEquals(AuthBasicActivity.class.getName(), auth.getComponent().getClassName());
		assertEquals("fromcheckstatus", auth.getStringExtra("fromwhere"));
	}

	/** Exam statuses the server has not set yet count as 0: the rest of the nurse's state is still kept. */
	@Test
	public void unsetExamStatusesKeepCertification() throws Exception {
		// Both exam statuses are stored as null.
		profile("entryExamStatus", null);
		profile("proExamStatus", null);
		IndexActivity index = start();
		GridView grid = tab(index, R.id.iv_second).getView().findViewById(R.id.lv_find_study);
		// Grid item 1 of the second tab still opens the exam list.
		grid.performItemClick(null, 1, 1);
		Intent exams = shadowOf(index).getNextStartedActivity();
		assertEquals(ExaminationManagementActivity.class.getName(), exams.getComponent().getClassName());
	}
}

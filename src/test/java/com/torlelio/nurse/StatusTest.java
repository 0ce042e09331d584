package com.torlelio.nurse;

import static com.torlelio.nurse.MainScreenTest.shown;
import static com.torlelio.nurse.MainScreenTest.tab;
import static com.torlelio.nurse.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadows.ShadowDialog;

/** J6: certification and exam status shown and acted on. */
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

	@Test
	public void inReviewThenPassed() throws Exception {
		profile("certificationStatus", "1");
		profile("entryExamStatus", "0");
		IndexActivity index = start();
		assertEquals(View.VISIBLE, shown(index).getView().findViewById(R.id.check_status).getVisibility());
		assertEquals("审核中", text(shown(index), R.id.tv_title));
		Fragment personal = tab(index, R.id.iv_right);
		profile("certificationStatus", "3");
		profile("entryExamStatus", "1");
		personal.getView().findViewById(R.id.lin_outh).performClick();
		TestUtil.run(index, 500);
		assertTrue(shown(index) instanceof CheckStatusFragment);
		Dialog passed = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您，已通过考试！", ((TextView) passed.findViewById(R.id.dialog_content)).getText().toString());
		passed.findViewById(R.id.LL_dialog_confirm).performClick();
		TestUtil.run(index, 500);
		assertTrue(shown(index) instanceof IndexFragment);
		assertEquals(View.VISIBLE, shown(index).getView().findViewById(R.id.rl_title_index).getVisibility());
	}

	@Test
	public void rejectedShowsReasonAndLeadsToCertification() throws Exception {
		profile("certificationStatus", "2");
		profile("failReason", "证件照片不清晰");
		IndexActivity index = start();
		tab(index, R.id.iv_right).getView().findViewById(R.id.lin_outh).performClick();
		TestUtil.run(index, 500);
		Fragment status = shown(index);
		assertEquals("审核失败", text(status, R.id.tv_title));
		assertEquals("证件照片不清晰", text(status, R.id.tv_description));
		status.getView().findViewById(R.id.tv_return).performClick();
		Intent auth = shadowOf(index).getNextStartedActivity();
		assertEquals(AuthBasicActivity.class.getName(), auth.getComponent().getClassName());
		assertEquals("fromcheckstatus", auth.getStringExtra("fromwhere"));
	}

	/** Exam statuses the server has not set yet count as 0: the rest of the nurse's state is still kept. */
	@Test
	public void unsetExamStatusesKeepCertification() throws Exception {
		profile("entryExamStatus", null);
		profile("proExamStatus", null);
		IndexActivity index = start();
		GridView grid = tab(index, R.id.iv_second).getView().findViewById(R.id.lv_find_study);
		grid.performItemClick(null, 1, 1);
		Intent exams = shadowOf(index).getNextStartedActivity();
		assertEquals(ExaminationManagementActivity.class.getName(), exams.getComponent().getClassName());
	}
}

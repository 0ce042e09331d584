/*
 * Drives the exam screens through Robolectric against the HospitalRoutes data. Each test first
 * sets the entry exam's result with HospitalRoutes.examResult, then walks from the exam tab, the
 * status page or the hall reminder to an exam page. The helpers click list items, read a TextView
 * and wait for the exam WebView's first loaded URL, and the tests then check what the server
 * recorded through HospitalRoutes.startedExams. setUp needs the server running before the login,
 * and tearDown settles pending work so it does not leak into the next test.
 */
package com.torlelio.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlelio.nurse.stubserver.HospitalRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The exam tab's exam list, the entry-exam gate, agreements, the entry exam page and the exam notice. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	/**
	 * Passes the position as the row id too, and no clicked view.
	 */
	private static void click(View adapterView, int position) {
		((AdapterView<?>) adapterView).performItemClick(null, position, position);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The exam page's URL once startExam has answered. */
	private static String examUrl(Activity exam) throws Exception {
		WebView web = exam.findViewById(R.id.nurse_webview);
		// The page URL loads only after startExam answers, so this waits for it instead of reading
		// it at once; getLastLoadedUrl stays null until then.
		TestUtil.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void examOpensOnlyAfterEntryExamPassed() throws Exception {
		// The false result set here is what row 0 then shows as 未通过 (not passed).
		HospitalRoutes.examResult(TestUtil.PHONE, 0, false);
		Activity index = HospitalTest.examTab();
		// Grid item 1 of the exam tab starts the exam list; its Intent is used to build
		// ExaminationManagementActivity here.
		click(index.findViewById(R.id.lv_find_study), 1);
		ActivityController<ExaminationManagementActivity> list = Robolectric.buildActivity(ExaminationManagementActivity.class,
				shadowOf(index).getNextStartedActivity()).setup();
		ListView exams = list.get().findViewById(R.id.my_listview);
		TestUtil.await(() -> exams.getAdapter() != null);
		assertEquals("未通过", text(exams.getAdapter().getView(0, null, exams), R.id.tv_exam_pass));
		// Row 1 holds a nested list of exams, and its item 0 opens an exam's detail page.
		click(exams.getAdapter().getView(1, null, exams).findViewById(R.id.listview), 0);
		Activity detail = TestUtil.current(list.get());
		detail.findViewById(R.id.bt_kaoshi).performClick();
		// The toast says to pass the entry exam before any other exam, and the exam button starts
		// nothing.
		assertEquals("先通过入职考试才能参加其他考试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// the agreement of 专科护士考试 is not signed yet
		click(exams.getAdapter().getView(1, null, exams).findViewById(R.id.listview), 1);
		// Item 1 of the same nested list needs a signed agreement, so it opens a dialog instead of
		// the detail page.
		Dialog agreement = ShadowDialog.getLatestDialog();
		assertEquals("当前考试需要签订协议，请签订后再参加考试", text(agreement.getWindow().getDecorView(), R.id.text));
		agreement.findViewById(R.id.tv_queding).performClick();
		// Confirming starts the signing screen for contract 1; the default of 0 makes a missing
		// extra fail.
		assertEquals(1, shadowOf(list.get()).getNextStartedActivity().getIntExtra("contractId", 0));

		// the entry exam passed in its web page: back on the list, the other exams open
		HospitalRoutes.examResult(TestUtil.PHONE, 0, true);
		detail.finish();
		// Keeps the old adapter so the wait below can tell by reference when the pause/resume
		// reload has set a new one.
		Object before = exams.getAdapter();
		list.pause().resume();
		TestUtil.await(() -> exams.getAdapter() != before);
		assertEquals("已通过", text(exams.getAdapter().getView(0, null, exams), R.id.tv_exam_pass));
		click(exams.getAdapter().getView(1, null, exams).findViewById(R.id.listview), 0);
		detail = TestUtil.current(list.get());
		detail.findViewById(R.id.bt_kaoshi).performClick();
		Activity exam = TestUtil.current(detail);
		// With the entry exam passed, the same button now opens ExamKeShiActivity.
		assertEquals(ExamKeShiActivity.class, exam.getClass());
		String url = examUrl(exam);
		Map<String, Integer> started = HospitalRoutes.startedExams(TestUtil.PHONE);
		// Exactly one exam was started on the server, with value 1, and its key is the id in the
		// page URL before ?sign=.
		assertEquals(1, started.size());
		assertEquals(1, (int) started.values().iterator().next());
		assertTrue(url, url.contains("/exam/" + started.keySet().iterator().next() + "?sign="));
	}

	@Test
	public void entryExamAsksBeforeLeaving() throws Exception {
		HospitalRoutes.examResult(TestUtil.PHONE, 0, false);
		IndexActivity index = StatusTest.afterLogin(); // approved, entry exam open: the status page offers it
		// The status page offers the entry exam, and tv_study opens ExamActivity.
		index.findViewById(R.id.tv_study).performClick();
		ExamActivity exam = (ExamActivity) TestUtil.current(index);
		String url = examUrl(exam);
		Map.Entry<String, Integer> started = HospitalRoutes.startedExams(TestUtil.PHONE).entrySet().iterator().next();
		// The entry exam is recorded with value 0, unlike the value 1 of the later exam in the
		// test above.
		assertEquals(0, (int) started.getValue());
		assertTrue(url, url.startsWith("http://web.a.carehub.example/web/#/exam/" + started.getKey() + "?sign="));
		Dialog before = ShadowDialog.getLatestDialog(); // the status page's loading
		// A key other than back must open no dialog: the latest dialog is still the one from
		// before.
		exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertSame(before, ShadowDialog.getLatestDialog());
		shadowOf(exam.webview).setCanGoBack(true); // the nurse is on a later page of the exam
		// Back on a later exam page shows the leave question instead of going back a page or
		// closing.
		pressBack(exam);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertFalse(exam.isFinishing());
		assertEquals(0, shadowOf(exam.webview).getGoBackInvocations()); // the page stays until the nurse answers
		ask.findViewById(R.id.btn_neg).performClick(); // 否: stays in the exam
		assertFalse(exam.isFinishing());
		// once the result page loads, back just closes
		shadowOf((WebView) exam.findViewById(R.id.nurse_webview)).getWebViewClient().onLoadResource(exam.webview, url + "/testResult");
		pressBack(exam);
		assertTrue(exam.isFinishing());
	}

	/**
	 * Sends both the down and the up event, as a real press does, then idles so the handling
	 * started by either edge has run.
	 */
	private static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestUtil.idle();
	}

	@Test
	public void hallReminderLeadsToStudyAndExam() throws Exception {
		// the seeded nurse is approved and has not passed the on-duty exam (proExamStatus 0): the hall reminds her
		Activity index = TestUtil.index();
		// Finds the reminder among all shown dialogs by its message, which asks her to finish
		// study and exam soon or she cannot take orders, because other dialogs may be showing too.
		Dialog reminder = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.txt_msg) != null
				&& "请尽快完成学习考试，否则无法正常接单".equals(text(d.getWindow().getDecorView(), R.id.txt_msg))).findFirst().get();
		reminder.findViewById(R.id.btn_pos).performClick();
		Activity notice = TestUtil.current(index);
		// The notice opened is news item "5".
		assertEquals("5", ((ExamDescriptionActivity) notice).newsInfoBean.id);
		LinearLayout buttons = notice.findViewById(R.id.ll_button_sle);
		// It has two buttons: the first starts the study page with N_studyUrl, and the second
		// opens the vocational exam.
		assertEquals(2, buttons.getChildCount());
		buttons.getChildAt(0).performClick();
		Intent study = shadowOf(notice).getNextStartedActivity();
		assertEquals("http://web.a.carehub.example/web/#/study/1", study.getStringExtra("N_studyUrl"));
		buttons.getChildAt(1).performClick();
		Activity exam = TestUtil.current(notice);
		assertEquals(ExamVocationalActivity.class, exam.getClass());
		assertEquals("http://web.a.carehub.example/web/#/exam/vocational/1", examUrl(exam));
	}
}

/*
 * Runs the survey module against SurveyRoutes: entering it from the order hall, grabbing an order,
 * checking location, signing in with a photo, filling and submitting the survey, uploading
 * credentials, reporting an exception, the wallet, and logout. setUp grants camera and storage,
 * marks external storage as mounted and enters the module once, so the survey token is in
 * SharedPreferences for the screens later built directly by open, survey and started. A screen
 * started for a result is built from the Intent its starter sent, and back hands its result code
 * and data to the starter as a return would. toast and settle wait for answers that come later;
 * toast also clears what it read, so the next call needs a new toast.
 */
package com.torlelio.nurse;

import static com.torlelio.nurse.TestUtil.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlelio.nurse.stubserver.ProfileRoutes;
import com.torlelio.nurse.stubserver.StubServer;
import com.torlelio.nurse.stubserver.SurveyRoutes;
import com.torlelio.nurse.survey.*;
import com.torlelio.nurse.survey.fragment.OrderFragment;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

/** The survey module on the survey server. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
	/**
	 * The nurse's own survey order in the sign-in, credential and exception tests.
	 */
	static final String MINE = "SV20250604";
	/**
	 * The screen that enter() left in front, which the first test uses.
	 */
	private Activity entered;

	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
		TestUtil.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		entered = enter();
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	/** Enters from the order hall's 查勘服务 row: the app syncs the account and gets its survey token. */
	static Activity enter() throws Exception {
		// The account's SMS code and the app's stored password are both set to 246810 before
		// entering.
		StubServer.account(PHONE).smsCode = "246810";
		SPutils.put(UIUtils.getContext(), "password", "246810");
		IndexActivity index = StatusTest.start();
		ListView hall = list(MainScreenTest.shown(index).getView(), R.id.lv_index);
		// Checks each header row for rl_survey and clicks it where present, since the entry sits
		// in one of the list's headers.
		for (int i = 0; i < hall.getHeaderViewsCount(); i++) {
			View entry = hall.getAdapter().getView(i, null, hall).findViewById(R.id.rl_survey);
			if (entry != null) entry.performClick();
		}
		// peek leaves the Intent in the queue, so TestUtil.current can still take it.
		TestUtil.await(() -> shadowOf(index).peekNextStartedActivity() != null);
		Activity survey = TestUtil.current(index);
		TestUtil.settle();
		// Clears toasts left from entering, so a later toast() waits for a new one.
		ShadowToast.reset();
		return survey;
	}

	/** The survey module as entered (the survey token is in SP from setUp). */
	static SurveyActivity survey() throws Exception {
		// TestUtil.run returns the screen in front after 500 ms; the cast holds only if no login
		// screen took over.
		return (SurveyActivity) TestUtil.run(Robolectric.buildActivity(SurveyActivity.class).setup().get(), 500);
	}

	static <T extends Activity> T open(Class<T> type, String orderNo) throws Exception {
		return settle(Robolectric.buildActivity(type, new Intent().putExtra("orderNo", orderNo)).setup().get());
	}

	/** Lets the screen's load (shown by its progress dialog) finish. */
	static <T extends Activity> T settle(T a) throws Exception {
		// Waits until no dialog is showing, since the progress dialog hides when the load ends; a
		// dialog the screen keeps open for another reason would keep this waiting.
		TestUtil.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		TestUtil.idle();
		return a;
	}

	/** The screen that `from` started (for result), built and loaded. */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails at once if the starter opened a different screen.
		assertEquals(type.getName(), i.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
		settle(c.get());
		return c;
	}

	static ListView list(View root, int id) {
		// The id names a PullToRefreshListView, and the rows live in its inner ListView.
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	static int rows(ListView lv) {
		// Counts data rows only; for example, 5 items with 1 header and 1 footer give 3.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int i, View recycled) {
		// i counts data rows, so the headers are skipped; recycled may be an earlier row view for
		// the adapter to reuse.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), recycled, lv);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestUtil.idle();
	}

	/** Waits for the toast and returns it. */
	static String toast() throws Exception {
		TestUtil.await(() -> ShadowToast.getTextOfLatestToast() != null);
		String t = ShadowToast.getTextOfLatestToast();
		// Resets so the next call waits for a new toast instead of returning this one again.
		ShadowToast.reset();
		return t;
	}

	/** The text of the grab answer dialog, once it shows. */
	static String answer() throws Exception {
		// The grab answer dialog is known by its tv_queding button, and text holds its message.
		TestUtil.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_queding) != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
	}

	/** Taps the photo view and hands back a picture as the camera would. */
	static void photo(Activity a, int id) throws Exception {
		click(a, id);
		// The camera Intent carries EXTRA_OUTPUT, the Uri that the app reads the photo from.
		Intent shot = shadowOf(a).getNextStartedActivity();
		File f = File.createTempFile("pic", ".png");
		// Writes a blank 40×30 RGB PNG and registers its stream for that Uri, so the app reads
		// real image bytes.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		shadowOf(a.getContentResolver()).registerInputStream((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new FileInputStream(f));
		// Returns RESULT_OK with no data, as a camera that wrote to EXTRA_OUTPUT does.
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
		TestUtil.idle();
	}

	/** Hands the result of a screen started for result back to its starter. */
	static void back(Activity from, Activity screen) throws Exception {
		// Passes the screen's own result code and Intent to the starter's onActivityResult, then
		// waits for the reload that this triggers.
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settle(from);
	}

	static Activity item(Activity host, int position) throws Exception {
		// The orders tab (OrderFragment) holds lv_survey_order, and the grab tab holds lv_grab.
		ListView lv = list(shown(host).getView(), shown(host) instanceof OrderFragment ? R.id.lv_survey_order : R.id.lv_grab);
		// Skips the headers; the id passed is 0.
		lv.performItemClick(null, position + lv.getHeaderViewsCount(), 0);
		return TestUtil.current(host);
	}

	static Fragment shown(Activity a) {
		return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
	}

	/** Waits until the tab's list shows n rows. */
	static void rows(Activity host, int listId, int n) throws Exception {
		// Reads the fragment again on each check, since switching tabs replaces it.
		TestUtil.await(() -> rows(list(shown(host).getView(), listId)) == n);
	}

	@Test
	public void enterModuleSeeOpenOrdersAndMyOrders() throws Exception {
		Activity survey = entered;
		assertTrue(survey instanceof SurveyActivity);
		// The grab tab lists three open orders.
		rows(survey, R.id.lv_grab, 3);

		// iv_middle is the my-orders tab. Its first sub-tab holds one order awaiting submission,
		// the second opens the detail of SV20250605, and the third holds two orders awaiting
		// submission.
		click(survey, R.id.iv_middle);
		rows(survey, R.id.lv_survey_order, 1);
		assertTrue(item(survey, 0) instanceof WaitingSubmissionsActivity);
		shown(survey).getView().findViewById(R.id.tv_order_tab2).performClick();
		rows(survey, R.id.lv_survey_order, 1);
		assertEquals("SV20250605", text(settle(item(survey, 0)), R.id.tv_grab_number_content));
		shown(survey).getView().findViewById(R.id.tv_order_tab3).performClick();
		rows(survey, R.id.lv_survey_order, 2);
		assertTrue(item(survey, 0) instanceof WaitingSubmissionsActivity);
		assertTrue(item(survey, 1) instanceof WaitingSubmissionsActivity);

		// the survey server keeps its own tokens: the main server's token opens nothing there
		SPutils.put(UIUtils.getContext(), "surveytoken", SPutils.get(UIUtils.getContext(), "token", ""));
		// With the main server's token stored as the survey token, the module ends on
		// LoginActivity.
		assertEquals(LoginActivity.class, TestUtil.run(Robolectric.buildActivity(SurveyActivity.class).setup().get(), 500).getClass());
	}

	@Test
	public void grabAnOrderSecondGrabFails() throws Exception {
		// Built directly, with the survey token from setUp still stored.
		SurveyActivity survey = survey();
		rows(survey, R.id.lv_grab, 3);
		Activity detail = settle(item(survey, 0));
		assertEquals("住院理赔查勘", text(detail, R.id.tv_grab_name));
		assertEquals("80.00元", text(detail, R.id.tv_grab_price));
		click(detail, R.id.bt_survey);
		// The grab succeeds with 抢单成功，请在截止时间前完成查勘 (grabbed; finish the survey before the
		// deadline).
		assertEquals("抢单成功，请在截止时间前完成查勘", answer());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_queding).performClick();
		// Confirming opens the waiting screen for the grabbed order, whose status on the server is
		// now 20.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(WaitingSubmissionsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("SV20250601", next.getStringExtra("orderNo"));
		assertEquals(20, SurveyRoutes.order("SV20250601").get("serviceOrderStatus").getAsInt());

		// A second grab of the same order gets 手慢了，该订单已被抢走 (too slow, already taken), and the
		// screen closes on confirm.
		Activity again = open(OrderGrabSurveyActivity.class, "SV20250601");
		click(again, R.id.bt_survey);
		assertEquals("手慢了，该订单已被抢走", answer());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_queding).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void detailLocationChecksAndReloadAfterSettings() throws Exception {
		// With a longitude of 0, the location icon is hidden.
		SurveyRoutes.order("SV20250602").addProperty("serviceLongitude", 0);
		assertEquals(View.GONE, open(OrderGrabSurveyActivity.class, "SV20250602").findViewById(R.id.iv_location).getVisibility());

		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, the distance tap asks to open the location settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Activity detail = open(OrderGrabSurveyActivity.class, "SV20250601");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_location).getVisibility());
		assertEquals(3, ((LinearLayout) detail.findViewById(R.id.ll_notice)).getChildCount());
		click(detail, R.id.rl_distance);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// The settings screen is started for a result with request code 1002.
		ShadowActivity.IntentForResult settings = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(1002, settings.requestCode);
		// The start for a result is also recorded as a plain start, so this drops that copy; the
		// null after it shows nothing else was started.
		shadowOf(detail).getNextStartedActivity();
		assertNull(shadowOf(detail).getNextStartedActivity());
		// A cancelled return makes the screen reload, and settle waits for it.
		shadowOf(detail).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		settle(detail);
		// The notice still has three rows after the reload, not more.
		assertEquals(3, ((LinearLayout) detail.findViewById(R.id.ll_notice)).getChildCount());

		// With GPS on, the same tap opens the map page directly.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		click(detail, R.id.rl_distance);
		Activity map = started(detail, PositionSurveyActivity.class).get();
		assertEquals("北京市朝阳区工体南路8号", text(map, R.id.tv_destination));
		OrderProgressTest.mapAppInstalled();
		click(map, R.id.tv_guide);
		assertTrue(shadowOf(map).getNextStartedActivity().getDataString().startsWith("baidumap://map/marker?"));
	}

	@Test
	public void signInFillTableSubmitAndSeeAudit() throws Exception {
		survey();
		Activity waiting = open(WaitingSubmissionsActivity.class, MINE);
		// 待查勘 means awaiting the survey.
		assertEquals("待查勘", text(waiting, R.id.tv_grab_wait));
		click(waiting, R.id.bt_submit);
		ActivityController<WriteDataActivity> c = started(waiting, WriteDataActivity.class);
		WriteDataActivity write = c.get();
		// One button walks through the steps by its text: 拍照 (take photo), 上传照片 (upload photo),
		// 填写查勘表 (fill in the survey table) and 完成查勘 (finish the survey).
		assertEquals("拍照", text(write, R.id.bt_survey));
		photo(write, R.id.bt_survey);
		assertEquals("上传照片", text(write, R.id.bt_survey));
		click(write, R.id.bt_survey);
		assertEquals("上传成功", toast());
		settle(write);
		assertEquals("填写查勘表", text(write, R.id.bt_survey));
		// After the upload, the server holds a hospital image URL.
		assertTrue(SurveyRoutes.order(MINE).getAsJsonObject("signInInfo").get("hospitalImage").getAsString().startsWith("http"));

		click(write, R.id.bt_survey);
		// The table screen is only checked as started; the table is saved on the server through
		// SurveyRoutes.saveSurveyTable.
		assertEquals(SurveyTableActivity.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());
		SurveyRoutes.saveSurveyTable(MINE);
		// Stopping and restarting the write screen makes it reload and see the saved table.
		c.pause().stop().restart().start().resume();
		settle(write);
		assertEquals("完成查勘", text(write, R.id.bt_survey));
		((EditText) write.findViewById(R.id.tv_memo)).setText("伤者已出院");
		click(write, R.id.bt_survey);
		// Submitting with a memo gives 提交成功，请等待初审 (submitted, wait for the first review) and
		// closes the screen.
		assertEquals("提交成功，请等待初审", toast());
		assertTrue(write.isFinishing());
		// Handing its result back makes the waiting screen reload into 初审中 (in first review), with
		// the submit row hidden, status 30 and the memo stored on the server.
		back(waiting, write);
		assertEquals("初审中", text(waiting, R.id.tv_grab_wait));
		assertEquals(View.GONE, waiting.findViewById(R.id.ll_submit).getVisibility());
		assertEquals(30, SurveyRoutes.order(MINE).get("serviceOrderStatus").getAsInt());
		assertEquals("伤者已出院", SurveyRoutes.order(MINE).getAsJsonObject("signInInfo").get("memo").getAsString());

		// A failed audit with a reason: reopening shows 审核未通过 (not passed), and the record screen
		// lists two entries.
		SurveyRoutes.audit(MINE, false, "照片不清晰");
		waiting = open(WaitingSubmissionsActivity.class, MINE);
		assertEquals("审核未通过", text(waiting, R.id.tv_grab_wait));
		click(waiting, R.id.tv_grab_record);
		Activity record = TestUtil.current(waiting);
		ListView lv = record.findViewById(R.id.lv_audit_record);
		assertEquals(2, lv.getAdapter().getCount());
		// a recycled first row shown as the second one gets its timeline lines back
		View row = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.view_line).getVisibility());
		assertEquals("照片不清晰", ((TextView) row.findViewById(R.id.tv_audit_reasons)).getText().toString());
	}

	@Test
	public void credentialsUploadAndServiceException() throws Exception {
		survey();
		WriteDataActivity write = open(WriteDataActivity.class, MINE);
		click(write, R.id.rl_grab_service);
		Activity upload = started(write, UploadServiceCredentialsActivity.class).get();
		// Submitting with no picture is refused with 请至少上传一张图片 (upload at least one picture).
		click(upload, R.id.bt_survey);
		assertEquals("请至少上传一张图片", toast());
		photo(upload, R.id.iv_chufang);
		photo(upload, R.id.iv_chufang2);
		click(upload, R.id.bt_survey);
		assertEquals("上传成功", toast());
		// A successful upload sets result code 112, which the write screen receives through back.
		assertEquals(112, shadowOf(upload).getResultCode());
		back(write, upload);
		JsonObject sign = SurveyRoutes.order(MINE).getAsJsonObject("signInInfo");
		// The server now holds both bedsideImage and hospitalImage, and the write screen has moved
		// on to the table step.
		assertTrue(sign.has("bedsideImage") && sign.has("hospitalImage"));
		assertEquals("填写查勘表", text(write, R.id.bt_survey));

		Activity waiting = open(WaitingSubmissionsActivity.class, MINE);
		// bt_nurse opens the service exception screen for a result.
		click(waiting, R.id.bt_nurse);
		Activity exception = started(waiting, ServiceExceptionActivity.class).get();
		click(exception, R.id.bt_exception_submit);
		// An empty reason is refused with 请填写异常原因 (fill in the reason).
		assertEquals("请填写异常原因", toast());
		((EditText) exception.findViewById(R.id.et_exception)).setText("伤者拒绝查勘");
		click(exception, R.id.bt_exception_submit);
		// The success toast is only waited for and cleared.
		toast();
		// Result code 118 comes back to the waiting screen, which reloads into 初审中.
		assertEquals(118, shadowOf(exception).getResultCode());
		back(waiting, exception);
		assertEquals("初审中", text(waiting, R.id.tv_grab_wait));
	}

	@Test
	public void walletWithdrawAndTransactions() throws Exception {
		SurveyActivity survey = survey();
		// iv_right is the personal tab, which shows a balance of 720.
		click(survey, R.id.iv_right);
		settle(survey);
		assertEquals("720", ((TextView) shown(survey).getView().findViewById(R.id.tv_amount)).getText().toString());
		shown(survey).getView().findViewById(R.id.rl_wallet).performClick();
		Activity wallet = settle(TestUtil.current(survey));
		assertEquals("720", text(wallet, R.id.tv_mymoney));
		// Withdrawing 100 of 720 leaves the 620 shown once the result returns.
		Activity getMoney = withdraw(wallet, "100");
		assertEquals("提现申请已提交", toast());
		back(wallet, getMoney);
		assertEquals("620", text(wallet, R.id.tv_mymoney));

		// tv_right opens the transactions, and tv_patchcash picks the withdrawal list; the first
		// of its two rows is the −100.00 just made.
		click(wallet, R.id.tv_right);
		Activity details = TestUtil.current(wallet);
		click(details, R.id.tv_patchcash);
		ListView lv = list(details.getWindow().getDecorView(), R.id.lv_detailslist);
		TestUtil.await(() -> rows(lv) == 2);
		assertEquals("-100.00", ((TextView) row(lv, 0, null).findViewById(R.id.tv_details_money)).getText().toString());
	}

	/** Opens the withdrawal screen from the wallet and asks for the amount to a chosen bank. */
	private Activity withdraw(Activity wallet, String amount) throws Exception {
		click(wallet, R.id.bt_confirm);
		Activity a = started(wallet, SurveyGetMoneyActivity.class).get();
		((EditText) a.findViewById(R.id.et_survey_amount)).setText(amount);
		// Taps the bank field again until an alert dialog is showing, since one tap may come
		// before the chooser can open.
		TestUtil.await(() -> {
			click(a, R.id.tv_survey_bank);
			return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
		});
		// Picks the second bank in the list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Clears earlier toasts, so the caller's toast() reads the answer to the withdrawal.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.et_survey_card)).setText("6225880012345678");
		((EditText) a.findViewById(R.id.et_survey_owner)).setText("王护士");
		click(a, R.id.bt_survey_withdraw);
		return a;
	}

	@Test
	public void withdrawalRules() throws Exception {
		survey();
		Activity wallet = settle(Robolectric.buildActivity(SurveyWalletActivity.class).setup().get());
		// 720.01 is one cent over the 720 balance, so it is refused with 余额不足 (insufficient
		// balance) and the screen stays.
		Activity refused = withdraw(wallet, "720.01");
		assertEquals("余额不足", toast());
		assertTrue(!refused.isFinishing());
		// 700 of 720 goes through and leaves 20.
		withdraw(wallet, "700");
		toast();
		// A fresh wallet reads the new balance.
		wallet = settle(Robolectric.buildActivity(SurveyWalletActivity.class).setup().get());
		assertEquals("20", text(wallet, R.id.tv_mymoney));
		// At 20, below the minimum of 50 in the message, the wallet refuses with a toast and
		// starts no withdrawal screen.
		click(wallet, R.id.bt_confirm);
		assertEquals("余额大于50才能提现～", toast());
		assertNull(shadowOf(wallet).getNextStartedActivity());
	}

	@Test
	public void personalPageHotlineAndLogout() throws Exception {
		// The main screen is built first, so the logout below can be seen to finish it too.
		IndexActivity index = TestUtil.index(); // the main screen the module is entered from
		// The call sheet shows the hotline stored in SharedPreferences.
		SPutils.put(UIUtils.getContext(), "hotline", "400-600-8000");
		// isInWork is set to "1", so the logout can be seen setting it back to "0".
		StatusTest.profile("isInWork", "1");
		SurveyActivity survey = survey();
		click(survey, R.id.iv_right);
		settle(survey);
		View page = shown(survey).getView();
		page.findViewById(R.id.lin_phone).performClick();
		assertEquals("400-600-8000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bt_camera)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		page.findViewById(R.id.bt_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.LL_dialog_confirm).performClick();
		// Confirmed logout leads to LoginActivity; the token reads back as the "null" default, the
		// module and the main screen both finish, and the server's isInWork becomes "0".
		assertEquals(LoginActivity.class, TestUtil.run(survey, 500).getClass());
		assertEquals("null", SPutils.get(UIUtils.getContext(), "token", "null"));
		assertTrue(survey.isFinishing());
		assertTrue(index.isFinishing());
		assertEquals("0", ProfileRoutes.profile(PHONE, "isInWork"));
	}
}

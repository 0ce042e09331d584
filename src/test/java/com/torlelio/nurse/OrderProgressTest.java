/*
 * Follows orders from OrderRoutes through the screens an order passes: in service, ended, finished
 * with its service record, cancelled, and the contract page with signing. open builds a screen the
 * way the order list does, with an OrderMessageBean under "content", and waits until its details
 * show. tap clicks a view and returns the Intent it started, read from the application so a start
 * by any activity counts, and confirm presses the positive button of the latest dialog. Tests
 * change an order's JSON through order(id) to set times, statuses and the nurse, then read the
 * same object back to check what the app sent. SurveyTest reuses mapAppInstalled.
 */
package com.torlelio.nurse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.stubserver.OrderRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** An order in service, ended, finished (service record), its contract and side pages. */
@RunWith(RobolectricTestRunner.class)
public class OrderProgressTest {
	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	/** The screen the order list opens, with "content" = the order's row, once its details are shown. */
	static <T extends Activity> ActivityController<T> open(Class<T> type, int id) throws Exception {
		// The bean carries only the id and the order's type, taken from the server's own record,
		// as a list row would.
		OrderMessageBean bean = new OrderMessageBean();
		bean.id = String.valueOf(id);
		bean.orderType = OrderRoutes.order(id).get("orderType").getAsString();
		ActivityController<T> c = Robolectric.buildActivity(type, new Intent().putExtra("content", bean)).setup();
		// tv_ordernum is filled only when the details arrive, so a non-empty order number marks
		// the screen as loaded.
		TestUtil.await(() -> !text(c.get(), R.id.tv_ordernum).isEmpty());
		return c;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the activity it starts. */
	static Intent tap(Activity a, int id) {
		return tap(a.findViewById(id));
	}

	static Intent tap(View v) {
		v.performClick();
		// Idles so a start posted by the click has happened before it is read.
		TestUtil.idle();
		// getNextStartedActivity removes the Intent it returns and gives null when nothing was
		// started, which rowsWaitForTheOrdersDetails relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
	}

	static JsonObject order(int id) {
		return OrderRoutes.order(id);
	}

	/** A start time this many minutes ago, as the server writes times. */
	static String ago(int minutes) {
		// The minutes are multiplied by a long, so large counts cannot overflow int. The pattern
		// uses the default time zone; for example, ago(570) is 9 h 30 min before now.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	/** The map app that navigation hands on to is on the phone. */
	static void mapAppInstalled() {
		// Registers a package under the map app's name, so the guide button finds the app and
		// starts its map URI.
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
	}

	/** The elapsed clock moves on within a few seconds. */
	static void clockRuns(Activity a) throws Exception {
		// Reads the clock text first and waits for any change, which shows a running timer and not
		// just a formatted start time.
		String before = text(a, R.id.tv_counttime);
		TestUtil.await(() -> !text(a, R.id.tv_counttime).equals(before));
	}

	@Test
	public void inServiceOrderShowsClockKeepsNoteAndEnds() throws Exception {
		OrderStartingActivity a = open(OrderStartingActivity.class, 108).get();
		assertEquals("冯静", text(a, R.id.tv_username));
		clockRuns(a);
		// Shows hours, minutes and seconds, with no limit on the digits for hours.
		assertTrue(text(a, R.id.tv_counttime).matches("\\d+:\\d\\d:\\d\\d"));
		a.findViewById(R.id.tv_call).performClick();
		// Calling asks first, and confirming dials the order's number.
		confirm();
		assertEquals("tel:13900000108", shadowOf(a).getNextStartedActivity().getDataString());

		Intent note = tap(a, R.id.rl_edit);
		// The note screen gets the order id as an int extra.
		assertEquals(108, note.getIntExtra("orderId", 0));
		Activity n = Robolectric.buildActivity(NotOrderNoteActivity.class, note).setup().get();
		// The submit button is found by its text 提交 (submit).
		View save = OrderHallTest.find(n.getWindow().getDecorView(), "提交");
		save.performClick();
		// An empty note is refused with a toast, and the screen stays.
		assertEquals("反馈内容或联系方式不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) n.findViewById(R.id.et_text)).setText("家属在门口等候");
		// The limit is 300 characters, so the 7-character note leaves 300 − 7 = 293.
		assertEquals("还可以输293字", text(n, R.id.tv_pager_myset_fontnum));
		save.performClick();
		TestUtil.await(n::isFinishing);
		// Saving writes the note to the order's orderExtInfo and finishes the note screen.
		assertEquals("家属在门口等候", order(108).get("orderExtInfo").getAsString());

		// served 9.5 h: 2 started hours beyond the full-day set's 8 at 30.00, with the unpaid 150.00 order
		order(108).addProperty("startTime", ago(570));
		// Ending asks first; after confirming, the order's status becomes 3 and the finish screen
		// is started.
		a.findViewById(R.id.bt_confirm).performClick();
		confirm();
		TestUtil.await(a::isFinishing);
		assertEquals(3, order(108).get("orderStatus").getAsInt());
		Intent finish = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderFinishActivity.class.getName(), finish.getComponent().getClassName());
		OrderFinishActivity f = Robolectric.buildActivity(OrderFinishActivity.class, finish).setup().get();
		TestUtil.await(() -> "等待用户付款".equals(text(f, R.id.tv_orderstatus)));
		// 570 minutes is 9.5 h, or 1.5 h past the 8 h set; that rounds up to 2 started hours, and
		// 2 × 30.00 = 60.00, so 60.00 + 150.00 = 210.00.
		assertEquals("210.00", text(f, R.id.tv_orderToatalmoney));
		Intent pay = tap(f, R.id.btn_orderfacepay);
		// The pay screen gets the order number and the same total as strings.
		assertEquals("TS2025060108", pay.getStringExtra("orderNo"));
		assertEquals("210.00", pay.getStringExtra("orderMoney"));
	}

	@Test
	public void storedNoteOverTheLimitOpensCutToIt() throws Exception {
		// 310 characters are stored, ten over the 300 limit.
		order(108).addProperty("orderExtInfo", "家".repeat(310));
		OrderStartingActivity a = open(OrderStartingActivity.class, 108).get();
		Activity n = Robolectric.buildActivity(NotOrderNoteActivity.class, tap(a, R.id.rl_edit)).setup().get();
		// The note screen cuts the stored text to its first 300 characters and shows 0 left.
		assertEquals("家".repeat(300), text(n, R.id.et_text));
		assertEquals("还可以输0字", text(n, R.id.tv_pager_myset_fontnum));
	}

	@Test
	public void rowsWaitForTheOrdersDetails() throws Exception {
		OrderMessageBean bean = new OrderMessageBean();
		bean.id = "999"; // no such order: the details never come
		bean.orderType = "0";
		OrderStartingActivity a = Robolectric.buildActivity(OrderStartingActivity.class, new Intent().putExtra("content", bean)).setup().get();
		// Settles so the failed details request has ended before the taps.
		TestUtil.settle();
		// Without details, neither the hospital row nor the note row starts anything.
		assertNull(tap(a, R.id.rl_hospital));
		assertNull(tap(a, R.id.rl_edit));
	}

	@Test
	public void doorClockAndPhotosSurviveLeavingAndComingBackThenOvertimeIsCollected() throws Exception {
		ActivityController<OrderStartingDoorActivity> c = open(OrderStartingDoorActivity.class, 109);
		clockRuns(c.get());
		// Stops and restarts the screen, as leaving and coming back would; the clock must run
		// again and the photo strip must still hold exactly one view.
		c.pause().stop();
		c.restart().resume();
		// Lets the restarted screen run for 500 ms so the work posted on restart has run.
		TestUtil.run(c.get(), 500);
		clockRuns(c.get());
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.ll_iv)).getChildCount());

		// served 5.5 h: 2 started hours beyond the set's 4 at 30.00; the order itself was paid when booked
		order(109).addProperty("startTime", ago(330));
		// 330 minutes is 5.5 h, or 1.5 h past the 4 h set, so the overtime is 2 × 30.00 = 60.00.
		c.get().findViewById(R.id.bt_confirm).performClick();
		confirm();
		TestUtil.await(c.get()::isFinishing);
		OrderFinishDoorActivity f = Robolectric.buildActivity(OrderFinishDoorActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
		TestUtil.await(() -> "等待用户付款".equals(text(f, R.id.tv_orderstatus)));
		assertEquals("60.00", text(f, R.id.tv_orderbeyondmoney));
		// The total of 210.00 is the order's own 150.00 plus the 60.00 overtime, while the pay
		// screen below asks only for the 60.00.
		assertEquals("210.00", text(f, R.id.tv_orderToatalmoney));
		// The payment picker comes first, and its iv_zfb_pay option leads on to the face-pay
		// screen.
		Activity pick = Robolectric.buildActivity(ScanpayActivity.class, tap(f, R.id.btn_orderfacepay)).setup().get();
		Activity pay = Robolectric.buildActivity(FacePayActivity.class, tap(pick, R.id.iv_zfb_pay)).setup().get();
		TestUtil.await(() -> "60.00".equals(text(pay, R.id.tv_paymoney)));
		assertEquals("TS2025060109", text(pay, R.id.tv_paygoodsNo));
	}

	@Test
	public void escortInServiceShowsItsContractAndCannotEndOnceCancelled() throws Exception {
		order(107).addProperty("orderStatus", 2);
		OrderStartingEscortActivity a = open(OrderStartingEscortActivity.class, 107).get();
		assertEquals("北京市东城区帅府园1号", text(a, R.id.tv_hospital_addresss));
		// The address row passes the hospital's ward as the map page's title.
		assertEquals("北京协和医院住院楼5层", tap(a, R.id.rl_hospital_addresss).getStringExtra("title"));
		ProtocolShowActivity p = Robolectric.buildActivity(ProtocolShowActivity.class, tap(a, R.id.rl_sign)).setup().get();
		// isShow turns true once the contract has loaded.
		TestUtil.await(() -> p.isShow);
		assertEquals("陪护服务协议", text(p, R.id.tv_title));

		// The order is cancelled on the server after the screen has loaded, so the screen still
		// offers to end it.
		OrderRoutes.cancel(107, "用户取消");
		a.findViewById(R.id.bt_confirm).performClick();
		confirm();
		// Ending then fails with 订单状态已变化，请刷新 (order status changed, please refresh), and the
		// screen stays open.
		TestUtil.await(() -> "订单状态已变化，请刷新".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void finishedEscortOrderShowsTheHospitalsAddressAndTheOrderTotal() throws Exception {
		Activity f = open(OrderFinishEscortActivity.class, 112).get();
		assertEquals("北京市西城区西什库大街8号", text(f, R.id.tv_hospital_addresss));
		assertEquals("150.00", text(f, R.id.tv_orderToatalmoney));
	}

	@Test
	public void cancelledOrderAndCostDetailShowTheirData() throws Exception {
		Activity c = open(OrderCancelActivity.class, 114).get();
		assertEquals("用户临时取消", text(c, R.id.tv_cancelorderwhy));
		assertEquals("2025-06-02 18:00:00", text(c, R.id.tv_cancelordertime));

		// CostDetailActivity takes the order id as a String extra, unlike the int orderId of the
		// note screen.
		Activity cost = Robolectric.buildActivity(CostDetailActivity.class, new Intent().putExtra("orderId", "110")).setup().get();
		TestUtil.await(() -> "总计:180.00".equals(text(cost, R.id.tv_total)));
		assertEquals("QH2025060110", text(cost, R.id.tv_ordernum));
		// The pay link passes the same string id on.
		assertEquals("110", tap(cost, R.id.tv_facetopay).getStringExtra("orderId"));
	}

	@Test
	public void finishedOrderRecordIsFilledSavedAndReadBack() throws Exception {
		ActivityController<OrderFinishActivity> c = open(OrderFinishActivity.class, 110);
		OrderFinishActivity f = c.get();
		// Order 110 is finished but unpaid, so the button opens payment.
		assertEquals("等待用户付款", text(f, R.id.tv_orderstatus));
		Intent pay = tap(f, R.id.btn_orderfacepay);
		assertEquals("110", pay.getStringExtra("orderId"));
		assertEquals("TS2025060110", pay.getStringExtra("orderNo"));

		// Marks the order as paid on the server; the stop and restart below make the screen
		// reload, and the same button turns into 填写陪诊档案 (fill in the escort record).
		OrderRoutes.pay(110);
		c.pause().stop().restart().resume();
		TestUtil.await(() -> "填写陪诊档案".equals(text(f, R.id.btn_orderfacepay)));
		Intent write = tap(f, R.id.btn_orderfacepay);
		// A record not yet written opens with assessmentTag "0".
		assertEquals("0", write.getStringExtra("assessmentTag"));
		WritePeiZActivity w = Robolectric.buildActivity(WritePeiZActivity.class, write).setup().get();
		ViewGroup tags = (ViewGroup) w.findViewById(R.id.tagview);
		// The four impression tags come from the server, and the screen is ready once all four
		// views exist.
		TestUtil.await(() -> tags.getChildCount() == 4);
		assertEquals("褚红", text(w, R.id.tv_patientname));
		((EditText) w.findViewById(R.id.tv_sectiontype)).setText("消化科");
		((EditText) w.findViewById(R.id.tv_doc_name)).setText("李医生");
		((EditText) w.findViewById(R.id.et_treatment)).setText("胃炎");
		// Picks tag 1 so the form passes the impression check that the next test shows failing.
		tags.getChildAt(1).performClick();
		w.findViewById(R.id.bt_confirm).performClick();
		TestUtil.await(w::isFinishing);
		// Submitting finishes the screen with 提交成功 (submitted).
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		c.pause().stop().restart().resume();
		// After another reload, the finish screen shows the link to the saved record.
		TestUtil.await(() -> f.findViewById(R.id.lin_seeaccompany).getVisibility() == View.VISIBLE);
		Intent see = tap(f, R.id.lin_seeaccompany);
		WritePeiZActivity r = Robolectric.buildActivity(WritePeiZActivity.class, see).setup().get();
		TestUtil.await(() -> "消化科".equals(text(r, R.id.tv_sectiontype)));
		assertEquals("李医生", text(r, R.id.tv_doc_name));
		assertEquals("胃炎", text(r, R.id.et_treatment));
		// In read mode the submit button is gone and tv_sectiontype is disabled.
		assertEquals(View.GONE, r.findViewById(R.id.bt_confirm).getVisibility());
		assertFalse(r.findViewById(R.id.tv_sectiontype).isEnabled());
	}

	@Test
	public void recordChecksItsFieldsAndWaitsForTheRecord() throws Exception {
		ActivityController<OrderFinishActivity> c = open(OrderFinishActivity.class, 111);
		Intent write = tap(c.get(), R.id.btn_orderfacepay);
		// The Intent is taken first; removing _nurse then makes the record load fail for the
		// screen built next.
		order(111).remove("_nurse"); // the record cannot load
		WritePeiZActivity x = Robolectric.buildActivity(WritePeiZActivity.class, write).setup().get();
		// Waits 300 ms for the failed load, after which submitting shows 请求失败 (request failed).
		TestUtil.run(x, 300);
		x.findViewById(R.id.bt_confirm).performClick();
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
		order(111).addProperty("_nurse", TestUtil.PHONE);
		// A second screen from the same Intent, with the nurse restored, loads normally.
		WritePeiZActivity w = Robolectric.buildActivity(WritePeiZActivity.class, write).setup().get();
		ViewGroup tags = (ViewGroup) w.findViewById(R.id.tagview);
		TestUtil.await(() -> tags.getChildCount() == 4);
		String[] expected = {"请填写科室", "请填写医生姓名", "请填写诊断结果", "请添加对TA的印象"};
		int[] fields = {R.id.tv_sectiontype, R.id.tv_doc_name, R.id.et_treatment};
		// Each pass taps submit, checks the toast for the first empty field, then fills that field
		// so the next pass reaches the next check: section, doctor and diagnosis. The tags stay
		// unpicked, so the fourth toast asks for an impression.
		for (int i = 0; i < expected.length; i++) {
			w.findViewById(R.id.bt_confirm).performClick();
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) ((EditText) w.findViewById(fields[i])).setText("x");
		}
		// No pass got past the checks, so no record was saved.
		assertFalse(order(111).has("_record"));
	}

	@Test
	public void patientSignsAndTheContractShowsSigned() throws Exception {
		// Signing needs the external storage permission.
		TestUtil.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The (Integer) cast makes Java choose putExtra(String, Serializable), so contractId is
		// stored as a boxed Integer and not as an int extra.
		Intent in = new Intent().putExtra("id", 106).putExtra("orderNo", "QH2025060106").putExtra("contractId", (Integer) 2106);
		ProtocolShowActivity p = Robolectric.buildActivity(ProtocolShowActivity.class, in).setup().get();
		TestUtil.await(() -> "家庭护理服务协议".equals(text(p, R.id.tv_title)));
		// The unsigned contract shows its sign buttons.
		assertEquals(View.VISIBLE, p.findViewById(R.id.ll_button).getVisibility());

		HandWriteActivity h = Robolectric.buildActivity(HandWriteActivity.class, tap(p, R.id.bt_sign1)).setup().get();
		// Saving with no strokes is refused with 您没有签名~ (you have not signed).
		h.findViewById(R.id.bt_save).performClick();
		assertEquals("您没有签名~", ShadowToast.getTextOfLatestToast());
		View pad = h.findViewById(R.id.view);
		// Gives the pad a 400×200 size so the touch points below fall inside it.
		pad.layout(0, 0, 400, 200);
		long t = SystemClock.uptimeMillis();
		// A down, a move and an up with the same times draw one stroke across the pad.
		for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50, 50}, {MotionEvent.ACTION_MOVE, 150, 120}, {MotionEvent.ACTION_UP, 300, 80}})
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], e[2], 0));
		Intent back = tap(h, R.id.bt_save);
		// The signature screen returns to the contract with contractId as an int.
		assertEquals(2106, back.getIntExtra("contractId", 0));
		ProtocolShowActivity p2 = Robolectric.buildActivity(ProtocolShowActivity.class, back).setup().get();
		TestUtil.await(() -> "家庭护理服务协议".equals(text(p2, R.id.tv_title)));
		// Back on the contract asks first; confirming sends the signature, sets the contract
		// status to 3 and starts a screen for order 106.
		p2.findViewById(R.id.iv_back).performClick();
		confirm();
		TestUtil.await(p2::isFinishing);
		assertEquals(3, order(106).getAsJsonObject("contract").get("status").getAsInt());
		assertEquals(106, shadowOf(p2).getNextStartedActivity().getIntExtra("id", 0));

		ProtocolShowActivity p3 = Robolectric.buildActivity(ProtocolShowActivity.class, in).setup().get();
		TestUtil.await(() -> p3.isShow);
		// Reopened after signing, the contract hides its buttons.
		assertEquals(View.GONE, p3.findViewById(R.id.ll_button).getVisibility());

		// another order's contract does not send 106's signature
		order(102).addProperty("_nurse", TestUtil.PHONE); // grabbed
		// Order 102's contract is opened fresh, with nothing signed for it.
		ProtocolShowActivity p4 = Robolectric.buildActivity(ProtocolShowActivity.class, new Intent().putExtra("id", 102).putExtra("orderNo", "QH2025060102").putExtra("contractId", (Integer) 2102)).setup().get();
		TestUtil.await(() -> "家庭护理服务协议".equals(text(p4, R.id.tv_title)));
		p4.findViewById(R.id.bt_sign).performClick();
		TestUtil.run(p4, 300);
		// Tapping sign there leaves its contract status at 0, so 106's signature was not sent for
		// it.
		assertEquals(0, order(102).getAsJsonObject("contract").get("status").getAsInt());
	}

	@Test
	public void sidePagesOpenWithTheirData() throws Exception {
		OrderStartingDoorActivity d = open(OrderStartingDoorActivity.class, 109).get();
		// The address row opens the map page, titled with the place's name.
		Activity map = Robolectric.buildActivity(PositionActivity.class, tap(d, R.id.rl_hospital_addresss)).setup().get();
		assertEquals("朝阳社区卫生服务中心", text(map, R.id.tv_title));
		mapAppInstalled();
		// With the map app present, the guide button starts its marker URI.
		assertTrue(tap(map, R.id.tv_guide).getDataString().startsWith("baidumap://map/marker?"));
		Activity pic = Robolectric.buildActivity(DisplayPicActivity.class, tap(((ViewGroup) d.findViewById(R.id.ll_iv)).getChildAt(0))).setup().get();
		// The photo viewer shows picture one of one.
		assertEquals("1/1", text(pic, R.id.tv_index));
		Activity type = Robolectric.buildActivity(ServiceTypeActivity.class, tap(d, R.id.rl_servertype)).setup().get();
		assertEquals("上门护理", text(type, R.id.tv_title));
		// The service type page loads a URL ending in /61.
		assertTrue(shadowOf((WebView) type.findViewById(R.id.wv_information)).getLastLoadedUrl().endsWith("/61"));
		Activity manual = Robolectric.buildActivity(InformationActivity.class, tap(d, R.id.tv_serverinfo)).setup().get();
		assertEquals("服务手册", text(manual, R.id.tv_title));
		ProtocolShowActivity contract = Robolectric.buildActivity(ProtocolShowActivity.class, tap(d, R.id.rl_sign)).setup().get();
		TestUtil.await(() -> contract.isShow);

		OrderStartingActivity s = open(OrderStartingActivity.class, 108).get();
		Activity hospital = Robolectric.buildActivity(HospitalDescriptionActivity.class, tap(s, R.id.rl_hospital)).setup().get();
		// The hospital row of the in-service order opens the hospital page, which loads its
		// address.
		TestUtil.await(() -> "北京市东城区帅府园1号".equals(text(hospital, R.id.tv_hosaddress)));
	}
}

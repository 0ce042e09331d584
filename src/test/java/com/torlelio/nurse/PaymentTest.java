/*
 * Exercises payment against the stub server. It covers the QR screen (FacePayActivity) with the
 * PushPayInfoService poller, and in-app payment from ReturnMoneyActivity. Screens are reached by
 * tapping through the cost detail or finish screen and building each started activity from its
 * Intent. setUp gives the SDK's PayTask a canned cancel result. One test changes it and puts it
 * back, since later tests see the same result. Paid state lives in MoneyRoutes, which tests set
 * with markPaid and bill and read with isPaid.
 */
package com.torlelio.nurse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torlelio.nurse.service.PushPayInfoService;
import com.torlelio.nurse.stubserver.MoneyRoutes;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Face-to-face QR payment with polling, in-app WeChat / Alipay payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
		SPutils.put(UIUtils.getContext(), "qh_ip", "http://api.a.carehub.example"); // as the order hall's version check leaves it
		// The default answer from the payment SDK is a user cancel (status 6001), so nothing
		// counts as paid unless a test changes it.
		PayTask.setResultForTest("resultStatus={6001};memo={用户取消};result={}");
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		TestUtil.idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper for this long (the pay service polls every 10 s, in real time) or until the condition holds. */
	static boolean idle(long millis, BooleanSupplier until) throws Exception {
		// Drains the looper, checks the condition, then sleeps 20 ms, all against wall-clock time.
		// It returns true as soon as the condition holds, and false once the time is up.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			TestUtil.idle();
			if (until.getAsBoolean()) return true;
		}
		return false;
	}

	/** The payment picker, opened from the cost detail of the order awaiting payment. */
	static Activity picker() throws Exception {
		// Order 110 is the one awaiting payment with a total of 180.00; the picker is built from
		// the Intent its pay row starts.
		Activity cost = Robolectric.buildActivity(CostDetailActivity.class, new Intent().putExtra("orderId", "110")).setup().get();
		TestUtil.await(() -> "总计:180.00".equals(text(cost, R.id.tv_total)));
		return Robolectric.buildActivity(ScanpayActivity.class, tap(cost, R.id.tv_facetopay)).setup().get();
	}

	@Test
	public void qrCodeIsShownPolledAndPaid() throws Exception {
		OrderFinishActivity f = OrderProgressTest.open(OrderFinishActivity.class, 110).get();
		Activity pick = Robolectric.buildActivity(ScanpayActivity.class, tap(f, R.id.btn_orderfacepay)).setup().get();
		Activity pay = Robolectric.buildActivity(FacePayActivity.class, tap(pick, R.id.iv_wx_pay)).setup().get();
		ImageView code = pay.findViewById(R.id.iv_paycode);
		// The QR image is ready once the ImageView holds a BitmapDrawable.
		TestUtil.await(() -> code.getDrawable() instanceof BitmapDrawable);
		assertEquals("好护无忧－超时费用", text(pay, R.id.tv_ordertitle));
		assertEquals("180.00", text(pay, R.id.tv_paymoney));
		assertEquals("TS2025060110", text(pay, R.id.tv_paygoodsNo));

		// Robolectric does not run started services, so the poller is built from the Intent the
		// pay screen sent and started by hand.
		Robolectric.buildService(PushPayInfoService.class, shadowOf(pay).getNextStartedService()).create().startCommand(0, 1);
		// 11 s covers one 10 s poll, which finds the bill unpaid, so the screen stays open.
		assertFalse(idle(11000, pay::isFinishing)); // the first poll finds it unpaid
		MoneyRoutes.markPaid("110");
		// After markPaid, the next poll within 12 s closes the QR screen and opens the result
		// screen.
		assertTrue(idle(12000, pay::isFinishing));
		Activity result = TestUtil.current(pay);
		assertEquals(FacePayResultActivity.class, result.getClass());
		assertEquals("180.00元", text(result, R.id.tv_payresult_money));
		// One more idle lets the picker finish as well.
		TestUtil.idle();
		assertTrue(pick.isFinishing());
		// the next order's QR is not taken for paid by what the poller learns of 110
		MoneyRoutes.bill("112", "TS2025060112", "86.50");
		// A fresh QR screen for bill 112 is built directly with fee type "1", as the poller still
		// knows of 110's payment.
		Activity next = Robolectric.buildActivity(FacePayActivity.class, new Intent().putExtra("orderNo", "TS2025060112").putExtra("payType", "1").putExtra("feeType", "1")).setup().get();
		TestUtil.await(() -> "86.50".equals(text(next, R.id.tv_paymoney)));
		// One full poll passes without the new screen closing.
		assertFalse(idle(11000, next::isFinishing));
	}

	@Test
	public void qrCodeWithoutFeeTypeIsTheOrdersOwnBill() throws Exception {
		// Without a fee type, the QR screen shows the order's own QH number and the order-payment
		// title.
		Activity pay = Robolectric.buildActivity(FacePayActivity.class, tap(picker(), R.id.iv_zfb_pay)).setup().get();
		TestUtil.await(() -> "QH2025060110".equals(text(pay, R.id.tv_paygoodsNo)));
		assertEquals("好护无忧－订单支付", text(pay, R.id.tv_ordertitle));
		assertEquals("普通陪诊", text(pay, R.id.tv_paygoodsname));
	}

	@Test
	public void inAppPaymentByAlipayAndWechatEndsUnpaid() throws Exception {
		Activity pay = Robolectric.buildActivity(ReturnMoneyActivity.class, tap(picker(), R.id.iv_receive_pay)).setup().get();
		// The in-app screen shows the order's 180.00 total and its QH number.
		assertEquals("180.00元", text(pay, R.id.tv_returnmoney));
		assertEquals("好护无忧－订单编号：QH2025060110", text(pay, R.id.tv_returntitle));
		pay.findViewById(R.id.iv_checkbox_zfb).performClick();
		pay.findViewById(R.id.tv_pay).performClick();
		// The canned cancel result leads to a failure toast.
		TestUtil.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Alipay's answer alone is not trusted: the server still has the order unpaid
		PayTask.setResultForTest("resultStatus={9000};memo={};result={success=\"true\"}");
		pay.findViewById(R.id.tv_pay).performClick();
		// A success answer from the SDK is checked against the server, which still has the order
		// unpaid.
		TestUtil.await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		PayTask.setResultForTest("resultStatus={6001};memo={用户取消};result={}"); // put back: no later test finds "paid"
		// Neither attempt opened a result screen.
		assertNull(shadowOf(pay).getNextStartedActivity());

		pay.findViewById(R.id.iv_checkbox_wx).performClick();
		pay.findViewById(R.id.tv_pay).performClick();
		// Paying by the other method first checks for its app's package and stops with a toast
		// when it is missing.
		assertEquals("您当前还未安装微信", ShadowToast.getTextOfLatestToast());
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Once the package is known to the package manager, the payment call goes ahead.
		shadowOf(pay.getPackageManager()).installPackage(wx);
		pay.findViewById(R.id.tv_pay).performClick();
		// After 4 s the screen has finished, but the server still has order 110 unpaid.
		TestUtil.run(pay, 4000);
		assertTrue(pay.isFinishing());
		assertFalse(MoneyRoutes.isPaid("110"));
	}
}

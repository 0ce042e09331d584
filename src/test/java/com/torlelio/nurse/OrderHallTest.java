/*
 * Tests the order hall in IndexFragment: going on and off duty, distance and income on rows,
 * grabbing an order from its detail screen, acknowledging an assigned order, and the escort
 * detail. setUp grants location permissions and fixes a GPS last-known location before any
 * activity starts, and the shown distances depend on that point. hall() builds a fresh
 * IndexActivity and replaces f, which row(), adapter() and the tests then read. The static find
 * and dialogButton helpers are shared with MyOrdersTest.
 */
package com.torlelio.nurse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.pager.IndexFragment;
import com.torlelio.nurse.stubserver.OrderRoutes;
import com.torlelio.nurse.stubserver.StubServer;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order hall and duty; grab / acknowledge. */
@RunWith(RobolectricTestRunner.class)
public class OrderHallTest {
	/**
	 * Replaced each time hall() runs, so after a second hall() it refers to the new screen's
	 * fragment.
	 */
	private IndexFragment f;

	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
		Application app = RuntimeEnvironment.getApplication();
		TestUtil.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9042);
		here.setLongitude(116.4074);
		// The fix is stamped with the current time so it counts as recent when read.
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	/** The main screen's hall with its first list loaded. */
	private IndexActivity hall() throws Exception {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		f = (IndexFragment) a.getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
		// The hall counts as loaded once the list has any adapter, even before rows arrive.
		TestUtil.await(() -> f.mListview.getRefreshableView().getAdapter() != null);
		return a;
	}

	/** The hall after going on duty. */
	private IndexActivity onDuty() throws Exception {
		IndexActivity a = hall();
		f.ll_work.performClick();
		// Waits for both the "上班" label and more than one row, so a list holding a single row does
		// not count as on duty.
		TestUtil.await(() -> "上班".equals(f.tv_work.getText().toString()) && adapter().getCount() > 1);
		return a;
	}

	private BaseAdapter adapter() {
		// Assumes the list wraps its adapter in a HeaderViewListAdapter, and throws
		// ClassCastException otherwise.
		return (BaseAdapter) ((HeaderViewListAdapter) f.mListview.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private View row(String orderId) {
		// Finds the order's index in mIndexListBean, which must match the adapter's positions.
		// Returns null when the id is absent.
		for (int i = 0; i < f.mIndexListBean.size(); i++)
			if (orderId.equals(f.mIndexListBean.get(i).id)) return adapter().getView(i, null, f.mListview.getRefreshableView());
		return null;
	}

	/**
	 * Depth-first search for a TextView with exactly this text whose own visibility is VISIBLE;
	 * the parents' visibility is not checked. Returns the first match, or null.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View r = find(((ViewGroup) v).getChildAt(i), text);
			if (r != null) return r;
		}
		return null;
	}

	/** Taps the button with this text in the latest dialog. */
	static void dialogButton(String text) {
		// Throws NullPointerException when no visible view in the latest dialog has this text,
		// which fails the test.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
	}

	@Test
	public void hallListsOrdersWithDistanceOnDuty() throws Exception {
		onDuty();
		assertEquals(4, adapter().getCount());
		View row = row("101");
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_distance).getVisibility());
		assertEquals("1.3km", ((TextView) row.findViewById(R.id.tv_order_distance)).getText().toString());
		assertEquals("100元", ((TextView) row.findViewById(R.id.tv_predictable_income)).getText().toString());
		assertEquals("北京市朝阳区光华路10号3单元502", ((TextView) row("102").findViewById(R.id.tv_adress)).getText().toString());
		assertEquals("我知道了", ((TextView) row("104").findViewById(R.id.bt_confirm)).getText().toString());
		// A fresh screen reads duty state from the server again, so the count must still be 4.
		hall(); // the server keeps the nurse on duty
		assertEquals(4, adapter().getCount());
	}

	@Test
	public void offDutyShowsPlaceholder() throws Exception {
		onDuty();
		f.ll_work.performClick();
		TestUtil.await(() -> "下班".equals(f.tv_work.getText().toString()));
		assertEquals(0, f.mIndexListBean.size());
		hall(); // the server keeps the nurse off duty
		assertEquals("下班", f.tv_work.getText().toString());
		// Off duty, row 0 is a placeholder holding the off-duty message rather than an order.
		assertNotNull(find(adapter().getView(0, null, f.mListview.getRefreshableView()), "您已下班，上班后才能看到订单"));
	}

	@Test
	public void grabFromDetailOpensDoorNonStartAndSecondGrabFails() throws Exception {
		IndexActivity a = onDuty();
		row("102").findViewById(R.id.lin_orderItemContent).performClick();
		Activity detail = TestUtil.run(a, 300);
		assertEquals(OrderNonGrabDoorActivity.class, detail.getClass());
		detail.findViewById(R.id.bt_confirm).performClick();
		TestUtil.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		dialogButton("查看订单");
		assertEquals(OrderNonStartDoorActivity.class, TestUtil.run(detail, 300).getClass());
		assertEquals(1, OrderRoutes.order(102).get("orderStatus").getAsInt());
		assertEquals(TestUtil.PHONE, OrderRoutes.order(102).get("_nurse").getAsString());

		// Switches the stored token to a second account, which grabs the same order from a copy of
		// the detail screen. It must be refused, and _nurse must stay on the first nurse.
		SPutils.put(UIUtils.getContext(), "token", StubServer.token("13800000002"));
		Activity other = Robolectric.buildActivity(OrderNonGrabDoorActivity.class, detail.getIntent()).setup().get();
		other.findViewById(R.id.bt_confirm).performClick();
		TestUtil.await(() -> "手慢了，该订单已被抢走".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(TestUtil.PHONE, OrderRoutes.order(102).get("_nurse").getAsString());
	}

	@Test
	public void acknowledgeAssignedOrder() throws Exception {
		IndexActivity a = onDuty();
		row("104").findViewById(R.id.bt_confirm).performClick();
		TestUtil.await(() -> "已成功添加订单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, OrderRoutes.order(104).get("orderStatus").getAsInt());
		// An acknowledged order leaves the hall, taking it from 4 rows to 3.
		TestUtil.await(() -> f.mIndexListBean.size() == 3);

		// an order assigned to her opens as every row does, and her grab (立即抢单) takes it
		OrderRoutes.assign(101, TestUtil.PHONE);
		row("101").findViewById(R.id.lin_orderItemContent).performClick();
		Activity detail = TestUtil.run(a, 300);
		detail.findViewById(R.id.bt_confirm).performClick();
		TestUtil.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		dialogButton("查看订单");
		assertEquals(OrderNonStartActivity.class, TestUtil.run(detail, 300).getClass());
		assertEquals(1, OrderRoutes.order(101).get("orderStatus").getAsInt());
	}

	@Test
	public void escortDetailOpensServiceType() throws Exception {
		OrderMessageBean bean = new OrderMessageBean();
		bean.id = "103";
		// The bean carries only the id. The screen must load the rest itself before tv_ordernum
		// fills.
		Activity nge = Robolectric.buildActivity(OrderNonGrabEscortActivity.class, new Intent().putExtra("content", bean)).setup().get();
		TestUtil.await(() -> ((TextView) nge.findViewById(R.id.tv_ordernum)).length() > 0);
		nge.findViewById(R.id.rl_servertype).performClick();
		assertEquals("71", shadowOf(nge).getNextStartedActivity().getStringExtra("setid"));
	}
}

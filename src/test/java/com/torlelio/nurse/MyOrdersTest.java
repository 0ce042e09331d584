/*
 * Tests the Orders tab (OrderStatesFragment), its status tabs and paging, and the screens for
 * orders already accepted. The field f is set by orders() and read by adapter, count, ids, tab and
 * open, so orders() must run before any of them. Order rows are reached through the wrapped
 * adapter, and detail screens are taken from the activity that TestUtil.run reports. Progress is
 * checked both on screen (button labels) and on the server through OrderRoutes.
 */
package com.torlelio.nurse;

import static com.torlelio.nurse.OrderHallTest.dialogButton;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.pager.OrderStatesFragment;
import com.torlelio.nurse.stubserver.OrderRoutes;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** My orders by status tab with paging; an accepted order: depart, arrive, sign, start, reassign. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
	/**
	 * Set only by orders(), so the helpers that read it throw until orders() has run.
	 */
	private OrderStatesFragment f;

	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	/** The Orders tab of the main screen, its first list loaded. */
	private IndexActivity orders() throws Exception {
		IndexActivity a = TestUtil.index();
		a.findViewById(R.id.iv_middle).performClick();
		TestUtil.idle();
		f = (OrderStatesFragment) a.getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
		// The first status tab is ready once three orders have loaded.
		TestUtil.await(() -> count() == 3);
		return a;
	}

	private ListAdapter adapter() {
		ListAdapter ad = f.mListview.getRefreshableView().getAdapter();
		// The pull-to-refresh list wraps its adapter with header and footer views. Unwrapping
		// makes positions match the order data, e.g. index 0 is the first order.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	private int count() {
		// Returns -1 while no adapter is set, so a wait for any real row count, including 0, stays
		// false until a list has loaded.
		return adapter() == null ? -1 : adapter().getCount();
	}

	private String ids() {
		StringBuilder sb = new StringBuilder();
		// Joins the order ids with spaces and trims the trailing one, e.g. "105 106 107".
		for (int i = 0; i < count(); i++) sb.append(((OrderMessageBean) adapter().getItem(i)).id).append(' ');
		return sb.toString().trim();
	}

	/**
	 * Switches to another status tab and waits until the list shows exactly rows orders.
	 */
	private void tab(int id, int rows) throws Exception {
		f.getView().findViewById(id).performClick();
		TestUtil.await(() -> count() == rows);
	}

	@Test
	public void myOrdersByTabWithPaging() throws Exception {
		orders();
		assertEquals("105 106 107", ids());
		tab(R.id.tv_tab_starting, 2);
		assertEquals("108 109", ids());
		tab(R.id.tv_tab_finish, 3);
		// Calls the fragment's pull-up listener directly to load the next page. The finished tab
		// grows from 3 to 4 rows.
		f.onPullUpToRefresh(f.mListview);
		TestUtil.await(() -> count() == 4);
		assertEquals("110 111 112 113", ids());
		tab(R.id.tv_tab_cancled, 2);
		assertEquals("114 115", ids());
	}

	@Test
	public void pullDownEmptiesTabWhoseOrdersLeft() throws Exception {
		orders();
		ListView lv = f.mListview.getRefreshableView();
		// All three orders are cancelled on the server first, so the refresh must clear rows the
		// client already shows.
		for (int id : new int[]{105, 106, 107}) OrderRoutes.cancel(id, "用户取消");
		f.onPullDownToRefresh(f.mListview);
		// The list is empty of orders once its count equals only its header and footer views.
		TestUtil.await(() -> lv.getCount() == lv.getHeaderViewsCount() + lv.getFooterViewsCount());
	}

	/** Opens the row of this order in the current tab. */
	private Activity open(Activity a, String orderId) throws Exception {
		// Builds each matching row through the adapter instead of the laid-out ListView, since the
		// row may not be attached. If no order has that id nothing is clicked, and the run returns
		// whatever activity follows.
		for (int i = 0; i < count(); i++)
			if (orderId.equals(((OrderMessageBean) adapter().getItem(i)).id))
				adapter().getView(i, null, f.mListview.getRefreshableView()).findViewById(R.id.lin_orderItemContent).performClick();
		return TestUtil.run(a, 300);
	}

	private static void awaitText(Activity a, int id, String text) throws Exception {
		// Requires both the label and visibility, since a button can hold the right text while
		// still hidden during loading.
		TestUtil.await(() -> text.equals(((TextView) a.findViewById(id)).getText().toString()) && a.findViewById(id).isShown());
	}

	@Test
	public void departArriveStartChangeServerState() throws Exception {
		// Order 105 walks the sequence 我已出发 → 我已到达 → confirm dialog → 结束服务. Each tap must record
		// its time or status on the server before the next label appears.
		Activity ns = open(orders(), "105");
		assertEquals(OrderNonStartActivity.class, ns.getClass());
		awaitText(ns, R.id.bt_daoda, "我已出发");
		ns.findViewById(R.id.bt_daoda).performClick();
		awaitText(ns, R.id.bt_daoda, "我已到达");
		assertTrue(OrderRoutes.order(105).has("outTime"));
		ns.findViewById(R.id.bt_daoda).performClick();
		TestUtil.await(() -> ns.findViewById(R.id.bt_confirm).isShown());
		assertTrue(OrderRoutes.order(105).has("arrivalTime"));
		ns.findViewById(R.id.bt_confirm).performClick();
		dialogButton("确定");
		awaitText(ns, R.id.bt_confirm, "结束服务");
		assertEquals(2, OrderRoutes.order(105).get("orderStatus").getAsInt());
	}

	@Test
	public void doorOrderSignedByCustomerThenStarted() throws Exception {
		Activity nsd = open(orders(), "106");
		assertEquals(OrderNonStartDoorActivity.class, nsd.getClass());
		TestUtil.await(() -> nsd.findViewById(R.id.bt_daoda).isShown());
		nsd.findViewById(R.id.bt_daoda).performClick();
		awaitText(nsd, R.id.bt_confirm, "用户签字");
		nsd.findViewById(R.id.bt_confirm).performClick();
		Activity sign = TestUtil.run(nsd, 300);
		assertEquals(ProtocolShowActivity.class, sign.getClass());
		TestUtil.await(() -> sign.findViewById(R.id.ll_button).isShown());
		// Back is sent as a full key press while the sign buttons are shown. It must raise the
		// confirm dialog and keep the screen open.
		sign.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		sign.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 是否确认签字？
		assertFalse(sign.isFinishing());
		// A few bytes are written to ProtocolShowActivity.path so that a file exists there when
		// bt_sign is tapped.
		try (FileOutputStream out = new FileOutputStream(ProtocolShowActivity.path)) {
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
		}
		sign.findViewById(R.id.bt_sign).performClick();
		TestUtil.await(sign::isFinishing);
		Activity back = TestUtil.current(sign);
		// The customer's signature must set the contract status on the server to 3.
		assertEquals(3, OrderRoutes.order(106).getAsJsonObject("contract").get("status").getAsInt());
		TestUtil.await(() -> back.findViewById(R.id.rl_sign).isShown()); // the signed order's details are in
		awaitText(back, R.id.bt_confirm, "服务开始");
		back.findViewById(R.id.rl_sign).performClick();
		assertEquals(106, shadowOf(back).getNextStartedActivity().getIntExtra("id", 0));
		back.findViewById(R.id.bt_confirm).performClick();
		dialogButton("确定");
		awaitText(back, R.id.bt_confirm, "服务结束");
		assertEquals(2, OrderRoutes.order(106).get("orderStatus").getAsInt());
		// Replays onStart as if the user came back from another screen. The reload must keep
		// "服务结束" rather than reset the label.
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(back); // back from another screen
		TestUtil.run(back, 500);
		assertEquals("服务结束", ((TextView) back.findViewById(R.id.bt_confirm)).getText().toString());
	}

	/**
	 * Opens the escort non-start screen directly, with an OrderMessageBean carrying only an id and
	 * orderType "7" in the "content" extra.
	 */
	private static Activity escort(String id) {
		OrderMessageBean bean = new OrderMessageBean();
		bean.id = id;
		bean.orderType = "7";
		return Robolectric.buildActivity(OrderNonStartEscortActivity.class, new Intent().putExtra("content", bean)).setup().get();
	}

	@Test
	public void reassignReturnsOrderToHall() throws Exception {
		// Reassigning an order that never loaded must still dismiss the loading dialog.
		Activity none = escort("999"); // an order that never loads
		TestUtil.run(none, 300);
		none.findViewById(R.id.tv_right).performClick();
		dialogButton("确定");
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
		Activity nse = escort("107");
		TestUtil.await(() -> ((TextView) nse.findViewById(R.id.tv_ordernum)).length() > 0);
		nse.findViewById(R.id.tv_right).performClick();
		dialogButton("确定");
		TestUtil.await(() -> "改派成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(nse.isFinishing());
		// After reassignment the order's status is 0 and its _nurse field is removed on the
		// server.
		assertEquals(0, OrderRoutes.order(107).get("orderStatus").getAsInt());
		assertFalse(OrderRoutes.order(107).has("_nurse"));
	}

	@Test
	public void escortArriveStartKeepsEndLabelAndServiceTypeOpens() throws Exception {
		Activity nse = escort("107");
		awaitText(nse, R.id.bt_confirm, "我已到达");
		nse.findViewById(R.id.bt_confirm).performClick();
		awaitText(nse, R.id.bt_confirm, "服务开始");
		assertTrue(OrderRoutes.order(107).has("arrivalTime"));
		nse.findViewById(R.id.bt_confirm).performClick();
		dialogButton("确定");
		awaitText(nse, R.id.bt_confirm, "服务结束");
		nse.findViewById(R.id.rl_servertype).performClick();
		// The service-type row opens a screen whose "setid" extra is "71".
		assertEquals("71", shadowOf(nse).getNextStartedActivity().getStringExtra("setid"));
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(nse);
		TestUtil.run(nse, 500);
		assertEquals("服务结束", ((TextView) nse.findViewById(R.id.bt_confirm)).getText().toString());
	}
}

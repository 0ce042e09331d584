/*
 * Covers the main wallet against MoneyRoutes: the balance, withdrawing to a card, the income and
 * withdrawal records, and adding and editing bank cards. The wallet is opened from the personal
 * centre built by PersonalCenterTest. A screen started for a result is built by started(), which
 * only peeks at the recorded request. reply() later takes that request off the queue and hands the
 * result back, so started() and reply() must be called in pairs, in order. list() waits until a
 * list shows a given number of data rows, because the screens load them from the server.
 */
package com.torlelio.nurse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlelio.nurse.stubserver.MoneyRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Wallet balance and withdrawal, income and withdrawal records, bank cards. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	@Before
	public void setUp() throws Exception {
		TestUtil.server();
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The wallet, opened from the personal centre. */
	static Activity wallet() throws Exception {
		Activity index = PersonalCenterTest.centre(TestUtil.PHONE, "王护士");
		index.findViewById(R.id.lin_totalmoney).performClick();
		return TestUtil.current(index);
	}

	/** The screen this one started for a result. */
	static Activity started(Activity from) throws Exception {
		// This only peeks, so the request stays queued for reply(). A screen that is dropped
		// without a reply must have its request drained by hand.
		Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
		// The class is resolved by name from the intent, so any screen started for a result can be
		// built.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/** Hands the finished screen's result back to the one that started it. */
	static void reply(Activity from, Activity to) {
		// The screen must have finished itself before its result is handed back.
		assertTrue(to.isFinishing());
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** The list (or pull-to-refresh list) once it shows this many rows. */
	static ListView list(Activity a, int id, int rows) throws Exception {
		View v = a.findViewById(id);
		ListView l = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		// Headers and footers are left out of the count. The wait ends only when exactly rows data
		// rows show.
		TestUtil.await(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == rows);
		return l;
	}

	static View row(ListView l, int i) {
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** Withdraws the wallet's whole balance to the first card. */
	static Activity withdraw(Activity wallet) throws Exception {
		wallet.findViewById(R.id.bt_confirm).performClick();
		Activity g = started(wallet);
		g.findViewById(R.id.tv_getmoney_bank).performClick();
		Activity banks = started(g);
		// The only listed card is picked, and the picker returns it to the withdrawal screen.
		shadowOf(list(banks, R.id.lv_mybank, 1)).performItemClick(0);
		reply(g, banks);
		// The reset ensures the wait below sees the toast from this withdrawal.
		ShadowToast.reset();
		g.findViewById(R.id.bt_getmoney).performClick();
		TestUtil.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return g;
	}

	@Test
	public void withdrawLowersBalanceAndShowsInRecords() throws Exception {
		Activity w = wallet();
		assertEquals("1280.50", text(w, R.id.tv_mymoney));
		w.findViewById(R.id.bt_confirm).performClick();
		Activity g = started(w);
		assertEquals("1280.50", text(g, R.id.tv_getmoney_amount));
		g.findViewById(R.id.bt_getmoney).performClick();
		// Without a card the withdrawal is refused.
		assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
		// This withdrawal screen is dropped without a reply, so its request is removed here.
		// Otherwise the next started(w) would peek at it.
		shadowOf(w).getNextStartedActivityForResult();

		g = withdraw(w);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		reply(w, g);
		// The wallet shows 0.0元 once the result arrives, while the server holds 0.00.
		assertEquals("0.0元", text(w, R.id.tv_mymoney));
		assertEquals("0.00", MoneyRoutes.balance(TestUtil.PHONE));

		// the wallet still holds the old balance: a second withdrawal asks for more than there is
		g = withdraw(w);
		// The refusal must leave the withdrawal screen open.
		assertEquals("提现金额不能大于余额", ShadowToast.getTextOfLatestToast());
		assertFalse(g.isFinishing());
		while (shadowOf(w).getNextStartedActivity() != null) ;

		w.findViewById(R.id.tv_right).performClick();
		IncomingDetailsActivity r = (IncomingDetailsActivity) TestUtil.current(w);
		// The income list shows five rows at first, and pulling up loads a sixth.
		ListView rows = list(r, R.id.lv_detailslist, 5);
		View first = row(rows, 0);
		assertEquals("300.00", text(first, R.id.tv_details_righttop));
		assertEquals("普通陪诊", text(first, R.id.tv_details_rightbuttom));
		r.onPullUpToRefresh(r.mListview);
		list(r, R.id.lv_detailslist, 6);
		r.findViewById(R.id.tv_patchcash).performClick();
		rows = list(r, R.id.lv_detailslist, 2);
		// Switched to withdrawals, the list shows two rows. The first is the 1280.50 just
		// withdrawn.
		assertEquals("1280.50", text(row(rows, 0), R.id.tv_details_righttop));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps save once the bank list has come (until then a tap does nothing) and waits for the answer. */
	static void save(Activity a, String toast) throws Exception {
		// Pending loads, the bank list among them, finish before the tap. The toast is then reset
		// so the wait matches only this save's answer.
		TestUtil.settle();
		ShadowToast.reset();
		a.findViewById(R.id.bankcard_create_button).performClick();
		TestUtil.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bankCardIsAddedListedAndEdited() throws Exception {
		Activity w = wallet();
		w.findViewById(R.id.tv_mybank).performClick();
		// The controller is kept so the list screen can be paused and resumed later.
		ActivityController<MybankActivity> bc = Robolectric.buildActivity(MybankActivity.class, shadowOf(w).getNextStartedActivity()).setup();
		Activity banks = bc.get();
		ListView l = list(banks, R.id.lv_mybank, 1);
		assertEquals("中国邮政储蓄银行", text(row(l, 0), R.id.bankcard_cell_bank_name));
		// The card number must show masked, keeping only its last four digits.
		assertEquals("＊＊＊＊＊＊＊＊＊1234", text(row(l, 0), R.id.bankcard_cell_card_id));

		banks.findViewById(R.id.tv_right).performClick();
		Activity add = TestUtil.current(banks);
		type(add, R.id.bankcard_owner_name_input, "王护士");
		type(add, R.id.bankcard_card_id_input, "6225880012345678");
		type(add, R.id.et_zhihang, "望京支行");
		type(add, R.id.et_zhihang_sheng, "北京");
		type(add, R.id.et_zhihang_shi, "北京");
		// Everything but the bank is filled in, so the save is refused as incomplete.
		save(add, "信息填写不完整"); // no bank chosen
		add.findViewById(R.id.ll_bank).performClick();
		List<View> all = new ArrayList<>();
		AutoGrabTest.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
		// Every NumberPicker in the dialog is set to 5 and the dialog is confirmed. That choice
		// must show 招商银行.
		for (View v : all) if (v instanceof NumberPicker) ((NumberPicker) v).setValue(5);
		for (View v : all) if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
		assertEquals("招商银行", text(add, R.id.bankcard_bank_name_text));
		save(add, "创建成功");
		assertTrue(add.isFinishing());
		// Pausing and resuming makes the list reload, with the new card as its second row.
		bc.pause().resume();
		l = list(banks, R.id.lv_mybank, 2);
		assertEquals("招商银行", text(row(l, 1), R.id.bankcard_cell_bank_name));

		// The first data row is the seeded card. Tapping it opens the edit form with that card's
		// branch already filled in.
		shadowOf(l).performItemClick(l.getHeaderViewsCount());
		Activity edit = TestUtil.current(banks);
		assertEquals("修改银行卡", text(edit, R.id.tv_title));
		assertEquals("海淀支行", text(edit, R.id.et_zhihang));
		type(edit, R.id.et_zhihang, "西城支行");
		save(edit, "更新成功");
		// The server's first card now holds the new branch.
		Map<String, Object> card = MoneyRoutes.cards(TestUtil.PHONE).get(0);
		assertEquals("西城支行", card.get("branchBankInfo"));
		// the card keeps its bank, which is not one of the six the screen knows by name
		assertEquals("中国邮政储蓄银行", card.get("bankName"));
	}
}

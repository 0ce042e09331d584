/*
 * Covers the notice list in MessageActivity: paging, the stored last-seen notice id, and opening a
 * notice as text, as a web page with a share panel, or as an exam description. setUp starts the
 * main screen and accepts its new-notice prompt, which opens MessageActivity. List handling reuses
 * WalletTest's list, row and text helpers. Opened screens are read as intents and built by hand
 * with Robolectric.
 */
package com.torlelio.nurse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.torlelio.nurse.bean.v1_0_1_orderinfo.NewsInfoBean;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notices, paged, opened as text, web page or exam notice; the invite link is shared. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	/**
	 * The MessageActivity that setUp reaches by accepting the new-notice prompt.
	 */
	private MessageActivity list;

	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
		Activity index = TestUtil.index();
		// Assumes the prompt shows on this first main screen. If prompt() returns null, setUp
		// fails with a NullPointerException.
		prompt().findViewById(R.id.tv_queding).performClick();
		list = (MessageActivity) TestUtil.current(index);
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	/** The hall's new-notice prompt, if it shows. */
	static Dialog prompt() {
		// Picks the first shown dialog that is still showing and contains tv_queding, or returns
		// null when none does.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tv_queding) != null).findFirst().orElse(null);
	}

	/** Taps the notice in this row and returns the screen it opens. */
	Intent open(ListView l, int row) {
		// Returns the intent the tap started instead of the activity, so callers decide whether to
		// build it.
		WalletTest.row(l, row).findViewById(R.id.lin_newsItem).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void noticesArePagedAndOpen() throws Exception {
		ListView l = WalletTest.list(list, R.id.lv_newslist, 5);
		assertEquals("夏季陪诊安全提示", WalletTest.text(WalletTest.row(l, 0), R.id.tv_newstitle));
		// Viewing the list stores lastnewsid "7", so the next main screen must not show the prompt
		// again.
		assertEquals("7", SPutils.get(UIUtils.getContext(), "lastnewsid", ""));
		Activity hall = TestUtil.index();
		assertNull(prompt());
		hall.findViewById(R.id.iv_message).performClick();
		assertTrue(TestUtil.current(hall) instanceof MessageActivity);
		// Pull-up grows the list from 5 to 7 notices, and pull-down resets it to the first 5.
		list.onPullUpToRefresh(list.mListview);
		WalletTest.list(list, R.id.lv_newslist, 7);
		list.onPullDownToRefresh(list.mListview);
		WalletTest.list(list, R.id.lv_newslist, 5);

		// The intent from row 0 is built into a MessageInfoActivity by hand. A text notice keeps
		// its web view hidden.
		Activity text = Robolectric.buildActivity(MessageInfoActivity.class, open(l, 0)).setup().get();
		assertEquals("安全提示", WalletTest.text(text, R.id.tv_newstitle));
		assertEquals("高温天气陪诊请注意防暑，随身携带饮用水。", WalletTest.text(text, R.id.tv_newscontent));
		assertEquals(View.GONE, text.findViewById(R.id.wv_newsInfo).getVisibility());

		// Row 2 opens ExamDescriptionActivity, passing the notice as a serializable NewsInfoBean
		// with id "5".
		Intent exam = open(l, 2);
		assertEquals(ExamDescriptionActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals("5", ((NewsInfoBean) exam.getSerializableExtra("NewsInfoBean")).id);
	}

	@Test
	public void inviteNoticeIsAWebPageToShare() throws Exception {
		Activity web = Robolectric.buildActivity(MessageInfoActivity.class, open(WalletTest.list(list, R.id.lv_newslist, 5), 4)).setup().get();
		assertEquals(View.GONE, web.findViewById(R.id.lin_textContent).getVisibility());
		// The web notice must load a URL containing the invite path with a userId parameter.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_newsInfo)).getLastLoadedUrl().contains("/activity/homeRegister?userId="));
		web.findViewById(R.id.tv_right).performClick();
		GridView share = ShadowDialog.getLatestDialog().findViewById(R.id.panel_share_gridview);
		// Tapping the first share target here ends in the toast "未安装微信客户端".
		shadowOf(share).performItemClick(0);
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}
}

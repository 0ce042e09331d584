/*
 * Checks the personal-centre tab of the main screen against the profile data the stub server holds
 * for each nurse. setUp only starts the server. centre() stores the token the stub issues for a
 * given phone, opens the main screen, switches to the tab and waits for that nurse's name, so each
 * test picks which account it sees. Screens opened from the tab are reached with TestUtil.current.
 */
package com.torlelio.nurse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torlelio.nurse.stubserver.StubServer;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The personal centre tab shows the profile and opens its screens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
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

	/** The main screen with the personal centre tab chosen and its profile loaded. */
	static Activity centre(String phone, String name) throws Exception {
		SPutils.put(UIUtils.getContext(), "token", StubServer.token(phone));
		Activity index = TestUtil.index();
		index.findViewById(R.id.iv_right).performClick();
		// The null check is needed because the tab's views exist only after it has been inflated.
		TestUtil.await(() -> index.findViewById(R.id.tv_personal_username) != null && name.equals(text(index, R.id.tv_personal_username)));
		return index;
	}

	@Test
	public void showsProfileAndOpensPointsAndComments() throws Exception {
		Activity index = centre(TestUtil.PHONE, "王护士");
		assertEquals("已认证", text(index, R.id.tv_autostatus));
		assertEquals("1280.50", text(index, R.id.tv_totalmoney));
		assertEquals("50", text(index, R.id.tv_points));
		// The praise rate is shown as a whole percentage.
		assertEquals("71%", text(index, R.id.tv_goodRate));
		index.findViewById(R.id.lin_pointscontent).performClick();
		Activity points = TestUtil.current(index);
		ListView list = points.findViewById(R.id.lv_list);
		// The points list is complete at 6 rows and the comments list below at 7, both as the stub
		// serves them.
		TestUtil.await(() -> list.getAdapter().getCount() == 6);
		assertEquals(PointsDetailsActivity.class, points.getClass());
		index.findViewById(R.id.lin_discusscontent).performClick();
		ListView comments = TestUtil.current(index).findViewById(R.id.lv_list);
		TestUtil.await(() -> comments.getAdapter().getCount() == 7);
	}

	@Test
	public void badgeAndWalletRowOpenTheirScreens() throws Exception {
		Activity index = centre(TestUtil.PHONE, "王护士");
		index.findViewById(R.id.iv_gongpai).performClick();
		Activity detail = TestUtil.current(index);
		assertEquals(MyDetailActivity.class, detail.getClass());
		ViewGroup lines = detail.findViewById(R.id.ll_text);
		// The badge opens a detail screen whose first line is the nurse's name.
		assertEquals("姓名：王护士", ((TextView) lines.getChildAt(0)).getText().toString());
		index.findViewById(R.id.lin_money).performClick();
		assertEquals(MyWalletActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unapprovedNurseIsKeptFromWalletAndContracts() throws Exception {
		// The second account is not approved, so the wallet and contract rows show toasts and open
		// nothing.
		Activity index = centre("13800000002", "李护士");
		assertEquals("未认证", text(index, R.id.tv_autostatus));
		index.findViewById(R.id.lin_money).performClick();
		assertEquals("当前账户还未审核通过", ShadowToast.getTextOfLatestToast());
		index.findViewById(R.id.lin_protocol).performClick();
		assertEquals("先完成资料审核和入职考试才能查看哦", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Tests the service hospital pages reached from the exam tab: the list with level, district and
 * city filters and paging, keyword search, the hospital detail with info rows and department tags,
 * and the basic info sections. examTab() holds the stub server's lock while it builds the main
 * screen, so it can note the home orders bean before any answer replaces it and then wait for that
 * change. loaded() waits for a new list answer by reference, and names() reduces the current list
 * to "name/level" strings for comparison.
 */
package com.torlelio.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlelio.nurse.bean.IndexListItemBean;
import com.torlelio.nurse.pager.IndexFragment;
import com.torlelio.nurse.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Service hospitals from the exam tab — list with filters and paging, keyword search, detail and info sections. */
@RunWith(RobolectricTestRunner.class)
public class HospitalTest {
	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	/** The main screen once its first answers (nurse info, home orders) are in, switched to the exam tab. */
	static Activity examTab() throws Exception {
		IndexActivity index;
		IndexFragment home;
		Object orders;
		synchronized (StubServer.class) { // no answer before the home orders are noted
			index = Robolectric.buildActivity(IndexActivity.class).setup().get();
			home = (IndexFragment) index.getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
			orders = home.mIndexListBean;
		}
		// A change of reference, not just non-null, proves the home orders answer has arrived.
		TestUtil.await(() -> home.mIndexListBean != orders);
		// The second bottom icon switches to the exam tab.
		index.findViewById(R.id.iv_second).performClick();
		TestUtil.idle();
		return index;
	}

	/** Main screen → exam tab → 医院信息: the hospital list of the nurse's city, first page loaded. */
	private NearHospitalActivity openList() throws Exception {
		Activity index = examTab();
		click(index.findViewById(R.id.lv_find_hospital), 0);
		NearHospitalActivity list = (NearHospitalActivity) TestUtil.current(index);
		// Passing null accepts any first page.
		loaded(list, null);
		return list;
	}

	private static void click(View adapterView, int position) {
		((AdapterView<?>) adapterView).performItemClick(null, position, position);
	}

	/** Waits for the answer to the list request in flight (a new page replaces the one before). */
	private static void loaded(NearHospitalActivity list, IndexListItemBean before) throws Exception {
		// A comparison by identity works because each answer installs a new bean object, even when
		// its content is the same.
		TestUtil.await(() -> list.indexListItemBean != null && list.indexListItemBean != before);
	}

	private static List<String> names(NearHospitalActivity list) {
		List<String> l = new ArrayList<>();
		// For example, a 三甲 hospital named 中日友好医院 becomes "中日友好医院/三甲".
		for (IndexListItemBean.Content c : list.totalList) l.add(c.name + "/" + c.level);
		return l;
	}

	@Test
	public void detailAndInfoSections() throws Exception {
		NearHospitalActivity list = openList();
		click(list.lv_hos, 1);
		Activity detail = TestUtil.current(list);
		TextView title = detail.findViewById(R.id.tv_title);
		// The detail fills in asynchronously, so the title is awaited before the other fields are
		// read.
		TestUtil.await(() -> "北京协和医院".equals(title.getText().toString()));
		assertEquals("三甲", ((TextView) detail.findViewById(R.id.tv_hostitle)).getText().toString());
		assertEquals("010-69156114", ((TextView) detail.findViewById(R.id.tv_tel)).getText().toString());
		// the info rows show for a hospital with service sets booked (setList)
		ListView info = detail.findViewById(R.id.mylistview);
		// Two info rows appear because the stub's hospital has service sets booked; row 1 opens
		// the traffic guide page.
		assertEquals(2, info.getAdapter().getCount());
		click(info, 1);
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals("交通指南", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").endsWith("/hospital/1/traffic"));
		// department tags open the department's text
		ViewGroup tags = detail.findViewById(R.id.tc_keshi);
		// Four department tags; tag 1 opens the 外科 text with that title.
		assertEquals(4, tags.getChildCount());
		tags.getChildAt(1).performClick();
		Activity dept = TestUtil.current(detail);
		assertEquals("外科", ((TextView) dept.findViewById(R.id.tv_title)).getText().toString());

		// the basic info sections of the same hospital (as an order's hospital row opens them)
		Activity sections = Robolectric.buildActivity(HospitalInformationActivity.class,
				new Intent().putExtra("hospitalId", "1")).setup().get();
		LinearLayout text = sections.findViewById(R.id.ll_text);
		// The sections page builds ten text views. The last one lists the departments, each
		// followed by a blank line.
		TestUtil.await(() -> text.getChildCount() == 10);
		assertEquals("医院简介", ((TextView) text.getChildAt(0)).getText().toString());
		assertEquals("内科\n\n外科\n\n妇产科\n\n儿科\n\n", ((TextView) text.getChildAt(9)).getText().toString());
	}

	@Test
	public void listFilteredByLevelAndCityWithPaging() throws Exception {
		NearHospitalActivity list = openList();
		// The first page holds five hospitals.
		assertEquals(5, list.totalList.size());
		list.right.performClick();
		click(list.lv_select, 1);
		// Choosing level option 1 (三甲) replaces the list with a fresh first page of five.
		loaded(list, list.indexListItemBean);
		assertEquals("三甲", list.tv_area.getText().toString());
		assertEquals(5, list.totalList.size());
		list.onPullUpToRefresh(list.lv_hos_item);
		// Pulling up loads page 2, which adds a single hospital for six in all, every one still
		// 三甲.
		TestUtil.await(() -> list.totalList.size() == 6);
		assertTrue(names(list).stream().allMatch(n -> n.endsWith("/三甲")));
		list.onPullUpToRefresh(list.lv_hos_item);
		assertEquals("这是最后一页了，没有更多数据了。。", ShadowToast.getTextOfLatestToast());
		// A pull-up past the last page only toasts; page stays at 2.
		assertEquals(2, list.page);

		list.left.performClick();
		click(list.lv_select, 3);
		loaded(list, list.indexListItemBean);
		assertEquals("朝阳区", list.tv_city.getText().toString());
		// A district filter on top of the level filter replaces the list with the two 三甲 hospitals
		// in 朝阳区.
		assertEquals(List.of("中日友好医院/三甲", "北京妇产医院/三甲"), names(list));

		// another city starts again from all districts and levels
		list.first.performClick();
		ListView provinces = list.findViewById(R.id.list_item_1), cities = list.findViewById(R.id.list_item_2);
		TestUtil.await(() -> provinces.getAdapter() != null);
		click(provinces, 1);
		click(cities, 0);
		// Province 1 with its first city picks 上海市. The district and level reset to 全部, and the
		// list shows that city's hospitals.
		loaded(list, list.indexListItemBean);
		assertEquals("上海市", list.tv_first.getText().toString());
		assertEquals("全部", list.tv_city.getText().toString());
		assertEquals("全部", list.tv_area.getText().toString());
		assertEquals(List.of("上海瑞金医院/三甲", "上海中山医院/三甲"), names(list));
	}

	@Test
	public void keywordSearch() throws Exception {
		NearHospitalActivity list = openList();
		list.iv_search.performClick();
		Activity search = TestUtil.current(list);
		EditText text = search.findViewById(R.id.et_hospitaltext);
		RecyclerView result = search.findViewById(R.id.rv_hos);
		View empty = search.findViewById(R.id.tv_empty);
		text.setText("没有这家");
		// A keyword with no match shows the empty view and hides the results.
		TestUtil.await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, result.getVisibility());
		text.setText("朝阳");
		// 朝阳 matches three hospitals, and results show only after the answer arrives.
		TestUtil.await(() -> result.getVisibility() == View.VISIBLE && result.getAdapter().getItemCount() == 3);
		result.measure(0, 0);
		// Without a measure and layout pass the RecyclerView creates no view holders, and
		// findViewHolderForAdapterPosition would return null.
		result.layout(0, 0, 480, 800);
		result.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(HospitalDescriptionActivity.class.getName(), detail.getComponent().getClassName());
		// Result 1 opens the detail of hospital "4", and the search screen closes itself.
		assertEquals("4", detail.getStringExtra("id"));
		assertTrue(search.isFinishing());
	}

	@Test
	public void pullUpBeforeFirstAnswerAndReusedRows() throws Exception {
		NearHospitalActivity list;
		synchronized (StubServer.class) { // holds the server's answer back
			list = Robolectric.buildActivity(NearHospitalActivity.class).setup().get();
			// The pull-up comes before the first answer, while the server lock is held.
			list.onPullUpToRefresh(list.lv_hos_item);
		}
		loaded(list, null);
		assertEquals(1, list.page);
		// The early pull-up does not move the page: the list is still on page 1 with the five
		// first-page hospitals.
		assertEquals(5, list.totalList.size());
		// a row of a 一级 hospital reused for a 三甲 one shows the level label again
		ListAdapter rows = ((HeaderViewListAdapter) list.lv_hos.getAdapter()).getWrappedAdapter();
		View row = rows.getView(2, null, list.lv_hos);
		TextView label = row.findViewById(R.id.tv_hospital_title);
		// Row 2 is a 一级 hospital, whose level label is hidden.
		assertEquals(View.GONE, label.getVisibility());
		// Reusing that row for position 0, a 三甲 hospital, must make the label visible again with
		// its text, so the adapter has to set visibility in both cases.
		assertTrue(row == rows.getView(0, row, list.lv_hos));
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("三甲", label.getText().toString());
	}
}

/*
 * Tests the auto-grab settings screen against the stub server for a logged-in nurse. open()
 * reaches the screen through the settings page and waits until the four area tags have loaded, so
 * every test can click tags by index. pick() finds the wheels of the time dialog that is showing
 * and confirms it. One test makes choices, saves them, checks the record the server kept, and
 * reopens the screen to see each choice read back. The other checks what blocks a save and in what
 * order.
 */
package com.torlelio.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlelio.nurse.stubserver.ProfileRoutes;
import com.torlelio.nurse.view.tag.TagListView;
import com.torlelio.nurse.view.tag.TagView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Auto-grab settings loaded, chosen, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class AutoGrabTest {
	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh stub server and a stored login before any activity is built.
		TestUtil.server();
		TestUtil.login();
	}

	@After
	public void tearDown() throws Exception {
		// Lets pending work end before the next test starts.
		TestUtil.settle();
	}

	/** The auto-grab screen, opened from the settings and loaded. */
	static Activity open() throws Exception {
		// The settings page is built with nurseType "0" and then left to open the auto-grab screen
		// itself, as a user would.
		Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("nurseType", "0")).setup().get();
		settings.findViewById(R.id.rl_autograb).performClick();
		Activity auto = TestUtil.current(settings);
		// The area tags arrive asynchronously; indexes 0 to 3 used by the tests exist only after
		// this wait.
		TestUtil.await(() -> tags(auto, R.id.tagview).getChildCount() == 4);
		return auto;
	}

	static TagListView tags(Activity a, int id) {
		return a.findViewById(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void views(View v, List<View> into) {
		into.add(v);
		// Depth-first walk that adds the root and every descendant, parents before their children.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), into);
	}

	/** Turns the wheels of the time picker that is showing and confirms. */
	static void pick(int hour, int minute) {
		List<View> all = new ArrayList<>();
		views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
		List<NumberPicker> wheels = new ArrayList<>();
		for (View v : all) if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
		// The first NumberPicker in tree order is taken as the hour and the second as the minute,
		// so pick(9, 30) is expected to read "09:30".
		wheels.get(0).setValue(hour);
		wheels.get(1).setValue(minute);
		// Every TextView labelled 确定 is clicked, which confirms the dialog.
		for (View v : all) if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
	}

	@Test
	public void choicesAreSavedAndReadBack() throws Exception {
		Activity auto = open();
		// Turning on the "b" option is what the server later stores as isAuto "1".
		auto.findViewById(R.id.ctv_setdefault_b).performClick();
		tags(auto, R.id.tagview).getChildAt(1).performClick();
		tags(auto, R.id.tagview_type).getChildAt(3).performClick();
		auto.findViewById(R.id.lin_starttime).performClick();
		pick(9, 30);
		auto.findViewById(R.id.lin_endtime).performClick();
		pick(16, 0);
		GridView grid = auto.findViewById(R.id.gridView_weekday);
		// The row is a freshly inflated view. Because the reopened screen finds the same weekday
		// checked in another fresh row, the tick must be kept in the adapter's data rather than
		// only in the row's view.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.check_box1).performClick();
		auto.findViewById(R.id.tv_right).performClick();
		// Saving is asynchronous and the screen closes only after the server has answered.
		TestUtil.await(auto::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// The stub keeps the last saved settings per phone, so the save can be checked without the
		// UI.
		Map<String, Object> kept = ProfileRoutes.autoGrab(TestUtil.PHONE);
		assertEquals("1", kept.get("isAuto"));
		assertEquals("09:30", kept.get("startTime"));
		assertEquals("16:00", kept.get("endTime"));

		// A new instance has to load everything back from the server; nothing is carried over from
		// the first one.
		Activity again = open();
		assertTrue(((CheckedTextView) again.findViewById(R.id.ctv_setdefault_b)).isChecked());
		assertEquals("09:30", text(again, R.id.tv_starttime));
		assertEquals("16:00", text(again, R.id.tv_endtime));
		assertTrue(((TagView) tags(again, R.id.tagview).getChildAt(1)).isChecked());
		assertTrue(((TagView) tags(again, R.id.tagview_type).getChildAt(3)).isChecked());
		GridView grid2 = again.findViewById(R.id.gridView_weekday);
		assertTrue(((CheckBox) grid2.getAdapter().getView(2, null, grid2).findViewById(R.id.check_box1)).isChecked());
	}

	@Test
	public void saveNeedsAreaAndTypeAndTimesMustKeepOrder() throws Exception {
		Activity auto = open();
		auto.findViewById(R.id.ctv_setdefault_b).performClick();
		// With auto on but nothing chosen, the area is checked first.
		auto.findViewById(R.id.tv_right).performClick();
		assertEquals("请设置服务区域", ShadowToast.getTextOfLatestToast());
		tags(auto, R.id.tagview).getChildAt(0).performClick();
		auto.findViewById(R.id.tv_right).performClick();
		// Once an area is chosen, the missing order type is reported next.
		assertEquals("设置接单类型", ShadowToast.getTextOfLatestToast());
		auto.findViewById(R.id.lin_endtime).performClick();
		pick(7, 0);
		// A 07:00 end before the start is refused as soon as it is picked, not at save time.
		assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		// The refused pick leaves the end time that was already shown.
		assertEquals("17:00", text(auto, R.id.tv_endtime));
		TestUtil.run(auto, 300);
		// isAuto still "0" after the wait shows that none of the refused taps reached the server.
		assertEquals("0", ProfileRoutes.autoGrab(TestUtil.PHONE).get("isAuto"));
	}
}

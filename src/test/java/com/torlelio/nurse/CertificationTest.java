/*
 * Tests the two-step certification flow for a nurse whom the stub seed leaves uncertified. setUp
 * stores that nurse's token, grants camera, storage and phone-state permissions, and mounts
 * external storage so photo picking can run. photo() plays the album or the camera by answering
 * the started intent with a real PNG. choose() turns a picker dialog's wheel. step1() fills step 1
 * and returns step 2. The tests cover step-1 validation, a full submission and its payload, the
 * clearing of the first type's data when the certificate type changes, and skipping at first
 * login.
 */
package com.torlelio.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlelio.nurse.stubserver.AuthRoutes;
import com.torlelio.nurse.stubserver.StubServer;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import javax.imageio.ImageIO;

/** Certification step 1 (basic data, photos, city) and step 2 (certificate, department), submitted for review. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
	/** A nurse the seed does not certify. */
	static final String PHONE = "13800000009";

	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		// The token comes from the stub for PHONE, so the server treats every request as that
		// nurse. The three keys are the ones the app reads for login state.
		SPutils.put(UIUtils.getContext(), "token", StubServer.token(PHONE));
		SPutils.put(UIUtils.getContext(), "tokentype", "bearer");
		SPutils.put(UIUtils.getContext(), "username", PHONE);
		TestUtil.grant(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		// Mounting external storage lets the photo code that uses it go ahead instead of stopping.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	/** Main screen → "马上去认证!" → step 1. */
	private Activity openStep1(Activity index) throws Exception {
		index.findViewById(R.id.tv_return).performClick();
		// Tapping the main screen's status text starts step 1; TestUtil.run hands back the
		// activity that was started.
		return TestUtil.run(index, 500);
	}

	/** Taps the photo slot, chooses album or camera in the sheet, and hands back a picture as the album / camera would. */
	private void photo(Activity a, int slot, boolean camera) throws Exception {
		a.findViewById(slot).performClick();
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.bt_camera : R.id.bt_local).performClick();
		// The intent the chosen option started. For the camera it carries the output URI the app
		// will read.
		Intent request = shadowOf(a).getNextStartedActivity();
		File f = File.createTempFile("pic", ".png");
		// A real 40×30 PNG is written so that decoding and uploading the picture succeed.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		if (camera) {
			Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The camera returns no data, so the app is expected to read the picture from the
			// output URI it asked for; the stream is registered there.
			shadowOf(a.getContentResolver()).registerInputStream(out, new FileInputStream(f));
		}
		// The album answers with the file's URI as data, and the camera with no intent at all.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(f)));
		TestUtil.idle();
	}

	/** Sets the picker's wheel (value < 0: leave it) and taps 确定. */
	private static void choose(int value) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// A negative value keeps the wheel's starting value. On the date picker that keeps today,
		// which the submission later checks as effectiveTime.
		if (value >= 0) ((NumberPicker) find(root, NumberPicker.class, null)).setValue(value);
		find(root, TextView.class, "确定").performClick();
		TestUtil.idle();
	}

	private static View find(View v, Class<?> type, String text) {
		// Matches on type and, when text is given, on exact text; the TextView cast happens only
		// in that case. The search is depth-first and returns the first hit or null.
		if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = find(((ViewGroup) v).getChildAt(i), type, text);
			if (r != null) return r;
		}
		return null;
	}

	/** Fills step 1 (default sex, city 深圳市 from the city list) and goes on to step 2. */
	private Activity step1(Activity basic) throws Exception {
		// The head photo goes through the camera path and both ID sides through the album path, so
		// one step-1 fill uses both ways of picking.
		photo(basic, R.id.lin_headimg, true);
		photo(basic, R.id.iv_idcard1, false);
		photo(basic, R.id.iv_idcard2, false);
		((EditText) basic.findViewById(R.id.et_name)).setText("张三");
		((EditText) basic.findViewById(R.id.et_id)).setText("11010519491231002X");
		basic.findViewById(R.id.rl_city).performClick();
		Activity city = TestUtil.run(basic, 500);
		// Province at position 2, then city at position 1, is expected to give 深圳市.
		shadowOf((ListView) city.findViewById(R.id.list_item_1)).performItemClick(2);
		shadowOf((ListView) city.findViewById(R.id.list_item_2)).performItemClick(1);
		// Robolectric does not hand the city list's result back by itself, so its result code and
		// intent are delivered to step 1 by hand.
		shadowOf(basic).receiveResult(new Intent(basic, ServiceCityActivity.class), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("深圳市", ((TextView) basic.findViewById(R.id.tv_city)).getText().toString());
		basic.findViewById(R.id.bt_next).performClick();
		return TestUtil.run(basic, 500);
	}

	@Test
	public void emptyNameAndMistypedIdAreRefused() throws Exception {
		// The main screen is given a second for its first answers before its status text is
		// tapped.
		Activity basic = openStep1(TestUtil.run(Robolectric.buildActivity(IndexActivity.class).setup().get(), 1000));
		basic.findViewById(R.id.bt_next).performClick();
		// Validation runs in order: head photo first, then name, then ID format, so each tap shows
		// only the first problem.
		assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
		photo(basic, R.id.iv_head, false);
		basic.findViewById(R.id.bt_next).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) basic.findViewById(R.id.et_name)).setText("张三");
		((EditText) basic.findViewById(R.id.et_id)).setText("11010519491231O02X");
		basic.findViewById(R.id.bt_next).performClick();
		assertEquals("请填写正确格式的身份证号", ShadowToast.getTextOfLatestToast());
		// None of the refused taps started step 2.
		assertNull(shadowOf(basic).getNextStartedActivity());
	}

	@Test
	public void stepsOneAndTwoSubmitForReview() throws Exception {
		// This run starts from the splash: the ad screen comes after 500 ms, and the main screen
		// after it 3500 ms later. Submitting must work on that path too.
		Activity ad = TestUtil.run(Robolectric.buildActivity(SplashActivity.class).setup().get(), 500);
		Activity basic = openStep1(TestUtil.run(ad, 3500));
		Activity auth = step1(basic);
		auth.findViewById(R.id.rl_choose_card).performClick();
		// Wheel value 3 is the certificate type 护士资格证书, which the payload later records as tag
		// "105".
		choose(3);
		assertEquals("护士资格证书", ((TextView) auth.findViewById(R.id.tv_type_nurse)).getText().toString());
		auth.findViewById(R.id.rl_choose_card_time).performClick();
		choose(-1);
		photo(auth, R.id.iv_idcard1, false);
		photo(auth, R.id.iv_idcard2, true);
		AdapterView<?> grid = auth.findViewById(R.id.my_grid_view);
		// Department at position 1 is sent as [2] in selectedDeptTags.
		grid.performItemClick(null, 1, 1);
		auth.findViewById(R.id.tv_post).performClick();
		Activity index = TestUtil.run(auth, 1500);

		assertEquals(IndexActivity.class, index.getClass());
		// Step 1 is closed as well, so back from the main screen does not return into the flow.
		assertTrue(basic.isFinishing());
		assertTrue(find(index.getWindow().getDecorView(), TextView.class, "审核中").isShown());
		Map<String, Object> sent = AuthRoutes.submitted(PHONE);
		assertEquals("张三", sent.get("name"));
		assertEquals("0", sent.get("sex"));
		assertEquals("440300", sent.get("cityCode"));
		assertEquals("105", sent.get("certificationTag"));
		assertEquals(AuthPhotoActivity.getTime(new java.util.Date()), sent.get("effectiveTime"));
		assertEquals("[2]", sent.get("selectedDeptTags").toString());
		// The certificate photo is sent as the address of its uploaded copy, not as the local
		// file.
		assertTrue(sent.get("licenceRegistDate").toString().startsWith("http://"));
	}

	@Test
	public void changingCertificateTypeDropsTheOldTypesData() throws Exception {
		Activity auth = step1(openStep1(TestUtil.run(Robolectric.buildActivity(IndexActivity.class).setup().get(), 1000)));
		auth.findViewById(R.id.tv_post).performClick();
		// Step 2 with nothing filled is refused with the photo toast first.
		assertEquals("请上传认证照片", ShadowToast.getTextOfLatestToast());
		auth.findViewById(R.id.rl_choose_card).performClick();
		choose(3);
		auth.findViewById(R.id.rl_choose_card_time).performClick();
		choose(-1);
		photo(auth, R.id.iv_idcard1, false);
		photo(auth, R.id.iv_idcard2, false);
		AdapterView<?> grid = auth.findViewById(R.id.my_grid_view);
		grid.performItemClick(null, 1, 1);
		auth.findViewById(R.id.rl_choose_card).performClick();
		// Switching to wheel value 0 must drop the date, the photos and the department chosen for
		// the first type.
		choose(0);
		grid.performItemClick(null, 2, 2);
		// Under the new type, picking a department is refused.
		assertEquals("还未达到选择科室的资格哦~", ShadowToast.getTextOfLatestToast());
		auth.findViewById(R.id.tv_post).performClick();
		TestUtil.run(auth, 1500);

		Map<String, Object> sent = AuthRoutes.submitted(PHONE);
		assertEquals("102", sent.get("certificationTag"));
		assertNull(sent.get("effectiveTime"));
		assertEquals("", sent.get("licenceRegistDate"));
		// The payload holds only the new type: no effective time, an empty licence field and no
		// departments.
		assertEquals("[]", sent.get("selectedDeptTags").toString());
	}

	@Test
	public void firstLoginCanSkipCertification() throws Exception {
		// Right after the first login the app opens basic certification by itself, with the back
		// arrow hidden.
		Activity basic = TestUtil.run(StatusTest.afterLogin(), 1000);
		assertEquals(AuthBasicActivity.class, basic.getClass());
		assertEquals(View.GONE, basic.findViewById(R.id.iv_back).getVisibility());
		basic.findViewById(R.id.iv_info).performClick();
		// The info button opens a tip dialog whose image is checked by its drawable resource.
		assertEquals(R.drawable.v1_1_identification_infoback, shadowOf(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.image_tip)).getDrawable()).getCreatedFromResId());
		basic.findViewById(R.id.tv_right).performClick();
		// Skipping must be confirmed in a dialog before the screen closes.
		ShadowDialog.getLatestDialog().findViewById(R.id.LL_dialog_confirm).performClick();
		assertTrue(basic.isFinishing());
		Activity index = TestUtil.run(basic, 1000);
		assertEquals(IndexActivity.class, index.getClass());
		assertTrue(find(index.getWindow().getDecorView(), TextView.class, "未认证").isShown());
		// After the skip, "firstentry" is stored as false.
		assertEquals(false, SPutils.get(UIUtils.getContext(), "firstentry", true));
	}
}

/*
 * Walks a nurse through the e-contract: open it from ProtocolManagementActivity, tick the
 * agreement box, draw a signature, save and submit. The same contract is then audited on the
 * server and opened again. open() always takes the second row of the contract list.
 * AuthRoutes.contractState is used to check the server side: the stored signature file, and the
 * sign time shown once the contract is audited.
 */
package com.torlelio.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlelio.nurse.stubserver.AuthRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The nurse reads the e-contract, agrees, signs by hand; once audited the contract shows signed. */
@RunWith(RobolectricTestRunner.class)
public class NurseContractTest {
	@Before
	public void setUp() throws Exception {
		TestUtil.server();
		TestUtil.login();
		// The storage permission is granted up front, since signing saves the drawn signature.
		TestUtil.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() throws Exception {
		TestUtil.settle();
	}

	/** Contract management → tap the contract (second row). */
	private Activity open() throws Exception {
		// Builds the contract list, waits 1000 ms for it to load, then taps row index 1 and
		// returns the activity that tap starts.
		Activity list = TestUtil.run(Robolectric.buildActivity(ProtocolManagementActivity.class).setup().get(), 1000);
		shadowOf((ListView) list.findViewById(R.id.lv_list)).performItemClick(1);
		return TestUtil.run(list, 1000);
	}

	private static String row(Activity list) {
		// Reads the second child view of the list, which must be a TextView. It combines the
		// contract name and its state, e.g. "护士服务合作协议    审核中".
		return ((TextView) ((ListView) list.findViewById(R.id.lv_list)).getChildAt(1)).getText().toString();
	}

	@Test
	public void nurseSignsContractByHand() throws Exception {
		Activity read = open();
		assertEquals("护士服务合作协议", ((TextView) read.findViewById(R.id.tv_title)).getText().toString());
		View sign = read.findViewById(R.id.bt_sign);
		// The sign button stays disabled until the agreement checkbox is ticked.
		assertFalse(sign.isEnabled());
		read.findViewById(R.id.cb_sign).performClick();
		assertTrue(sign.isEnabled());
		sign.performClick();
		Activity pad = TestUtil.run(read, 500);
		pad.findViewById(R.id.bt_save).performClick();
		// Saving an empty board is refused with a toast, and the screen stays on the pad.
		assertEquals("您没有签名~", ShadowToast.getTextOfLatestToast());
		View board = pad.findViewById(R.id.view);
		// A single down-move-up stroke is enough for the board to count as signed.
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 120, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 130, 0));
		pad.findViewById(R.id.bt_save).performClick();
		Activity show = TestUtil.run(pad, 1000);
		assertEquals(ProtocolShowNurseActivity.class, show.getClass());
		show.findViewById(R.id.bt_sign).performClick();
		Activity list = TestUtil.run(show, 1000);
		assertEquals("签署成功，请等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals("护士服务合作协议    审核中", row(list));
		// The server must have stored the signature as a file path ending in ".png".
		assertTrue(AuthRoutes.contractState(TestUtil.PHONE, 2).get("eSign").toString().endsWith(".png"));

		// The contract is approved directly on the server. On reopening, the signed view hides its
		// buttons and shows the server's signTime.
		AuthRoutes.auditContract(TestUtil.PHONE, 2, true, "");
		Activity view = open();
		assertEquals(ProtocolShowNurseActivity.class, view.getClass());
		assertEquals(View.GONE, view.findViewById(R.id.ll_button).getVisibility());
		assertEquals(AuthRoutes.contractState(TestUtil.PHONE, 2).get("signTime"), ((TextView) view.findViewById(R.id.tv_sign_time)).getText().toString());
		view.findViewById(R.id.iv_back).performClick();
		assertTrue(view.isFinishing());
	}
}

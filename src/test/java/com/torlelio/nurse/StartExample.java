/*
 * Robolectric test that starts the local server, launches SplashActivity, and lets the app run for
 * 5 seconds of looper time while following the activities it starts. It then prints the final
 * activity's class and every visible non-empty text, and draws the window into a 480×800 PNG.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/** README's start: the host's part. Launches the launcher, runs the main looper, shows what is on screen. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		// Started before the activity so that the first requests get answers.
		TestUtil.server();
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Returns the last activity in the chain started from the splash screen, not the splash
		// activity itself.
		Activity current = TestUtil.run(activity, 5000);
		System.out.println("current activity: " + current.getClass().getName());
		View root = current.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("visible texts:" + texts);
		// The views are measured and laid out by hand at a fixed size so that draw has real bounds
		// to paint.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	private static void collect(View view, StringBuilder into) {
		// A hidden or gone view is skipped together with its whole subtree, so text inside a
		// hidden parent is never listed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			// Walks depth-first in child order, so the texts come out in view-tree order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
		}
	}
}

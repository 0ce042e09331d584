package com.torlelio.nurse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.torlelio.nurse.stubserver.StubServer;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in, waits for the async answers on the main looper, follows started activities. */
public class TestUtil {
	/**
	 * The seeded nurse, whose token login() stores and whose account the tests set up.
	 */
	public static final String PHONE = "13800000001";

	public static void server() throws Exception {
		StubServer.start();
		// Reset after start, so each test gets the server's seeded state whatever an earlier test
		// in the same run changed.
		StubServer.reset();
	}

	/** Stores a valid token of the seeded nurse, as a login leaves it. */
	public static void login() {
		SPutils.put(UIUtils.getContext(), "token", StubServer.token(PHONE));
		SPutils.put(UIUtils.getContext(), "tokentype", "bearer");
		SPutils.put(UIUtils.getContext(), "username", PHONE);
	}

	/** Grants those of the permissions that the app's manifest declares, as the system would; an undeclared one stays denied. */
	public static void grant(String... permissions) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		for (String p : permissions) if (Arrays.asList(declared).contains(p)) shadowOf(app).grantPermissions(p);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, at most 10 s; then, without moving the clock, takes the answers still
	 * coming, so that an answer to an earlier request can't change the screen under the test's next step.
	 */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// The limit is wall time, because the answers come from other threads. idle() runs only
		// tasks that are due now, and the clock does not move.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			idle();
			// Gives the client threads time to post their answers to the main looper.
			Thread.sleep(10);
		}
		end = System.currentTimeMillis() + 10000;
		// This wait does not fail on timeout. The condition already holds.
		while (busy() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Runs the main looper and clock until no answer came for 300 ms (the app has nothing in flight), at most 10 s. Every
	 * test ends with it: an answer left for the next test would close a window whose drawing the reset dropped.
	 */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		do {
			// Each round moves the looper clock 50 ms, so timers and delayed posts run as well.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		} while (busy() && System.currentTimeMillis() < end);
		// Runs whatever the last answer posted.
		idle();
	}

	/**
	 * A thread of the app's HTTP client is sending a request or reading its answer, the server is answering, or it answered
	 * within 300 ms (its answer may not have reached the main looper yet).
	 */
	private static boolean busy() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack) if (e.getClassName().startsWith("com.loopj.android.http.")) return true;
		// The 300 ms covers the gap between the server writing an answer and the client posting it
		// to the main looper.
		return StubServer.serving.get() > 0 || System.currentTimeMillis() - StubServer.lastAnswer < 300;
	}

	/** The main screen with the order hall's first answers in. */
	public static IndexActivity index() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		settle();
		return index;
	}

	/**
	 * Lets the app run for the given time (answers, timers), following the activities it starts; then, without moving the
	 * clock, takes the answers still coming (at most 10 s), so that a slow machine ends where a fast one does.
	 */
	public static Activity run(Activity activity, long millis) throws Exception {
		// Each step moves the clock 50 ms. For example, millis = 1000 gives 20 steps and at least
		// 200 ms of sleeping.
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			activity = current(activity);
			Thread.sleep(10);
		}
		long end = System.currentTimeMillis() + 10000;
		while (busy() && System.currentTimeMillis() < end) {
			idle();
			activity = current(activity);
			Thread.sleep(10);
		}
		return activity;
	}

	/** Follows the chain of activities started from this one and returns the last, created and resumed. */
	public static Activity current(Activity activity) throws Exception {
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			// Needs an explicit component. An intent without one gives null here.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the new activity through create, start and resume, as the system
			// would.
			activity = Robolectric.buildActivity(type, next).setup().get();
			idle();
		}
		return activity;
	}
}

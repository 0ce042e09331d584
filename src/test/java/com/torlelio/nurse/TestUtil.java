package com.torlelio.nurse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torlelio.nurse.stubserver.StubServer;

import java.util.function.BooleanSupplier;

/** Starts the server stand-in and waits for the async answers on the main looper. */
public class TestUtil {
	public static void server() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	/** Runs the main looper until the condition holds, at most 10 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}

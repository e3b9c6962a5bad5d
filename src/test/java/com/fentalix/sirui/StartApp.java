package com.fentalix.sirui;

import java.util.Locale;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (README "Start"): runs the app from its launcher under Robolectric, against the
 * stand-in server that TestApp starts on 127.0.0.1, and prints each screen reached (StartWalk).
 * Run from the project root after building the test classes; the screenshot goes to target/start-screen.png.
 */
public final class StartApp {
	private StartApp() {
	}

	public static void main(String[] args) {
		if (args.length > 0)
			System.setProperty("startapp.png", args[0]);
		// Robolectric draws real pixels only with its native graphics, which it ships for Linux x86-64 and macOS.
		String os = System.getProperty("os.name").toLowerCase(Locale.ROOT), arch = System.getProperty("os.arch");
		boolean pixels = os.contains("mac") || (os.contains("linux") && (arch.equals("amd64") || arch.equals("x86_64")));
		if (pixels && System.getProperty("robolectric.graphicsMode") == null)
			System.setProperty("robolectric.graphicsMode", "NATIVE");
		Result r = new JUnitCore().run(StartWalk.class);
		for (Failure f : r.getFailures())
			System.out.println("[start] failed: " + f.getTrace());
		System.out.println(r.wasSuccessful() ? "[start] main tabs reached" : "[start] the walk did not reach the main tabs");
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}

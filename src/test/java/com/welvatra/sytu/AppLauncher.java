/*
 * Runs the app from StartActivity against a StubServer it starts itself. It follows every started
 * activity, then prints the last screen's class and visible texts. Nothing is asserted. It does
 * not extend AppHost, so startServer alone resets the singletons. The server is stopped in
 * finally, even when a start fails.
 */
package com.welvatra.sytu;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The app's start under its host (README): launches StartActivity against the server stand-in,
 * follows the activities it starts and prints the screen that shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		StubServer server = AppHost.startServer();
		try {
			Activity screen = AppHost.follow(AppHost.start(
					new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)));
			System.out.println("Screen: " + screen.getClass().getName());
			for (String text : AppHost.visibleTexts(screen)) {
				System.out.println("  " + text);
			}
		} finally {
			server.stop();
		}
	}
}

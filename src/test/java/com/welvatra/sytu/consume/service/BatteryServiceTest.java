/*
 * Starts BatteryManaService after a sticky battery broadcast, then sends level changes while
 * moving the main looper's clock, and checks the level and hours:minutes of use the service
 * broadcasts back. A receiver on the application keeps the last level from the status broadcast
 * and the time left from the use-time broadcast in two fields. assertHeard polls those fields
 * until both match or five seconds pass. The service is destroyed at the end whatever the outcome.
 */
package com.welvatra.sytu.consume.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.welvatra.sytu.common.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** BatteryManaService, started, hears the system's battery broadcasts and sends level and time left. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.welvatra.sytu.consume.service") // its clock is the host's, which the test moves on
public class BatteryServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * -1 and the empty string mean nothing heard yet.
	 */
	private int level = -1;
	private String timeLeft = "";

	@Test
	public void levelAndTimeLeftGoOutAsTheBatteryDrainsAndCharges() throws Exception {
		IntentFilter filter = new IntentFilter(Constants.DEVICE_BATTERY_STATUS);
		filter.addAction(Constants.DEVICE_BATTERY_USE_TIME);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Constants.DEVICE_BATTERY_STATUS.equals(intent.getAction())) {
					level = intent.getIntExtra("BatteryStatus", -1);
				} else {
					// Hours and minutes are joined unpadded, hence "18:0" for 18 hours and 0
					// minutes.
					timeLeft = intent.getIntExtra("UseHour", -1) + ":" + intent.getIntExtra("UseMinute", -1);
				}
			}
		}, filter);
		// Sent sticky before the service starts, so a receiver it registers later still gets level
		// 50.
		app.sendStickyBroadcast(battery(50));
		ServiceController<BatteryManaService> service = Robolectric.buildService(BatteryManaService.class,
				new Intent(app, BatteryManaService.class)).create().startCommand(0, 1);
		try {
			assertHeard(50, "16:40"); // 20 min a unit until a drop is timed: 20 * 50
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(18));
			app.sendBroadcast(battery(49));
			assertHeard(49, "14:42"); // 18 min for the last unit: 18 * 49
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
			app.sendBroadcast(battery(60));
			assertHeard(60, "18:0"); // charging keeps 18 min a unit: 18 * 60
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
			app.sendBroadcast(battery(59));
			assertHeard(59, "9:50"); // the next unit is timed from the charge: 10 * 59
		} finally {
			service.destroy();
		}
	}

	private static Intent battery(int level) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("status", 3);
	}

	/** Lets the broadcasts of the service's thread (once a second) arrive, for up to 5 s, until the expected ones are heard. */
	private void assertHeard(int expectedLevel, String expectedTimeLeft) throws InterruptedException {
		// 100 rounds of 50 ms give the five seconds.
		for (int i = 0; i < 100 && !(level == expectedLevel && expectedTimeLeft.equals(timeLeft)); i++) {
			// Delivers broadcasts queued on the main looper to the receiver above.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(expectedLevel, level);
		assertEquals(expectedTimeLeft, timeLeft);
	}
}

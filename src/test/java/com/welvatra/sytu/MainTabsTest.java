/*
 * Exercises the tabs screen reached after a login. Each radio button must show its own embedded
 * screen in the main layout, and the back key must end the app through a login screen that
 * finishes at once. The update offer must appear at most once a day, and its answer must either
 * download the package or dismiss the offer. The data service and the push alias must also be set
 * up. The update checks count shown dialogs by their message and steer the daily check by writing
 * the stored update date directly.
 */
package com.welvatra.sytu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.welvatra.sytu.common.Constants;
import com.welvatra.sytu.consume.activity.ConsumeActivity;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.home.activity.HomePageActivity;
import com.welvatra.sytu.home.service.HomeDataService;
import com.welvatra.sytu.notice.activity.NoticeActivity;
import com.welvatra.sytu.recharge.activity.RechargeActivity;
import com.welvatra.sytu.setup.activity.IntercalateActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The main tabs: their screens, the back key, the daily update check, the service and push registration. */
public class MainTabsTest extends AppHost {
	/**
	 * Used both to read the offer and to count how many offers have been shown.
	 */
	private static final String UPDATE_MESSAGE = "有最新的软件包，是否下载更新？";

	@Test
	public void eachTabOpensItsScreen() throws Exception {
		BaseProjectActivity tabs = AppHost.login("20130001", "123456");
		// Radios and screens are paired by index, and the last click returns to the home page.
		int[] radios = { R.id.radio_magazine, R.id.radio_ebook, R.id.radio_picture, R.id.radio_interaction, R.id.radio_news };
		Class<?>[] screens = { ConsumeActivity.class, RechargeActivity.class, NoticeActivity.class, IntercalateActivity.class, HomePageActivity.class };
		for (int i = 0; i < radios.length; i++) {
			tabs.findViewById(radios[i]).performClick();
			AppHost.settle();
			Activity screen = tabs.getLocalActivityManager().getCurrentActivity();
			assertEquals(screens[i], screen.getClass());
			ViewGroup main = (ViewGroup) tabs.findViewById(R.id.app_layout_main);
			// The embedded screen's decor view must be the first child of the main layout, which
			// shows the tab swapped its content in place rather than starting a separate screen.
			assertEquals(screen.getWindow().getDecorView(), main.getChildAt(0));
		}
	}

	@Test
	public void backKeyExits() throws Exception {
		BaseProjectActivity tabs = AppHost.login("20130001", "123456");
		// The tabs screen finishes and starts the login screen with the Finish extra, and that
		// screen in turn finishes as soon as it starts.
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tabs.isFinishing());
		Intent next = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Finish", next.getStringExtra("StartActivity"));
		assertTrue(AppHost.start(next).isFinishing());
	}

	@Test
	public void updateIsOfferedOnceADayAndInstalled() throws Exception {
		BaseProjectActivity tabs = AppHost.login("20130001", "123456");
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(UPDATE_MESSAGE, Shadows.shadowOf(offer).getMessage().toString());
		// Exactly one offer has been shown after the login.
		assertEquals(1, updateOffers());
		// the same day: not asked again
		AppHost.start(new Intent(app, BaseProjectActivity.class));
		assertEquals(1, updateOffers());
		// accepting downloads the package and hands it to the installer
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		// The downloaded package goes to the installer as a view intent with the APK type, and its
		// bytes must equal the file the server serves.
		Intent install = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/sytu_1.2.0.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// another day: asked again; declining closes the offer
		app.getSharedPreferences("UpdateApp", Activity.MODE_PRIVATE).edit().putString("UpdateDate", "2000-01-01").commit();
		// The stored update date was just set to an earlier day, so this start treats the daily
		// check as due again.
		AppHost.start(new Intent(app, BaseProjectActivity.class));
		assertEquals(2, updateOffers());
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.settle();
		assertFalse(again.isShowing());
		// a failed download is not handed to the installer, though the earlier package is still there
		app.getSharedPreferences("UpdateApp", Activity.MODE_PRIVATE).edit().putString("UpdateDate", "2000-01-01").commit();
		// Constants.UPDATE_URL is static and is changed in place, so every later download in this
		// run uses the altered path.
		Constants.UPDATE_URL += "missing/";
		AppHost.start(new Intent(app, BaseProjectActivity.class));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals("下载更新包失败", Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void tabsStartTheServiceAndRegisterForPush() throws Exception {
		AppHost.login("20130001", "123456");
		Intent service = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(HomeDataService.class.getName(), service.getComponent().getClassName());
		// once stopped, the service's request thread ends
		Robolectric.buildService(HomeDataService.class, service).create().destroy();
		// The service is built from the intent the tabs started it with, then created and
		// destroyed. Half a second gives its request thread time to end before every live thread's
		// stack is scanned. The prefix check also catches the service's inner classes, whose names
		// continue with a dollar sign.
		Thread.sleep(500);
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				assertFalse(frame.getClassName().startsWith(HomeDataService.class.getName()));
			}
		}
		// The push alias must be the device MAC kept in the login info, and that MAC must not be
		// empty.
		String mac = LoginPersonInfo.getInstance(app).getDeviceMac();
		assertNotEquals("", mac);
		assertEquals(mac, app.getSharedPreferences("JPushInterface", Activity.MODE_PRIVATE).getString("alias", null));
	}

	private int updateOffers() {
		int count = 0;
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a missing message into "null", so dialogs without a message are
			// never counted. The count covers every dialog shown so far in the test, not just
			// those still open.
			if (dialog instanceof AlertDialog && UPDATE_MESSAGE.equals(String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getMessage()))) {
				count++;
			}
		}
		return count;
	}

}

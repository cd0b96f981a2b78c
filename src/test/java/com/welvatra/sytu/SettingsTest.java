/*
 * Checks the settings tab reached by logging in 20130001. Its rows open the room screen (with the
 * bound room as extras), the common problems page and the contact page. Logging out returns to the
 * login screen, stops HomeDataService and clears the saved login flag, so StartActivity also leads
 * to login. The contact page's version text and dial intent are checked on their own.
 */
package com.welvatra.sytu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.welvatra.sytu.home.service.HomeDataService;
import com.welvatra.sytu.setup.activity.CommonProblemActivity;
import com.welvatra.sytu.setup.activity.ContactUsActivity;
import com.welvatra.sytu.setup.activity.RoomBindActivity;

import java.util.List;

import org.junit.Test;

public class SettingsTest extends AppHost {

	/** Logs 20130001 (room 101) in through the login screen and opens the settings tab. */
	private Activity openSettings() throws Exception {
		return AppHost.tab(AppHost.<BaseProjectActivity>login("20130001", "123456"), R.id.radio_interaction, "setup");
	}

	private Intent clickRow(Activity settings, int position) {
		ListView list = (ListView) settings.findViewById(R.id.listViewSetup);
		// The position doubles as the row id. Each click is read back as the next started intent,
		// so rows are clicked and checked one at a time.
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void rowsOpenRoomQuestionsAndContact() throws Exception {
		Activity settings = openSettings();
		List<String> texts = AppHost.visibleTexts(settings);
		assertTrue(texts.toString(), texts.containsAll(List.of("房间绑定", "一号楼101", "常见问题", "联系我们", "退出登录")));

		Intent room = clickRow(settings, 0);
		assertEquals(RoomBindActivity.class.getName(), room.getComponent().getClassName());
		Bundle extras = room.getExtras();
		assertEquals("RoomBind", extras.getString("BaseBind"));
		assertEquals("101", extras.getString("RoomId"));
		assertEquals("一号楼101", extras.getString("RoomName"));
		assertEquals(CommonProblemActivity.class.getName(), clickRow(settings, 1).getComponent().getClassName());
		assertEquals(ContactUsActivity.class.getName(), clickRow(settings, 2).getComponent().getClassName());
	}

	@Test
	public void logOutLeadsToLoginScreenAlsoOnNextStart() throws Exception {
		Activity settings = openSettings();
		Intent next = clickRow(settings, 3);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(HomeDataService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// getBoolean defaults to true here, so the test passes only if IsLogin was written as
		// false, not merely left absent.
		assertFalse(app.getSharedPreferences("Sytu", Activity.MODE_PRIVATE).getBoolean("IsLogin", true));

		// A fresh StartActivity reads that flag and follows through to the login screen.
		Activity start = AppHost.follow(AppHost.start(new Intent(app, StartActivity.class)));
		assertEquals(LoginActivity.class, start.getClass());
	}

	@Test
	public void contactUsShowsVersionAndDials() throws Exception {
		Activity contact = AppHost.start(new Intent(app, ContactUsActivity.class));
		assertTrue(AppHost.visibleTexts(contact).contains("手机版v1.0"));
		contact.findViewById(R.id.buttonContactUs).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0000-00000000", dial.getDataString());
	}
}

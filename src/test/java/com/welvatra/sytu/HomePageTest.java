/*
 * Checks the home screen shown inside the tabs screen after a login, for two students in different
 * rooms: the room title, the balance digit images, the battery image, the last-recharge date
 * digits, the expected-use text and the hourly chart. The second test binds an extra room first,
 * opens the room popup and picks that room, then checks that the rebuilt home screen and the
 * stored login info follow the pick. The helpers read state back from the views: text from
 * TextViews, and image names by mapping each view's background to the resource it was created
 * from. Every assertion therefore compares plain strings or counts.
 */
package com.welvatra.sytu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatra.sytu.data.LoginPersonInfo;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

public class HomePageTest extends AppHost {

	@Test
	public void homeShowsTheRoomsBalanceDateDaysAndChart() throws Exception {
		// The tabs screen the login returns hosts the home screen under the id "home", and every
		// later lookup reads that embedded activity.
		Activity home = home(AppHost.login("20130001", "123456"));
		assertEquals("一号楼101", text(home, R.id.textViewHomeTitle));
		// The four balance slots are read in the order given and joined with spaces.
		assertEquals("remain_8 remain_6 remain_5 remain_0", images(home, R.id.imageHomeRemainNum0,
				R.id.imageHomeRemainNum1, R.id.imageHomeRemainNum2, R.id.iamgeHomeRemainNum3));
		assertEquals("home_battery9", images(home, R.id.imageBattery));
		// the day of room 101's last recharge, six days ago
		assertEquals(dateDigits(LocalDate.now().minusDays(6).toString()), dateImages(home));
		assertEquals("预计使用时间：11天", text(home, R.id.textViewTime));
		assertEquals("24小时用电状况图(7.40度)", text(home, R.id.textViewHomeRemainForm));
		// The chart must paint exactly one rectangle per hour.
		assertEquals(24, bars(home));

		// another student of another room sees that room's figures
		home = home(AppHost.login("20130101", "111111"));
		assertEquals("二号楼205", text(home, R.id.textViewHomeTitle));
		assertEquals("remain_2 remain_3 remain_8 remain_0", images(home, R.id.imageHomeRemainNum0,
				R.id.imageHomeRemainNum1, R.id.imageHomeRemainNum2, R.id.iamgeHomeRemainNum3));
		assertEquals("home_battery3", images(home, R.id.imageBattery));
		assertEquals("预计使用时间：1天", text(home, R.id.textViewTime));
		assertEquals("24小时用电状况图(18.40度)", text(home, R.id.textViewHomeRemainForm));
	}

	@Test
	public void roomButtonListsTheStudentsRoomsAndSwitchesToThePickedOne() throws Exception {
		// Room 303 is bound to the same student before the login, so the popup lists two rooms.
		AppHost.bind(server, "303", "20130001");
		Activity home = home(AppHost.login("20130001", "123456"));
		home.findViewById(R.id.buttonRoom).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView rooms = (ListView) popup.getContentView().findViewById(R.id.listViewHomeRoomPull);
		assertEquals("一号楼101", roomName(rooms, 0));
		assertEquals("三号楼303", roomName(rooms, 1));

		// The row view passed here is a fresh one from the adapter, and the position and id of 1
		// pick the second room. Picking it starts a new tabs screen, so the home screen is looked
		// up again from the activity that follows.
		rooms.performItemClick(rooms.getAdapter().getView(1, null, rooms), 1, 1);
		home = home((BaseProjectActivity) AppHost.follow(home));
		assertEquals("三号楼303", text(home, R.id.textViewHomeTitle));
		assertEquals("home_battery11", images(home, R.id.imageBattery));
		// 150.00: its whole yuan in the four slots, the point hidden
		assertEquals("remain_0 remain_1 remain_5 remain_0", images(home, R.id.imageHomeRemainNum0,
				R.id.imageHomeRemainNum1, R.id.imageHomeRemainNum2, R.id.iamgeHomeRemainNum3));
		assertEquals(View.GONE, home.findViewById(R.id.textViewHomeRemainPoint).getVisibility());
		// room 303 has no recharge: the no-date digits
		assertEquals(dateDigits("0000-00-00"), dateImages(home));
		// The pick is also kept in the login info, not only shown on screen.
		assertEquals("303", LoginPersonInfo.getInstance(home).getBindRoomId());
	}

	private static Activity home(BaseProjectActivity base) {
		return base.getLocalActivityManager().getActivity("home");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String roomName(ListView rooms, int position) {
		View row = rooms.getAdapter().getView(position, null, rooms);
		return ((TextView) row.findViewById(R.id.textViewHomeRoomContent)).getText().toString();
	}

	/** The names of the images the views show, in order. */
	private static String images(Activity activity, int... ids) {
		StringBuilder names = new StringBuilder();
		for (int id : ids) {
			int res = Shadows.shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
			// Names are joined with single spaces and no leading space, because the first append
			// adds an empty separator while the builder is still empty.
			names.append(names.length() == 0 ? "" : " ").append(activity.getResources().getResourceEntryName(res));
		}
		return names.toString();
	}

	private static String dateImages(Activity home) {
		// The eight date slots read as four year digits, then two month digits, then two day
		// digits, matching the order dateDigits builds.
		return images(home, R.id.imageYear1, R.id.imageYear2, R.id.imageYear3, R.id.imageYear4,
				R.id.imageMounth1, R.id.imageMounth2, R.id.imageDay1, R.id.imageDay2);
	}

	private static String dateDigits(String date) {
		StringBuilder names = new StringBuilder();
		// Dashes are dropped and each remaining character becomes one image name, so "0000-00-00"
		// turns into eight names, each pay_num_0.
		for (char c : date.replace("-", "").toCharArray()) {
			names.append(names.length() == 0 ? "" : " ").append("pay_num_").append(c);
		}
		return names.toString();
	}

	/** The bars the chart under the balance draws. */
	private static int bars(Activity home) {
		View chart = ((ViewGroup) home.findViewById(R.id.relativeBatteryForm)).getChildAt(0);
		// The bitmap takes the chart's laid-out size, so the chart must already have a positive
		// width and height. Robolectric's legacy canvas records each drawRect call, and the number
		// of those records is returned.
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getRectPaintHistoryCount();
	}
}

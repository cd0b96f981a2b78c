/*
 * Checks the notice tab: the server's notices listed newest first with read marks, opening one to
 * fetch its text and mark it read, the error when the server has no text for a notice, and
 * notifications opened from push. Rows are read through their title, date and flag views, and the
 * flag's image name tells read from unread. Opened push notifications are sent as broadcasts
 * carrying the title, alert and extra fields, with the extra's info value choosing between the
 * announcement and warning paths.
 */
package com.welvatra.sytu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.NoticeModel;
import com.welvatra.sytu.jpush.JPushNoticeActivity;
import com.welvatra.sytu.notice.activity.NoticeDetailActivity;

import java.time.LocalDate;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

public class NoticeTest extends AppHost {

	@Test
	public void noticesListNewestFirstUnreadAndOpeningOneFetchesItsTextAndMarksItRead() throws Exception {
		BaseProjectActivity base = AppHost.login("20130001", "123456");
		Activity notices = AppHost.tab(base, R.id.radio_picture, "notice");
		ListView list = (ListView) notices.findViewById(R.id.listViewNotice);
		// getChildCount counts the rows the list has laid out.
		assertEquals(3, list.getChildCount());
		// Dates are built from today, so the relative order is the same on any run.
		assertRow(list, 0, "宿舍停电检修通知", LocalDate.now().minusDays(1) + " 09:30:00", "notice_unread");
		assertRow(list, 1, "电费价格调整说明", LocalDate.now().minusDays(12) + " 15:00:00", "notice_unread");
		assertRow(list, 2, "节约用电倡议", LocalDate.now().minusDays(40) + " 10:00:00", "notice_unread");

		list.performItemClick(list.getChildAt(1), 1, 1);
		AppHost.settle();
		Activity detail = AppHost.follow(notices);
		assertEquals(NoticeDetailActivity.class, detail.getClass());
		assertEquals("电费价格调整说明", text(detail, R.id.textViewNoticeDetailTitle));
		assertEquals("\t自本月起二号楼电价调整为0.60元/度，其他楼栋不变。", text(detail, R.id.textViewNoticeDetailContent));
		// The database rows follow the same order as the list, so index 1 is the notice just
		// opened.
		assertEquals(1, DBManager.getInstance(base).selectNoticeRecord().get(1).getReadFlag());

		// After leaving the tab and coming back, the list is shown again with the stored read
		// flag.
		AppHost.tab(base, R.id.radio_news, "home");
		notices = AppHost.tab(base, R.id.radio_picture, "notice");
		list = (ListView) notices.findViewById(R.id.listViewNotice);
		assertRow(list, 1, "电费价格调整说明", LocalDate.now().minusDays(12) + " 15:00:00", "notice_read");
		// opened again, its text comes from the phone without asking the server
		server.stop();
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("\t自本月起二号楼电价调整为0.60元/度，其他楼栋不变。",
				text(AppHost.follow(notices), R.id.textViewNoticeDetailContent));
		// a text with spaces and markup keeps its words apart
		Activity spaced = AppHost.start(new Intent(app, NoticeDetailActivity.class)
				.putExtra("NoticeContent", " Power <font color=\"red\">off</font> at 8:00"));
		// The leading space is trimmed, the font tag is stripped and a tab is put in front, while
		// the spaces between words stay.
		assertEquals("\tPower off at 8:00", text(spaced, R.id.textViewNoticeDetailContent));
	}

	@Test
	public void noticeTheServerNoLongerHoldsSaysSo() throws Exception {
		BaseProjectActivity base = AppHost.login("20130001", "123456");
		// The notice is added to the database only. Because it is dated today, it sorts above the
		// server's notices and becomes row 0.
		NoticeModel withdrawn = new NoticeModel();
		withdrawn.setNoticeId("9");
		withdrawn.setNoticeTitle("已撤回的通知");
		withdrawn.setNoticeDateTime(LocalDate.now() + " 08:00:00");
		DBManager.getInstance(base).addNoticeRecord(withdrawn);
		ListView list = (ListView) AppHost.tab(base, R.id.radio_picture, "notice").findViewById(R.id.listViewNotice);
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppHost.settle();
		// Its text is requested from the server, which holds no notice 9, so the fetch fails with
		// this message.
		assertEquals("请求公告详情数据失败", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void openedPushAnnouncementIsShownAndListedAndAWarningShowsItsText() throws Exception {
		BaseProjectActivity base = AppHost.login("20130001", "123456");
		// The broadcast goes through the running application, so the app's own receiver handles
		// it.
		Application app = RuntimeEnvironment.getApplication();
		// The announcement kind opens the detail screen, using the notification's title and alert
		// as the title and text.
		app.sendBroadcast(push("{\"info\":\"announcement\"}"));
		AppHost.settle();
		Activity detail = AppHost.follow(base);
		assertEquals(NoticeDetailActivity.class, detail.getClass());
		assertEquals("停水通知", text(detail, R.id.textViewNoticeDetailTitle));
		assertEquals("\t明天上午八点至十点停水。", text(detail, R.id.textViewNoticeDetailContent));

		ListView list = (ListView) AppHost.tab(base, R.id.radio_picture, "notice").findViewById(R.id.listViewNotice);
		// The pushed notice is stored too, ahead of the three server notices and still unread.
		assertEquals(4, list.getChildCount());
		assertEquals("停水通知", text(list.getChildAt(0), R.id.textViewNoticeTitle));
		assertEquals("notice_unread", image(list.getChildAt(0)));

		// The warn kind shows only the alert text, in a separate screen whose return button
		// finishes it.
		app.sendBroadcast(push("{\"info\":\"warn\"}"));
		AppHost.settle();
		Activity warning = AppHost.follow(base);
		assertEquals(JPushNoticeActivity.class, warning.getClass());
		assertEquals("明天上午八点至十点停水。", text(warning, R.id.textViewPushNoticeContent));
		warning.findViewById(R.id.buttonPushNoticeDetailReturn).performClick();
		assertTrue(warning.isFinishing());
	}

	/** A notification the user opened, as the push service hands it to the app. */
	private static Intent push(String extra) {
		// setPackage limits the broadcast to this app's receivers, and the two string keys carry
		// the title and alert the receiver reads.
		return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "停水通知")
				.putExtra("cn.jpush.android.ALERT", "明天上午八点至十点停水。")
				.putExtra(JPushInterface.EXTRA_EXTRA, extra);
	}

	private static void assertRow(ListView list, int position, String title, String date, String mark) {
		View row = list.getChildAt(position);
		assertEquals(title, text(row, R.id.textViewNoticeTitle));
		assertEquals(date, text(row, R.id.textViewNoticeDate));
		assertEquals(mark, image(row));
	}

	private static String image(View row) {
		// Maps the flag's background to the resource it was made from and returns that resource's
		// name, such as notice_read.
		int res = Shadows.shadowOf(row.findViewById(R.id.imageNoticeFlag).getBackground()).getCreatedFromResId();
		return row.getResources().getResourceEntryName(res);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Same as the Activity overload, but for a list row.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}

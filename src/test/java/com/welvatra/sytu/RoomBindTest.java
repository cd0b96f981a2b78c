/*
 * Drives the room-binding flow end to end. A logged-in student with no room lands on the bind
 * screen, the test feeds a drawn QR frame to the scanner's camera, and the BindLoadActivity intent
 * that starts is followed to check the database, LoginPersonInfo and the screens it leads to. The
 * helpers chain in order: openScanner clicks the bind button and starts the scanner, showCode
 * pushes one preview frame and returns whatever activity that frame started, and scanRoom joins
 * them with a room JSON payload. Later tests reuse this path to reach the room screen, unbinding,
 * the load screen's refusals and the full-room replacement list.
 */
package com.welvatra.sytu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvatra.sytu.common.MAdaptorProgressDialog;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.RoomPersonModel;
import com.welvatra.sytu.load.activity.BindLoadActivity;
import com.welvatra.sytu.setup.activity.RoomBindActivity;
import com.welvatra.sytu.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class RoomBindTest extends AppHost {

	/** Presses scan on the bind screen; returns the scanner that opens. */
	private Activity openScanner(Activity bindScreen) throws Exception {
		// The click only records a start intent on the application's shadow; the next line takes
		// that intent and starts the scanner from it.
		bindScreen.findViewById(R.id.buttonOperatorBindRoom).performClick();
		return AppHost.start(shadowOf(app).getNextStartedActivity());
	}

	/** The scanner's camera delivers one NV21 preview frame showing the QR code of the text; returns the screen asked for. */
	private Intent showCode(Activity capture, String text) throws Exception {
		// the test plays the camera hardware: it hands a frame to the camera that the screen opened
		Camera camera = ReflectionHelpers.getField(capture, "m_camera");
		// The QR matrix is a square as tall as the preview, so it fits whatever landscape size the
		// camera reports; for a 640x480 preview the matrix is 480x480.
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height,
				Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// NV21 holds a full-resolution luma plane followed by interleaved chroma at a quarter of
		// the samples, hence width*height*3/2 bytes (460800 for 640x480). Filling with 128 leaves
		// the chroma neutral, so only the luma written below matters.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		// Centres the code horizontally: a 640-wide frame with a 480 matrix gives left = 80, so
		// columns 80 to 559 carry the code and the rest stay light.
		int left = (size.width - qr.getWidth()) / 2;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				boolean dark = x >= left && x < left + qr.getWidth() && qr.get(x - left, y);
				// Only the luma plane, the first width*height bytes, is written: 16 for dark
				// modules and 235 for light ones, the video-range black and white levels.
				frame[y * size.width + x] = (byte) (dark ? 16 : 235);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// Null when the frame started no activity, as the first test expects for text that is not
		// a room code.
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent scanRoom(Activity bindScreen, String roomId, String roomName) throws Exception {
		// The payload is the JSON object the scanner accepts as a room code, with room_id and
		// room_name; the values are pasted in unescaped, so they must not contain quotes or
		// backslashes.
		return showCode(openScanner(bindScreen), "{\"room_id\":\"" + roomId + "\",\"room_name\":\"" + roomName + "\"}");
	}

	private List<String> members(String roomId) {
		List<String> names = new ArrayList<String>();
		// Names come back in the order getPersonFromRoom lists the room's rows; a room with no
		// members gives an empty list.
		for (RoomPersonModel person : DBManager.getInstance(app).getPersonFromRoom(roomId)) {
			names.add(person.getStudentName());
		}
		return names;
	}

	private String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void scanningRoomCodeBindsRoomAndOpensTabs() throws Exception {
		Activity bindScreen = AppHost.login("20130003", "abc123");
		assertEquals(RoomBindActivity.class, bindScreen.getClass());
		Activity capture = openScanner(bindScreen);
		// Plain text that is not room JSON starts nothing and leaves the scanner open with its
		// rescan prompt, so the same capture screen can take the next frame.
		assertNull(showCode(capture, "hello"));
		assertTrue(AppHost.visibleTexts(capture).contains("该二维码不是房间二维码，请重新扫描"));
		Intent load = showCode(capture, "{\"room_id\":\"303\",\"room_name\":\"三号楼303\"}");
		assertEquals(BindLoadActivity.class.getName(), load.getComponent().getClassName());
		Bundle extras = load.getExtras();
		assertEquals("303", extras.getString("RoomId"));
		assertEquals("三号楼303", extras.getString("RoomName"));
		assertEquals("20130003", extras.getString("StudentId"));
		// DeleteId is empty because the student joins without replacing anyone; the full-room test
		// sends a member's student number here instead.
		assertEquals("", extras.getString("DeleteId"));

		// follow lets the load screen finish its bind and land on the tab host. By then the room
		// is stored for the student, its member list holds only this student, and LoginPersonInfo
		// records the bound room.
		Activity tabs = AppHost.follow(AppHost.start(load));
		assertEquals(BaseProjectActivity.class, tabs.getClass());
		assertEquals("303", DBManager.getInstance(app).getRoomID("20130003"));
		assertEquals(List.of("王五"), members("303"));
		assertEquals("303", LoginPersonInfo.getInstance(app).getBindRoomId());
	}

	@Test
	public void roomScreenShowsRoomAndUnbindLeavesIt() throws Exception {
		Activity tabs = AppHost.follow(AppHost.start(scanRoom(AppHost.login("20130003", "abc123"), "303", "三号楼303")));
		tabs.findViewById(R.id.radio_interaction).performClick();
		AppHost.settle();
		// The settings page is a child activity of the tab host's LocalActivityManager under the
		// id "setup", looked up after the tab click has been settled.
		Activity settings = ((ActivityGroup) tabs).getLocalActivityManager().getActivity("setup");
		ListView rows = (ListView) settings.findViewById(R.id.listViewSetup);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity room = AppHost.start(shadowOf(app).getNextStartedActivity());
		List<String> texts = AppHost.visibleTexts(room);
		assertTrue(texts.toString(), texts.containsAll(List.of("公寓名：三号楼303", "姓名：王五", "学号：20130003", "王五", "扫码绑定", "解除绑定")));
		// The plain bind button belongs to the full-room replacement mode, so a bound student's
		// room screen must not show it.
		assertFalse(texts.contains("绑定"));

		room.findViewById(R.id.buttonOperatorBindRoom).performClick();
		Intent scan = shadowOf(app).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// Rescanning from the room screen hands the scanner the logged-in student's id.
		assertEquals("20130003", scan.getStringExtra("StudentId"));

		LoginPersonInfo.getInstance(app).saveDeviceMac("02:00:00:00:00:00"); // a mac in its usual form, with colons
		// Confirming the unbind must return to the login screen and clear the student's room id,
		// the room's member rows and the stored problem records.
		room.findViewById(R.id.buttonOperatorUnBindRoom).performClick();
		assertEquals("确定从当前房间解绑吗？", latestDialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(DBManager.getInstance(app).getRoomID("20130003"));
		assertTrue(members("303").isEmpty());
		assertTrue(DBManager.getInstance(app).selectProblemRecords().isEmpty());
		// the stand-in lists no room for the student any more: the next login asks for a room
		assertEquals(RoomBindActivity.class, AppHost.login("20130003", "abc123").getClass());
	}

	@Test
	public void failedUnbindClosesTheWaitAndSaysSo() throws Exception {
		AppHost.login("20130001", "123456");
		// Opens the room screen directly with the extras the settings row sends, skipping the scan
		// flow.
		Activity room = AppHost.start(new Intent(app, RoomBindActivity.class).putExtra("BaseBind", "RoomBind")
				.putExtra("RoomId", "101").putExtra("RoomName", "一号楼101"));
		// With the server stopped the unbind request gets no answer; afterwards the wait dialog
		// must be gone and an error dialog shown instead.
		server.stop();
		room.findViewById(R.id.buttonOperatorUnBindRoom).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertNull(MAdaptorProgressDialog.getInstance());
		assertEquals("解除绑定失败，服务端返回数据为空", latestDialogMessage());
	}

	@Test
	public void bindLoadShowsRefusals() throws Exception {
		AppHost.login("20130003", "abc123"); // the bind request carries the device values stored at login
		Intent load = new Intent(app, BindLoadActivity.class).putExtra("RoomId", "303").putExtra("RoomName", "三号楼303")
				.putExtra("StudentId", "20139999").putExtra("DeleteId", "");
		// The first request names an unknown student id and the second a valid student with room
		// 999; each refusal shows as a dialog and neither leads to another screen.
		AppHost.start(load);
		assertEquals("学号不存在", latestDialogMessage());
		// putExtra replaces the two extras on the same intent and keeps RoomName and DeleteId.
		AppHost.start(load.putExtra("RoomId", "999").putExtra("StudentId", "20130003"));
		assertEquals("宿舍绑定失败", latestDialogMessage());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void fullRoomReplacesChosenMember() throws Exception {
		Activity full = AppHost.follow(AppHost.start(scanRoom(AppHost.login("20130003", "abc123"), "205", "二号楼205")));
		// A full room stops the flow on the bind screen in replacement mode instead of reaching
		// the tabs.
		assertEquals(RoomBindActivity.class, full.getClass());
		List<String> texts = AppHost.visibleTexts(full);
		assertTrue(texts.toString(), texts.containsAll(List.of("宿舍绑定人数已满，请选择一名成员替换", "公寓名：二号楼205", "学生01", "学生10", "绑定")));
		assertFalse(texts.contains("扫码绑定"));

		full.findViewById(R.id.buttonBindRoom).performClick();
		// Pressing bind with no row chosen only shows a toast.
		assertEquals("请选择要替换的人员", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) full.findViewById(R.id.listViewPersonList);
		list.getChildAt(2).findViewById(2).performClick(); // a row's radio button has the row's position as its id
		list.scrollListBy(2000); // the chosen row scrolls off and back: its new row shows the choice
		list.scrollListBy(-2000);
		assertTrue(((RadioButton) list.getChildAt(2).findViewById(2)).isChecked());
		full.findViewById(R.id.buttonBindRoom).performClick();
		Intent load = shadowOf(app).getNextStartedActivity();
		// Row 2 is the member being replaced: its student number goes out as DeleteId along with
		// the scanned room.
		assertEquals("20130103", load.getStringExtra("DeleteId"));
		assertEquals("205", load.getStringExtra("RoomId"));

		assertEquals(BaseProjectActivity.class, AppHost.follow(AppHost.start(load)).getClass());
		List<String> members = members("205");
		// The room stays at ten members: 学生03 is removed and this student is added.
		assertTrue(members.toString(), members.contains("王五") && !members.contains("学生03") && members.size() == 10);
	}
}

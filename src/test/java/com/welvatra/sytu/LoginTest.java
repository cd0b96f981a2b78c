/*
 * Drives the app from StartActivity: a first start lands on the login screen, and a login leads
 * either to the tabs screen or, for a student with no room, to the room-bind screen. Failed logins
 * are judged by the message of the latest alert dialog. Later starts are judged by which screen
 * StartActivity sends the user to, depending on whether the same process still holds the room's
 * data. After a good login, the stored login info and the local database are read back to confirm
 * what the login and the following bind answer saved.
 */
package com.welvatra.sytu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.welvatra.sytu.common.Constants;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.RoomBindModel;
import com.welvatra.sytu.db.RoomPersonModel;
import com.welvatra.sytu.load.activity.BindLoadActivity;
import com.welvatra.sytu.load.activity.LoadRoomDataActivity;
import com.welvatra.sytu.setup.activity.RoomBindActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Start and login: StartActivity's branches and LoginActivity's answers. */
public class LoginTest extends AppHost {

	@Test
	public void loginReachesHomeTabWithTheRoom() throws Exception {
		Activity login = startApp();
		assertEquals(LoginActivity.class, login.getClass());
		Activity screen = login(login, "20130001", "123456");
		assertEquals(BaseProjectActivity.class, screen.getClass());
		// The tabs screen embeds its pages, and the current one after a login is the home page.
		Activity home = ((BaseProjectActivity) screen).getLocalActivityManager().getCurrentActivity();
		List<String> texts = AppHost.visibleTexts(home);
		assertTrue(texts.contains("一号楼101"));
		assertTrue(texts.contains("预计使用时间：11天"));
		// balance 86.5: the digits 8, 6 and 5
		int[] digits = { R.id.imageHomeRemainNum0, R.id.imageHomeRemainNum1, R.id.imageHomeRemainNum2 };
		int[] shown = { R.drawable.remain_8, R.drawable.remain_6, R.drawable.remain_5 };
		for (int i = 0; i < digits.length; i++) {
			assertEquals(shown[i], Shadows.shadowOf(home.findViewById(digits[i]).getBackground()).getCreatedFromResId());
		}
		// The student id and name come from the login answer and are kept in the shared login
		// info.
		LoginPersonInfo info = LoginPersonInfo.getInstance(app);
		assertEquals("20130001", info.getLoginStudentId());
		assertEquals("张三", info.getLoginStudentName());
		RoomBindModel room = DBManager.getInstance(app).getRoomIdByLogin();
		assertEquals("101", room.getRoomId());
		assertEquals("一号楼101", room.getRoomName());
		assertEquals("101", DBManager.getInstance(app).getRoomID("20130001"));
		// the room's members, as the bind answer after the login gives them
		List<RoomPersonModel> members = DBManager.getInstance(app).getPersonFromRoom("101");
		assertEquals(2, members.size());
		assertEquals("张三", members.get(0).getStudentName());
		assertEquals("李四", members.get(1).getStudentName());
	}

	@Test
	public void loginMessages() throws Exception {
		Activity login = startApp();
		// Each case must open a new dialog, because clickLogin reads whatever alert was shown
		// last. An empty id is reported before an empty password, and a wrong password gets the
		// error text.
		assertEquals("请输入学号", clickLogin(login, "", "123456"));
		assertEquals("请输入密码", clickLogin(login, "20130001", ""));
		assertEquals("学号或密码错误", clickLogin(login, "20130001", "654321"));
		// With the server stopped, the request gets no answer, which the login screen reports as
		// an empty reply.
		server.stop();
		assertEquals("登录失败，服务端返回数据为空", clickLogin(login, "20130001", "123456"));
		// None of the failed attempts starts another screen.
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void studentWithoutRoomGoesToRoomBind() throws Exception {
		// This login goes to room binding instead of the tabs.
		Activity bind = login(startApp(), "20130003", "abc123");
		assertEquals(RoomBindActivity.class, bind.getClass());
		assertEquals("RoomBind", bind.getIntent().getStringExtra("BaseBind"));
		// Opened with the RoomBind extra, the screen hides its plain bind button and shows the
		// operator one.
		assertEquals(View.GONE, bind.findViewById(R.id.buttonBindRoom).getVisibility());
		assertEquals(View.VISIBLE, bind.findViewById(R.id.buttonOperatorBindRoom).getVisibility());
	}

	@Test
	public void secondStartGoesToTabs() throws Exception {
		login(startApp(), "20130001", "123456");
		// same process: the hour data is still held
		assertEquals(BaseProjectActivity.class, startApp().getClass());
		// a new process, the hour data gone: the room's data loads first
		AppHost.freshProcess();
		AppHost.start(new Intent(app, StartActivity.class));
		Intent next = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(LoadRoomDataActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("roomID"));
		// Once started, the load screen hands over to the tabs.
		assertEquals(BaseProjectActivity.class, AppHost.follow(AppHost.start(next)).getClass());
	}

	@Test
	public void loggedInWithoutStudentIdIsLoggedOut() throws Exception {
		// Only the login flag is set, with no student id stored alongside it.
		SharedPreferences pref = app.getSharedPreferences("Sytu", Activity.MODE_PRIVATE);
		pref.edit().putBoolean("IsLogin", true).commit();
		assertEquals(LoginActivity.class, startApp().getClass());
		// StartActivity clears the flag rather than leaving it set.
		assertFalse(pref.getBoolean("IsLogin", true));
	}

	@Test
	public void recordsWithoutAnAmountStillLoad() throws Exception {
		// the stand-in on a copy of its data whose first recharge of rooms 101 and 205 has no amount
		server.stop();
		// A temporary copy leaves the data file under stubs untouched.
		Path data = Files.createTempFile("data", ".json");
		// The quotes in the patterns matter: "\"50.00\"" cannot match inside "\"150.00\"", so each
		// replacement empties only the first amount of its own value.
		Files.writeString(data, Files.readString(Paths.get("stubs/server/data/data.json"))
				.replaceFirst("\"50.00\"", "\"\"").replaceFirst("\"150.00\"", "\"\""));
		// The server is started on port 0 and its port is read back with getPort. Constants.ip is
		// then pointed at that port so the app's requests reach this instance.
		server = StubServer.start(0, data);
		Constants.ip = "127.0.0.1:" + server.getPort() + "/madaptor2";
		assertEquals(BaseProjectActivity.class, login(startApp(), "20130001", "123456").getClass());
		// Loading room 205 through BindLoadActivity covers the other emptied record, since the
		// login itself only loads room 101.
		Intent load = new Intent(app, BindLoadActivity.class).putExtra("RoomId", "205").putExtra("RoomName", "二号楼205")
				.putExtra("StudentId", "20130001").putExtra("DeleteId", "20130103");
		assertEquals(BaseProjectActivity.class, AppHost.follow(AppHost.start(load)).getClass());
	}

	private Activity startApp() throws Exception {
		return AppHost.follow(AppHost.start(new Intent(app, StartActivity.class)));
	}

	/** Fills in the login screen, clicks login and returns the message of the latest dialog. */
	private String clickLogin(Activity login, String id, String password) throws Exception {
		((EditText) login.findViewById(R.id.editTextUserName)).setText(id);
		((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		AppHost.settle();
		// The latest dialog is read, so a click that shows no dialog would return an earlier
		// message.
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private Activity login(Activity login, String id, String password) throws Exception {
		clickLogin(login, id, password);
		// Returns the screen the login led to, whose class the callers check.
		return AppHost.follow(login);
	}
}

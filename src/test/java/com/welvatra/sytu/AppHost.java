/*
 * Base for Robolectric tests. Before each test it resets the app's singletons, starts a StubServer
 * and points Constants at it, and after each test it stops that server. Static helpers drive the
 * app as a user would, and each one ends with settle. settle pumps the paused main looper until
 * AsyncTask's pool is idle, so background requests and the callbacks they post have run before a
 * test asserts. Texts are read back from view trees in layout order, so tests can compare what a
 * screen shows with expected strings.
 */
package com.welvatra.sytu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatra.sytu.common.Constants;
import com.welvatra.sytu.data.AnalyzeJsonData;
import com.welvatra.sytu.data.LoginPersonInfo;
import com.welvatra.sytu.db.DBManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The app's host in tests and in the launcher: starts the server stand-in, points the app's
 * server settings at it, grants what a user would grant, and follows the activities the app starts.
 * Test classes extend it to run each test against a new stand-in in a new process of the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public abstract class AppHost {
	/**
	 * A new StubServer for each test, stopped after it.
	 */
	protected StubServer server;
	protected Application app;

	@Before
	public void startHost() throws Exception {
		// startServer resets the singletons before the server starts, so nothing built by an
		// earlier test carries over.
		server = startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopHost() {
		// CommonProblemTest stops the server inside a test, so stop is called twice there.
		server.stop();
	}

	/** Starts the stand-in in a new process of the app (see freshProcess). */
	public static StubServer startServer() throws Exception {
		freshProcess();
		StubServer server = StubServer.start(0);
		String address = "127.0.0.1:" + server.getPort();
		// ip carries the /madaptor2 prefix because AsyncJsonTask appends /ServiceServlet to it;
		// the other URLs use the bare address.
		Constants.ip = address + "/madaptor2";
		Constants.SERVER_URL = "http://" + address;
		Constants.UPDATE_URL = "http://" + address + "/sytu/";
		// CACHE_PATH ends with a separator so callers can append file names directly.
		Constants.CACHE_PATH = RuntimeEnvironment.getApplication().getCacheDir() + File.separator;
		// Granted up front so the phone-state and camera checks pass without a dialog.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
		return server;
	}

	/** A new process: the app's singletons start empty. */
	public static void freshProcess() throws Exception {
		// Reflection is needed because the fields are private statics; if a field is renamed,
		// getDeclaredField throws and every test fails.
		Field f = DBManager.class.getDeclaredField("dbManager");
		f.setAccessible(true);
		// The DBManager singleton is closed but left in place, while the other two singletons are
		// set to null.
		if (f.get(null) != null) {
			((DBManager) f.get(null)).closeDB();
		}
		setStatic(AnalyzeJsonData.class, "analyzeJsonData", null);
		setStatic(LoginPersonInfo.class, "loginPersonInfo", null);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until background requests have answered and nothing more is posted. */
	public static void settle() throws InterruptedException {
		// AsyncTask's shared pool is a ThreadPoolExecutor, so getActiveCount shows whether any
		// request is still running.
		ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// At least 40 rounds of 50 ms (about 2 s), extended while a request thread is active up to
		// 600 rounds (about 30 s); after that it returns even if a request is still running.
		for (int i = 0; i < 40 || (requests.getActiveCount() > 0 && i < 600); i++) {
			// The paused looper runs posted work only when idled, so onPostExecute callbacks run
			// here on the test thread.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A final idle runs anything posted during the last sleep.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the intent names, as the system would, and lets it settle. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		// Loads the activity class named in the intent; an intent without a component throws
		// NullPointerException.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, as a real launch would.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts each activity the app asks for, in turn, until it asks for no more; returns the last. */
	public static Activity follow(Activity activity) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		// getNextStartedActivity removes each intent from the queue, so every intent is started
		// once; the loop ends only when the app stops starting activities.
		while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
			activity = start(next);
		}
		return activity;
	}

	/** Logs in through the login screen as a person would; returns the screen the app opens. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T login(String id, String password) throws Exception {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.editTextUserName)).setText(id);
		((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		settle();
		// The cast to T is unchecked, so a wrong type fails with ClassCastException only where the
		// caller uses the result.
		return (T) follow(login);
	}

	/** Clicks a bottom tab and returns its activity ("home", "consume", "recharge", "notice", "setup"). */
	public static Activity tab(BaseProjectActivity base, int radioId, String name) throws Exception {
		base.findViewById(radioId).performClick();
		settle();
		// Tabs are local activities, looked up by the name the tab host registered, so name must
		// match radioId.
		return base.getLocalActivityManager().getActivity(name);
	}

	/** Adds the student to the room at the stand-in, as a bind from another phone would. */
	public static void bind(StubServer server, String roomId, String studentId) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/ServiceServlet").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("te_method", "doAction");
		// Room and student ids are inserted without escaping, so they must not contain quotes.
		c.getOutputStream().write(("{\"actionName\":\"com.dianyitech.sytu.energy.action.DormitoryAction$boundDormitory\","
				+ "\"parameters\":{\"room_id\":\"" + roomId + "\",\"student_id\":\"" + studentId + "\",\"del_student_id\":\"\"}}")
				.getBytes(StandardCharsets.UTF_8));
		// getResponseCode sends the request and waits for the answer; anything other than 200
		// fails the test.
		if (c.getResponseCode() != 200) {
			throw new IllegalStateException("bind answered " + c.getResponseCode());
		}
	}

	/** The texts a view (a list row) shows, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Hidden TextViews are skipped but hidden groups are still walked, and empty texts are
		// kept, so indexes into a row's texts stay fixed.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The texts a person sees on the activity's window, in layout order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// An empty EditText with a hint is reported as the hint in brackets, [hint].
			if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
				text = "[" + ((EditText) view).getHint() + "]";
			}
			// Empty texts are left out here, unlike in texts.
			if (text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}

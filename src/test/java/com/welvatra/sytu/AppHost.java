package com.welvatra.sytu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatra.sytu.common.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

/**
 * The app's host in tests and in the launcher: starts the server stand-in, points the app's
 * server settings at it, grants what a user would grant, and follows the activities the app starts.
 */
public class AppHost {

	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start(0);
		String address = "127.0.0.1:" + server.getPort();
		Constants.ip = address + "/madaptor2";
		Constants.SERVER_URL = "http://" + address;
		Constants.UPDATE_URL = "http://" + address + "/sytu/";
		Constants.CACHE_PATH = RuntimeEnvironment.getApplication().getCacheDir() + File.separator;
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
		return server;
	}

	/** Runs the main looper until background requests have answered and nothing more is posted. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the intent names, as the system would, and lets it settle. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts each activity the app asks for, in turn, until it asks for no more; returns the last. */
	public static Activity follow(Activity activity) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
			activity = start(next);
		}
		return activity;
	}

	/** The texts a person sees on the activity's window, in layout order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
				text = "[" + ((EditText) view).getHint() + "]";
			}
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

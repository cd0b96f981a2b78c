package com.welvatra.sytu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welvatra.sytu.load.activity.LoadRoomDataActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class LoginTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginReachesHomeTab() throws Exception {
		Activity login = AppHost.follow(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)));
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.editTextUserName)).setText("20130001");
		((EditText) login.findViewById(R.id.editTextPassword)).setText("123456");
		login.findViewById(R.id.buttonLogin).performClick();
		AppHost.settle();
		Activity screen = AppHost.follow(login);
		assertEquals(BaseProjectActivity.class, screen.getClass());
		List<String> texts = AppHost.visibleTexts(screen);
		System.out.println(texts);
	}
}

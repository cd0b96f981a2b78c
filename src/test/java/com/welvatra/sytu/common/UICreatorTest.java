/*
 * Checks what UICreator builds: button groups, the custom window title bar and the IP setting
 * dialog. Groups are built from maps holding a label, with an optional style map naming drawable
 * resources, and shown() reads which buttons are visible. The title test must request
 * FEATURE_CUSTOM_TITLE before the activity is created. The IP test saves and restores the static
 * Constants.ip so that other tests see the original address.
 */
package com.welvatra.sytu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatra.sytu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** UICreator's button groups, title bar and IP setting dialog, with Function's helpers. */
@RunWith(RobolectricTestRunner.class)
public class UICreatorTest {

	@Test
	public void buttonGroupShowsOneTwoOrAMenuOfMany() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(Arrays.asList("刷新"), shown(group(activity, "刷新")));
		assertEquals(Arrays.asList("刷新", "删除"), shown(group(activity, "刷新", "删除")));
		LinearLayout many = group(activity, "刷新", "删除", "导出");
		// With three or more labels the group shows the first label and an operations button; that
		// button opens a menu dialog listing every label plus cancel.
		assertEquals(Arrays.asList("刷新", "操作"), shown(many));
		many.findViewById(R.id.opt_negativeBtn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("操作项", "刷新", "删除", "导出", "取消"), AlertDialogTest.texts(menu));
		// Clicking positiveBtn must dismiss the menu.
		menu.findViewById(R.id.positiveBtn).performClick();
		assertFalse(menu.isShowing());
	}

	@Test
	public void styledButtonsShowThePressedBackgroundWhilePressed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, Object> style = new HashMap<String, Object>();
		// Style values are drawable resource names; the pressed one must be swapped in while the
		// button is pressed.
		style.put("bottom_button_bg", "slip_off");
		style.put("bottom_button_bg_pressed", "slip_on");
		List<Map<String, Object>> buttons = entries("刷新", "删除");
		Button button = (Button) UICreator.instance().createButtonGroup(activity, buttons, false, style).findViewById(R.id.opt_negativeBtn);
		// getCurrent gives the drawable for the button's present state, so the check follows the
		// state list, not the whole background.
		assertEquals(R.drawable.slip_off, shadowOf(button.getBackground().getCurrent()).getCreatedFromResId());
		button.setPressed(true);
		assertEquals(R.drawable.slip_on, shadowOf(button.getBackground().getCurrent()).getCreatedFromResId());
	}

	@Test
	public void titleViewShowsTitleAndButtons() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		Activity activity = controller.get();
		// Theme and window feature must be set before create(): requestWindowFeature is rejected
		// once content is added, and the light theme has no action bar to clash with the custom
		// title.
		activity.setTheme(android.R.style.Theme_Light);
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		controller.create();
		activity.setContentView(new LinearLayout(activity));
		final List<String> clicked = new ArrayList<String>();
		// The left button gets no listener, and the test expects its click to finish the activity;
		// the right button runs the listener passed here.
		UICreator.instance().setTitleView(activity, "房间绑定", "返回", 0, null, "保存", v -> clicked.add("保存"));
		controller.start().resume().visible();
		assertEquals("房间绑定", ((TextView) activity.findViewById(R.id.title_TitleText)).getText().toString());
		Button right = (Button) activity.findViewById(R.id.title_rightBtn);
		assertEquals("保存", right.getText().toString());
		right.performClick();
		assertEquals(Arrays.asList("保存"), clicked);
		activity.findViewById(R.id.title_leftBtn).performClick();
		assertTrue(activity.isFinishing());
		// A null label and listener hide each button as INVISIBLE, so it keeps its space in the
		// bar.
		UICreator.instance().setLeftButtonAttr(activity, null, null);
		UICreator.instance().setRightButtonAttr(activity, null, null);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.title_leftBtn).getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());
	}

	@Test
	public void ipDialogSavesTheTypedServerAddress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Constants.ip is static; the finally block puts the old value back even when an assertion
		// fails.
		String ip = Constants.ip;
		try {
			UICreator.instance().IpSettingDialog(activity);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(Arrays.asList("高级设置", "IP设置：", "保存", "取消"), AlertDialogTest.texts(dialog));
			// The field is found by position: the second row of itemsPanel, then that row's second
			// child, which follows the label.
			EditText field = (EditText) ((LinearLayout) ((LinearLayout) dialog.findViewById(R.id.itemsPanel)).getChildAt(1)).getChildAt(1);
			field.setText("10.1.2.3:8080/madaptor2");
			dialog.findViewById(R.id.positiveBtn).performClick();
			assertFalse(dialog.isShowing());
			// Saving copies the typed text, host, port and path alike, straight into Constants.ip.
			assertEquals("10.1.2.3:8080/madaptor2", Constants.ip);
		} finally {
			Constants.ip = ip;
		}
	}

	private static LinearLayout group(Activity activity, String... labels) {
		return UICreator.instance().createButtonGroup(activity, entries(labels), false, null);
	}

	private static List<Map<String, Object>> entries(String... labels) {
		List<Map<String, Object>> buttons = new ArrayList<Map<String, Object>>();
		for (String label : labels) {
			Map<String, Object> button = new HashMap<String, Object>();
			button.put("label", label);
			buttons.add(button);
		}
		return buttons;
	}

	/** The labels of the group's visible buttons, in order. */
	private static List<String> shown(LinearLayout group) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
				labels.add(((Button) group.getChildAt(i)).getText().toString());
			}
		}
		return labels;
	}
}

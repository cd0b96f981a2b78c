/*
 * Checks MAlertDialog as a user sees it. Texts are gathered from the visible views of its window,
 * rows are clicked through the dialog's list after idling the main looper, and choice marks are
 * read from each row's right-hand drawable. Plain item lists close after a click unless told to
 * stay. Multi-choice rows toggle, except those marked not selectable. Single-choice rows either
 * move the mark and stay open, or close on click. The clicked list records every listener call in
 * order, so each assertion also checks which listeners ran.
 */
package com.welvatra.sytu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatra.sytu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MAlertDialog and the rows of its choice lists (MAdaptorSpinnerAdapter). */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {
	private Activity activity;
	/**
	 * Filled by the dialogs' listeners; JUnit creates a new test instance per test, so it starts
	 * empty each time.
	 */
	private final List<Integer> clicked = new ArrayList<Integer>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void titleMessageAndButtonsShowAndRunTheirListeners() {
		MAlertDialog dialog = new MAlertDialog(activity);
		dialog.setTitle("提示");
		dialog.setMessage("确定要退出吗？");
		dialog.setPositiveButton("确定", v -> clicked.add(1));
		dialog.setNegativeButton(R.string.cancel, v -> clicked.add(2));
		dialog.show();
		assertEquals(Arrays.asList("提示", "确定要退出吗？", "确定", "取消"), texts(dialog));
		// With a positive and a negative button set, the test expects the neutral divider to be
		// visible.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.neutralDivider).getVisibility());
		dialog.findViewById(R.id.negativeBtn).performClick();
		assertFalse(dialog.isShowing());
		// Only the negative listener ran, and the click also dismissed the dialog.
		assertEquals(Arrays.asList(2), clicked);
	}

	@Test
	public void plainItemsCloseOnClickUnlessToldToStay() {
		MAlertDialog dialog = new MAlertDialog(activity);
		dialog.setItems(new ArrayList<String>(Arrays.asList("一号楼", "二号楼")), (p, v, position, id) -> clicked.add(position));
		dialog.show();
		assertEquals(Arrays.asList("一号楼", "二号楼"), texts(dialog));
		clickRow(dialog, 1);
		assertFalse(dialog.isShowing());

		MAlertDialog staying = new MAlertDialog(activity);
		// The true argument keeps this dialog open after a row click; the clicks of both dialogs,
		// 1 and then 0, reach the shared list.
		staying.setItems(new CharSequence[] { "刷新", "删除" }, true, (p, v, position, id) -> clicked.add(position));
		staying.show();
		clickRow(staying, 0);
		assertTrue(staying.isShowing());
		assertEquals(Arrays.asList(1, 0), clicked);
	}

	@Test
	public void multiChoiceRowsToggleTheirMarkUnlessNotSelectable() {
		List<Map<String, Object>> items = Arrays.asList(item("101", null, true), item("102", null, null), item("103", null, null));
		// Row 103 is marked not selectable, so clicking it must leave its mark off while still
		// calling the listener.
		items.get(2).put("isSelectAble", false);
		MAlertDialog dialog = new MAlertDialog(activity);
		dialog.setMultiChoiceItems(items, (p, v, position, id) -> clicked.add(position));
		dialog.show();
		assertEquals(Arrays.asList("101", "102", "103"), texts(dialog));
		assertEquals(Arrays.asList(true, false, false), marks(dialog, android.R.drawable.checkbox_on_background));
		new MAlertDialog(activity).setItems(new CharSequence[] { "刷新" }, null); // a nested dialog's list leaves this one's alone
		clickRow(dialog, 0);
		clickRow(dialog, 1);
		clickRow(dialog, 2);
		// Row 0 started checked and toggles off, row 1 toggles on, and row 2 stays off; all three
		// clicks reached the listener and the dialog stayed open.
		assertEquals(Arrays.asList(false, true, false), marks(dialog, android.R.drawable.checkbox_on_background));
		assertTrue(dialog.isShowing());
		assertEquals(Arrays.asList(0, 1, 2), clicked);
	}

	@Test
	public void singleChoiceClearsTheOtherRowsOrCloses() {
		final List<Map<String, Object>> items = Arrays.asList(item("101", "a", true), item("102", "b", null), item("103", null, true));
		MAlertDialog dialog = new MAlertDialog(activity);
		// The listener itself marks the clicked item as selected; the dialog, told to stay open,
		// redraws the marks.
		dialog.setSingleChoiceItems(items, true, (p, v, position, id) -> items.get(position).put("selected", true));
		dialog.show();
		assertEquals(Arrays.asList(true, false, true), marks(dialog, android.R.drawable.radiobutton_on_background));
		clickRow(dialog, 1);
		// After the click on row 1, the expected marks show row 0 cleared and row 1 set, while row
		// 2, which has no url, keeps its mark.
		assertEquals(Arrays.asList(false, true, true), marks(dialog, android.R.drawable.radiobutton_on_background));
		assertTrue(dialog.isShowing());

		MAlertDialog closing = new MAlertDialog(activity);
		// Without the flag a click closes the dialog. This dialog reuses the items already changed
		// above.
		closing.setSingleChoiceItems(items, (p, v, position, id) -> clicked.add(position));
		closing.show();
		clickRow(closing, 2);
		assertFalse(closing.isShowing());
		assertEquals(Arrays.asList(2), clicked);
	}

	/**
	 * Builds a row map with the label, url and selected keys the dialog reads; a null argument
	 * leaves its key out.
	 */
	private static Map<String, Object> item(String label, String url, Boolean selected) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("label", label);
		if (url != null) {
			item.put("url", url);
		}
		if (selected != null) {
			item.put("selected", selected);
		}
		return item;
	}

	/** Clicks a row as a finger would, once the list shows it. */
	private static void clickRow(Dialog dialog, int position) {
		// Idling first lets the list lay out its rows; before that, getChildAt can return null.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/** For each row shown, whether its mark is the given drawable. */
	private static List<Boolean> marks(Dialog dialog, int markId) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
		List<Boolean> marks = new ArrayList<Boolean>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Index 2 of getCompoundDrawables is the right-hand drawable, and its resource id
			// tells checked from unchecked.
			marks.add(shadowOf(((TextView) list.getChildAt(i)).getCompoundDrawables()[2]).getCreatedFromResId() == markId);
		}
		return marks;
	}

	/**
	 * Package-visible so that UICreatorTest can read its dialogs the same way.
	 */
	static List<String> texts(Dialog dialog) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<String>();
		collect(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An INVISIBLE or GONE view is skipped along with all its children, so hidden buttons and
		// panels never appear in the list.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are left out. The walk is depth-first in view order, which is why the
		// tests can compare exact lists.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

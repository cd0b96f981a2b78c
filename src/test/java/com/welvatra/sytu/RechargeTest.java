/*
 * Checks the recharge tab and the history screen: records grouped under year headers newest first,
 * a record row opening a detail row, the search panel's date checks and filtering, and the list's
 * empty state. Expected rows are built from today's date with the same month names, padded days,
 * times and amounts the list shows. Each shown row is read back as the list of its texts, so whole
 * screens compare as nested lists. Dates are chosen through the real date picker dialogs the panel
 * opens.
 */
package com.welvatra.sytu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.welvatra.sytu.db.DBManager;
import com.welvatra.sytu.db.RechargeModel;
import com.welvatra.sytu.recharge.activity.HistoryRecordActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends AppHost {
	/**
	 * Indexed by month value minus one, as expectedRows does.
	 */
	private static final String[] MONTHS = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };

	@Test
	public void rechargeListsRecordsByYearNewestFirstEachOpeningItsDetails() throws Exception {
		Activity recharge = AppHost.tab(AppHost.login("20130001", "123456"), R.id.radio_ebook, "recharge");
		ExpandableListView list = (ExpandableListView) recharge.findViewById(R.id.listViewRechargeRecord);
		// These are the records made 6, 19 and 45 days ago, under one or two year headers
		// depending on today's date.
		assertEquals(expectedRows(6, 19, 45), rows(list));
		// The top line shows only when there are records, and the empty-room test checks the other
		// case.
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.imageRechargeTopLine).getVisibility());

		// Row 1 is the newest record whatever the years, because row 0 is always a year header.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		AppHost.settle();
		// The detail opens as a new row right under the clicked one, shifting later rows down.
		List<String> child = rows(list).get(2);
		assertEquals(List.of("校园卡", "购电人：张三"), child);

		// A batch that fails part way leaves the database free to open again with its rows.
		DBManager db = DBManager.getInstance(app);
		// A null element makes the batch fail and return -1. Closing and reopening the database
		// must still give the three stored records of room 101.
		assertEquals(-1, db.addRechargeList(Arrays.asList((RechargeModel) null)));
		db.closeDB();
		assertEquals(3, DBManager.getInstance(app).selectRechargeRecords("101").size());
	}

	@Test
	public void searchListsTheRecordsBetweenTwoDatesOrSaysWhyNot() throws Exception {
		BaseProjectActivity tabs = AppHost.login("20130001", "123456");
		Activity recharge = AppHost.tab(tabs, R.id.radio_ebook, "recharge");
		ExpandableListView list = (ExpandableListView) recharge.findViewById(R.id.listViewRechargeRecord);
		LocalDate today = LocalDate.now();
		recharge.findViewById(R.id.buttonRechargeSearch).performClick();
		// Confirming before any date is set gives the start-date message first.
		recharge.findViewById(R.id.buttonHistoryRecordSure).performClick();
		assertEquals("起始时间不能为空。", ShadowToast.getTextOfLatestToast());

		recharge.findViewById(R.id.buttonRechargeSearch).performClick();
		pick(recharge, R.id.imageHistoryStartDate, today.minusDays(20));
		// The field shows year, month and day without zero padding.
		assertEquals(unpadded(today.minusDays(20)), ((EditText) recharge.findViewById(R.id.editTextHistoryStartDate)).getText().toString());
		recharge.findViewById(R.id.buttonHistoryRecordSure).performClick();
		assertEquals("结束时间不能为空。", ShadowToast.getTextOfLatestToast());

		// The start date set earlier stays in the panel, so only the end date is picked now.
		recharge.findViewById(R.id.buttonRechargeSearch).performClick();
		pick(recharge, R.id.imageHistoryEndDate, today);
		recharge.findViewById(R.id.buttonHistoryRecordSure).performClick();
		AppHost.settle();
		// The record from 45 days ago falls before the start and drops out.
		assertEquals(expectedRows(6, 19), rows(list));

		recharge.findViewById(R.id.buttonRechargeSearch).performClick();
		// With the start five days back no record fits, since the newest one is six days old.
		pick(recharge, R.id.imageHistoryStartDate, today.minusDays(5));
		recharge.findViewById(R.id.buttonHistoryRecordSure).performClick();
		AppHost.settle();
		assertEquals("在指定的时间段内未检索到充值记录", ShadowToast.getTextOfLatestToast());
		// The list is emptied rather than left showing the previous search.
		assertEquals(0, rows(list).size());

		// a panel left open is one closed panel when the tab comes back, and the button opens it
		recharge.findViewById(R.id.buttonRechargeSearch).performClick();
		ViewGroup main = (ViewGroup) recharge.findViewById(R.id.relativeRechargeMain);
		// Counting the children shows whether coming back to the tab adds a second panel.
		int children = main.getChildCount();
		AppHost.tab(tabs, R.id.radio_news, "home");
		AppHost.tab(tabs, R.id.radio_ebook, "recharge");
		assertEquals(children, main.getChildCount());
		assertFalse(recharge.findViewById(R.id.buttonHistoryRecordSure).isShown());
		recharge.findViewById(R.id.buttonRechargeSearch).performClick();
		assertTrue(recharge.findViewById(R.id.buttonHistoryRecordSure).isShown());
	}

	@Test
	public void roomWithoutRechargesShowsAnEmptyList() throws Exception {
		// Room 303 has no recharges, and binding it gives this student a room to show.
		AppHost.bind(server, "303", "20130003");
		Activity recharge = AppHost.tab(AppHost.login("20130003", "abc123"), R.id.radio_ebook, "recharge");
		ExpandableListView list = (ExpandableListView) recharge.findViewById(R.id.listViewRechargeRecord);
		assertEquals(0, rows(list).size());
		assertEquals(View.GONE, recharge.findViewById(R.id.imageRechargeTopLine).getVisibility());
	}

	@Test
	public void historyRecordScreenListsItsRecordsAndOpensTheirDetails() throws Exception {
		// Opened on its own with no extras, the screen still lists records.
		Activity history = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HistoryRecordActivity.class));
		ExpandableListView list = (ExpandableListView) history.findViewById(R.id.listViewHistoryRecord);
		// The first row is a record row with month, day, time and kind, and its detail row appears
		// below it after the click.
		assertEquals(List.of("1月", "01", "15:33", "现金充值（操作员：程某）"), rows(list).get(0));
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		AppHost.settle();
		assertEquals(List.of("购电人：王某", "购电地点：校园ATM机0532", "购电账号：工行12345678912345678900"), rows(list).get(1));
	}

	/** The rows for recharges of room 101 made that many days ago (newest first), each year under its header. */
	private static List<List<String>> expectedRows(int... daysAgo) {
		// Times and amounts are taken by argument position, so the i-th date gets the i-th time
		// and amount, and at most three dates may be given.
		String[] times = { "12:05:31", "18:40:12", "09:15:00" };
		String[] money = { "¥50.00", "¥50.00", "¥100.00" };
		List<List<String>> rows = new ArrayList<List<String>>();
		int year = 0;
		for (int i = 0; i < daysAgo.length; i++) {
			LocalDate date = LocalDate.now().minusDays(daysAgo[i]);
			// A header is added whenever the year changes, and starting from 0 forces one before
			// the first record. For days 6 and 19 in the same year, the result is the header, then
			// a row with 12:05:31 and ¥50.00, then a row with 18:40:12 and ¥50.00.
			if (date.getYear() != year) {
				year = date.getYear();
				rows.add(List.of(String.valueOf(year)));
			}
			// The day is padded to two digits, so the 5th reads 05.
			rows.add(List.of(MONTHS[date.getMonthValue() - 1], String.format("%02d", date.getDayOfMonth()), times[i], money[i]));
		}
		return rows;
	}

	/** Opens the date picker of that button and sets the date, as a person would. */
	private static void pick(Activity recharge, int buttonId, LocalDate date) {
		recharge.findViewById(buttonId).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, hence the minus one.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the confirm click posted before the caller reads the
		// field.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static String unpadded(LocalDate date) {
		// For month 3 and day 7 this gives the year followed by -3-7, as the start-date field
		// shows it.
		return date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth();
	}

	/** The texts of each row the list shows. */
	private static List<List<String>> rows(ExpandableListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		// Only the rows the list has laid out as children are read.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(AppHost.texts(list.getChildAt(i)));
		}
		return rows;
	}

}

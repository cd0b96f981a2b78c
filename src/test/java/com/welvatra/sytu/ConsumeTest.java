/*
 * Checks the consumption tab against room 101's daily data from StubServer, rebuilding every
 * expected figure in the test from DAILY_USE and today's date. The first test walks the month
 * list, the current month's detail screen, the day panel and two database edge cases. The second
 * adds an older stored month, runs under a German locale, and checks the oldest month's
 * comparison, the number format and an empty month.
 */
package com.welvatra.sytu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatra.sytu.consume.activity.ConsumeDetailActivity;
import com.welvatra.sytu.db.ConsumeModel;
import com.welvatra.sytu.db.DBManager;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class ConsumeTest extends AppHost {
	/** Room 101's daily use in the stand-in's data, cycled by days ago. */
	private static final double[] DAILY_USE = { 6.8, 7.4, 5.9, 8.1, 7.0, 9.2, 6.5 };

	@Test
	public void consumeShowsThisMonthAndTheTwoBeforeAndAMonthsDays() throws Exception {
		// radio_magazine is the consume tab's button.
		Activity consume = AppHost.tab(AppHost.login("20130001", "123456"), R.id.radio_magazine, "consume");
		ListView months = (ListView) consume.findViewById(R.id.listViewConsumeRecord);
		// Three rows: this month and the two before it.
		assertEquals(3, months.getChildCount());
		LocalDate today = LocalDate.now();
		double[] totals = new double[3];
		for (int i = 0; i < 3; i++) {
			// Month i starts on its first day; the current month ends today, older months on their
			// last day, so on the 10th month 0 covers days 1 to 10.
			LocalDate first = today.withDayOfMonth(1).minusMonths(i);
			LocalDate last = i == 0 ? today : first.plusMonths(1).minusDays(1);
			for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
				// A day d days back used DAILY_USE[d % 7]; on the 10th, day 1 is 9 days back, 9 %
				// 7 = 2, which adds 5.9.
				totals[i] += DAILY_USE[(int) (ChronoUnit.DAYS.between(day, today) % DAILY_USE.length)];
			}
			// Row indexes: 0 year, 1 month, 2 comparison, 4 average, 6 total, 7 balance.
			List<String> row = AppHost.texts(months.getChildAt(i));
			assertEquals(String.valueOf(first.getYear()), row.get(0));
			assertEquals(String.format("%02d月", first.getMonthValue()), row.get(1));
			// The average divides by the last day's number, so the current month counts days so
			// far; 0.0051 allows for rounding to two decimals.
			assertEquals(totals[i] / last.getDayOfMonth(), number(row.get(4)), 0.0051);
			// Locale.ROOT gives a dot as decimal separator, which the app must also use.
			assertEquals(String.format(Locale.ROOT, "%.2f度", totals[i]), row.get(6));
		}
		List<String> row = AppHost.texts(months.getChildAt(0));
		double change = totals[0] - totals[1];
		// A drop reads as saved and a rise or no change as extra use; totals of 50.00 against
		// 52.50 give 比上月节电：2.50度.
		assertEquals(String.format(Locale.ROOT, change < 0 ? "比上月节电：%.2f度" : "比上月费电：%.2f度", Math.abs(change)), row.get(2));
		assertEquals("当月余额：¥86.50", row.get(7));
		// Without older stored days, the oldest shown month has nothing to compare with.
		assertEquals("当前为第一个月", AppHost.texts(months.getChildAt(2)).get(2));

		months.performItemClick(months.getChildAt(0), 0, 0);
		// follow starts the detail intent that the click queued.
		Activity detail = AppHost.follow(consume);
		assertEquals(ConsumeDetailActivity.class, detail.getClass());
		assertEquals(String.format("%02d月消费明细", today.getMonthValue()), text(detail, R.id.textViewConsumeDetailTitle));
		ListView days = (ListView) detail.findViewById(R.id.listViewConsumeDetail);
		assertEquals(today.getDayOfMonth(), days.getCount());
		// Day 1 is getDayOfMonth()-1 days back; on the 10th that is 9, index 2, giving 5.90度.
		String firstUse = String.format(Locale.ROOT, "%.2f度", DAILY_USE[(int) ((today.getDayOfMonth() - 1) % DAILY_USE.length)]);
		assertEquals(List.of("01", "日", firstUse), AppHost.texts(days.getChildAt(0)));

		// The last row is today; performItemClick accepts a null view.
		days.performItemClick(null, today.getDayOfMonth() - 1, 0);
		assertTrue(detail.findViewById(R.id.textViewConsumeDetailDate).isShown());
		// The date is in ISO order with slashes instead of dashes.
		assertEquals(today.toString().replace('-', '/'), text(detail, R.id.textViewConsumeDetailDate));
		assertEquals("该日余额：¥86.50", text(detail, R.id.textViewConsumeDayRemain));
		assertEquals(String.format(Locale.ROOT, "该日用电量：%.2f度", DAILY_USE[0]), text(detail, R.id.textViewConsumeDayUse));
		assertEquals(totals[0] / today.getDayOfMonth(), number(text(detail, R.id.textViewConsumeDayMonth)), 0.0051);
		// The select image closes the day panel.
		detail.findViewById(R.id.imageConsumeDaySelect).performClick();
		assertFalse(detail.findViewById(R.id.textViewConsumeDetailDate).isShown());

		DBManager db = DBManager.getInstance(app);
		// A null entry makes addConsumeList return -1.
		assertEquals(-1, db.addConsumeList(Arrays.asList((ConsumeModel) null)));
		db.closeDB();
		// After closeDB, getInstance still gives a working manager with one row per day so far.
		assertEquals(today.getDayOfMonth(), DBManager.getInstance(app).selectConsumeByDate("101", today.getYear(), today.getMonthValue()).size());
	}

	/**
	 * The German locale uses a comma as decimal separator, so these patterns catch any formatting
	 * that depends on the locale.
	 */
	@Test
	@Config(qualifiers = "de")
	public void consumeComparesItsOldestMonthWithTheOneBeforeInAnyLocale() throws Exception {
		BaseProjectActivity tabs = AppHost.login("20130001", "123456");
		// a day of the month before the three shown, kept from an earlier sync
		ConsumeModel older = new ConsumeModel();
		older.setRoomId("101");
		// First day of the month just before the oldest month shown.
		older.setConsumeDate(LocalDate.now().withDayOfMonth(1).minusMonths(3).toString());
		// 1000 makes that month far larger, so the oldest shown month must report a saving.
		older.setConsumeEnergy(1000);
		DBManager.getInstance(app).addConsumeList(List.of(older));
		ListView months = (ListView) AppHost.tab(tabs, R.id.radio_magazine, "consume").findViewById(R.id.listViewConsumeRecord);
		assertEquals(3, months.getChildCount());
		List<String> row = AppHost.texts(months.getChildAt(2));
		assertTrue(row.get(2), row.get(2).matches("比上月节电：\\d+\\.\\d\\d度"));
		assertTrue(row.get(6), row.get(6).matches("\\d+\\.\\d\\d度"));

		// a month without days opens with an empty list
		Intent empty = new Intent(app, ConsumeDetailActivity.class).putExtra("MonthName", "01")
				.putExtra("MonthData", new ArrayList<HashMap<String, Object>>());
		// Only MonthName and an empty MonthData list are passed.
		assertEquals(0, ((ListView) AppHost.start(empty).findViewById(R.id.listViewConsumeDetail)).getCount());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The number in a text such as "该月平均用电量：7.27度". */
	private static double number(String text) {
		// Keeps only digits and dots, so 该月平均用电量：7.27度 gives 7.27; a text holding two numbers
		// would not parse.
		return Double.parseDouble(text.replaceAll("[^0-9.]", ""));
	}
}

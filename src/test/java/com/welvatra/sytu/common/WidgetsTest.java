/*
 * Puts a SlidingButton and a PositionImageView into a Robolectric activity, feeds them hand-built
 * MotionEvents and checks the outcome. The switch is checked by its canvas draw log, trimmed by
 * picture, and the image view by the nine values of its image matrix, read by shown. setUp gives
 * each test a fresh activity and layout. The image test idles the main looper after each size
 * change so that layout runs first.
 */
package com.welvatra.sytu.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SlidingButton and PositionImageView on a screen, touched as a finger would. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/** The switch as drawn: off track with its thumb at the left; on track with its thumb at the right (80 - 28). */
	private static final String OFF = "slip_off\nslip_btn";
	private static final String ON = "slip_on\nslip_btn_off at (52,0)";
	private Activity activity;
	private LinearLayout layout;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new LinearLayout(activity);
		activity.setContentView(layout);
	}

	@Test
	public void slidingButtonTogglesAndTellsItsListener() {
		SlidingButton button = new SlidingButton(activity);
		layout.addView(button);
		final List<Boolean> heard = new ArrayList<Boolean>();
		button.setOnChangedListener(isChange -> heard.add(isChange));
		assertEquals(OFF, picture(button));
		// Pressed near the left, dragged across and let go at x 70, the switch ends on.
		touch(button, MotionEvent.ACTION_DOWN, 5, 14);
		touch(button, MotionEvent.ACTION_MOVE, 40, 14);
		touch(button, MotionEvent.ACTION_MOVE, 70, 14);
		touch(button, MotionEvent.ACTION_UP, 70, 14);
		assertEquals(ON, picture(button));
		// Two short taps at x 10 leave it off, and the listener hears only one more call, false,
		// for the pair.
		touch(button, MotionEvent.ACTION_DOWN, 10, 14);
		touch(button, MotionEvent.ACTION_UP, 10, 14);
		touch(button, MotionEvent.ACTION_DOWN, 10, 14);
		touch(button, MotionEvent.ACTION_UP, 10, 14);
		assertEquals(OFF, picture(button));
		// A press at x 200, past the 80-pixel picture, is refused: dispatchTouchEvent returns
		// false.
		assertFalse(touch(button, MotionEvent.ACTION_DOWN, 200, 14));
		assertEquals(Arrays.asList(true, false), heard);
		button.setCheck(true);
		assertEquals(ON, picture(button));
	}

	@Test
	public void positionImageViewDragsZoomsAndSnapsBack() {
		PositionImageView view = new PositionImageView(activity);
		view.setImageBitmap(Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888));
		layout.addView(view, new LinearLayout.LayoutParams(320, 400));
		shadowOf(Looper.getMainLooper()).idle();
		// Scale 2 is the width fit, 320 / 160; the height alone would allow 400 / 100 = 4.
		float[] fitted = { 2, 0, 0, 0, 2, 0, 0, 0, 1 };
		assertArrayEquals(fitted, shown(view), 0.001f);
		touch(view, MotionEvent.ACTION_DOWN, 50, 50);
		touch(view, MotionEvent.ACTION_MOVE, 80, 90);
		// A one-finger drag shifts the image by the finger's travel: 80 - 50 = 30 and 90 - 50 =
		// 40.
		assertArrayEquals(new float[] { 2, 0, 30, 0, 2, 40, 0, 0, 1 }, shown(view), 0.001f);
		touch(view, MotionEvent.ACTION_UP, 80, 90);
		assertArrayEquals(fitted, shown(view), 0.001f);

		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(view, MotionEvent.ACTION_MOVE, 75, 100, 225, 100);
		touch(view, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		// The fingers went from 100 to 200 apart, so scale 2 doubles to 4 about their midpoint
		// (150, 100): image point (75, 50) stays there, as 4 * 75 - 150 = 150 and 4 * 50 - 100 =
		// 100.
		assertArrayEquals(new float[] { 4, 0, -150, 0, 4, -100, 0, 0, 1 }, shown(view), 0.001f);
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100);
		touch(view, MotionEvent.ACTION_UP, 50, 100);
		// On release, y -100 left the bottom 100 pixels of the 400-high view uncovered, so y
		// returns to 0; x stays, as the 640-wide image still covers the 320 width.
		assertArrayEquals(new float[] { 4, 0, -150, 0, 4, 0, 0, 0, 1 }, shown(view), 0.001f);

		touch(view, MotionEvent.ACTION_DOWN, 0, 100);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 300, 100);
		touch(view, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
		// Fingers going from 300 to 100 apart would take the scale to 4 / 3, below the fitted 2,
		// and the fitted matrix is expected while they are still down.
		assertArrayEquals(fitted, shown(view), 0.001f);
		// a second resize fits anew, from the image's own size
		view.setLayoutParams(new LinearLayout.LayoutParams(480, 400));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new float[] { 3, 0, 0, 0, 3, 0, 0, 0, 1 }, shown(view), 0.001f);
	}

	/** The matrix the image is shown with: its scale and place on the screen. */
	private static float[] shown(PositionImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values;
	}

	/** What the view draws: the app's images it puts down and where. */
	private static String picture(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(80, 28, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// Strips the line for the canvas's own bitmap, the resource prefix and the matrix details
		// from the shadow canvas's draw log.
		return shadowOf(canvas).getDescription().replaceAll(".*\\(80 x 28\\)\n", "")
				.replace("Bitmap for resource:com.welvatra.sytu:drawable/", "").replaceAll(" transformed by Matrix.*", "");
	}

	/** One event of one or more fingers at the given x, y pairs. */
	private static boolean touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids equal indexes, so index 1 shifted into POINTER_DOWN and POINTER_UP names the
			// second finger.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}

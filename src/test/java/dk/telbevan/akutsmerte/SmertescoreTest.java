/*
 * Tests the pain-score slider and the NRS and VRS tabs of section 1. openSlider presses the start
 * button there and returns the slider activity, touch sends one MotionEvent at the bar's
 * horizontal centre, and result presses Next and reads the score text on the result activity. The
 * cases pin the score as the 0-1000 progress divided by 100 and rounded half up.
 */
package dk.telbevan.akutsmerte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import dk.telbevan.akutsmerte.activity.MainActivity;
import dk.telbevan.akutsmerte.activity.SliderResultActivity;
import dk.telbevan.akutsmerte.widget.VerticalSeekBar;

import org.junit.Test;

public class SmertescoreTest extends AppTestBase {

	private Activity openSlider(MainActivity main) {
		selectSection(main, 1);
		main.findViewById(R.id.buttonStartVerticalSliderActivity).performClick();
		return next(main);
	}

	private static void touch(VerticalSeekBar seekBar, int action, float y) {
		long now = SystemClock.uptimeMillis();
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, seekBar.getWidth() / 2f, y, 0));
	}

	private static String result(Activity slider) {
		slider.findViewById(R.id.buttonSliderNext).performClick();
		SliderResultActivity result = next(slider);
		return text(result, R.id.textViewSliderResult);
	}

	@Test
	public void dragToAHeightThenNextShowsItsScore() {
		Activity slider = openSlider(startMain());
		VerticalSeekBar seekBar = (VerticalSeekBar) slider.findViewById(R.id.verticalSeekbar);
		// Touch positions are fractions of the height, so a bar that has not been laid out would
		// put every touch at y 0.
		assertTrue(seekBar.getHeight() > 0);
		// Dragged from the bottom up to 7/10 of the height: 0 is at the bottom, 1000 at the top.
		touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getHeight());
		touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.getHeight() * 0.3f);
		touch(seekBar, MotionEvent.ACTION_UP, seekBar.getHeight() * 0.3f);
		// This resolves to the double overload, so any progress within 2 of 700 passes.
		assertEquals(700, seekBar.getProgress(), 2);
		assertEquals("7", result(slider));
	}

	@Test
	public void nextRoundsHalfUp() {
		MainActivity main = startMain();
		Activity slider = openSlider(main);
		((VerticalSeekBar) slider.findViewById(R.id.verticalSeekbar)).setProgress(349);
		// 349 is 3.49 and rounds down to 3, while 350 is 3.5 and rounds up to 4; a fresh slider is
		// opened for the second value.
		assertEquals("3", result(slider));

		slider = openSlider(main);
		((VerticalSeekBar) slider.findViewById(R.id.verticalSeekbar)).setProgress(350);
		assertEquals("4", result(slider));
	}

	@Test
	public void nrsAndVrsTabsShowTheirScales() {
		MainActivity main = startMain();
		selectSection(main, 1);
		selectTab(main, 1);
		for (int i = 0; i <= 10; i++) {
			assertTrue("NRS " + i, shows(main.getWindow().getDecorView(), String.valueOf(i)));
		}
		selectTab(main, 2);
		assertTrue(shows(main.getWindow().getDecorView(), "Moderat smerte"));
		assertTrue(shows(main.getWindow().getDecorView(), "Værst tænkelige smerte"));
	}
}

/*
 * Collects a pain score on a vertical seek bar and hands it to SliderResultActivity. Each progress
 * change is copied into mSeekValue. Next rounds that to the nearest multiple of 100, divides by
 * 100, starts the result screen with the number and closes this one shortly after. An orientation
 * listener, enabled in onCreate and disabled in onDestroy, swaps between two pairs of end labels
 * when the device is turned.
 */
package dk.telbevan.akutsmerte.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import dk.telbevan.akutsmerte.R;
import dk.telbevan.akutsmerte.widget.VerticalSeekBar;

public class VASVerticalSliderActivity extends SherlockActivity {
	private Button mButtonLuk;
	private Button mButtonNext;
	private int mValue;
	private OrientationEventListener myOrientationEventListener;
	/**
	 * Raw seek bar progress; it stays 0 if the bar is never moved before Next.
	 */
	private int mSeekValue;
	private RelativeLayout layoutCenterContents;
	private TextView txtWorstPain, txtNoPain;
	private TextView txtWorstPainVertical, txtNoPainVertical;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(0);
		setContentView(R.layout.activity_vasvertical_slider);
		setFinishOnTouchOutside(false);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		this.layoutCenterContents = (RelativeLayout) findViewById(R.id.relativeLayoutCenterContents);
		this.txtWorstPain = (TextView) findViewById(R.id.textViewWorstPain);
		this.txtNoPain = (TextView) findViewById(R.id.textViewNoPain);

		this.txtWorstPainVertical = (TextView) findViewById(R.id.textViewWorstPainVertical);
		this.txtNoPainVertical = (TextView) findViewById(R.id.textViewNoPainVertical);

		TextView mProgressText = (TextView) findViewById(R.id.verticalSeekbarText);
		// The size is in scaled pixels, the default unit of setTextSize(float).
		mProgressText.setTextSize(48);

		final VerticalSeekBar verticalSeebar = (VerticalSeekBar) findViewById(R.id.verticalSeekbar);
		verticalSeebar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Stored for user and programmatic changes alike, since fromUser is ignored.
				mSeekValue = progress;
			}
		});

		this.mButtonLuk = (Button) findViewById(R.id.buttonSliderLuk);
		this.mButtonLuk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		final Activity act = this;
		this.mButtonNext = (Button) findViewById(R.id.buttonSliderNext);
		this.mButtonNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Round progress to the nearest whole step of 100
				mValue = mSeekValue / 100;
				// A remainder of 50 or more rounds up: progress 349 gives 3, while 350 gives 3 + 1
				// = 4.
				if (mSeekValue % 100 >= 50) {
					mValue = mValue + 1;
				}

				Intent intentToResult = new Intent(act, SliderResultActivity.class);
				intentToResult.putExtra("SliderResult", mValue);
				// Suppresses the opening animation so the result window replaces this one without
				// a visible transition.
				intentToResult.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intentToResult);

				// Finishing 100 ms later rather than at once keeps this window up while the result
				// activity starts.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 100);

			}
		});

		// Show the texts for vertical orientation when the device is turned sideways
		myOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
			public void onOrientationChanged(int orientation) {
				// Angles from 46 to 179 degrees show the sideways labels, so 90 shows them. All
				// other readings show the normal ones, for example 270, or -1 when the device lies
				// flat and the orientation is unknown.
				if ((orientation > 45 && orientation < 180)) {
					// Invisible labels keep their layout space, so swapping them does not shift
					// the layout.
					txtWorstPain.setVisibility(View.INVISIBLE);
					txtNoPain.setVisibility(View.INVISIBLE);
					txtWorstPainVertical.setVisibility(View.VISIBLE);
					txtNoPainVertical.setVisibility(View.VISIBLE);
				} else {
					txtWorstPain.setVisibility(View.VISIBLE);
					txtNoPain.setVisibility(View.VISIBLE);
					txtWorstPainVertical.setVisibility(View.INVISIBLE);
					txtNoPainVertical.setVisibility(View.INVISIBLE);
				}
			}
		};

		// Enable sensor
		if (myOrientationEventListener.canDetectOrientation())
			myOrientationEventListener.enable();

	}

	/**
	 * Stops orientation callbacks so the listener no longer changes these views once the activity
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disable our sensor
		if (myOrientationEventListener != null)
			myOrientationEventListener.disable();
	}

	@Override
	public void finish() {
		super.finish();
		// Removes the closing transition, matching the window animations turned off in onCreate.
		overridePendingTransition(0, 0);
	}

}

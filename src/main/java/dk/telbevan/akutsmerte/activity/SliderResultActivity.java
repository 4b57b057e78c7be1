/*
 * Shows the integer passed in the SliderResult extra, or 0 when it is absent, in a transparent
 * window without a title that closes only through its button. Window animations and the open and
 * close transitions are turned off, so the window appears and disappears at once.
 */
package dk.telbevan.akutsmerte.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import dk.telbevan.akutsmerte.R;

public class SliderResultActivity extends SherlockActivity {
	private Button mButttonLuk;
	private TextView mTextViewSliderResult;
	private int mSliderResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(0);
		setContentView(R.layout.activity_slider_result);
		setFinishOnTouchOutside(false);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		this.mButttonLuk = (Button) findViewById(R.id.buttonSliderResultLuk);
        Intent intent = getIntent();
        this.mSliderResult = intent.getIntExtra("SliderResult", 0);
        this.mTextViewSliderResult = (TextView) findViewById(R.id.textViewSliderResult);
        // Concatenating with an empty string turns the int into text, so setText does not treat it
        // as a resource id.
        this.mTextViewSliderResult.setText(this.mSliderResult+"");
        
		this.mButttonLuk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
	public void finish() {
		super.finish();
		// Zero resource ids remove the closing transition; onResume does the same for the opening
		// one.
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(0, 0);
	}

}

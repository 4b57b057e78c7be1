package dk.telbevan.akutsmerte.interfaces;

import android.view.View;

/**
 * Interface to handle the keypad's number, type and function keys.
 */

public interface KeypadInterface {

	/**
	 * Each callback gets the pressed key's View, so one handler can serve every key of its kind.
	 */
	void onNumberKeyPressed(View v);

	void onTypeKeyPressed(View v);

	void onFunctionKeyPressed(View v);
}

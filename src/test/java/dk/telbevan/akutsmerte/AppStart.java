package dk.telbevan.akutsmerte;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;

import dk.telbevan.akutsmerte.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity against the drug-data
 * stand-in of stubs/, prints what the first screen holds and writes it to target/start.png.
 * Not part of the test run (its name matches no test pattern).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		MainActivity main = (MainActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup().get();
		waitForDrugs(1);
		ActionBar actionBar = main.getSupportActionBar();
		System.out.println("Drug data from: " + STUB_URL);
		System.out.println("Title: " + actionBar.getTitle());
		for (int i = 0; i < actionBar.getTabCount(); i++) {
			System.out.println("Tab: " + actionBar.getTabAt(i).getText());
		}
		System.out.println("Drugs cached: " + drugCount());
		Intent started = shadowOf(main).getNextStartedActivity();
		System.out.println("Started on top: " + (started == null ? "nothing" : started.getComponent().getShortClassName()));

		View decor = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/start.png");
	}
}

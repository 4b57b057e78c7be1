package dk.telbevan.akutsmerte.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files from the assets folder.
 */
public class FileUtils {

	/**
	 * Returns the asset's text as UTF-8, or an empty string when it can't be read.
	 */
	public static String getHtmlDataAsStringFromAssetsFolder(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e("FileUtils", "Can't read asset " + fileName + ": " + e);
			return "";
		}
	}
}

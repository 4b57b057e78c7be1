/*
 * Describes the entries of the information list: each InfoItem pairs a display title with the path
 * of the HTML page to show, and getInfoItems builds a new list of four items on each call.
 */
package dk.telbevan.akutsmerte.htmllistitem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model for the infoitem. Contains information for the title as well as which Html page to show
 */

public class InfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String htmlFile;

	public InfoItem(int id, String title, String htmlFile) {
		this.id = id;
		this.title = title;
		this.htmlFile = htmlFile;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtmlFile() {
		return htmlFile;
	}

	public void setHtmlFile(String htmlFile) {
		this.htmlFile = htmlFile;
	}

	public static ArrayList<InfoItem> getInfoItems() {
		ArrayList<InfoItem> mInfoItems = new ArrayList<InfoItem>();

		String[] kInfoTitles = {"Betingelser", "Generelt", "Omregner", "Smertescore"};
		// Must stay parallel to kInfoTitles, because the loop pairs entries by index and takes its
		// length from kInfoTitles; a shorter kHtml throws ArrayIndexOutOfBoundsException, and
		// extra entries are ignored.
		String[] kHtml = {"disclaimer.html", "information/generelt.html", "information/omregner.html", "information/smertescore.html"};

		for (int i = 0; i < kInfoTitles.length; i++) {
			mInfoItems.add(new InfoItem(i, kInfoTitles[i], kHtml[i]));
		}

		return mInfoItems;
	}
}

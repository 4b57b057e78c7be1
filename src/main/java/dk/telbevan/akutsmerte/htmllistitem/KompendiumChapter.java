/*
 * Builds the kompendium list of five chapters. Each chapter is created with an empty description
 * and exactly one item that repeats the chapter title and points to its HTML page. Chapter ids
 * follow array order from 0 to 4, while every item gets id 0.
 */
package dk.telbevan.akutsmerte.htmllistitem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model for the KompendiumItem. Contains information regarding the Title, id and where
 * to find the description of it. Is used as a means for initialising KompendiumChapters
 */

public class KompendiumChapter implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String description;

	/**
	 * Starts empty for each chapter; getItems returns this same list, so adding to it changes the
	 * chapter.
	 */
	private ArrayList<KompendiumChapterItem> items;

	public KompendiumChapter(int id, String title, String description) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.items = new ArrayList<KompendiumChapterItem>();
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<KompendiumChapterItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<KompendiumChapterItem> items) {
		this.items = items;
	}

	public static ArrayList<KompendiumChapter> initKompendiumItems() {
		ArrayList<KompendiumChapter> mKompendiumChapters = new ArrayList<KompendiumChapter>();

		String[] kTitles = {"Opioid naive patienter", "Kroniske smertepatienter", "Fortsat smerte", "Bivirkninger", "Metadon"};
		// Paired with kTitles by index, and the loop takes its length from kTitles, so both arrays
		// need the same length and order.
		String[] kHtml = {"kompendium/akut_smertebehandling.html", "kompendium/akut_smertebehandling_af_kronikere.html", "kompendium/fortsat_smerte.html", "kompendium/bivirkninger.html", "kompendium/metadon.html"};

		for (int i = 0; i < kTitles.length; i++) {
			mKompendiumChapters.add(new KompendiumChapter(i, kTitles[i], ""));
			// get(i) reads back the chapter added on the line above, which holds because the list
			// starts empty and grows by one on each pass.
			mKompendiumChapters.get(i).getItems().add(new KompendiumChapterItem(0, kTitles[i], kHtml[i]));
		}

		return mKompendiumChapters;
	}
}

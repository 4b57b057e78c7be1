/*
 * Builds the anamnese list from four fixed chapters, each holding the items that pair a question
 * title with the HTML page to show. initAnamneseItems creates the chapters in array order, so each
 * chapter's id equals its list index, and then fills each chapter's items by that index. getItems
 * hands out the chapter's own ArrayList, so adding to it changes the chapter.
 */
package dk.telbevan.akutsmerte.htmllistitem;

import java.io.Serializable;
import java.util.ArrayList;

public class AnamneseChapter implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String title;

	/**
	 * Created empty in the constructor, so getItems returns null only after setItems(null).
	 */
	private ArrayList<AnamneseChapterItem> items;

	public AnamneseChapter(int id, String title) {
		this.id = id;
		this.title = title;
		this.items = new ArrayList<AnamneseChapterItem>();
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

	public ArrayList<AnamneseChapterItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<AnamneseChapterItem> items) {
		this.items = items;
	}

	public static ArrayList<AnamneseChapter> initAnamneseItems() {
		ArrayList<AnamneseChapter> mAnamneseChapters = new ArrayList<AnamneseChapter>();

		String[] aTitles = {"SMERTEINTENSITET", "LOKALISERING", "KARAKTER", "TIDSFORLØB"};

		for (int i = 0; i < aTitles.length; i++) {
			// The get(0) to get(3) calls below rely on id i sitting at index i, so reordering
			// aTitles changes which chapter gets which questions.
			mAnamneseChapters.add(new AnamneseChapter(i, aTitles[i]));
		}

		mAnamneseChapters.get(0).getItems().add(new AnamneseChapterItem(0, "Hvor ondt gør det?", "anamnese/smerteintensitet.html"));
		mAnamneseChapters.get(1).getItems().add(new AnamneseChapterItem(0, "Hvor gør det ondt?", "anamnese/lokalisering.html"));
		mAnamneseChapters.get(2).getItems().add(new AnamneseChapterItem(0, "Hvordan opleves smerten?", "anamnese/karakter.html"));

		// These three items share id 0 and one HTML page, so id does not tell items apart within a
		// chapter.
		mAnamneseChapters.get(3).getItems().add(new AnamneseChapterItem(0, "Hvornår startede smerterne?", "anamnese/tidsforloeb.html"));
		mAnamneseChapters.get(3).getItems().add(new AnamneseChapterItem(0, "Hvornår har du ondt?", "anamnese/tidsforloeb.html"));
		mAnamneseChapters.get(3).getItems().add(new AnamneseChapterItem(0, "Hvad lindrer eller forværrer?", "anamnese/tidsforloeb.html"));

		return mAnamneseChapters;
	}
}

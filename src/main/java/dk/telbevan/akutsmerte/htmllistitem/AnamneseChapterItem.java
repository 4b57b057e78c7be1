package dk.telbevan.akutsmerte.htmllistitem;

/**
 * A titled entry that opens an HTML page, with the same shape as InfoItem.
 */
public class AnamneseChapterItem extends InfoItem {

	private static final long serialVersionUID = 1L;

	public AnamneseChapterItem(int id, String title, String htmlFile) {
		super(id, title, htmlFile);
	}
}

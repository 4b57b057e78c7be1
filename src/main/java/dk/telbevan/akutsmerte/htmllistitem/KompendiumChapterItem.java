package dk.telbevan.akutsmerte.htmllistitem;

/**
 * A titled entry that opens an HTML page, with the same shape as InfoItem.
 */
public class KompendiumChapterItem extends InfoItem {

	private static final long serialVersionUID = 1L;

	public KompendiumChapterItem(int id, String title, String htmlFile) {
		super(id, title, htmlFile);
	}
}

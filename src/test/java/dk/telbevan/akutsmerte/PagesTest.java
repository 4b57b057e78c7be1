/*
 * Follows three routes from the main activity into HTML pages and checks what each page receives.
 * An anamnese question and a kompendium section each end in HTMLViewerActivity. The info menu
 * leads through InfoActivity to the viewer, and a link there opens WebViewActivity on an image
 * asset. At each step the activity that next returns after a click drives the following step, and
 * assertShows checks both the action-bar title and the HTML last handed to the viewer's WebView.
 */
package dk.telbevan.akutsmerte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import dk.telbevan.akutsmerte.activity.HTMLViewerActivity;
import dk.telbevan.akutsmerte.activity.InfoActivity;
import dk.telbevan.akutsmerte.activity.KompendiumActivity;
import dk.telbevan.akutsmerte.activity.MainActivity;
import dk.telbevan.akutsmerte.activity.WebViewActivity;

import org.junit.Test;

public class PagesTest extends AppTestBase {

	private static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.webViewHTMLViewerActivity);
	}

	/** The viewer's page: wrapper.html with the asset inside its body. */
	private static void assertShows(HTMLViewerActivity viewer, String title, String heading) {
		assertEquals(title, viewer.getSupportActionBar().getTitle());
		String html = shadowOf(webView(viewer)).getLastLoadData().data;
		// Passing html as the message prints the page on failure. The exact "<body>\n<h1>" join
		// requires the asset to open with its heading, directly after the body tag and one
		// newline.
		assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains("<body>\n<h1>" + heading + "</h1>"));
	}

	@Test
	public void anamneseQuestionOpensItsPage() {
		MainActivity main = startMain();
		selectSection(main, 2);
		ListView chapters = (ListView) main.findViewById(R.id.listViewAnamneseChapters);
		// Position 0 is the header; chapter 4 holds three questions on one page.
		ViewGroup chapter = (ViewGroup) row(chapters, 4);
		assertEquals("TIDSFORLØB", text(chapter, R.id.textViewAnamneseSubHeaderTitle));
		assertEquals(4, chapter.getChildCount());
		// The chapter's three question rows share one page, so clicking one of them opens the
		// Tidsforløb page under the Anamnese title.
		chapter.getChildAt(2).findViewById(R.id.textViewTitle).performClick();
		assertShows((HTMLViewerActivity) next(main), "Anamnese", "Tidsforløb");
	}

	@Test
	public void kompendiumChapterOpensItsSections() {
		MainActivity main = startMain();
		selectSection(main, 3);
		clickRow((ListView) main.findViewById(R.id.listViewKompendiumActivity), "Fortsat smerte");
		KompendiumActivity chapter = next(main);
		ListView sections = (ListView) chapter.findViewById(R.id.listViewKompendiumActivity);
		assertEquals("FORTSAT SMERTE", text(row(sections, 0), R.id.textViewSubHeader));
		row(sections, 1).performClick();
		assertShows((HTMLViewerActivity) next(chapter), "Fortsat smerte", "Fortsat smerte");
	}

	@Test
	public void infoPageAndItsOpioidSchemaLink() {
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.action_info);
		InfoActivity info = next(main);
		clickRow((ListView) info.findViewById(R.id.listViewInfo), "Omregner");
		HTMLViewerActivity viewer = next(info);
		assertShows(viewer, "Info", "Omregner");

		WebView webView = webView(viewer);
		// The viewer takes the link itself, so the WebView does not load it.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "akutsmerte://opioid_schema_link"));
		WebViewActivity schema = next(viewer);
		assertEquals("file:///android_asset/information/opioid_schema.png", shadowOf(webView(schema)).getLastLoadedUrl());
	}
}

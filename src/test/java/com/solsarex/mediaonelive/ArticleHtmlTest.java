/*
 * Checks the HTML that the article and column detail screens hand to their WebView. Each test puts
 * one item straight into the static providers, so no download is needed. It then opens the detail
 * screen through AppTestSupport.open, runs the main looper once, and reads the last
 * loadDataWithBaseURL data from Robolectric's WebView shadow. The expected strings pin how each
 * iframe and img tag is rewritten, which sources get the base_url prefix, and the font wrapper
 * around the body. Ids such as "a1" and "c1" can be reused across tests because the @Before step
 * in AppTestSupport clears the providers.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.solsarex.mediaonelive.DataBank.ColumnProvider;
import com.solsarex.mediaonelive.DataBank.NewsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The article and column bodies as handed to the WebView. */
@RunWith(RobolectricTestRunner.class)
public class ArticleHtmlTest extends AppTestSupport {

    /**
     * Expected prefix for rewritten root-relative sources: "/media/news/4/body.png" must come out
     * as BASE + "media/news/4/body.png", so this string is base_url with its trailing slash, on
     * the stub server's port.
     */
    static final String BASE = "http://127.0.0.1:18765/";

    /** Opens the detail page of a single latest-feed article with this body, as a list row tap does. */
    static NewsDetailBaseActivity openArticle(String id, String content) {
        // Arguments are positional; "12" is the vote count that ErrorPathsTest later expects to be
        // unchanged after signed-out clicks.
        NewsProvider.addNewsItem(new NewsProvider.NewsItem(id, "Headline", content, "Summary", "Kerala",
                "2016-03-05T14:07:09Z", "12", "40", "Cricket", "3", false, null, null, null, false,
                false, false, "/news/" + id + "/headline/", false));
        // The intent below names the latest feed as the article's category, so the id must also
        // sit among the latest keys, not only in NEWS_MAP.
        NewsProvider.addLatestKey(id);
        Intent intent = new Intent(context(), NewsDetailBaseActivity.class)
                .putExtra(context().getString(R.string.news_key), id)
                .putExtra(context().getString(R.string.news_category), context().getString(R.string.latest));
        // Opening through AppTestSupport.open records the controller, so closeApp closes the
        // screen after the test.
        return AppTestSupport.open(NewsDetailBaseActivity.class, intent);
    }

    /**
     * Always stores the column under key "c1", which ErrorPathsTest reads back from COLUMNS_MAP
     * after opening it.
     */
    static ColumnDetailBaseActivity openColumn(String content) {
        ColumnProvider.addColumn("c1", new ColumnProvider.Column("c1", "Column", "Summary", content, null,
                "2016-02-10T08:00:00Z", "Anita Menon", "Writes on politics.", null, "9", "Perspective", false));
        Intent intent = new Intent(context(), ColumnDetailBaseActivity.class)
                .putExtra(context().getString(R.string.column_key), "c1");
        return AppTestSupport.open(ColumnDetailBaseActivity.class, intent);
    }

    /**
     * waitFor with an always-true condition runs the main looper for one 20 ms slice and returns,
     * giving posted work time to load the page before it is read.
     */
    private static String html(Activity activity) {
        waitFor(() -> true);
        WebView webView = activity.findViewById(R.id.news_detail_content_webView);
        // Only the most recent loadDataWithBaseURL call is kept by the shadow, so any earlier load
        // of the same WebView is not checked.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** Every iframe and img, repeated ones and ones closed by a plain ">" too, is rewritten once; root-relative sources get base_url, protocol-relative YouTube gets https. */
    @Test
    public void articleBody() {
        // The last iframe and img repeat earlier ones, to show each occurrence is rewritten
        // exactly once. The first img ends in a plain ">", and the root-relative img already
        // carries a style.
        String body = "<p>Intro</p>"
                + "<iframe width=\"560\" height=\"315\" src=\"//www.youtube.com/embed/Aa1\" frameborder=\"0\"></iframe>"
                + "<img src=\"http://cdn.example.com/p.png\" alt=\"plain\">"
                + "<img src=\"/media/news/4/body.png\" style=\"width:600px;height:400px\"/>"
                + "<iframe width=\"100\" height=\"50\" src=\"//www.youtube.com/embed/Bb2\"></iframe>"
                + "<img src=\"http://cdn.example.com/b.png\" />"
                + "<iframe width=\"560\" height=\"315\" src=\"//www.youtube.com/embed/Aa1\" frameborder=\"0\"></iframe>"
                + "<img src=\"http://cdn.example.com/b.png\" />";
        String expected = "<p>Intro</p>"
                + "<iframe width_venda=\"560\" height_venda=\"315\" src=\"https://www.youtube.com/embed/Aa1\" frameborder=\"0\"></iframe>"
                + "<img src=\"http://cdn.example.com/p.png\" alt=\"plain\"style=\"height:auto; width:100%\">"
                + "<img src=\"" + BASE + "media/news/4/body.png\" ee_style_venda=\"width:600px;height:400px\"style=\"height:auto; width:100%\"/>"
                + "<iframe width_venda=\"100\" height_venda=\"50\" src=\"https://www.youtube.com/embed/Bb2\"></iframe>"
                + "<img src=\"http://cdn.example.com/b.png\" style=\"height:auto; width:100%\"/>"
                + "<iframe width_venda=\"560\" height_venda=\"315\" src=\"https://www.youtube.com/embed/Aa1\" frameborder=\"0\"></iframe>"
                + "<img src=\"http://cdn.example.com/b.png\" style=\"height:auto; width:100%\"/>";

        String html = html(openArticle("a1", body));

        // Wrapper checks: a style block in the head, the regular font asset, colour #515151 and a
        // "mystyle" paragraph open before the body; the closing tags follow it.
        assertTrue(html, html.startsWith("<html> <head><style"));
        assertTrue(html, html.contains("file:///android_asset/font/NotoSansMalayalam-Regular.ttf"));
        assertTrue(html, html.contains("font-family: 'NotoSansMalayalam';\"><font color=\"#515151\"><p class=\"mystyle\">" + expected));
        assertTrue(html, html.endsWith(expected + "</font></p></body></html>"));
    }

    /** An article that already holds an https YouTube link keeps its links as they are. */
    @Test
    public void articleWithHttpsYoutubeIsLeftAlone() {
        // No iframe or img appears here, so the assertion expects the body inside the wrapper byte
        // for byte as given.
        String body = "<p>x</p><a href=\"https://www.youtube.com/watch?v=Cc3\">watch</a>";

        String html = html(openArticle("a2", body));

        assertTrue(html, html.endsWith("<p class=\"mystyle\">" + body + "</font></p></body></html>"));
    }

    /** Columns: only the first iframe loses its size, every img is rewritten, one closed by a plain ">" too, the bold font wraps it. */
    @Test
    public void columnBody() {
        // Two protocol-relative iframes and three root-relative images: one with a style, one
        // closed by "/>" and one by a plain ">".
        String body = "<p>Alliances</p>"
                + "<iframe width=\"560\" height=\"315\" src=\"//www.youtube.com/embed/Aa1\"></iframe>"
                + "<img src=\"/media/columns/1/body.png\" style=\"width:500px\"/>"
                + "<iframe width=\"100\" height=\"50\" src=\"//www.youtube.com/embed/Bb2\"></iframe>"
                + "<img src=\"/media/columns/1/second.png\"/>"
                + "<img src=\"/media/columns/1/third.png\">";
        // Unlike articles, the second iframe keeps width and height, though its src still gets
        // https. Images without a style get the new style directly after the src quote.
        String expected = "<p>Alliances</p>"
                + "<iframe width_venda=\"560\" height_venda=\"315\" src=\"https://www.youtube.com/embed/Aa1\"></iframe>"
                + "<img src=\"" + BASE + "media/columns/1/body.png\" ee_style_venda=\"width:500px\"style=\"height:auto; width:100%\"/>"
                + "<iframe width=\"100\" height=\"50\" src=\"https://www.youtube.com/embed/Bb2\"></iframe>"
                + "<img src=\"" + BASE + "media/columns/1/second.png\"style=\"height:auto; width:100%\"/>"
                + "<img src=\"" + BASE + "media/columns/1/third.png\"style=\"height:auto; width:100%\">";

        String html = html(openColumn(body));

        // The column wrapper uses the bold font, has no "mystyle" paragraph, and closes with
        // "</font></body></html>".
        assertTrue(html, html.contains("file:///android_asset/font/NotoSansMalayalam-Bold.ttf"));
        assertEquals(html, -1, html.indexOf("mystyle"));
        assertTrue(html, html.endsWith("<font color=\"#515151\">" + expected + "</font></body></html>"));
    }
}

/*
 * Tests the actions on a news row in the home list and on the pages of NewsDetailBaseActivity,
 * mostly on the first news of the latest feed. Gestures are built from raw MotionEvents:
 * swipeRight drags a row right to upvote, and two quick taps make a double tap. Signed-in actions
 * are checked locally at once, then on the server by polling serverNews with the session returned
 * by signIn. Signed out, assertLoginPrompt checks that a dialog asks the user to log in while the
 * item stays unchanged. One test stores a news item in the database only, so its detail page must
 * read it from there.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static com.solsarex.mediaonelive.AppTestSupport.get;
import static com.solsarex.mediaonelive.AppTestSupport.texts;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static com.solsarex.mediaonelive.AppTestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.dbUtils.DBHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The actions of a news row and the news detail pager, with their state sent to
 * the stub server, and the login prompt when logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRowTest extends AppTestSupport implements Constants {

    /**
     * Session key of the signed-in user, used by serverNews; it is unset in the logged-out tests.
     */
    private String session;

    /** The first news row of the latest tab (row 0 is an ad). */
    private View firstNewsRow() {
        // Opening home starts loading the latest feed; the row is usable only once all ten keys
        // and their news are in memory.
        HomeActivity home = AppTestSupport.open(HomeActivity.class, null);
        ListView list = home.getFragment(LATEST).getListView();
        waitFor(() -> NewsProvider.LATEST_KEYS.size() == 10 && NewsProvider.NEWS_MAP.keySet().containsAll(NewsProvider.LATEST_KEYS));
        // Scrolls to the top so that child 1 is the row at position 1, right after the leading ad.
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 1
                && texts(list.getChildAt(1)).contains(NewsProvider.NEWS_MAP.get(NewsProvider.LATEST_KEYS.get(0)).title));
        return list.getChildAt(1);
    }

    private JSONObject serverNews(String id) throws Exception {
        // Reads one news item as the session's user; its first result carries that user's flags,
        // such as is_upvoted.
        return new JSONObject(get("api/news/?ids=" + id, session)).getJSONArray("results").getJSONObject(0);
    }

    private void swipeRight(View row) {
        View swipe = row.findViewById(R.id.swipe);
        long time = SystemClock.uptimeMillis();
        // Down at x 10, moves to x 250 in steps of 20, then up at x 250: a rightward drag of 240
        // pixels across the row.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 20, 0));
        for (int x = 30; x <= 250; x += 20)
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, x, 22, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 250, 22, 0));
    }

    private void assertLoginPrompt() {
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("Login to perform this action"));
    }

    @Test
    public void rowSharesFavouritesVotesAndAnswersADoubleTap() throws Exception {
        session = AppTestSupport.signIn("google-row-" + System.nanoTime());
        View row = firstNewsRow();
        NewsProvider.NewsItem item = NewsProvider.NEWS_MAP.get(NewsProvider.LATEST_KEYS.get(0));

        row.findViewById(R.id.newsItem_rightItem_share_imageView).performClick();
        // The shared text sits on the intent stored in EXTRA_INTENT of the started intent.
        Intent share = AppTestSupport.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context().getString(R.string.share_base_url) + item.absoluteUrl, share.getStringExtra(Intent.EXTRA_TEXT));
        // The shared text is share_base_url followed by absoluteUrl, which starts with /news/ and
        // the item's id.
        assertTrue(item.absoluteUrl.startsWith("/news/" + item.id + "/"));

        row.findViewById(R.id.newsItem_rightItem_favourite_imageView).performClick();
        // The local flag changes at once, while the server is polled until it agrees.
        assertTrue(item.favourited);
        waitFor(() -> {
            try {
                return serverNews(item.id).getBoolean("is_favourite_user");
            } catch (Exception e) {
                return false;
            }
        });

        // vote_count is a string, so it is parsed to expect exactly one more vote after the swipe.
        int votes = Integer.parseInt(item.vote_count);
        swipeRight(row);
        assertEquals(String.valueOf(votes + 1), ((TextView) row.findViewById(R.id.newsItem_leftItem_voteCount_textView)).getText().toString());
        waitFor(() -> {
            try {
                return serverNews(item.id).getBoolean("is_upvoted");
            } catch (Exception e) {
                return false;
            }
        });

        // Two taps 100 ms apart, each 50 ms long, which the row treats as a double tap and answers
        // with a DoubleClick toast.
        long time = SystemClock.uptimeMillis();
        View swipe = row.findViewById(R.id.swipe);
        for (int tap = 0; tap < 2; tap++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time + tap * 100, time + tap * 100, MotionEvent.ACTION_DOWN, 100, 20, 0));
            swipe.dispatchTouchEvent(MotionEvent.obtain(time + tap * 100, time + tap * 100 + 50, MotionEvent.ACTION_UP, 100, 20, 0));
        }
        waitFor(() -> "DoubleClick".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logged out, favourite and vote ask to log in; the refused vote is not cast later on another row. */
    @Test
    public void rowAsksToLogInWhenLoggedOut() throws Exception {
        View row = firstNewsRow();
        NewsProvider.NewsItem item = NewsProvider.NEWS_MAP.get(NewsProvider.LATEST_KEYS.get(0));

        row.findViewById(R.id.newsItem_rightItem_favourite_imageView).performClick();
        assertLoginPrompt();
        assertFalse(item.favourited);
        // Dismissed so that the vote's prompt becomes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        String votes = item.vote_count;
        swipeRight(row);
        assertLoginPrompt();
        // The refused vote leaves the count unchanged.
        assertEquals(votes, item.vote_count);

        // Now signed in, a vote on another row would count, so the drag below must cast none.
        AppTestSupport.signIn("google-later-" + System.nanoTime());
        // Child 2 is the second news row, whose news is LATEST_KEYS.get(1).
        View other = ((ViewGroup) row.getParent()).getChildAt(2);
        NewsProvider.NewsItem otherItem = NewsProvider.NEWS_MAP.get(NewsProvider.LATEST_KEYS.get(1));
        String otherVotes = otherItem.vote_count;
        // A drag that goes back before it is let go closes the row without opening it.
        View swipe = other.findViewById(R.id.swipe);
        long time = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // Out to x 60, then back to x 12 before lifting.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 60, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, 12, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 12, 20, 0));
        assertEquals(otherVotes, otherItem.vote_count);
        assertFalse(otherItem.upvoted);
    }

    /** A detail page whose news is not in memory reads it from the database, share link included; one past the end of its list stays empty. */
    @Test
    public void detailPageMissingFromMemoryReadsTheDatabase() {
        // News 7 is saved to the database only, not NEWS_MAP, so the detail page must read it from
        // there, share link included.
        new DBHelper(context()).saveNews("7", "Stored", "<p>s</p>", "Summary", "Kerala", "2016-03-09T14:26:00Z", "5", "9",
                null, null, false, null, null, null, false, false, false, "/news/7/stored/", false);
        // Puts key 7 into the latest list so the detail screen finds it under the latest category.
        NewsProvider.addLatestKey("7");
        Intent intent = new Intent(context(), NewsDetailBaseActivity.class)
                .putExtra(context().getString(R.string.news_key), "7")
                .putExtra(context().getString(R.string.news_category), context().getString(R.string.latest));
        NewsDetailBaseActivity detail = AppTestSupport.open(NewsDetailBaseActivity.class, intent);
        waitFor(() -> texts(detail).contains("Stored"));
        detail.findViewById(R.id.news_detail_toolbar_item_share).performClick();
        Intent share = AppTestSupport.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context().getString(R.string.share_base_url) + "/news/7/stored/", share.getStringExtra(Intent.EXTRA_TEXT));

        // Position 5 lies past the end of the latest list, so the new page shows no news and
        // Stored disappears.
        detail.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                NewsDetailFragment.newInstance(detail, 5, context().getString(R.string.latest), detail)).commitNow();
        assertFalse(texts(detail).contains("Stored"));
    }

    @Test
    public void detailPagesShowTheNewsAndSendItsActions() throws Exception {
        session = AppTestSupport.signIn("google-detail-" + System.nanoTime());
        View row = firstNewsRow();
        // Favourited before opening the detail screen, so the page's favourite icon must start
        // selected.
        row.findViewById(R.id.newsItem_rightItem_favourite_imageView).performClick();
        row.findViewById(R.id.item_layout).performClick();
        // The row click starts the detail screen; its intent is opened by hand here.
        Intent intent = waitForStartedActivity();
        NewsDetailBaseActivity detail = AppTestSupport.open(NewsDetailBaseActivity.class, intent);
        waitFor(() -> true);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.details_viewPager);
        NewsProvider.NewsItem item = NewsProvider.NEWS_MAP.get(NewsProvider.LATEST_KEYS.get(0));
        // Child 0 is taken as the page of the clicked news.
        View page = pager.getChildAt(0);

        String header = ((TextView) page.findViewById(R.id.news_detail_head_categoryandtime_textView)).getText().toString();
        // The header ends with " in #" followed by the news category.
        assertTrue(header, header.endsWith(" in #" + item.category));
        assertTrue(texts(page).contains(item.title));
        assertTrue(texts(page).contains(item.vote_count));
        // Only the first 20 characters of the content must appear in the data loaded into the
        // WebView.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.news_detail_content_webView)).getLastLoadDataWithBaseURL().data.contains(item.content.substring(0, 20)));
        ImageView favourite = (ImageView) page.findViewById(R.id.news_detail_toolbar_item_favourite);
        assertEquals(R.drawable.ic_favorite_selected_36dp, shadowOf(favourite.getDrawable()).getCreatedFromResId());

        page.findViewById(R.id.news_detail_toolbar_item_vote_layout).performClick();
        // Voting on the detail page sets upvoted locally at once, and the server is polled below.
        assertTrue(item.upvoted);
        page.findViewById(R.id.news_detail_toolbar_item_share).performClick();
        Intent share = AppTestSupport.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(item.absoluteUrl));
        waitFor(() -> {
            try {
                return serverNews(item.id).getBoolean("is_upvoted");
            } catch (Exception e) {
                return false;
            }
        });

        // The next-news link must move the pager to page 1.
        page.findViewById(R.id.news_detail_content_nextnews_layout).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
    }

    @Test
    public void detailFollowsTheTopicAndPromptsWhenLoggedOut() throws Exception {
        NewsProvider.NewsItem[] topicItem = new NewsProvider.NewsItem[1];
        View row = firstNewsRow();
        // Picks the first latest news with a topic; the test needs at least one such news in the
        // feed.
        for (String key : NewsProvider.LATEST_KEYS)
            if (topicItem[0] == null && NewsProvider.NEWS_MAP.get(key).topicID != null)
                topicItem[0] = NewsProvider.NEWS_MAP.get(key);
        Intent intent = new Intent(context(), NewsDetailBaseActivity.class)
                .putExtra(context().getString(R.string.news_key), topicItem[0].id)
                .putExtra(context().getString(R.string.news_category), context().getString(R.string.latest));
        NewsDetailBaseActivity detail = AppTestSupport.open(NewsDetailBaseActivity.class, intent);
        waitFor(() -> true);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.details_viewPager);
        View page = null;
        // The pager can hold several pages, so the one whose headline matches the chosen title is
        // used.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (((TextView) pager.getChildAt(i).findViewById(R.id.news_detail_head_textView)).getText().toString().equals(topicItem[0].title))
                page = pager.getChildAt(i);
        assertTrue(texts(page).contains(topicItem[0].topic));

        page.findViewById(R.id.news_detail_content_topic_follow_button).performClick();
        assertLoginPrompt();
        // Logged out, the follow is refused and topicFollowed stays false.
        assertFalse(topicItem[0].topicFollowed);

        session = AppTestSupport.signIn("google-follow-" + System.nanoTime());
        // After signing in, the same button follows the topic, which the server reports as
        // has_followed_first_topic.
        page.findViewById(R.id.news_detail_content_topic_follow_button).performClick();
        assertTrue(topicItem[0].topicFollowed);
        waitFor(() -> {
            try {
                return serverNews(topicItem[0].id).getBoolean("has_followed_first_topic");
            } catch (Exception e) {
                return false;
            }
        });
    }
}

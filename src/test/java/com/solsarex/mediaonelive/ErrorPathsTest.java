/*
 * Feeds the app answers it cannot use by pointing requests at a feed path the stub server doesn't
 * serve, then checks that the keys and categories already held are kept. It also opens an article
 * and a column with nobody signed in. It checks that voting, favouriting and following only raise
 * a login prompt, and that the prompt's positive button starts LoginActivity.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static com.solsarex.mediaonelive.AppTestSupport.nextStartedActivity;
import static com.solsarex.mediaonelive.AppTestSupport.texts;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.solsarex.mediaonelive.DataBank.CategoryProvider;
import com.solsarex.mediaonelive.DataBank.ColumnProvider;
import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.asynctasks.ApiAsyncTask;
import com.solsarex.mediaonelive.asynctasks.NewsKeyRequestAsyncTask;
import com.solsarex.mediaonelive.dbUtils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Unreadable answers and a signed-out user. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest extends AppTestSupport {

    /**
     * Same host and port as the stub server, but a feed path it answers with an empty 404.
     */
    private static final String MISSING = "http://127.0.0.1:18765/api/no-such-feed/?order_by=published_on";

    /** An empty (404) answer for a feed keeps its keys and tells the tab there is nothing new. */
    @Test
    public void emptyFeedAnswerKeepsKeysAndTellsTheTab() {
        // The tab starts with one footer view; removing it is how the tab is told there is nothing
        // new, so its count is checked before and waited on after.
        HomeActivity home = PagingTest.openLatestTab();
        NewsListFragment tab = home.getFragment(0);
        assertEquals(1, tab.getListView().getFooterViewsCount());
        List<String> before = new ArrayList<>(NewsProvider.LATEST_KEYS);

        // Uses the same task the app uses for feed keys, on the latest tab (index 0), but against
        // the missing path.
        new NewsKeyRequestAsyncTask(home, 0, Constants.NEWS_KEY_REQUEST).execute(MISSING);
        waitFor(() -> tab.getListView().getFooterViewsCount() == 0);

        // The in-memory keys are unchanged, and the database still holds the ten latest keys saved
        // when the tab first loaded.
        assertEquals(before, NewsProvider.LATEST_KEYS);
        assertEquals(10, DBHelperTest.ids(new DBHelper(context()).getLatestKeys()).size());
    }

    /** An empty answer to the categories request leaves the known categories as they were. */
    @Test
    public void emptyCategoriesAnswerKeepsCategories() throws Exception {
        // Seeds one category. The .get() below blocks until the task's background work finishes
        // before the checks run.
        CategoryProvider.addCategory("3", "Kerala");

        new ApiAsyncTask(context(), Constants.CATEGORY_REQUEST).execute(MISSING).get();

        assertEquals(Arrays.asList("3"), CategoryProvider.CATEGORY_KEYS);
        assertEquals("3", CategoryProvider.getKeyOfCategory("Kerala"));
    }

    /**
     * Clicks, runs the main looper so the posted click handling shows the dialog, and requires the
     * latest dialog to be showing with the login text. It is returned so the caller can dismiss it
     * or press a button.
     */
    private static Dialog loginPromptAfterClick(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("Login to perform this action"));
        return prompt;
    }

    /** Signed out, vote and favourite in an article and follow in a column ask to log in and change nothing; "Login" opens the login screen. */
    @Test
    public void signedOutActionsAskToLogIn() {
        NewsDetailBaseActivity detail = ArticleHtmlTest.openArticle("e1", "<p>x</p>");
        NewsProvider.NewsItem item = NewsProvider.NEWS_MAP.get("e1");

        // Each prompt is dismissed before the next click. The vote count must stay "12", the value
        // openArticle seeded.
        loginPromptAfterClick(detail, R.id.news_detail_toolbar_item_vote_layout).dismiss();
        loginPromptAfterClick(detail, R.id.news_detail_toolbar_item_favourite).dismiss();
        assertFalse(item.upvoted || item.favourited);
        assertEquals("12", item.vote_count);

        // Opens column "c1" in the same test; its follow flag must stay false after the prompt.
        ColumnDetailBaseActivity column = ArticleHtmlTest.openColumn("<p>y</p>");
        AlertDialog prompt = (AlertDialog) loginPromptAfterClick(column, R.id.news_detail_content_topic_follow_button);
        assertFalse(ColumnProvider.COLUMNS_MAP.get("c1").categoryFollowed);
        // The looper is idled after pressing the positive button so its click handling runs before
        // the recorded intent is read.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}

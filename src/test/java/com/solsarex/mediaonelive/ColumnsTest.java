/*
 * Drives the columns screens end to end against the stub server, signed in as a fresh user. It
 * opens the list and waits for the first five columns, then scrolls to the bottom so a second page
 * brings the total to ten. Next it fires the pull-to-refresh listener and waits for it to finish.
 * It then taps the second row, builds the detail screen from the recorded intent, and checks that
 * page's texts, the author dialog and the follow toggle, both in memory and as stored by the
 * server.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.get;
import static com.solsarex.mediaonelive.AppTestSupport.texts;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static com.solsarex.mediaonelive.AppTestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsarex.mediaonelive.DataBank.ColumnProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The columns list with paging and refresh, the detail pager, the author dialog and
 * following the column's category.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnsTest extends AppTestSupport {

    @Test
    public void columnsListPagesRefreshesAndOpensTheDetail() throws Exception {
        // The nanoTime suffix makes a new user on each run, so follows left on the long-lived stub
        // server by earlier tests don't leak into this one.
        String session = AppTestSupport.signIn("google-columns-" + System.nanoTime());
        ColumnListActivity activity = AppTestSupport.open(ColumnListActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Both conditions are needed: rows must be laid out for getChildAt, and five keys marks
        // the first page as fully stored.
        waitFor(() -> list.getChildCount() > 1 && ColumnProvider.COLUMN_KEYS.size() == 5);
        assertEquals(ColumnProvider.COLUMNS_MAP.get(ColumnProvider.COLUMN_KEYS.get(0)).title,
                ((TextView) list.getChildAt(0).findViewById(R.id.column_heading_textView)).getText().toString());

        // Selecting rows toward the end scrolls the list; the one-slice waitFor after each lets
        // the scroll callbacks run so the next page is requested.
        for (int row = 1; row <= 4; row++) {
            list.setSelection(row);
            waitFor(() -> true);
        }
        // Ten keys means a second page of five has arrived.
        waitFor(() -> ColumnProvider.COLUMN_KEYS.size() == 10);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        // setRefreshing(true) shows the spinner but does not notify the listener, so the test
        // reads the private mListener field and calls onRefresh the way a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        waitFor(() -> !refreshLayout.isRefreshing());

        // getChildAt counts visible children, so adapter position 1 and child index 1 match only
        // once the list is scrolled back to the top.
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        String key = ColumnProvider.COLUMN_KEYS.get(1);
        ColumnProvider.Column column = ColumnProvider.COLUMNS_MAP.get(key);
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        // Robolectric records startActivity instead of launching it, so the detail screen is built
        // here from the recorded intent.
        ColumnDetailBaseActivity detail = AppTestSupport.open(ColumnDetailBaseActivity.class, waitForStartedActivity());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.details_viewPager);
        // The pager should open on item 1, the tapped row, and keep a neighbour page. Children are
        // searched by title because their order need not follow page order.
        waitFor(() -> pager.getCurrentItem() == 1 && pager.getChildCount() > 1);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++)
            if (texts(pager.getChildAt(i)).contains(column.title))
                page = pager.getChildAt(i);
        assertTrue(texts(page).contains(column.author));
        assertTrue(texts(page).contains(column.categoryName));

        page.findViewById(R.id.column_author_layout).performClick();
        Dialog author = ShadowDialog.getLatestDialog();
        assertTrue(texts(author.getWindow().getDecorView()).contains(column.authorBio));
        author.dismiss();

        // The follow flag flips in memory at once. The server is then polled with the session
        // until its is_user_following_column_category differs from the starting value; any failed
        // request or parse counts as not yet.
        boolean followed = column.categoryFollowed;
        page.findViewById(R.id.news_detail_content_topic_follow_button).performClick();
        assertEquals(!followed, column.categoryFollowed);
        waitFor(() -> {
            try {
                JSONArray columns = new JSONObject(get("api/columns/", session)).getJSONArray("results");
                for (int i = 0; i < columns.length(); i++)
                    if (columns.getJSONObject(i).getString("id").equals(key))
                        return columns.getJSONObject(i).getBoolean("is_user_following_column_category") != followed;
                return false;
            } catch (Exception e) {
                return false;
            }
        });
    }
}

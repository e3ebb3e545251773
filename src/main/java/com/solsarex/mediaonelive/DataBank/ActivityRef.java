/*
 * Keeps process-wide weak references to the news detail and column detail activities, so other
 * code can reach them without keeping them alive. Each kind has its own update, get and clear
 * method. Get returns null before the first update, and also after the activity is collected or
 * cleared.
 */
package com.solsarex.mediaonelive.DataBank;

import com.solsarex.mediaonelive.ColumnDetailBaseActivity;
import com.solsarex.mediaonelive.NewsDetailBaseActivity;

import java.lang.ref.WeakReference;

public class ActivityRef {
    private static WeakReference<NewsDetailBaseActivity> mNewsDetailActivityRef;
    private static WeakReference<ColumnDetailBaseActivity> mColumnDetailActivityRef;

    public static void updateNewsDetailActivityRef(NewsDetailBaseActivity newsDetailActivity) {
        mNewsDetailActivityRef = new WeakReference<NewsDetailBaseActivity>(newsDetailActivity);
    }

    public static NewsDetailBaseActivity getNewsDetailActivity() {
        if (mNewsDetailActivityRef!=null) {
            return mNewsDetailActivityRef.get();
        }
        else {
            return null;
        }
    }

    public static void clearNewsDetailRef() {
        // Empties the current reference in place, so getNewsDetailActivity returns null until the
        // next update. clearColumnDetailRef does the same for the column reference.
        mNewsDetailActivityRef.clear();
    }

    public static void updateColumnDetailActivityRef(ColumnDetailBaseActivity columnDetailActivity) {
        mColumnDetailActivityRef = new WeakReference<ColumnDetailBaseActivity>(columnDetailActivity);
    }

    public static ColumnDetailBaseActivity getColumnDetailBaseActivity() {
        if (mColumnDetailActivityRef!=null) {
            return mColumnDetailActivityRef.get();
        }
        else {
            return null;
        }
    }

    public static void clearColumnDetailRef() {
        mColumnDetailActivityRef.clear();
    }
}

/*
 * Exercises DBHelper directly on Robolectric's SQLite, with no screens or server involved. The
 * first test saves news rows through the long positional saveNews call and reads each column back
 * by name. It also shows that a second save of an existing id keeps the first values. The second
 * test covers the eleven per-feed key tables through one loop. It checks that each table holds
 * only its own ids and that clearing one table leaves the rest intact.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.solsarex.mediaonelive.dbUtils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

/** The offline store: news rows and the per-feed key tables. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest extends AppTestSupport {

    /**
     * Reads from the cursor's current position to the end, collecting news_id, then closes the
     * cursor. The result is a set, so comparisons are about which ids are present.
     */
    static Set<String> ids(Cursor cursor) {
        Set<String> ids = new HashSet<>();
        while (cursor.moveToNext())
            ids.add(cursor.getString(cursor.getColumnIndex("news_id")));
        cursor.close();
        return ids;
    }

    /**
     * columnsAndValues alternates column name and expected text. Exactly one row must match the
     * id, and a null expectation passes when the column holds SQL NULL, since getString returns
     * null for it.
     */
    private static void assertRow(DBHelper db, String id, String... columnsAndValues) {
        Cursor row = db.getNews(id);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        for (int i = 0; i < columnsAndValues.length; i += 2)
            assertEquals(columnsAndValues[i], columnsAndValues[i + 1], row.getString(row.getColumnIndex(columnsAndValues[i])));
        row.close();
    }

    /** Every field lands in its own column, booleans as 1/0, and a second save of an id changes nothing. */
    @Test
    public void newsRoundTripAndFirstSaveWins() {
        // The booleans sit at argument positions 11, 15, 16, 17 and 19, and the assertions map
        // them to news_topic_followed, news_featured, news_favourited, news_upvoted and
        // news_showfeaturedindetails. So true, false, true, false, true here becomes
        // "1","0","1","0","1".
        DBHelper db = new DBHelper(context());
        db.saveNews("7", "Title", "<p>body</p>", "Summary", "Kerala", "2016-03-09T14:26:00Z", "51", "448",
                "Monsoon Watch", "2", true, "thumb.png", null, "cover.png", false, true, false, "/news/7/t/", true);
        db.saveNews("8", "Other", "c", "s", "Gulf", "2016-03-04T13:27:00Z", "1", "2",
                null, null, false, null, "featured.png", null, true, false, true, "/news/8/o/", false);
        // Same id "7" with every field changed; the assertion below still expects "Title" and the
        // other first values, so a repeat save doesn't overwrite.
        db.saveNews("7", "Changed", "x", "y", "Sports", "2016-01-01T00:00:00Z", "999", "999",
                null, null, false, null, null, null, true, false, true, "/x/", false);

        assertRow(db, "7", "news_title", "Title", "news_content", "<p>body</p>", "news_summary", "Summary",
                "news_category", "Kerala", "news_date", "2016-03-09T14:26:00Z", "news_votecount", "51",
                "news_viewcount", "448", "news_topic", "Monsoon Watch", "news_topic_id", "2",
                "news_thumnailurl", "thumb.png", "news_featuredurl", null, "news_coverurl", "cover.png",
                "news_absoluteurl", "/news/7/t/", "news_topic_followed", "1", "news_featured", "0",
                "news_favourited", "1", "news_upvoted", "0", "news_showfeaturedindetails", "1");
        assertRow(db, "8", "news_featuredurl", "featured.png", "news_featured", "1", "news_upvoted", "1",
                "news_favourited", "0", "news_topic_followed", "0", "news_showfeaturedindetails", "0");
        // After clearNewsTable, getAllNews returns nothing.
        assertEquals(new HashSet<>(Arrays.asList("7", "8")), ids(db.getAllNews()));
        db.clearNewsTable();
        assertEquals(0, ids(db.getAllNews()).size());
    }

    /**
     * Bundles one key table's save, read and clear methods so a single loop can treat all eleven
     * alike.
     */
    private record Table(BiConsumer<DBHelper, String> save, Function<DBHelper, Cursor> read, Consumer<DBHelper> clear) {
    }

    /** Each of the eleven key tables keeps its own ids once each, and clearing one leaves the others. */
    @Test
    public void keyTablesSaveAndClearSeparately() {
        Table[] tables = {
                new Table(DBHelper::saveTrendingKeys, DBHelper::getTrendingKeys, DBHelper::clearTrendingTable),
                new Table(DBHelper::saveLatestKeys, DBHelper::getLatestKeys, DBHelper::clearLatestTable),
                new Table(DBHelper::saveRecommendedKeys, DBHelper::getRecommendedKeys, DBHelper::clearRecommendedTable),
                new Table(DBHelper::saveNearmeKeys, DBHelper::getNearmeKeys, DBHelper::clearNearmeTable),
                new Table(DBHelper::saveKeralaKeys, DBHelper::getKeralaKeys, DBHelper::clearKeralaTable),
                new Table(DBHelper::saveGulfKeys, DBHelper::getGulfKeys, DBHelper::clearGulfTable),
                new Table(DBHelper::saveNationalKeys, DBHelper::getNationalKeys, DBHelper::clearNationalTable),
                new Table(DBHelper::saveSportsKeys, DBHelper::getSportsKeys, DBHelper::clearSportsTable),
                new Table(DBHelper::saveInternationalKeys, DBHelper::getInternationalKeys, DBHelper::clearInternationalTable),
                new Table(DBHelper::saveTechnologyKeys, DBHelper::getTechnologyKeys, DBHelper::clearTechnologyTable),
                new Table(DBHelper::saveEntertainmentKeys, DBHelper::getEntertainmentKeys, DBHelper::clearEntertainmentTable)};
        DBHelper db = new DBHelper(context());
        // Each table gets its own "k"+i twice and "shared" once, so a repeated id and an id
        // present in every table are both covered.
        for (int i = 0; i < tables.length; i++) {
            tables[i].save().accept(db, "k" + i);
            tables[i].save().accept(db, "shared");
            tables[i].save().accept(db, "k" + i);
        }
        // The list overload writes to the latest table only, index 1 in the array, with "a"
        // repeated; only that table's expected set gains "a" and "b".
        db.saveLatestKeys(Arrays.asList("a", "b", "a"));
        for (int i = 0; i < tables.length; i++) {
            Set<String> expected = new HashSet<>(Arrays.asList("k" + i, "shared"));
            if (i == 1)
                expected.addAll(Arrays.asList("a", "b"));
            assertEquals("table " + i, expected, ids(tables[i].read().apply(db)));
        }
        // Clearing goes in array order, so after clearing table i, tables 0 to i must be empty and
        // the rest untouched. For example, after i = 3, tables 0–3 are empty and 4–10 still hold
        // their ids.
        for (int i = 0; i < tables.length; i++) {
            tables[i].clear().accept(db);
            for (int j = 0; j < tables.length; j++)
                assertEquals("table " + j + " after clearing " + i, j <= i, ids(tables[j].read().apply(db)).isEmpty());
        }
    }
}

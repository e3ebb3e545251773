/*
 * Caches news stories in a local SQLite database named newsManager. One wide table holds each
 * story's text, counts, image links and 0/1 flags, and eleven single-column tables each hold the
 * story ids of one feed. Writers store a story with saveNews and add its id to a feed with the
 * matching save...Keys method; the get...Keys cursors carry only ids, which getNews resolves to
 * full rows. Every table has a unique news_id and every insert ignores a duplicate id, so the
 * first saved copy wins. The clear methods empty one table at a time, and no constraint links feed
 * tables to the news table.
 */
package com.solsarex.mediaonelive.dbUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Implements DBKeys only to use its column-name constants unqualified. SQLiteOpenHelper supplies
 * the lazy open, creation and version check behind getWritableDatabase and getReadableDatabase.
 */
public class DBHelper extends SQLiteOpenHelper implements DBKeys{

    /**
     * Stored in the database file: a missing file triggers onCreate, and a file with a lower
     * stored version triggers onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String NEWS_TABLE_NAME = "news";
    private static final String TRENDING_KEYS_TABLE_NAME = "trendingKeys";
    private static final String LATEST_KEYS_TABLE_NAME = "latestKeys";
    /**
     * The recommended ids live in a table named relevantKeys, which is the name to look for when
     * inspecting the file.
     */
    private static final String RECOMMENDED_KEYS_TABLE_NAME = "relevantKeys";
    private static final String NEARME_KEYS_TABLE_NAME = "nearmeKeys";
    private static final String KERALA_KEYS_TABLE_NAME = "keralaKeys";
    private static final String GULF_KEYS_TABLE_NAME = "gulfKeys";
    private static final String NATIONAL_KEYS_TABLE_NAME = "nationalKeys";
    private static final String SPORTS_KEYS_TABLE_NAME = "sportsKeys";
    private static final String INTERNATIONAL_KEYS_TABLE_NAME = "internationalKeys";
    private static final String TECHNOLOGY_KEYS_TABLE_NAME = "technologyKeys";
    private static final String ENTERTAINMENT_KEYS_TABLE_NAME = "entertainmentKeys";
    /**
     * File name in the app's database directory; changing it starts an empty database and leaves
     * the old file unused.
     */
    private static final String DATABASE_NAME = "newsManager";

    /**
     * Only news_id is constrained: UNIQUE rejects a second row with the same id, though SQLite
     * lets several NULL ids coexist. Counts and dates are TEXT, so an SQL sort compares strings
     * ("9" sorts after "10"). Flag columns default to 0 and receive 1 or 0 from the boolean puts
     * in saveNews.
     */
    private static final String NEWS_TABLE_CREATE =
            "CREATE TABLE " + NEWS_TABLE_NAME + " (" + NEWS_ID  + " TEXT unique, " + NEWS_TITLE  + " TEXT, " +
                    NEWS_SUMMARY + " TEXT, " + NEWS_CONTENT + " TEXT, " + NEWS_DATE + " TEXT, " +
                    NEWS_VIEWCOUNT + " TEXT, " + NEWS_VOTECOUNT + " TEXT, " + NEWS_TOPIC + " TEXT, " +
                    NEWS_TOPIC_ID  + " TEXT, " + NEWS_THUMBNAILURL + " TEXT, " + NEWS_FEATUREDURL + " TEXT, " +
                    NEWS_COVERURL + " TEXT, "+ NEWS_ABSOLUTEURL + " TEXT, " + NEWS_FAVOURITED + " INTEGER DEFAULT 0, "+
                    NEWS_TOPIC_FOLLOWED + " INTEGER DEFAULT 0, " + NEWS_FEATURED + " INTEGER DEFAULT 0, " +
                    NEWS_UPVOTED + " INTEGER DEFAULT 0, " + NEWS_CATEGORY + " TEXT, "+
                    NEWS_SHOWFEATUREDINDETAILS + " INTEGER DEFAULT 0);";

    /**
     * Each key table has a single unique news_id column, so an id appears at most once per feed
     * but may appear in several feeds.
     */
    private static final String TRENDING_KEYS_TABLE_CREATE = "CREATE TABLE " + TRENDING_KEYS_TABLE_NAME  + " ("+ NEWS_ID +" TEXT unique);";

    private static final String LATEST_KEYS_TABLE_CREATE = "CREATE TABLE " + LATEST_KEYS_TABLE_NAME  + " ("+ NEWS_ID +" TEXT unique);";

    private static final String RECOMMENDED_KEYS_TABLE_CREATE = "CREATE TABLE " + RECOMMENDED_KEYS_TABLE_NAME  + " ("+ NEWS_ID +" TEXT unique);";

    private static final String NEARME_KEYS_TABLE_CREATE = "CREATE TABLE " + NEARME_KEYS_TABLE_NAME  + " ("+ NEWS_ID +" TEXT unique);";

    private static final String KERALA_KEYS_TABLE_CREATE = "CREATE TABLE " + KERALA_KEYS_TABLE_NAME  + " ("+ NEWS_ID +" TEXT unique);";

    private static final String GULF_KEYS_TABLE_CREATE = "CREATE TABLE " + GULF_KEYS_TABLE_NAME  + " ("+ NEWS_ID +" TEXT unique);";

    private static final String NATIONAL_KEYS_TABLE_CREATE = "CREATE TABLE " + NATIONAL_KEYS_TABLE_NAME  + " ("+ NEWS_ID +" TEXT unique);";

    private static final String SPORTS_KEYS_TABLE_CREATE = "CREATE TABLE " + SPORTS_KEYS_TABLE_NAME  + " ("+ NEWS_ID +" TEXT unique);";

    private static final String INTERNATIONAL_KEYS_TABLE_CREATE = "CREATE TABLE " + INTERNATIONAL_KEYS_TABLE_NAME  + " ("+ NEWS_ID +" TEXT unique);";

    private static final String TECHNOLOGY_KEYS_TABLE_CREATE = "CREATE TABLE " + TECHNOLOGY_KEYS_TABLE_NAME  + " ("+ NEWS_ID +" TEXT unique);";

    private static final String ENTERTAINMENT_KEYS_TABLE_CREATE = "CREATE TABLE " + ENTERTAINMENT_KEYS_TABLE_NAME  + " ("+ NEWS_ID +" TEXT unique);";


    /**
     * Nothing is opened here; the file is created or opened on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, inside the helper's transaction, when the file does not yet exist. Statement
     * order does not matter because no table references another.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(NEWS_TABLE_CREATE);
        db.execSQL(ENTERTAINMENT_KEYS_TABLE_CREATE);
        db.execSQL(TECHNOLOGY_KEYS_TABLE_CREATE);
        db.execSQL(INTERNATIONAL_KEYS_TABLE_CREATE);
        db.execSQL(SPORTS_KEYS_TABLE_CREATE);
        db.execSQL(NATIONAL_KEYS_TABLE_CREATE);
        db.execSQL(GULF_KEYS_TABLE_CREATE);
        db.execSQL(KERALA_KEYS_TABLE_CREATE);
        db.execSQL(NEARME_KEYS_TABLE_CREATE);
        db.execSQL(TRENDING_KEYS_TABLE_CREATE);
        db.execSQL(LATEST_KEYS_TABLE_CREATE);
        db.execSQL(RECOMMENDED_KEYS_TABLE_CREATE);
    }

    /**
     * Called when DATABASE_VERSION exceeds the version stored in the file. Because it runs
     * nothing, raising the version only records the new number and leaves every table as onCreate
     * first built it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts one story row, mapping each argument to its column by name, so callers must pass
     * arguments in this order (content comes before summary). With CONFLICT_IGNORE, an id already
     * present makes the insert a no-op. For example, saving id "42" again with a higher votecount
     * keeps the first row's count. Nothing here updates an existing row, and only clearNewsTable
     * removes rows.
     */
    public void saveNews(String id, String title, String content, String summary, String category, String date, String votecount, String viewcount,
    String topic, String topic_id, boolean topic_followed, String thumnailurl, String featuredurl, String fullCoverImageUrl, boolean isFeatured, boolean isFavourited, boolean isUpVoted, String nwsAbsoluteUrl, boolean showFeaturedInDetailsPage)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(NEWS_ID, id);
        values.put(NEWS_TITLE, title);
        values.put(NEWS_SUMMARY, summary);
        values.put(NEWS_CONTENT, content);
        values.put(NEWS_DATE, date);
        values.put(NEWS_VIEWCOUNT, viewcount);
        values.put(NEWS_VOTECOUNT, votecount);
        values.put(NEWS_TOPIC, topic);
        values.put(NEWS_TOPIC_ID, topic_id);
        values.put(NEWS_TOPIC_FOLLOWED, topic_followed);
        values.put(NEWS_THUMBNAILURL, thumnailurl);
        values.put(NEWS_FEATUREDURL, featuredurl);
        values.put(NEWS_COVERURL, fullCoverImageUrl);
        values.put(NEWS_FAVOURITED, isFavourited);
        values.put(NEWS_FEATURED, isFeatured);
        values.put(NEWS_UPVOTED, isUpVoted);
        values.put(NEWS_CATEGORY, category);
        values.put(NEWS_ABSOLUTEURL, nwsAbsoluteUrl);
        values.put(NEWS_SHOWFEATUREDINDETAILS, showFeaturedInDetailsPage);
        // Returns -1 when a duplicate is ignored; the result is discarded, so callers cannot tell
        // a skipped insert from a stored one.
        db.insertWithOnConflict(NEWS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // Closes the connection the helper caches, so the next call on this helper opens the file
        // again.
        db.close();
    }

    /**
     * Adds one id to the entertainment feed and ignores it if already listed. Unlike saveNews, it
     * leaves the connection open, so repeated calls reuse the helper's cached database.
     */
    public void saveEntertainmentKeys(String newsId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NEWS_ID, newsId);
        db.insertWithOnConflict(ENTERTAINMENT_KEYS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Inserts ids one at a time in list order, each as its own implicit transaction. An empty list
     * does nothing, a null list throws NullPointerException, and any repeat of an id is dropped by
     * the unique column.
     */
    public void saveEntertainmentKeys(List<String> newsIds)
    {
        for (String newsId : newsIds)
        {
            saveEntertainmentKeys(newsId);
        }
    }

    /**
     * Technology-feed counterpart of saveEntertainmentKeys(String); the connection stays open.
     */
    public void saveTechnologyKeys(String newsId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NEWS_ID, newsId);
        db.insertWithOnConflict(TECHNOLOGY_KEYS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Same per-id loop as the entertainment list overload, with no shared transaction.
     */
    public void saveTechnologyKeys(List<String> newsIds)
    {
        for (String newsId : newsIds)
        {
            saveTechnologyKeys(newsId);
        }
    }

    /**
     * International-feed counterpart of the single-id save; a repeated id is ignored.
     */
    public void saveInternationalKeys(String newsId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NEWS_ID, newsId);
        db.insertWithOnConflict(INTERNATIONAL_KEYS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void saveInternationalKeys(List<String> newsIds)
    {
        for (String newsId : newsIds)
        {
            saveInternationalKeys(newsId);
        }
    }

    /**
     * Sports-feed counterpart of the single-id save; a repeated id is ignored.
     */
    public void saveSportsKeys(String newsId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NEWS_ID, newsId);
        db.insertWithOnConflict(SPORTS_KEYS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void saveSportsKeys(List<String> newsIds)
    {
        for (String newsId : newsIds)
        {
            saveSportsKeys(newsId);
        }
    }

    /**
     * National-feed counterpart of the single-id save; a repeated id is ignored.
     */
    public void saveNationalKeys(String newsId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NEWS_ID, newsId);
        db.insertWithOnConflict(NATIONAL_KEYS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void saveNationalKeys(List<String> newsIds)
    {
        for (String newsId : newsIds)
        {
            saveNationalKeys(newsId);
        }
    }

    /**
     * Gulf-feed counterpart of the single-id save; a repeated id is ignored.
     */
    public void saveGulfKeys(String newsId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NEWS_ID, newsId);
        db.insertWithOnConflict(GULF_KEYS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void saveGulfKeys(List<String> newsIds)
    {
        for (String newsId : newsIds)
        {
            saveGulfKeys(newsId);
        }
    }

    /**
     * Kerala-feed counterpart of the single-id save; a repeated id is ignored.
     */
    public void saveKeralaKeys(String newsId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NEWS_ID, newsId);
        db.insertWithOnConflict(KERALA_KEYS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void saveKeralaKeys(List<String> newsIds)
    {
        for (String newsId : newsIds)
        {
            saveKeralaKeys(newsId);
        }
    }

    /**
     * Nearme-feed counterpart of the single-id save; a repeated id is ignored.
     */
    public void saveNearmeKeys(String newsId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NEWS_ID, newsId);
        db.insertWithOnConflict(NEARME_KEYS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void saveNearmeKeys(List<String> newsIds)
    {
        for (String newsId : newsIds)
        {
            saveNearmeKeys(newsId);
        }
    }

    /**
     * Writes to the relevantKeys table; a repeated id is ignored.
     */
    public void saveRecommendedKeys(String newsId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NEWS_ID, newsId);
        db.insertWithOnConflict(RECOMMENDED_KEYS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void saveRecommendedKeys(List<String> newsIds)
    {
        for (String newsId : newsIds)
        {
            saveRecommendedKeys(newsId);
        }
    }

    /**
     * Trending-feed counterpart of the single-id save; a repeated id is ignored.
     */
    public void saveTrendingKeys(String newsId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NEWS_ID, newsId);
        db.insertWithOnConflict(TRENDING_KEYS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void saveTrendingKeys(List<String> newsIds)
    {
        for (String newsId : newsIds)
        {
            saveTrendingKeys(newsId);
        }
    }

    /**
     * Latest-feed counterpart of the single-id save; a repeated id is ignored.
     */
    public void saveLatestKeys(String newsId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NEWS_ID, newsId);
        db.insertWithOnConflict(LATEST_KEYS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void saveLatestKeys(List<String> newsIds)
    {
        for (String newsId : newsIds)
        {
            saveLatestKeys(newsId);
        }
    }

    /**
     * getReadableDatabase opens the database when it is closed. Calling this after a save or clear
     * that already closed it therefore opens the file only to close it again. The isOpen check
     * skips a second close.
     */
    public void closeDB()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        if(db != null && db.isOpen())
        {
            db.close();
        }
    }

    /**
     * Deletes every row but keeps the table and its schema. Feed tables still hold their ids,
     * which then match no story until it is saved again.
     */
    public void clearNewsTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ NEWS_TABLE_NAME);
        db.close();
    }

    /**
     * Empties only this feed's id list; the stories in the news table stay. Each clear method
     * closes the connection afterwards, like saveNews.
     */
    public void clearTrendingTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TRENDING_KEYS_TABLE_NAME);
        db.close();
    }

    /**
     * Same single-table delete for the nearme feed.
     */
    public void clearNearmeTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ NEARME_KEYS_TABLE_NAME);
        db.close();
    }

    public void clearLatestTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ LATEST_KEYS_TABLE_NAME);
        db.close();
    }

    /**
     * Empties the relevantKeys table.
     */
    public void clearRecommendedTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ RECOMMENDED_KEYS_TABLE_NAME);
        db.close();
    }

    public void clearKeralaTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ KERALA_KEYS_TABLE_NAME);
        db.close();
    }

    public void clearGulfTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ GULF_KEYS_TABLE_NAME);
        db.close();
    }

    public void clearNationalTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ NATIONAL_KEYS_TABLE_NAME);
        db.close();
    }

    public void clearSportsTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ SPORTS_KEYS_TABLE_NAME);
        db.close();
    }

    public void clearInternationalTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ INTERNATIONAL_KEYS_TABLE_NAME);
        db.close();
    }

    public void clearTechnologyTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TECHNOLOGY_KEYS_TABLE_NAME);
        db.close();
    }

    public void clearEntertainmentTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ ENTERTAINMENT_KEYS_TABLE_NAME);
        db.close();
    }

    /**
     * Returns a cursor of zero or one row, since news_id is unique for non-null ids. The caller
     * owns the cursor and must close it; the database is left open so the cursor can keep reading.
     */
    public Cursor getNews(String id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // A null id leaves the parameter unbound (NULL), so no row matches.
        String[] args = id == null ? null : new String[]{id};
        Cursor res =  db.rawQuery( "select * from " + NEWS_TABLE_NAME +" where " + NEWS_ID + " = ? ", args );
        return res;
    }

    /**
     * Returns every stored story with all columns. There is no ORDER BY, so the query promises no
     * row order. Columns are found by the DBKeys names, for example getColumnIndex(NEWS_TITLE).
     */
    public Cursor getAllNews()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + NEWS_TABLE_NAME +" ", null );
        return res;
    }

    /**
     * Returns the trending ids as a one-column cursor with no ORDER BY. Each id resolves to a
     * story through getNews, and an id whose story was never saved or was cleared yields an empty
     * cursor there.
     */
    public Cursor getTrendingKeys()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + TRENDING_KEYS_TABLE_NAME +" ", null );
        return res;
    }

    /**
     * Same one-column id cursor for the latest feed; the caller closes it.
     */
    public Cursor getLatestKeys()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + LATEST_KEYS_TABLE_NAME +" ", null );
        return res;
    }

    /**
     * Reads the relevantKeys table.
     */
    public Cursor getRecommendedKeys()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + RECOMMENDED_KEYS_TABLE_NAME +" ", null );
        return res;
    }

    public Cursor getNearmeKeys()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + NEARME_KEYS_TABLE_NAME +" ", null );
        return res;
    }

    public Cursor getKeralaKeys()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + KERALA_KEYS_TABLE_NAME +" ", null );
        return res;
    }

    public Cursor getGulfKeys()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + GULF_KEYS_TABLE_NAME +" ", null );
        return res;
    }

    public Cursor getNationalKeys()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + NATIONAL_KEYS_TABLE_NAME +" ", null );
        return res;
    }

    public Cursor getSportsKeys()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + SPORTS_KEYS_TABLE_NAME +" ", null );
        return res;
    }

    public Cursor getInternationalKeys()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + INTERNATIONAL_KEYS_TABLE_NAME +" ", null );
        return res;
    }

    public Cursor getTechnologyKeys()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + TECHNOLOGY_KEYS_TABLE_NAME +" ", null );
        return res;
    }

    /**
     * Same one-column id cursor for the entertainment feed.
     */
    public Cursor getEntertainmentKeys()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + ENTERTAINMENT_KEYS_TABLE_NAME +" ", null );
        return res;
    }


}

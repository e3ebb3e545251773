/*
 * Caches column records in arrival order: addColumn files each new id in COLUMN_KEYS and
 * COLUMNS_MAP together, and column_Next is a shared string that callers set and read.
 */
package com.solsarex.mediaonelive.DataBank;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ColumnProvider {


    public static class Column
    {
        public String id,title,content,coverImageUrl,publishedOn,summary,author,authorBio,authorAvatar,categoryName,categoryID;
        public boolean categoryFollowed;
        public Column(String id,String title,String summary,String content,String coverImageUrl,
                     String publishedOn,String author,String authorBio,String authorAvatar,String categoryID,
                     String categoryName,boolean categoryFollowed)
        {
            this.id = id;
            this.title = title;
            this.summary = summary;
            this.content = content;
            // Spaces in the cover URL become %20, so "a b.jpg" is stored as "a%20b.jpg"; a null or
            // empty URL leaves coverImageUrl null.
            if (coverImageUrl!=null && !coverImageUrl.isEmpty()) {
                this.coverImageUrl = coverImageUrl.replace(" ", "%20");
            }
            this.publishedOn = publishedOn;
            this.author = author;
            this.authorBio = authorBio;
            // The literal text "null" is treated like a missing avatar, so authorAvatar ends up
            // either a real value or Java null.
            if (authorAvatar!=null && !authorAvatar.equals("null")) {
                this.authorAvatar = authorAvatar;
            }
            else {
                this.authorAvatar = null;
            }
            this.categoryID = categoryID;
            this.categoryName = categoryName;
            this.categoryFollowed = categoryFollowed;
        }
    }

    public static List<String> COLUMN_KEYS = new ArrayList<String>();
    public static LinkedHashMap<String,Column> COLUMNS_MAP = new LinkedHashMap<String, Column>();
    public static String column_Next;
    public static void addColumn(String id,Column column) {
        // An id already present is ignored, so the first Column stored for an id is kept and a
        // later one with the same id is dropped.
        if (!COLUMN_KEYS.contains(id)) {
            COLUMN_KEYS.add(id);
            COLUMNS_MAP.put(id,column);
        }
    }

}

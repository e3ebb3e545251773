/*
 * Holds a static registry of news categories in insertion order: addCategory appends the id to
 * CATEGORY_KEYS and stores the id and name in CATEGORY_MAP, and getKeyOfCategory maps a display
 * name back to its id.
 */
package com.solsarex.mediaonelive.DataBank;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CategoryProvider {

    public static class NewsCategory
    {
        public String id,name;
        public NewsCategory(String id,String name)
        {
            this.id = id;
            this.name = name;
        }
    }
    public static LinkedHashMap<String,NewsCategory> CATEGORY_MAP = new LinkedHashMap<String, NewsCategory>();
    public static List<String> CATEGORY_KEYS = new ArrayList<String>();

    /**
     * A repeated id is appended to CATEGORY_KEYS again while its map entry is replaced.
     */
    public static void addCategory(String id,String name)
    {
        CATEGORY_KEYS.add(id);
        CATEGORY_MAP.put(id,new NewsCategory(id,name));
    }
    /**
     * Scans in insertion order and returns the id of the first category whose name equals
     * titleString exactly, or null if none matches.
     */
    public static String getKeyOfCategory(String titleString) {
        for (int i=0;i<CATEGORY_KEYS.size();i++) {
            NewsCategory category = CATEGORY_MAP.get(CATEGORY_KEYS.get(i));
            if (category.name.equals(titleString)) {
                return category.id;
            }
        }
        return null;
    }

}

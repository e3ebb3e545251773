package com.solsarex.mediaonelive.Video;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class is a container of Programme list - uses a hashmap to store a New Programme by an unique key.
 * uses a simple list of keys to maintain the list order of the programme
 */
public class ProgrammeProvider {

    public static LinkedHashMap<String, Programme> PROGRAMME_MAP = new LinkedHashMap<>();

    public static List<String> PROGRAMME_KEYS = new ArrayList<>();

    /**
     * Adding the same id twice replaces the map entry but appends a second key, so PROGRAMME_KEYS
     * becomes longer than PROGRAMME_MAP.
     */
    public static void addProgramme(Programme p) {
        PROGRAMME_MAP.put(p.id, p);
        PROGRAMME_KEYS.add(p.id);
    }

}

package com.solsarex.mediaonelive.Video;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Creating a model class for the Programme years
 * Using LinkedHashMap to keep the order of the insertion and
 * to create a hashed list of each Programmes episode list
 */

/*
    Each Programme contains episodes. For easy access of epiosdes and to keep the
    order of the episodes as in API,creating a record of episodes keys.
 */
public class Programme {

    public String id;
    public String title;
    public String avatar;
    public boolean user_following;
    /**
     * Kept next to episodeMap so episodes can be listed in API order. Nothing here links the two,
     * so callers must add each episode to both to keep them in step.
     */
    public List<String> episodeKeys = new ArrayList<>();
    public LinkedHashMap<String, Episode> episodeMap = new LinkedHashMap<>();

    public Programme(String id, String title, String avatar, boolean user_following) {
        this.id = id;
        this.title = title;
        this.avatar = avatar;
        this.user_following = user_following;
    }

    /**
     * Keeps the given list and map objects themselves, so later changes made through the caller's
     * references show up in this Programme.
     */
    public Programme(String id, String title, String avatar, boolean user_following, List<String> episodeKeys, LinkedHashMap<String, Episode> episode_map) {
        this.id = id;
        this.title = title;
        this.avatar = avatar;
        this.user_following = user_following;
        this.episodeKeys = episodeKeys;
        this.episodeMap = episode_map;
    }

    public static class Episode{
        public String season;
        public String url;
        public String youtube_thumb_url;
        public String youtube_id;
        public String title;
        public String part;
        public String episode_number;
        public String published_date;
        public boolean is_watched;
        public boolean is_watch_later;
        public String id;

        /**
         * The argument order differs from the field order: the watch-later flag comes first and
         * the id comes last. Check positions when calling.
         */
        public Episode(boolean is_watch_later, boolean is_watched, String youtube_thumb_url, String published_date, String season, String part, String episode_number, String url, String youtube_id, String title, String id) {
            this.is_watch_later = is_watch_later;
            this.is_watched = is_watched;
            this.youtube_thumb_url = youtube_thumb_url;
            this.youtube_id = youtube_id;
            this.published_date = published_date;
            this.season = season;
            this.part = part;
            this.episode_number = episode_number;
            this.url = url;
            this.title = title;
            this.id = id;
        }
    }
}

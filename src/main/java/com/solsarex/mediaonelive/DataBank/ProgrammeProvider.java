/*
 * Caches programmes and their episodes across paged loads. Programmes go into PROGRAMME_MAP and
 * PROGRAMME_KEYS. setEpisode appends an episode id to that programme's list in EPISODES_KEYS and
 * stores the record in EPISODES_MAP, which getEpisode and getFeaturedEpisode read back by
 * position. Next URLs are kept once for the programme list and per programme id in
 * EPISODES_NEXT_URLS.
 */
package com.solsarex.mediaonelive.DataBank;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ProgrammeProvider {
    public static String PROGRAMMES_NEXT_URL;
    public static LinkedHashMap<String,String> EPISODES_NEXT_URLS = new LinkedHashMap<String, String>();
    public static LinkedHashMap<String,Programme> PROGRAMME_MAP = new LinkedHashMap<String, Programme>();
    public static LinkedHashMap<String,List<String>> EPISODES_KEYS = new LinkedHashMap<String, List<String>>();
    public static LinkedHashMap<String,Episode> EPISODES_MAP = new LinkedHashMap<String, Episode>();
    public static List<String> PROGRAMME_KEYS = new ArrayList<String>();
    public static class Episode
    {
        public String id,title,episode,part,season,publishedDate,videoThumb,youtubeId;
        public String dailyMotionUrl;
        public Episode(String id,String title,String episode,
                       String part,String season,String publishedDate,String
                       videoThumb,String youtubeId,String dailyMotionUrl)
        {
            this.id = id;
            this.title = title;
            this.episode = episode;
            this.part = part;
            this.season = season;
            this.publishedDate = publishedDate;
            this.videoThumb = videoThumb;
            this.youtubeId = youtubeId;
            this.dailyMotionUrl = dailyMotionUrl;
        }
    }

    public static class Programme
    {
        public String id ;
        public String title;
        public String avatar;
        public boolean user_following;

        public Programme(String id,String title,String avatar,boolean user_following)
        {
            this.id = id;
            this.title = title;
            this.avatar = avatar;
            this.user_following = user_following;
        }
    }

    public static void addProgramme(Programme programme) {
        // No duplicate check: a repeated programme id replaces the map entry but is appended to
        // PROGRAMME_KEYS again.
        PROGRAMME_MAP.put(programme.id,programme);
        PROGRAMME_KEYS.add(programme.id);
    }

    public static void setEpisode(String programmeID,String id,String title,String episode,
                                  String part,String season,String publishedDate,String
                                          videoThumb,String youtubeId,String dailyMotionUrl) {
        List<String> episodeKeys;
        // The first episode for a programme creates its list, and the put below registers it; for
        // an existing list that put just re-stores the same object.
        if (EPISODES_KEYS.containsKey(programmeID)) {
            episodeKeys = EPISODES_KEYS.get(programmeID);

        }
        else {
            episodeKeys = new ArrayList<String>();

        }

        // A repeated episode id within one programme is ignored. EPISODES_MAP is keyed by episode
        // id alone, so the same id filed under a second programme replaces the shared record.
        if (!episodeKeys.contains(id)) {
            episodeKeys.add(id);
            EPISODES_KEYS.put(programmeID,episodeKeys);
            EPISODES_MAP.put(id,new Episode(id, title, episode, part, season, publishedDate,
                    videoThumb, youtubeId, dailyMotionUrl));
        }

    }

    public static void setProgrammeNextUrl(String url) {
        PROGRAMMES_NEXT_URL = url;
    }

    public static void setEpisodesNextUrl(String programmeId,String url) {
        // Removing before putting moves the programme to the end of the LinkedHashMap's order,
        // whereas a bare put would keep its old position. The value itself is replaced either way.
        if (EPISODES_NEXT_URLS.containsKey(programmeId)) {
            EPISODES_NEXT_URLS.remove(programmeId);
        }
        EPISODES_NEXT_URLS.put(programmeId,url);
    }

    public static String getEpisodesNextUrl(String programmeId) {
        if (EPISODES_NEXT_URLS.containsKey(programmeId)) {
            return EPISODES_NEXT_URLS.get(programmeId);
        }
        return null;
    }

    public static Episode getEpisode(String programmeId,int position) {
        if (EPISODES_KEYS.containsKey(programmeId)) {
            List<String> keys = EPISODES_KEYS.get(programmeId);
            // With 3 keys, positions 0 to 2 return episodes and position 3 or more returns null,
            // as does an unknown programme id.
            if (keys.size()>position) {
                return EPISODES_MAP.get(keys.get(position));
            }
        }
        return null;
    }
    public static Episode getFeaturedEpisode() {
        // Looks up the first episode filed under programme id "0"; returns null when that id has
        // no list or an empty one.
        if (EPISODES_KEYS.containsKey("0")) {
            List<String> keys = EPISODES_KEYS.get("0");
            if (keys.size()>0) {
                return EPISODES_MAP.get(keys.get(0));
            }
        }
        return null;
    }
}

/*
 * Shared integer codes: the first group tells request types apart, and the second identifies news
 * categories.
 */
package com.solsarex.mediaonelive;

public interface Constants {
    int NEWS_REQUEST_LOADHOME_ON_SUCCESS_REQUEST = 0;
    int NEWS_LIST_UPDATE_REQUEST = 1;
    int NEWS_KEY_REQUEST = 2;

    int VOTE_REQUEST = 3;
    int TOPIC_STATUS_CHECK_REQUEST = 4;
    int TOPIC_FOLLOW_REQUEST = 5;
    int NOTIFICATION_SETTINGS_REQEUST = 6;

    int PROGRAMMES_REQUEST = 7;
    int COLUMN_REQUEST = 8;
    int FAVOURITE_REQUEST = 9;
    int CATEGORY_REQUEST = 10;

    int NEWS_REQUEST_WITHOUT_LOADHOME = 11;
    int NEWS_KEY_REQUEST_UPDATE = 12;


    /**
     * Category codes do not follow declaration order: SPORTS is 7, INTERNATIONAL 8, TECHNOLOGY 9
     * and ENTERTAINMENT 10.
     */
    int LATEST = 0;
    int TRENDING = 1;
    int RECOMMENDED = 2;
    int NEARME = 3;
    int KERALA = 4;
    int GULF = 5;
    int NATIONAL = 6;
    int INTERNATIONAL = 8;
    int ENTERTAINMENT = 10;
    int SPORTS = 7;
    int TECHNOLOGY = 9;
}

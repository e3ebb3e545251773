/*
 * Column names shared by the news table and, through NEWS_ID, by every key table. DBHelper
 * implements this interface to build its SQL and ContentValues from these constants.
 */
package com.solsarex.mediaonelive.dbUtils;

public interface DBKeys {

	/**
	 * Unique in every table, so its value alone decides whether an insert is ignored.
	 */
	String NEWS_ID = "news_id";
	String NEWS_TITLE = "news_title";
	String NEWS_SUMMARY = "news_summary";
	String NEWS_CONTENT = "news_content";
	String NEWS_DATE = "news_date";
	String NEWS_VIEWCOUNT = "news_viewcount";
	String NEWS_VOTECOUNT = "news_votecount";
	String NEWS_TOPIC = "news_topic";
	String NEWS_TOPIC_FOLLOWED = "news_topic_followed";
	String NEWS_TOPIC_ID = "news_topic_id";
	String NEWS_COVERURL = "news_coverurl";
	String NEWS_THUMBNAILURL = "news_thumnailurl";
	String NEWS_FEATUREDURL = "news_featuredurl";
    String NEWS_ABSOLUTEURL = "news_absoluteurl";
	String NEWS_FAVOURITED = "news_favourited";
	String NEWS_FEATURED = "news_featured";
	String NEWS_UPVOTED = "news_upvoted";
	String NEWS_CATEGORY = "news_category";
    String NEWS_SHOWFEATUREDINDETAILS = "news_showfeaturedindetails";

}

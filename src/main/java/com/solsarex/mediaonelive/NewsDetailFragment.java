/*
 * Shows one news article in a detail screen, chosen by a category name and a position passed in
 * the fragment arguments. The position is turned into an article id through the matching static
 * key list in NewsProvider, and that id is looked up in NEWS_MAP. If the lookup fails, all lists
 * are reloaded once from the local database through DBHelper. setData then fills the header,
 * images, rewritten HTML body, counters and a link to the next article. Favourite, vote and
 * topic-follow clicks need a session token in SharedPreferences; they flip flags on the item
 * object in place and fire background requests, and without a token they show a login prompt.
 */
package com.solsarex.mediaonelive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.asynctasks.ApiAsyncTask;
import com.solsarex.mediaonelive.asynctasks.TopicFollowAsyncTask;
import com.solsarex.mediaonelive.dbUtils.DBHelper;
import com.solsarex.mediaonelive.dbUtils.DBKeys;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements DBKeys so the cursor readers at the bottom can use its column-name constants such as
 * NEWS_ID without a prefix.
 */
public class NewsDetailFragment extends Fragment implements DBKeys {
    /**
     * The article on screen, resolved by setNewsItem. It stays null when no lookup succeeds, and
     * setData then fills nothing. The click handlers change its flags and vote count in place, on
     * the object returned from NEWS_MAP.
     */
    NewsProvider.NewsItem newsItem;
    /**
     * Kept from onViewCreated so that vote and favourite can find the toolbar views again after a
     * click.
     */
    View rootView;
    Context mainActivityContext;
    /**
     * The article at position + 1 in the same category list, or null when there is none. It
     * decides whether the next-article row is shown.
     */
    NewsProvider.NewsItem nextNewsItem;
    /**
     * Per-instance guard that limits setNewsItem to a single database reload, so a lookup that
     * keeps failing cannot recurse without end.
     */
    boolean providersReloaded;

    /**
     * Builds the fragment with its argument bundle. The bundle keys are string resources, and
     * onViewCreated reads them back with the same resource ids, so both sides must use the same
     * two strings.
     */
    public static NewsDetailFragment newInstance(Context parentContext, int position, String category, Context context) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putInt(parentContext.getString(R.string.news_position), position);
        args.putString(parentContext.getString(R.string.news_category), category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_detail, container, false);
    }

    /**
     * Runs the setup in a fixed order. The toolbar is handed to the host first, then the current
     * article is resolved, and only after that the next one. setData must come last because it
     * reads both newsItem and nextNewsItem.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets this fragment take part in the options menu. vote later calls invalidateOptionsMenu
        // so that the menu is rebuilt.
        setHasOptionsMenu(true);

        int position = 0;
        String category = null;
        // With no arguments, position stays 0 and category stays null. A null category makes every
        // category.equals call throw, so both lookups fail and newsItem ends up null.
        if (getArguments() != null) {
            position = getArguments().getInt(getString(R.string.news_position));
            category = getArguments().getString(getString(R.string.news_category));
        }
        setToolbarAndMenuItems(view);
        TextView titleTextView = (TextView) view.findViewById(R.id.toolbar_title);
        // The first attempt uses whatever lists are already in memory. If it throws, setNewsItem
        // reloads them from the database by itself.
        setNewsItem(titleTextView, category, position);
        // This covers a lookup that ran without throwing but still gave null, for example a
        // category that matches no branch or an id missing from NEWS_MAP. The lists are reloaded
        // and the lookup is tried once more.
        if (newsItem == null) {
            setProviders();
            setNewsItem(titleTextView, category, position);
        }
        // Looks ahead in the same list. At the last index the list access throws, getNextNewsItem
        // returns null, and the next-article row is hidden.
        nextNewsItem = getNextNewsItem(category, position + 1);
        rootView = view;
        setData(view);
    }

    /**
     * Reads the whole article table and the eleven category key tables from DBHelper and pushes
     * them into NewsProvider's static store. All twelve cursors are read before any of them is
     * closed, and the database is closed last.
     */
    private void setProviders() {
        DBHelper db = new DBHelper(getActivity());
        // Articles are loaded first so that NEWS_MAP has entries for the ids the key lists refer
        // to.
        Cursor newsCursor = db.getAllNews();
        setNewsToProviders(newsCursor);
        Cursor trendingKeysCursor = db.getTrendingKeys();
        setTrendingKeysToProviders(trendingKeysCursor);
        Cursor latestKeyCursor = db.getLatestKeys();
        setLatestKeyCursorToProviders(latestKeyCursor);
        Cursor recommendedKeyCursor = db.getRecommendedKeys();
        setRecommendedKeysToProviders(recommendedKeyCursor);
        Cursor nearmeKeyCursor = db.getNearmeKeys();
        setNearmeKeysToProviders(nearmeKeyCursor);
        Cursor keralaKeyCursor = db.getKeralaKeys();
        setKeralaKeysToProviders(keralaKeyCursor);
        Cursor gulfKeyCursor = db.getGulfKeys();
        setGulfKeysToProviders(gulfKeyCursor);
        Cursor nationalKeyCursor = db.getNationalKeys();
        setNationalKeyToProviders(nationalKeyCursor);
        Cursor sportsKeyCursor = db.getSportsKeys();
        setSportsKeyToProviders(sportsKeyCursor);
        Cursor internationalKeyCursor = db.getInternationalKeys();
        setInternationalKeyToProviders(internationalKeyCursor);
        Cursor technologyKeyCursor = db.getTechnologyKeys();
        setTechnologyKeyToProviders(technologyKeyCursor);
        Cursor entertainmentKeyCursor = db.getEntertainmentKeys();
        setEntertainmentKeyToProviders(entertainmentKeyCursor);
        // Closes every cursor in one pass. Each cursor has already been read through by its helper
        // above.
        for (Cursor cursor : new Cursor[]{newsCursor, trendingKeysCursor, latestKeyCursor, recommendedKeyCursor,
                nearmeKeyCursor, keralaKeyCursor, gulfKeyCursor, nationalKeyCursor, sportsKeyCursor,
                internationalKeyCursor, technologyKeyCursor, entertainmentKeyCursor})
            cursor.close();
        db.closeDB();
    }

    /**
     * Maps the category string to its key list, takes the id at position, and fetches the article
     * from NEWS_MAP. It also sets the toolbar title to that category's title-case label. A
     * category that matches no branch changes nothing.
     */
    private void setNewsItem(TextView titleTextView, String category, int position) {
        try {
            // The category is compared with string resources rather than literals, so the value
            // given to newInstance must equal one of these resources exactly.
            if (category.equals(getString(R.string.latest))) {
                newsItem = NewsProvider.NEWS_MAP.get(NewsProvider.LATEST_KEYS.get(position));
                titleTextView.setText(getString(R.string.latest_titlecase));
            } else if (category.equals(getString(R.string.nearme))) {
                newsItem = NewsProvider.NEWS_MAP.get(NewsProvider.NEARME_KEYS.get(position));
                titleTextView.setText(getString(R.string.nearme_titlecase));
            } else if (category.equals(getString(R.string.recommended))) {
                newsItem = NewsProvider.NEWS_MAP.get(NewsProvider.RECOMMENDED_KEYS.get(position));
                titleTextView.setText(getString(R.string.recommended_titlecase));
            } else if (category.equals(getString(R.string.trending))) {
                newsItem = NewsProvider.NEWS_MAP.get(NewsProvider.TRENDING_KEYS.get(position));
                titleTextView.setText(getString(R.string.trending_titlecase));
            } else if (category.equals(getString(R.string.kerala))) {
                newsItem = NewsProvider.NEWS_MAP.get(NewsProvider.KERALA_KEYS.get(position));
                titleTextView.setText(getString(R.string.kerala_titlecase));
            } else if (category.equals(getString(R.string.gulf))) {
                newsItem = NewsProvider.NEWS_MAP.get(NewsProvider.GULF_KEYS.get(position));
                titleTextView.setText(getString(R.string.gulf_titlecase));
            } else if (category.equals(getString(R.string.sports))) {
                newsItem = NewsProvider.NEWS_MAP.get(NewsProvider.SPORTS_KEYS.get(position));
                titleTextView.setText(getString(R.string.sports_titlecase));
            } else if (category.equals(getString(R.string.international))) {
                newsItem = NewsProvider.NEWS_MAP.get(NewsProvider.INTERNATIONAL_KEYS.get(position));
                titleTextView.setText(getString(R.string.international_titlecase));
            } else if (category.equals(getString(R.string.technology))) {
                newsItem = NewsProvider.NEWS_MAP.get(NewsProvider.TECHNOLOGY_KEYS.get(position));
                titleTextView.setText(getString(R.string.technology_titlecase));
            } else if (category.equals(getString(R.string.entertainment))) {
                newsItem = NewsProvider.NEWS_MAP.get(NewsProvider.ENTERTAINMENT_KEYS.get(position));
                titleTextView.setText(getString(R.string.entertainment_titlecase));
            } else if (category.equals(getString(R.string.national))) {
                newsItem = NewsProvider.NEWS_MAP.get(NewsProvider.NATIONAL_KEYS.get(position));
                titleTextView.setText(getString(R.string.national_titlecase));
            }
        }
        catch (Exception e) {
            // An exception, for example an index beyond the current key list, triggers one reload
            // of all lists from the database followed by a new lookup.
            if (!providersReloaded) {
                providersReloaded = true;
                setProviders();
                setNewsItem(titleTextView, category, position);
            }
        }
    }

    /**
     * Does the same category lookup as setNewsItem but returns the article and touches no view.
     * Any exception, such as an index past the end of the list, gives null. So does a category
     * that matches no branch.
     */
    private NewsProvider.NewsItem getNextNewsItem(String category, int position) {
        try {
            // For example, with three latest keys and a current position of 1, this reads index 2.
            // With a current position of 2 it asks for index 3, which throws, and the method
            // returns null.
            if (category.equals(getString(R.string.latest))) {
                return NewsProvider.NEWS_MAP.get(NewsProvider.LATEST_KEYS.get(position));

            } else if (category.equals(getString(R.string.nearme))) {
                return NewsProvider.NEWS_MAP.get(NewsProvider.NEARME_KEYS.get(position));

            } else if (category.equals(getString(R.string.recommended))) {
                return NewsProvider.NEWS_MAP.get(NewsProvider.RECOMMENDED_KEYS.get(position));

            } else if (category.equals(getString(R.string.trending))) {
                return NewsProvider.NEWS_MAP.get(NewsProvider.TRENDING_KEYS.get(position));

            } else if (category.equals(getString(R.string.kerala))) {
                return NewsProvider.NEWS_MAP.get(NewsProvider.KERALA_KEYS.get(position));

            } else if (category.equals(getString(R.string.gulf))) {
                return NewsProvider.NEWS_MAP.get(NewsProvider.GULF_KEYS.get(position));

            } else if (category.equals(getString(R.string.sports))) {
                return NewsProvider.NEWS_MAP.get(NewsProvider.SPORTS_KEYS.get(position));

            } else if (category.equals(getString(R.string.international))) {
                return NewsProvider.NEWS_MAP.get(NewsProvider.INTERNATIONAL_KEYS.get(position));

            } else if (category.equals(getString(R.string.technology))) {
                return NewsProvider.NEWS_MAP.get(NewsProvider.TECHNOLOGY_KEYS.get(position));

            } else if (category.equals(getString(R.string.entertainment))) {
                return NewsProvider.NEWS_MAP.get(NewsProvider.ENTERTAINMENT_KEYS.get(position));

            } else if (category.equals(getString(R.string.national))) {
                return NewsProvider.NEWS_MAP.get(NewsProvider.NATIONAL_KEYS.get(position));

            }
        }
        catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Hands the layout's toolbar to the host activity. The cast means this fragment only works
     * inside NewsDetailBaseActivity; any other host throws ClassCastException.
     */
    private void setToolbarAndMenuItems(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        NewsDetailBaseActivity newsDetailBaseActivity = (NewsDetailBaseActivity) getActivity();
        newsDetailBaseActivity.setToolbar(toolbar);
    }

    /**
     * Fills every view from newsItem and wires the click handlers. When newsItem is null the whole
     * method does nothing, and the layout keeps its default contents.
     */
    private void setData(View rootView) {
        String category = "";
        if (newsItem != null) {
            // A missing category and the literal text "null" are treated the same way, so the
            // header ends with a bare "#".
            if (newsItem.category != null && !newsItem.category.equals("null")) {
                category = newsItem.category;
            }

            TextView categoryTimeTextView = (TextView) rootView.findViewById(R.id.news_detail_head_categoryandtime_textView);
            // getFormattedDate returns null when the date cannot be parsed, and string
            // concatenation then puts the word "null" before " in #".
            categoryTimeTextView.setText(getFormattedDate(newsItem.date) + " in #" + category);

            TextView newsDetailHeadTextView = (TextView) rootView.findViewById(R.id.news_detail_head_textView);

            // The cover image takes priority. The featured image is loaded into its own view only
            // when there is no cover URL and the item's showFeaturedInDetailsPage flag is set.
            // Picasso fetches the image in the background and fills the view when it arrives.
            if (newsItem.cover_bitmap_url != null && !newsItem.cover_bitmap_url.isEmpty()) {
                ImageView coverImageView = (ImageView) rootView.findViewById(R.id.news_detail_head_cover_imageView);
                Picasso.with(getActivity()).load(newsItem.cover_bitmap_url).into(coverImageView);
            } else if (newsItem.showFeaturedInDetailsPage && newsItem.featured_bitmap_url != null && !newsItem.featured_bitmap_url.isEmpty()) {
                ImageView featuredImageView = (ImageView) rootView.findViewById(R.id.news_detail_content_featured_imageView);
                Picasso.with(getActivity()).load(newsItem.featured_bitmap_url).into(featuredImageView);
            }

            newsDetailHeadTextView.setText(newsItem.title);
            TextView topicTextView = (TextView) rootView.findViewById(R.id.news_detail_content_topic_textView);
            // With a null topic, the topic text view keeps its layout default.
            if (newsItem.topic != null) {
                topicTextView.setText(newsItem.topic);
            }

            // The button background shows the follow state. The handler below changes that
            // background at once instead of waiting for the server reply.
            final Button topicFollowButton = (Button) rootView.findViewById(R.id.news_detail_content_topic_follow_button);
            if (newsItem.topicFollowed) {
                topicFollowButton.setBackgroundResource(R.drawable.follow_button_selected);
            } else {
                topicFollowButton.setBackgroundResource(R.drawable.follow_button);
            }

            topicFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoggedIn()) {
                        // The topic follow URL is put together from three string resources with
                        // the topic id in the middle. The session token travels to the task as a
                        // second parameter.
                        String url = getString(R.string.base_url) + getString(R.string.topic_follow_url_part1) + newsItem.topicID + getString(R.string.topic_follow_url_part2);
                        new TopicFollowAsyncTask().execute(url, getToken());
                        // The follow flag is flipped right after the request starts, without
                        // waiting for its result. The toast and the button background follow the
                        // new value.
                        newsItem.topicFollowed = !newsItem.topicFollowed;
                        if (newsItem.topicFollowed) {
                            Toast.makeText(getActivity(), "Topic Followed", Toast.LENGTH_SHORT).show();
                            topicFollowButton.setBackgroundResource(R.drawable.follow_button_selected);
                        } else {
                            Toast.makeText(getActivity(), "Topic Unfollowed", Toast.LENGTH_SHORT).show();
                            topicFollowButton.setBackgroundResource(R.drawable.follow_button);
                        }
                    } else {
                        showLoginPrompt();
                    }
                }
            });

            // Opening markup for the page. It declares a font loaded from the app's assets, sets a
            // device-width viewport with zoom capped at 1.0, removes body margins and sets a 150%
            // line height. The article body goes between this and the closing markup on the next
            // line.
            String pish = "<html> <head><style type=\"text/css\">@font-face {font-family: NotoSansMalayalam; src: url(\"file:///android_asset/font/NotoSansMalayalam-Regular.ttf\")} </style> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\"> </head> <body style=\"margin: 0; padding: 0; line-height: 150%; font-family: 'NotoSansMalayalam';\"><font color=\"#515151\"><p class=\"mystyle\">";
            // Closing markup that matches the open font, paragraph, body and html tags of the
            // opening string.
            String pas = "</font></p></body></html>";
            String myHtmlString = newsItem.content;
            // Gives protocol-relative YouTube links an explicit https scheme, since the page is
            // loaded with an empty base URL. If the content already has any https YouTube link, no
            // link is rewritten.
            if (myHtmlString.contains("//www.youtube.com/") && !myHtmlString.contains("https://www.youtube.com/")) {
                myHtmlString = myHtmlString.replace("//www.youtube.com/", "https://www.youtube.com/");
            }
            // Rename fixed size attributes of embeds so they do not constrain the layout
            if (myHtmlString.contains("<iframe")) {
                // Each pass handles one iframe, from its "<iframe" up to, but not including, the
                // next "</iframe>" after it.
                int start = myHtmlString.indexOf("<iframe");
                while (start >= 0) {
                    int end = myHtmlString.indexOf("</iframe>", start);
                    String iframeString = myHtmlString.substring(start, end);
                    // This is a plain text replace inside the tag, so width="560" becomes
                    // width_venda="560". Any other text in the tag that contains "width" or
                    // "height" is renamed too.
                    String iframeTempString = iframeString.replace("width", "width_venda").replace("height", "height_venda");
                    myHtmlString = myHtmlString.substring(0, start) + iframeTempString + myHtmlString.substring(end);
                    // The search restarts one character past the current tag. The rewritten tag
                    // still begins at start, so this finds the next "<iframe" and never the
                    // same one again.
                    start = myHtmlString.indexOf("<iframe", start + 1);
                }
            }

            // Every <img> tag has its inline style attribute renamed, so the WebView ignores it,
            // and a full-width style is appended before the tag's "/>" or ">". For example,
            // <img src="a.jpg" style="width:600px" /> becomes
            // <img src="a.jpg" ee_style_venda="width:600px" style="height:auto; width:100%"/>.
            int start = myHtmlString.indexOf("<img");
            while (start >= 0) {
                // The tag runs up to the first ">" after "<img". For a self-closing tag the end is
                // moved back one character, so that the new style is inserted before the "/".
                int end = myHtmlString.indexOf(">", start);
                if (myHtmlString.charAt(end - 1) == '/') end--;
                String imgString = myHtmlString.substring(start, end);
                // Every occurrence of "style" inside the tag is renamed, not only the attribute
                // name.
                String imgTempString = imgString.replace("style", "ee_style_venda");
                // The new attribute is appended straight after the existing text with no space
                // added. The example above has a space only because the source tag had one before
                // "/>".
                imgTempString += "style=\"height:auto; width:100%\"";
                myHtmlString = myHtmlString.substring(0, start) + imgTempString + myHtmlString.substring(end);

                // When the original tag has a root-relative src, the base URL is put in front of
                // it. The replace runs over the whole document, so every src="/ anywhere in it
                // gets the prefix, not only the one in this tag.
                String srcString = "src=\"/";
                if (imgString.contains(srcString)) {
                    String srcTempString = srcString.replace("src=\"/", "src=\""+ getString(R.string.base_url));
                    myHtmlString = myHtmlString.replace(srcString, srcTempString);

                }

                // This advances exactly like the iframe loop. The rewritten tag still starts at
                // start, so searching from start + 1 moves on to the next image.
                start = myHtmlString.indexOf("<img", start + 1);
            }
            // The rewritten article is wrapped in the opening and closing markup only after all
            // tag rewrites are done, so the loops never see the wrapper.
            myHtmlString = pish + myHtmlString + pas;

            final WebView webView = (WebView) rootView.findViewById(R.id.news_detail_content_webView);
            // Returning false makes link taps load inside this WebView instead of being handed to
            // another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            WebSettings webSettings = webView.getSettings();
            // JavaScript is enabled, and together with the wide viewport and overview mode the
            // embedded players and pages lay out at device width.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            // The content is passed as a string with an empty base URL. This is why relative image
            // sources above are given the full base URL.
            webView.loadDataWithBaseURL("", myHtmlString, "text/html", "utf-8", "");

            TextView topToolbarVoteTextView = (TextView) rootView.findViewById(R.id.news_detail_toolbar_item_vote_textView);
            // vote_count is a string and is shown as it is stored.
            topToolbarVoteTextView.setText(newsItem.vote_count);

            TextView summaryTextView = (TextView) rootView.findViewById(R.id.news_detail_summary_textView);
            summaryTextView.setText(newsItem.summary);

            // The favourite icon matches the stored flag. Its click handler runs favourite and
            // then sets the icon again from the flag, which by then may have changed.
            final ImageView favouriteImageView = (ImageView) rootView.findViewById(R.id.news_detail_toolbar_item_favourite);
            if (newsItem.favourited) {
                favouriteImageView.setImageResource(R.drawable.ic_favorite_selected_36dp);
            } else {
                favouriteImageView.setImageResource(R.drawable.ic_favorite_36dp);
            }
            // When the user is not logged in, favourite only shows the login prompt and leaves the
            // flag alone, so the icon stays as it is.
            favouriteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favourite();
                    if (newsItem.favourited) {
                        favouriteImageView.setImageResource(R.drawable.ic_favorite_selected_36dp);
                    } else {
                        favouriteImageView.setImageResource(R.drawable.ic_favorite_36dp);
                    }
                }
            });

            // The vote arrow shows whether the user has upvoted. The count next to it is updated
            // inside vote.
            final ImageView voteImage = (ImageView) rootView.findViewById(R.id.news_detail_toolbar_item_vote_image);
            if (newsItem.upvoted) {
                voteImage.setImageResource(R.drawable.ic_arrow_drop_up_selected_36dp);
            } else {
                voteImage.setImageResource(R.drawable.ic_arrow_drop_up_36dp);
            }
            TextView voteTextView = (TextView) rootView.findViewById(R.id.news_detail_toolbar_item_vote_textView);
            voteTextView.setText(newsItem.vote_count);

            // The whole vote layout takes the tap, not only the arrow. The arrow is set from the
            // flag after vote has possibly flipped it.
            rootView.findViewById(R.id.news_detail_toolbar_item_vote_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vote();
                    if (newsItem.upvoted) {
                        voteImage.setImageResource(R.drawable.ic_arrow_drop_up_selected_36dp);
                    } else {
                        voteImage.setImageResource(R.drawable.ic_arrow_drop_up_36dp);
                    }
                }
            });

            rootView.findViewById(R.id.news_detail_toolbar_item_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareNews();
                }
            });
            // With no next article the row is hidden. It keeps its click listener, but a hidden
            // view cannot be tapped.
            TextView nextNewsHeading = (TextView) rootView.findViewById(R.id.news_detail_content_nextnews_textView);
            if (nextNewsItem != null) {
                nextNewsHeading.setText(nextNewsItem.title);
            } else {
                rootView.findViewById(R.id.news_detail_content_nextnews_layout).setVisibility(View.GONE);
            }

            // Moving to the next article is left to the host activity. This fragment only reports
            // the tap.
            rootView.findViewById(R.id.news_detail_content_nextnews_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsDetailBaseActivity newsDetailBaseActivity = (NewsDetailBaseActivity) getActivity();
                    newsDetailBaseActivity.nextNewsClicked();
                }
            });
        }
    }

    /**
     * Toggles the upvote for the current article. The count is changed by one locally, the new
     * value is shown and stored on the item, and then the vote request is sent.
     */
    private void vote() {
        if (isLoggedIn()) {
            // The flag is flipped first, so the new value decides the direction. Turning on adds
            // one and turning off takes one away.
            newsItem.upvoted = !newsItem.upvoted;
            int voteCount;
            if (newsItem.upvoted) {
                // vote_count must hold a whole number, because Integer.parseInt throws on any
                // other text. For example, "12" becomes 13 after an upvote, and back to 12 when
                // the vote is undone.
                voteCount = (Integer.parseInt(newsItem.vote_count)) + 1;
                Toast.makeText(getActivity(), "Upvoted", Toast.LENGTH_SHORT).show();
            } else {
                voteCount = (Integer.parseInt(newsItem.vote_count)) - 1;
                Toast.makeText(getActivity(), "Downvoted", Toast.LENGTH_SHORT).show();
            }
            TextView toolbarVoteTextView = (TextView) rootView.findViewById(R.id.news_detail_toolbar_item_vote_textView);
            toolbarVoteTextView.setText("" + voteCount);
            // The item keeps the new count as a string. Rebuilding this screen, or any other view
            // reading the same object, then shows 13 and not the stale 12.
            newsItem.vote_count = String.valueOf(voteCount);

            String url = getString(R.string.base_url) + getString(R.string.upvote_part1) + newsItem.id + getString(R.string.upvote_part2);
            // The request goes out after the local change and is not awaited. ApiAsyncTask gets
            // the activity and a request-type constant.
            new ApiAsyncTask(getActivity(), Constants.VOTE_REQUEST).execute(url);
            // Asks the host activity to rebuild its options menu after the vote changes.
            getActivity().invalidateOptionsMenu();
        } else {
            showLoginPrompt();
        }
    }

    /**
     * Sends the favourite request first and then flips the local flag, both only when a session
     * token exists. The same toast text appears in both directions.
     */
    private void favourite() {
        if (isLoggedIn()) {
            String url = getString(R.string.base_url) + getString(R.string.favourite_part1) + newsItem.id + getString(R.string.favourite_part2);
            new ApiAsyncTask(getActivity(), Constants.FAVOURITE_REQUEST).execute(url);

            // The flag is flipped without waiting for the request, so the icon updates at once.
            newsItem.favourited = !newsItem.favourited;

            Toast.makeText(getActivity(), "Favourite set", Toast.LENGTH_SHORT).show();
            final ImageView favouriteImageView = (ImageView) rootView.findViewById(R.id.news_detail_toolbar_item_favourite);
            if (newsItem.favourited) {
                favouriteImageView.setImageResource(R.drawable.ic_favorite_selected_36dp);
            } else {
                favouriteImageView.setImageResource(R.drawable.ic_favorite_36dp);
            }
        } else {
            showLoginPrompt();
        }
    }


    /**
     * This parses the same UTC timestamp format as getFormattedDate and renders it relative to the
     * current time at one-second granularity, for example "5 minutes ago". Text in another form
     * gives an empty string.
     */
    public String getRelativeTime(String timeString) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The trailing Z in the pattern is a literal, so the zone cannot be read from the text.
        // Setting UTC here makes the parser read the time as UTC.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = df.parse(timeString);
        } catch (ParseException ignored) {
            return "";
        }
        long epoch = date.getTime();
        return String.valueOf(DateUtils.getRelativeTimeSpanString(epoch, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
    }

    /**
     * Reads a UTC timestamp in the same pattern as getRelativeTime and formats it for display in
     * the formatter's default time zone. If parsing fails, it returns null.
     */
    public String getFormattedDate(String timeString) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = null;
        // hh gives a 12-hour clock, and the pattern has no AM/PM marker. On a device set to UTC,
        // an input time of 14:30:00 is shown as 02:30:00.
        DateFormat dateTimeInstance = new SimpleDateFormat("EEE MMM dd hh:mm:ss yyyy");
        try {
            date = dateTimeInstance.format(df.parse(timeString));
        } catch (ParseException ignored) {

        }
        // Stays null when the text does not match the pattern, because the catch block does not
        // set it.
        return date;
    }

    /**
     * Reads the stored session token. It returns null when none is stored, while isLoggedIn uses
     * an empty string as its default for the same key.
     */
    private String getToken() {
        SharedPreferences pref = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return pref.getString(getString(R.string.sessionToken), null);
    }

    /**
     * Only calls the superclass; the fragment has no state of its own to release here.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Shares the article as plain text through the system chooser.
     */
    private void shareNews() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the share base URL resource followed directly by the item's
        // absoluteUrl, with nothing between them.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_base_url) + newsItem.absoluteUrl);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_news)));
    }

    /**
     * Shown in place of any action that needs a session. Login opens LoginActivity, and Cancel
     * closes the dialog without doing anything else.
     */
    private void showLoginPrompt() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Login to perform this action")
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * A user counts as logged in when the stored session token exists and is not empty.
     */
    private boolean isLoggedIn() {
        SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        // The empty-string default means a missing key and an empty stored token both count as
        // logged out.
        String token = pref.getString(getString(R.string.sessionToken), "");
        return !token.isEmpty();
    }

    /**
     * Collects the NEWS_ID of each row, in cursor order, into a list. That order is what the
     * position argument later indexes. A null cursor, or one with no rows, leaves NewsProvider's
     * entertainment keys alone. The ten helpers below follow the same pattern for their own
     * categories.
     */
    private void setEntertainmentKeyToProviders(Cursor entertainmentKeyCursor) {
        if (entertainmentKeyCursor != null) {
            List<String> keys = new ArrayList<>();

            while (entertainmentKeyCursor.moveToNext()) {
                String id = entertainmentKeyCursor.getString(entertainmentKeyCursor.getColumnIndex(NEWS_ID));
                keys.add(id);
            }
            if (keys.size() > 0) {
                NewsProvider.addEntertainmentKey(keys);
            }
        }

    }

    /**
     * Same pattern for technology: ids in row order, and nothing is handed over when the cursor is
     * null or has no rows.
     */
    private void setTechnologyKeyToProviders(Cursor technologyKeyCursor) {
        if (technologyKeyCursor != null) {
            List<String> keys = new ArrayList<>();

            while (technologyKeyCursor.moveToNext()) {
                String id = technologyKeyCursor.getString(technologyKeyCursor.getColumnIndex(NEWS_ID));
                keys.add(id);
            }
            if (keys.size() > 0) {
                NewsProvider.addTechnologyKey(keys);
            }
        }

    }

    /**
     * Same pattern for international. The resulting list order decides which article each position
     * in that category opens.
     */
    private void setInternationalKeyToProviders(Cursor internationalKeyCursor) {
        if (internationalKeyCursor != null) {
            List<String> keys = new ArrayList<>();

            while (internationalKeyCursor.moveToNext()) {
                String id = internationalKeyCursor.getString(internationalKeyCursor.getColumnIndex(NEWS_ID));
                keys.add(id);
            }
            if (keys.size() > 0) {
                NewsProvider.addInternationalKey(keys);
            }
        }

    }

    /**
     * Same pattern for sports. Reading the cursor moves it to the end, so it cannot be read a
     * second time without moving it back.
     */
    private void setSportsKeyToProviders(Cursor sportsKeyCursor) {
        if (sportsKeyCursor != null) {
            List<String> keys = new ArrayList<>();

            while (sportsKeyCursor.moveToNext()) {
                String id = sportsKeyCursor.getString(sportsKeyCursor.getColumnIndex(NEWS_ID));
                keys.add(id);
            }
            if (keys.size() > 0) {
                NewsProvider.addSportsKeys(keys);
            }
        }

    }

    /**
     * Same pattern for national. If there are no rows, the list already held by NewsProvider is
     * not touched.
     */
    private void setNationalKeyToProviders(Cursor nationalKeyCursor) {
        if (nationalKeyCursor != null) {
            List<String> keys = new ArrayList<>();

            while (nationalKeyCursor.moveToNext()) {
                String id = nationalKeyCursor.getString(nationalKeyCursor.getColumnIndex(NEWS_ID));
                keys.add(id);
            }
            if (keys.size() > 0) {
                NewsProvider.addNationalKeys(keys);
            }
        }

    }

    /**
     * Same pattern for gulf, read from the NEWS_ID column.
     */
    private void setGulfKeysToProviders(Cursor gulfKeyCursor) {
        if (gulfKeyCursor != null) {
            List<String> keys = new ArrayList<>();

            while (gulfKeyCursor.moveToNext()) {
                String id = gulfKeyCursor.getString(gulfKeyCursor.getColumnIndex(NEWS_ID));
                keys.add(id);
            }
            if (keys.size() > 0) {
                NewsProvider.addGulfKey(keys);
            }
        }

    }

    /**
     * Same pattern for kerala, read from the NEWS_ID column.
     */
    private void setKeralaKeysToProviders(Cursor keralaKeyCursor) {
        if (keralaKeyCursor != null) {
            List<String> keys = new ArrayList<>();

            while (keralaKeyCursor.moveToNext()) {
                String id = keralaKeyCursor.getString(keralaKeyCursor.getColumnIndex(NEWS_ID));
                keys.add(id);
            }
            if (keys.size() > 0) {
                NewsProvider.addKeralaKey(keys);
            }
        }

    }

    /**
     * Same pattern for nearme, read from the NEWS_ID column.
     */
    private void setNearmeKeysToProviders(Cursor nearmeKeyCursor) {
        if (nearmeKeyCursor != null) {
            List<String> keys = new ArrayList<>();

            while (nearmeKeyCursor.moveToNext()) {
                String id = nearmeKeyCursor.getString(nearmeKeyCursor.getColumnIndex(NEWS_ID));
                keys.add(id);
            }
            if (keys.size() > 0) {
                NewsProvider.addNearmeKey(keys);
            }
        }

    }

    /**
     * Same pattern for recommended, read from the NEWS_ID column.
     */
    private void setRecommendedKeysToProviders(Cursor recommendedCursor) {
        if (recommendedCursor != null) {
            List<String> keys = new ArrayList<>();

            while (recommendedCursor.moveToNext()) {
                String id = recommendedCursor.getString(recommendedCursor.getColumnIndex(NEWS_ID));
                keys.add(id);
            }
            if (keys.size() > 0) {
                NewsProvider.addRecommendedKeys(keys);
            }
        }

    }

    /**
     * Same pattern for latest, read from the NEWS_ID column.
     */
    private void setLatestKeyCursorToProviders(Cursor latestCursor) {
        if (latestCursor != null) {
            List<String> keys = new ArrayList<>();

            while (latestCursor.moveToNext()) {
                String id = latestCursor.getString(latestCursor.getColumnIndex(NEWS_ID));
                keys.add(id);
            }
            if (keys.size() > 0) {
                NewsProvider.addLatestKey(keys);
            }
        }
    }

    /**
     * Same pattern for trending, read from the NEWS_ID column.
     */
    private void setTrendingKeysToProviders(Cursor trendingCursor) {
        if (trendingCursor != null) {
            List<String> keys = new ArrayList<>();

            while (trendingCursor.moveToNext()) {
                String id = trendingCursor.getString(trendingCursor.getColumnIndex(NEWS_ID));
                keys.add(id);
            }
            if (keys.size() > 0) {
                NewsProvider.addTrendingKey(keys);
            }
        }

    }

    /**
     * Builds one NewsItem for each article row and adds it to NewsProvider. Each column is found
     * by its DBKeys name, so the query must return all of these columns.
     */
    private void setNewsToProviders(Cursor newsCursor) {
        if (newsCursor != null) {
            while (newsCursor.moveToNext()) {
                String id = newsCursor.getString(newsCursor.getColumnIndex(NEWS_ID));
                String title = newsCursor.getString(newsCursor.getColumnIndex(NEWS_TITLE));
                String content = newsCursor.getString(newsCursor.getColumnIndex(NEWS_CONTENT));
                String summary = newsCursor.getString(newsCursor.getColumnIndex(NEWS_SUMMARY));
                String category = newsCursor.getString(newsCursor.getColumnIndex(NEWS_CATEGORY));
                String date = newsCursor.getString(newsCursor.getColumnIndex(NEWS_DATE));
                String view_count = newsCursor.getString(newsCursor.getColumnIndex(NEWS_VIEWCOUNT));
                String vote_count = newsCursor.getString(newsCursor.getColumnIndex(NEWS_VOTECOUNT));
                String topic = newsCursor.getString(newsCursor.getColumnIndex(NEWS_TOPIC));
                String topicId = newsCursor.getString(newsCursor.getColumnIndex(NEWS_TOPIC_ID));
                // Flags are stored as integers. Only 1 gives true, and any other value, including
                // 0, gives false.
                boolean topicFollowed = newsCursor.getInt(newsCursor.getColumnIndex(NEWS_TOPIC_FOLLOWED)) == 1;
                String thumb_url = newsCursor.getString(newsCursor.getColumnIndex(NEWS_THUMBNAILURL));
                String featured_url = newsCursor.getString(newsCursor.getColumnIndex(NEWS_FEATUREDURL));
                String cover_url = newsCursor.getString(newsCursor.getColumnIndex(NEWS_COVERURL));
                boolean featured = newsCursor.getInt(newsCursor.getColumnIndex(NEWS_FEATURED)) == 1;
                boolean favourited = newsCursor.getInt(newsCursor.getColumnIndex(NEWS_FAVOURITED)) == 1;
                boolean upVoted = newsCursor.getInt(newsCursor.getColumnIndex(NEWS_UPVOTED)) == 1;
                String absoluteUrl = newsCursor.getString(newsCursor.getColumnIndex(NEWS_ABSOLUTEURL));
                boolean showFeaturedInDetailsPage = newsCursor.getInt(newsCursor.getColumnIndex(NEWS_SHOWFEATUREDINDETAILS)) == 1;
                // The constructor takes vote_count before view_count, which is the reverse of the
                // order the columns are read above.
                NewsProvider.addNewsItem(new NewsProvider.NewsItem(
                        id, title, content, summary, category, date, vote_count, view_count,
                        topic, topicId, topicFollowed, thumb_url, featured_url, cover_url,
                        featured, favourited, upVoted, absoluteUrl, showFeaturedInDetailsPage
                ));
            }
        }
    }

}

/*
 * Binds the rows of one tab's swipeable news list to the keys and items that NewsProvider keeps in
 * static lists and a static map, and shows a publisher ad wherever a key is the ADVERTISEMENT
 * marker. Whenever the trending list is found null or empty, every list and the item map are
 * reloaded from the local database through DBHelper, so the constructor, getKeyForPosition and
 * getItem share one fallback. fillValues finds the key for a row, fills its text and images
 * through Picasso, and wires share, favourite, open-detail and swipe-to-vote handlers. Votes and
 * favourites flip the cached NewsItem at once and send an ApiAsyncTask request; both need a stored
 * session token, and swipe voting also needs a connected network.
 */
package com.solsarex.mediaonelive.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.solsarex.mediaonelive.Constants;
import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.DataBank.NewsProvider.NewsItem;
import com.solsarex.mediaonelive.LoginActivity;
import com.solsarex.mediaonelive.NewsDetailBaseActivity;
import com.solsarex.mediaonelive.R;
import com.solsarex.mediaonelive.asynctasks.ApiAsyncTask;
import com.solsarex.mediaonelive.asynctasks.BitmapWorkerAsyncTask;
import com.solsarex.mediaonelive.dbUtils.DBHelper;
import com.solsarex.mediaonelive.dbUtils.DBKeys;
import com.solsarex.mediaonelive.views.AsyncDrawable;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Adapter for populating different sorts of lists
 */
public class NewsListSwipeAdapter extends BaseSwipeAdapter implements DBKeys {


    /**
     * One of the Constants tab values; it picks which NewsProvider key list the row count, row
     * keys and detail category come from.
     */
    public int currentTab ;
    /**
     * Built on first use by showLoginPrompt and then reused, so repeated taps by a logged-out user
     * reuse one dialog rather than stacking new ones.
     */
    AlertDialog loginPrompt;
    /**
     * Last horizontal offset reported by onUpdate for whichever row moved most recently; it is one
     * field for the whole adapter, not one per row.
     */
    int lastOffset;
    /**
     * Set by onOpen when a row is opened by dragging to the right and cleared by the next onClose,
     * which is where that gesture is turned into a vote.
     */
    boolean swipedLeft = false;
    /**
     * Used for inflating rows, reading preferences and strings, starting activities and reaching
     * system services.
     */
    private Context context;

    /**
     * Keeps the tab and, when the shared trending list is empty, fills NewsProvider from the
     * database before any row is asked for.
     */
    public NewsListSwipeAdapter(Context context, int tab) {

        this.context = context;
        this.currentTab = tab;
        // The same trending-based reload as getKeyForPosition, so that a start without network
        // shows the stored lists.
        if (NewsProvider.TRENDING_KEYS_WITH_AD == null || NewsProvider.TRENDING_KEYS_WITH_AD.size() == 0) {
            setProviders();
        }
    }

    /**
     * Every row uses the same swipe layout id, whatever its position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position,
                             final ViewGroup parent) {
        // Rows are created here with no data; fillValues binds them, including recycled rows that
        // still hold an earlier item's views and listeners.
        return LayoutInflater.from(context).inflate(R.layout.news_list_item, null);
    }

    /**
     * Positive button opens LoginActivity; negative just dismisses, so no state in the adapter
     * changes either way.
     */
    private void showLoginPrompt() {
        if (loginPrompt == null) {
            loginPrompt = new AlertDialog.Builder(context)
                    .setTitle("Login to perform this action")
                    .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create();
        }
        // Skips show when the same dialog is already on screen, which a double tap would otherwise
        // cause.
        if (!loginPrompt.isShowing()) {
            loginPrompt.show();
        }
    }

    /**
     * Logged in means a non-empty session token is stored in the app's private preferences.
     */
    private boolean isLoggedIn() {
        SharedPreferences pref = context.getSharedPreferences(
                context.getResources().getString(R.string.preference_name),
                Context.MODE_PRIVATE);
        // A missing token reads as the empty default, so a fresh install counts as logged out.
        String sessionToken = pref.getString(context.getString(R.string.sessionToken), "");
        return !sessionToken.isEmpty();

    }


    /**
     * Toggles the upvote on the cached item named by newsKey and sends the vote request; newsKey
     * must be present in NEWS_MAP and its vote_count must be integer text.
     */
    private void vote(String newsKey) {
        String url = context.getString(R.string.base_url) + context.getString(R.string.upvote_part1) + newsKey + context.getString(R.string.upvote_part2);
        // The request is sent before the local toggle, and the local state is changed without
        // waiting for its result.
        new ApiAsyncTask(context, Constants.VOTE_REQUEST).execute(new String[]{url});

        NewsItem newsItem = NewsProvider.NEWS_MAP.get(newsKey);
        newsItem.upvoted = !newsItem.upvoted;

        int voteCount;
        if (newsItem.upvoted) {
            // For example, vote_count "12" with upvoted false becomes upvoted true and vote_count
            // "13"; a second call brings it back to "12".
            voteCount = Integer.parseInt(newsItem.vote_count) + 1;
            Toast.makeText(context, "Upvoted",
                    Toast.LENGTH_SHORT).show();
        } else {
            voteCount = Integer.parseInt(newsItem.vote_count) - 1;
            Toast.makeText(context, "Downvoted",
                    Toast.LENGTH_SHORT).show();
        }

        newsItem.vote_count = String.valueOf(voteCount);

    }

    /**
     * Toggles the cached favourite flag after sending the favourite request; newsKey must be
     * present in NEWS_MAP.
     */
    private void favourite(String newsKey) {
        String url = context.getString(R.string.base_url) + context.getString(R.string.favourite_part1) + newsKey + context.getString(R.string.favourite_part2);
        new ApiAsyncTask(context, Constants.FAVOURITE_REQUEST).execute(new String[]{url});

        NewsItem newsItem = NewsProvider.NEWS_MAP.get(newsKey);
        // The same toast is shown whichever way the flag flips.
        newsItem.favourited = !newsItem.favourited;
        Toast.makeText(context, "Favourite set",
                Toast.LENGTH_SHORT).show();


    }

    /**
     * Binds one row: an ad row when the key is the ADVERTISEMENT marker, otherwise a news card
     * with its handlers; a null key leaves the recycled view as it was.
     */
    @Override
    public void fillValues(final int position, final View convertView) {

        // Goes through the same empty-tab fall-through as getKeyForPosition, so a row may show a
        // key from a later tab's list.
        final String key = getKeyForPosition(position);
        if (key != null) {


            // The marker key has no NewsItem; the card is hidden and only the ad area is used.
            if (key.equals("ADVERTISEMENT")) {
                convertView.findViewById(R.id.cardView).setVisibility(View.GONE);
                // A fresh request is built and loaded each time the row is bound, including when
                // an ad row is recycled for another ad position.
                PublisherAdView publisherAdView = (PublisherAdView) convertView.findViewById(R.id.ad_view);

                // Create an ad request.
                PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();

                // The ad container is shown only once an ad has arrived, so the row stays without
                // content until then.
                publisherAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        convertView.findViewById(R.id.ad_container).setVisibility(View.VISIBLE);
                    }
                });
                // Start loading the ad in the background.
                publisherAdView.loadAd(adRequest.build());

            } else {
                // A recycled ad row must have its ad area hidden and its card shown again before
                // news is bound into it.
                convertView.findViewById(R.id.ad_container).setVisibility(View.GONE);
                convertView.findViewById(R.id.cardView).setVisibility(View.VISIBLE);
                final NewsItem newsItem = NewsProvider.NEWS_MAP.get(key);

                // The swipe layout carries the row's key as its tag.
                convertView.findViewById(getSwipeLayoutResourceId(position)).setTag(key);

                // Exceptions while filling the card are caught and dropped, so the swipe,
                // double-click and open handlers below are still attached.
                try {
                    if (newsItem != null) {
                        ((TextView) convertView.findViewById(R.id.newsItem_heading_textView)).setText(newsItem.title);
                        ((TextView) convertView.findViewById(R.id.newsItem_content_textView)).setText(newsItem.summary);
                        ((TextView) convertView.findViewById(R.id.newsItem_leftItem_voteCount_textView)).setText(newsItem.vote_count);

                        // The colour marks whether the user has upvoted; the number shown in this
                        // view is the view count, while the vote count goes to the left item.
                        if (newsItem.upvoted) {
                            ((TextView) convertView.findViewById(R.id.newsItem_voteCount_textView)).setText(Html.fromHtml("<font color=\"green\">" + newsItem.view_count + "</font>"));
                        } else {
                            ((TextView) convertView.findViewById(R.id.newsItem_voteCount_textView)).setText(Html.fromHtml("<font color=\"#999999\">" + newsItem.view_count + "</font>"));
                        }

                        ((RelativeTimeTextView) convertView.findViewById(R.id.newsItem_time_textView)).setText(getRelativeTime(newsItem.date));

                        // Featured items use the wide image and hide the thumbnail; others do the
                        // reverse. The tags set here are what loadBitmap reads.
                        if (newsItem.featured) {
                            convertView.findViewById(R.id.newsItem_thumbnail_imageView).setVisibility(View.GONE);
                            ImageView featuredImageView = ((ImageView) convertView.findViewById(R.id.newsItem_featured_imageView));
                            featuredImageView.setTag("featured");
                            featuredImageView.setVisibility(View.VISIBLE);
                            // With no featured URL the image view keeps whatever a recycled row
                            // last showed.
                            if (newsItem.featured_bitmap_url != null) {
                                Picasso.with(context)
                                        .load(newsItem.featured_bitmap_url)
                                        .placeholder(R.drawable.placeholder)
                                        .into(featuredImageView, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        });
                            }

                        } else {
                            // Hidden first so a recycled featured row does not keep its wide
                            // image.
                            convertView.findViewById(R.id.newsItem_featured_imageView).setVisibility(View.GONE);
                            ImageView thumbImageView = ((ImageView) convertView.findViewById(R.id.newsItem_thumbnail_imageView));
                            thumbImageView.setTag("thumb");
                            // Both a Java null and the text "null" with any surrounding spaces
                            // count as no thumbnail, and the thumbnail view is then hidden.
                            if (newsItem.thumbnail_bitmap_url != null && !newsItem.thumbnail_bitmap_url.trim().equals("null")) {
                                thumbImageView.setVisibility(View.VISIBLE);
                                Picasso.with(context)
                                        .load(newsItem.thumbnail_bitmap_url)
                                        .placeholder(R.drawable.placeholder)

                                        .into(thumbImageView);

                            } else {
                                thumbImageView.setVisibility(View.GONE);
                            }
                        }

                        // The share listener captures this row's item, so it is replaced each time
                        // the row is bound.
                        ImageView shareImageView = (ImageView) convertView.findViewById(R.id.newsItem_rightItem_share_imageView);
                        shareImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                // The shared text is the share base URL string resource followed
                                // by the item's absolute URL.
                                sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_base_url) + newsItem.absoluteUrl);
                                sendIntent.setType("text/plain");
                                context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.share_news)));
                            }
                        });

                        // Favouriting goes through favourite, which updates the cached item but
                        // does not refresh this row's views.
                        ImageView favouriteImageView = (ImageView) convertView.findViewById(R.id.newsItem_rightItem_favourite_imageView);
                        favouriteImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The login check is made at tap time, so logging in while the
                                // list is open takes effect without rebinding.
                                if (isLoggedIn()) {
                                    favourite(newsItem.id);
                                } else {
                                    showLoginPrompt();
                                }


                            }
                        });
                    } else {
                        ((TextView) convertView.findViewById(R.id.newsItem_heading_textView)).setText("");
                        ((TextView) convertView.findViewById(R.id.newsItem_content_textView)).setText("");
                        ((TextView) convertView.findViewById(R.id.newsItem_leftItem_voteCount_textView)).setText("");

                        // With no cached item for the key, the card is cleared to blank text and a
                        // placeholder thumbnail.
                        convertView.findViewById(R.id.newsItem_featured_imageView).setVisibility(View.GONE);
                        ((ImageView) convertView.findViewById(R.id.newsItem_thumbnail_imageView)).setImageResource(R.drawable.placeholder);

                    }
                } catch (Exception e) {

                }

                // Left drag reveals the left item (vote count) and right drag reveals the right
                // item (share and favourite).
                final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
                swipeLayout.addDrag(SwipeLayout.DragEdge.Left, convertView.findViewById(R.id.left_item));
                swipeLayout.addDrag(SwipeLayout.DragEdge.Right, convertView.findViewById(R.id.right_item));


                // A recycled row keeps the listener of the position it showed before.
                swipeLayout.removeAllSwipeListener();
                // The listener captures this bind's position and view, which is why it is replaced
                // rather than added to on rebind.
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        // A positive offset means the surface last moved to the right, exposing
                        // the left item. Opening that way vibrates for 500 ms, snaps the row shut
                        // and marks a vote; opening the other way leaves the row open.
                        if (lastOffset > 0) {
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(500);
                            // Closing from here triggers onClose, which sees swipedLeft set and
                            // applies the vote.
                            layout.close(true, true);
                            swipedLeft = true;
                        }
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        super.onClose(layout);
                        // swipedLeft is cleared at once, so a swipe that cannot vote, offline or
                        // logged out, leaves no vote for the next close of another row.
                        if (swipedLeft) {
                            swipedLeft = false;

                            if (isNetworkAvailable()) {
                                if (isLoggedIn()) {
                                    // The key is looked up again from the captured position and
                                    // the current lists, rather than reused from the bind.
                                    final String key = getKeyForPosition(position);

                                    if (key != null) {
                                        final NewsItem newsItem = NewsProvider.NEWS_MAP.get(key);
                                        // Same toggle as vote, but here the visible vote count on
                                        // this row is also updated; the key must be in NEWS_MAP
                                        // and vote_count must be integer text.
                                        newsItem.upvoted = !newsItem.upvoted;

                                        int voteCount;
                                        if (newsItem.upvoted) {
                                            voteCount = Integer.parseInt(newsItem.vote_count) + 1;
                                            Toast.makeText(context, "Upvoted...",
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            voteCount = Integer.parseInt(newsItem.vote_count) - 1;
                                            Toast.makeText(context, "Downvoted...",
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                        // For example, "7" with upvoted false becomes "8" and
                                        // shows "Upvoted..."; the next vote swipe returns it to
                                        // "7".
                                        newsItem.vote_count = String.valueOf(voteCount);
                                        ((TextView) convertView.findViewById(R.id.newsItem_leftItem_voteCount_textView)).setText(newsItem.vote_count);



                                        // The request is sent after the local change, using the
                                        // item's id rather than the list key.
                                        String url = context.getString(R.string.base_url) + context.getString(R.string.upvote_part1) + newsItem.id + context.getString(R.string.upvote_part2);
                                        new ApiAsyncTask(context, Constants.VOTE_REQUEST).execute(new String[]{url});
                                    }

                                } else {
                                    showLoginPrompt();
                                }
                            } else {

                                Toast.makeText(context, "Network Not Connected !!!",
                                        Toast.LENGTH_SHORT).show();

                            }

                        }
                    }

                    @Override
                    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                        super.onUpdate(layout, leftOffset, topOffset);

                        // Kept so onOpen can tell which edge the row was opened from, since onOpen
                        // itself gets no offset.
                        lastOffset = leftOffset;
                    }

                });


                // Double-tapping a row only shows a toast.
                swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {

                    @Override
                    public void onDoubleClick(SwipeLayout layout, boolean surface) {
                        Toast.makeText(context, "DoubleClick",
                                Toast.LENGTH_SHORT).show();

                    }
                });
                // The key is read back from the view's tag on click rather than captured, so the
                // clicked view's current tag decides which item opens.
                View item_layout = convertView.findViewById(R.id.item_layout);
                item_layout.setTag(key);
                item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, NewsDetailBaseActivity.class);

                        String newsKey = (String) view.getTag();
                        // The detail screen gets the category string matching this tab; an unknown
                        // tab is sent as trending.
                        switch (currentTab) {
                            case Constants.LATEST:
                                intent.putExtra(context.getString(R.string.news_category), context.getString(R.string.latest));
                                break;

                            case Constants.TRENDING:
                                intent.putExtra(context.getString(R.string.news_category), context.getString(R.string.trending));
                                break;

                            case Constants.RECOMMENDED:
                                intent.putExtra(context.getString(R.string.news_category), context.getString(R.string.recommended));
                                break;

                            case Constants.NEARME:
                                intent.putExtra(context.getString(R.string.news_category), context.getString(R.string.nearme));
                                break;
                            case Constants.KERALA:
                                intent.putExtra(context.getString(R.string.news_category), context.getString(R.string.kerala));
                                break;
                            case Constants.GULF:
                                intent.putExtra(context.getString(R.string.news_category), context.getString(R.string.gulf));
                                break;

                            case Constants.NATIONAL:
                                intent.putExtra(context.getString(R.string.news_category), context.getString(R.string.national));
                                break;

                            case Constants.SPORTS:
                                intent.putExtra(context.getString(R.string.news_category), context.getString(R.string.sports));
                                break;

                            case Constants.INTERNATIONAL:
                                intent.putExtra(context.getString(R.string.news_category), context.getString(R.string.international));
                                break;

                            case Constants.TECHNOLOGY:
                                intent.putExtra(context.getString(R.string.news_category), context.getString(R.string.technology));
                                break;

                            case Constants.ENTERTAINMENT:
                                intent.putExtra(context.getString(R.string.news_category), context.getString(R.string.entertainment));
                                break;

                            default:
                                intent.putExtra(context.getString(R.string.news_category), context.getString(R.string.trending));

                        }
                        intent.putExtra(context.getString(R.string.news_key), newsKey);
                        context.startActivity(intent);
                    }
                });

            }
        }
    }

    /**
     * Returns the key at position from the current tab's list, or null when every list from that
     * tab onward, and the trending list, is empty. For example, on the gulf tab with an empty gulf
     * list and a non-empty national list, the national key at the same position is used.
     */
    private String getKeyForPosition(int position) {

        // Reloading from the database is keyed on the trending list alone; other lists being empty
        // does not trigger it.
        if (NewsProvider.TRENDING_KEYS_WITH_AD == null || NewsProvider.TRENDING_KEYS_WITH_AD.size() == 0) {
            setProviders();
        }
        String key;
        // An empty list falls through to the next tab's list
        switch (currentTab) {
            case Constants.LATEST:
                if (NewsProvider.LATEST_KEYS_WITH_AD.size() > 0) {
                    key = NewsProvider.LATEST_KEYS_WITH_AD.get(position);
                    break;
                }
            case Constants.TRENDING:
                if (NewsProvider.TRENDING_KEYS_WITH_AD.size() > 0) {
                    key = NewsProvider.TRENDING_KEYS_WITH_AD.get(position);
                    break;
                }
            case Constants.RECOMMENDED:
                if (NewsProvider.RECOMMENDED_KEYS_WITH_AD.size() > 0) {
                    key = NewsProvider.RECOMMENDED_KEYS_WITH_AD.get(position);
                    break;
                }
            case Constants.NEARME:
                if (NewsProvider.NEARME_KEYS_WITH_AD.size() > 0) {
                    key = NewsProvider.NEARME_KEYS_WITH_AD.get(position);
                    break;
                }
            case Constants.KERALA:
                if (NewsProvider.KERALA_KEYS_WITH_AD.size() > 0) {
                    key = NewsProvider.KERALA_KEYS_WITH_AD.get(position);
                    break;
                }
            case Constants.GULF:
                if (NewsProvider.GULF_KEYS_WITH_AD.size() > 0) {
                    key = NewsProvider.GULF_KEYS_WITH_AD.get(position);
                    break;
                }

            case Constants.NATIONAL:
                if (NewsProvider.NATIONAL_KEYS_WITH_AD.size() > 0) {
                    key = NewsProvider.NATIONAL_KEYS_WITH_AD.get(position);
                    break;
                }

            case Constants.SPORTS:
                if (NewsProvider.SPORTS_KEYS_WITH_AD.size() > 0) {
                    key = NewsProvider.SPORTS_KEYS_WITH_AD.get(position);
                    break;
                }

            case Constants.INTERNATIONAL:
                if (NewsProvider.INTERNATIONAL_KEYS_WITH_AD.size() > 0) {
                    key = NewsProvider.INTERNATIONAL_KEYS_WITH_AD.get(position);
                    break;
                }

            case Constants.TECHNOLOGY:
                if (NewsProvider.TECHNOLOGY_KEYS_WITH_AD.size() > 0) {
                    key = NewsProvider.TECHNOLOGY_KEYS_WITH_AD.get(position);
                    break;
                }

            case Constants.ENTERTAINMENT:
                if (NewsProvider.ENTERTAINMENT_KEYS_WITH_AD.size() > 0) {
                    key = NewsProvider.ENTERTAINMENT_KEYS_WITH_AD.get(position);
                    break;
                }


            default:
                // Reached directly for an unknown tab and by fall-through from an empty
                // entertainment list; it yields null rather than throwing when trending is empty
                // too.
                key = NewsProvider.TRENDING_KEYS_WITH_AD.size() > 0 ? NewsProvider.TRENDING_KEYS_WITH_AD.get(position) : null;

        }
        return key;
    }

    /**
     * Shows the progress image, then starts a BitmapWorkerAsyncTask for path unless this view
     * already has a task loading the same path.
     */
    public void loadBitmap(final String path, final ImageView imageView) {
        // Set before the check so the view shows progress even when an existing task for the same
        // path is left to finish.
        imageView.setImageResource(R.drawable.progress_animation);

        if (cancelPotentialWork(path, imageView)) {
            final BitmapWorkerAsyncTask task = new BitmapWorkerAsyncTask(imageView);
            final AsyncDrawable asyncDrawable;
            // Reads the tag set in fillValues; a view with no tag would fail here.
            if (imageView.getTag().equals("thumb")) {
                asyncDrawable = new AsyncDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.progress_animation), task);

            } else {
                asyncDrawable = new AsyncDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.progress_animation), task);

            }
            // Wrapping the task in the drawable is what lets a later call find it through
            // getBitmapWorkerAsyncTask.
            imageView.setImageDrawable(asyncDrawable);
            task.execute(path);


        }
    }

    /**
     * Returns true when a new load should start: no task is attached to the view, or the attached
     * one has a null or different path. It reports without stopping the existing task.
     */
    public static boolean cancelPotentialWork(String path, ImageView imageView) {
        final BitmapWorkerAsyncTask bitmapWorkerTask = getBitmapWorkerAsyncTask(imageView);

        if (bitmapWorkerTask != null) {
            final String bitmapPath = bitmapWorkerTask.path;
            if (bitmapPath != null && bitmapPath.equals(path)) {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or it loads another path
        return true;
    }

    /**
     * Returns the task carried by the view's current AsyncDrawable, or null when the view is null
     * or shows any other drawable.
     */
    private static BitmapWorkerAsyncTask getBitmapWorkerAsyncTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerAsyncTask();
            }
        }
        return null;
    }


    /**
     * Parses as UTC, matching the trailing Z as a literal rather than as a zone. Returns 0 when
     * the text does not parse.
     */
    public long getTimeinLong(String time) {
        // A new formatter per call, since SimpleDateFormat keeps mutable parse state and cannot be
        // shared between threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        long epoch = 0;
        try {
            // For example "2020-01-01T00:00:00Z" gives 1577836800000 milliseconds since the epoch.
            date = df.parse(time);
            epoch = date.getTime();
            return epoch;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return epoch;
    }

    /**
     * Reads a time of the form yyyy-MM-dd'T'HH:mm:ss'Z' as UTC and phrases it relative to now at
     * second granularity. A time 300 seconds in the past gives "5 minutes ago". Text in another
     * form gives an empty string.
     */
    public String getRelativeTime(String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // As in getTimeinLong, the time is read as UTC.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // The reference point is the device clock at bind time; the text does not update by itself
        // later.
        long epoch = date.getTime();
        return String.valueOf(DateUtils.getRelativeTimeSpanString(epoch, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
    }


    /**
     * Counts only the current tab's list, with no fall-through and no database reload, and 0 for
     * an unknown tab.
     */
    @Override
    public int getCount() {
        int count;
        switch (currentTab) {
            case Constants.LATEST:
                count = NewsProvider.LATEST_KEYS_WITH_AD.size();
                break;

            case Constants.TRENDING:
                count = NewsProvider.TRENDING_KEYS_WITH_AD.size();
                break;

            case Constants.RECOMMENDED:
                count = NewsProvider.RECOMMENDED_KEYS_WITH_AD.size();
                break;
            case Constants.NEARME:
                count = NewsProvider.NEARME_KEYS_WITH_AD.size();
                break;
            case Constants.KERALA:
                count = NewsProvider.KERALA_KEYS_WITH_AD.size();
                break;
            case Constants.GULF:
                count = NewsProvider.GULF_KEYS_WITH_AD.size();
                break;

            case Constants.NATIONAL:
                count = NewsProvider.NATIONAL_KEYS_WITH_AD.size();
                break;

            case Constants.SPORTS:
                count = NewsProvider.SPORTS_KEYS_WITH_AD.size();
                break;

            case Constants.INTERNATIONAL:
                count = NewsProvider.INTERNATIONAL_KEYS_WITH_AD.size();
                break;

            case Constants.TECHNOLOGY:
                count = NewsProvider.TECHNOLOGY_KEYS_WITH_AD.size();
                break;

            case Constants.ENTERTAINMENT:
                count = NewsProvider.ENTERTAINMENT_KEYS_WITH_AD.size();
                break;

            default:
                count = 0;
        }


        return count;
    }

    /**
     * Returns the key at position for the current tab after the same trending-based reload as
     * getKeyForPosition.
     */
    @Override
    public Object getItem(int position) {
        if (NewsProvider.TRENDING_KEYS_WITH_AD == null || NewsProvider.TRENDING_KEYS_WITH_AD.size() == 0) {
            setProviders();
        }
        Object item;

        // No fall-through here: the tab's own list is indexed directly, so position must be below
        // that list's size.
        switch (currentTab) {
            case Constants.LATEST:
                item = NewsProvider.LATEST_KEYS_WITH_AD.get(position);
                break;

            case Constants.TRENDING:
                item = NewsProvider.TRENDING_KEYS_WITH_AD.get(position);
                break;

            case Constants.RECOMMENDED:
                item = NewsProvider.RECOMMENDED_KEYS_WITH_AD.get(position);
                break;

            case Constants.NEARME:
                item = NewsProvider.NEARME_KEYS_WITH_AD.get(position);
                break;
            case Constants.KERALA:
                item = NewsProvider.KERALA_KEYS_WITH_AD.get(position);
                break;
            case Constants.GULF:
                item = NewsProvider.GULF_KEYS_WITH_AD.get(position);
                break;

            case Constants.NATIONAL:
                item = NewsProvider.NATIONAL_KEYS_WITH_AD.get(position);
                break;

            case Constants.SPORTS:
                item = NewsProvider.SPORTS_KEYS_WITH_AD.get(position);
                break;

            case Constants.INTERNATIONAL:
                item = NewsProvider.INTERNATIONAL_KEYS_WITH_AD.get(position);
                break;

            case Constants.TECHNOLOGY:
                item = NewsProvider.TECHNOLOGY_KEYS_WITH_AD.get(position);
                break;

            case Constants.ENTERTAINMENT:
                item = NewsProvider.ENTERTAINMENT_KEYS_WITH_AD.get(position);
                break;


            default:
                item = NewsProvider.TRENDING_KEYS_WITH_AD.get(position);
        }

        return item;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The id is the position, so ids change whenever the lists are reordered or refilled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills the NewsProvider map and all eleven key lists from the database, then closes all
     * twelve cursors and the database.
     */
    private void setProviders() {
        DBHelper dbHelper = new DBHelper(context);
        // Items are loaded before any key list, so keys added afterwards have their items in
        // NEWS_MAP.
        Cursor newsCursor = dbHelper.getAllNews();
        setNewsToProviders(newsCursor);

        Cursor trendingCursor = dbHelper.getTrendingKeys();
        setTrendingKeysToProviders(trendingCursor);

        Cursor latestKeyCursor = dbHelper.getLatestKeys();
        setLatestKeyCursorToProviders(latestKeyCursor);

        Cursor recommendedCursor = dbHelper.getRecommendedKeys();
        setRecommendedKeysToProviders(recommendedCursor);

        Cursor nearmeCursor = dbHelper.getNearmeKeys();
        setNearmeKeysToProviders(nearmeCursor);

        Cursor keralaCursor = dbHelper.getKeralaKeys();
        setKeralaKeysToProviders(keralaCursor);

        Cursor gulfCursor = dbHelper.getGulfKeys();
        setGulfKeysToProviders(gulfCursor);

        Cursor nationalCursor = dbHelper.getNationalKeys();
        setNationalKeyToProviders(nationalCursor);

        Cursor sportsCursor = dbHelper.getSportsKeys();
        setSportsKeyToProviders(sportsCursor);

        Cursor internationalCursor = dbHelper.getInternationalKeys();
        setInternationalKeyToProviders(internationalCursor);

        Cursor technologyCursor = dbHelper.getTechnologyKeys();
        setTechnologyKeyToProviders(technologyCursor);

        Cursor entertainmentCursor = dbHelper.getEntertainmentKeys();
        setEntertainmentKeyToProviders(entertainmentCursor);
        // Every cursor is read to its end by its setter before being closed here.
        for (Cursor cursor : new Cursor[]{newsCursor, trendingCursor, latestKeyCursor, recommendedCursor,
                nearmeCursor, keralaCursor, gulfCursor, nationalCursor, sportsCursor, internationalCursor,
                technologyCursor, entertainmentCursor})
            cursor.close();
        // Closed last, after all cursors that came from it are closed.
        dbHelper.closeDB();

    }

    /**
     * Each setter walks its cursor once, collecting the NEWS_ID column, and passes the keys on
     * only when there is at least one, so an empty table leaves the provider's list unchanged.
     */
    private void setEntertainmentKeyToProviders(Cursor entertainmentCursor) {

        if (entertainmentCursor != null) {
            List<String> entertainmentKeys = new ArrayList<>();

            while (entertainmentCursor.moveToNext()) {
                String newsKey = entertainmentCursor.getString(entertainmentCursor.getColumnIndex(NEWS_ID));
                entertainmentKeys.add(newsKey);

            }

            if (entertainmentKeys.size() > 0) {
                NewsProvider.addEntertainmentKey(entertainmentKeys);
            }
        }
    }

    /**
     * Same pattern as the entertainment setter, for the technology keys.
     */
    private void setTechnologyKeyToProviders(Cursor technologyCursor) {

        if (technologyCursor != null) {
            List<String> technologyKeys = new ArrayList<>();

            while (technologyCursor.moveToNext()) {
                String newsKey = technologyCursor.getString(technologyCursor.getColumnIndex(NEWS_ID));
                technologyKeys.add(newsKey);

            }

            if (technologyKeys.size() > 0) {
                NewsProvider.addTechnologyKey(technologyKeys);
            }
        }
    }

    /**
     * Same pattern, for the international keys.
     */
    private void setInternationalKeyToProviders(Cursor internationalCursor) {

        if (internationalCursor != null) {
            List<String> internationalKeys = new ArrayList<>();

            while (internationalCursor.moveToNext()) {
                String newsKey = internationalCursor.getString(internationalCursor.getColumnIndex(NEWS_ID));
                internationalKeys.add(newsKey);

            }

            if (internationalKeys.size() > 0) {
                NewsProvider.addInternationalKey(internationalKeys);
            }
        }
    }

    /**
     * Same pattern, for the sports keys.
     */
    private void setSportsKeyToProviders(Cursor sportsCursor) {

        if (sportsCursor != null) {
            List<String> sportsKeys = new ArrayList<>();

            while (sportsCursor.moveToNext()) {
                String newsKey = sportsCursor.getString(sportsCursor.getColumnIndex(NEWS_ID));
                sportsKeys.add(newsKey);

            }

            if (sportsKeys.size() > 0) {
                NewsProvider.addSportsKeys(sportsKeys);
            }
        }
    }

    /**
     * Same pattern, for the national keys.
     */
    private void setNationalKeyToProviders(Cursor nationalCursor) {

        if (nationalCursor != null) {
            List<String> nationalKeys = new ArrayList<>();


            while (nationalCursor.moveToNext()) {
                String newsKey = nationalCursor.getString(nationalCursor.getColumnIndex(NEWS_ID));
                nationalKeys.add(newsKey);

            }

            if (nationalKeys.size() > 0) {
                NewsProvider.addNationalKeys(nationalKeys);
            }
        }
    }

    /**
     * Same pattern, for the gulf keys.
     */
    private void setGulfKeysToProviders(Cursor gulfCursor) {
        if (gulfCursor != null) {
            List<String> gulfKeys = new ArrayList<>();


            while (gulfCursor.moveToNext()) {
                String newsKey = gulfCursor.getString(gulfCursor.getColumnIndex(NEWS_ID));
                gulfKeys.add(newsKey);

            }

            if (gulfKeys.size() > 0) {
                NewsProvider.addGulfKey(gulfKeys);
            }
        }
    }

    /**
     * Same pattern, for the kerala keys.
     */
    private void setKeralaKeysToProviders(Cursor keralaCursor) {
        if (keralaCursor != null) {
            List<String> localKeys = new ArrayList<>();


            while (keralaCursor.moveToNext()) {
                String newsKey = keralaCursor.getString(keralaCursor.getColumnIndex(NEWS_ID));
                localKeys.add(newsKey);

            }

            if (localKeys.size() > 0) {
                NewsProvider.addKeralaKey(localKeys);
            }
        }
    }

    /**
     * Same pattern, for the near-me keys.
     */
    private void setNearmeKeysToProviders(Cursor nearmeCursor) {
        if (nearmeCursor != null) {
            List<String> nearmeKeys = new ArrayList<>();


            while (nearmeCursor.moveToNext()) {
                String newsKey = nearmeCursor.getString(nearmeCursor.getColumnIndex(NEWS_ID));
                nearmeKeys.add(newsKey);

            }

            if (nearmeKeys.size() > 0) {
                NewsProvider.addNearmeKey(nearmeKeys);
            }
        }
    }

    /**
     * Same pattern, for the recommended keys.
     */
    private void setRecommendedKeysToProviders(Cursor recommendedCursor) {
        if (recommendedCursor != null) {
            List<String> recommendedKeys = new ArrayList<>();


            while (recommendedCursor.moveToNext()) {
                String newsKey = recommendedCursor.getString(recommendedCursor.getColumnIndex(NEWS_ID));
                recommendedKeys.add(newsKey);

            }

            if (recommendedKeys.size() > 0) {
                NewsProvider.addRecommendedKeys(recommendedKeys);
            }
        }
    }

    /**
     * Same pattern, for the latest keys, keeping the cursor's row order.
     */
    private void setLatestKeyCursorToProviders(Cursor latestKeyCursor) {

        if (latestKeyCursor != null) {

            List<String> latestKeys = new ArrayList<>();
            while (latestKeyCursor.moveToNext()) {
                String latestKey = latestKeyCursor.getString(latestKeyCursor.getColumnIndex(NEWS_ID));
                latestKeys.add(latestKey);
            }

            if (latestKeys.size() > 0) {
                NewsProvider.addLatestKey(latestKeys);
            }
        }
    }

    /**
     * Same pattern, for the trending keys; a non-empty result here is what stops later calls from
     * reloading.
     */
    private void setTrendingKeysToProviders(Cursor trendingCursor) {

        if (trendingCursor != null) {
            List<String> trendingKeys = new ArrayList<>();

            while (trendingCursor.moveToNext()) {
                String newsKey = trendingCursor.getString(trendingCursor.getColumnIndex(NEWS_ID));
                trendingKeys.add(newsKey);
            }

            if (trendingKeys.size() > 0) {
                NewsProvider.addTrendingKey(trendingKeys);
            }
        }

    }

    /**
     * Builds a NewsItem from every row of the news cursor and adds it to NewsProvider.
     */
    private void setNewsToProviders(Cursor newsCursor) {
        if (newsCursor != null) {

            while (newsCursor.moveToNext()) {
                String news_key = newsCursor.getString(newsCursor.getColumnIndex(NEWS_ID));
                String news_title = newsCursor.getString(newsCursor.getColumnIndex(NEWS_TITLE));
                String news_summary = newsCursor.getString(newsCursor.getColumnIndex(NEWS_SUMMARY));

                String news_content = newsCursor.getString(newsCursor.getColumnIndex(NEWS_CONTENT));

                String news_category = newsCursor.getString(newsCursor.getColumnIndex(NEWS_CATEGORY));
                String news_date = newsCursor.getString(newsCursor.getColumnIndex(NEWS_DATE));
                String news_votecount = newsCursor.getString(newsCursor.getColumnIndex(NEWS_VOTECOUNT));
                String news_viewcount = newsCursor.getString(newsCursor.getColumnIndex(NEWS_VIEWCOUNT));
                String news_topic = newsCursor.getString(newsCursor.getColumnIndex(NEWS_TOPIC));
                String news_topic_id = newsCursor.getString(newsCursor.getColumnIndex(NEWS_TOPIC_ID));

                // Integer flag columns mean true only for the value 1; any other value, including
                // 0, reads as false.
                boolean news_topic_followed = newsCursor.getInt(newsCursor.getColumnIndex(NEWS_TOPIC_FOLLOWED)) == 1;
                String news_thumnailurl = newsCursor.getString(newsCursor.getColumnIndex(NEWS_THUMBNAILURL));
                String news_featuredurl = newsCursor.getString(newsCursor.getColumnIndex(NEWS_FEATUREDURL));
                String news_coverurl = newsCursor.getString(newsCursor.getColumnIndex(NEWS_COVERURL));

                boolean news_featured = false;
                boolean news_favourited = false;
                boolean news_upvoted = false;
                boolean news_showfeaturedindetails = false;

                if (newsCursor.getInt(newsCursor.getColumnIndex(NEWS_FEATURED)) == 1) {
                    news_featured = true;

                }
                if (newsCursor.getInt(newsCursor.getColumnIndex(NEWS_FAVOURITED)) == 1) {
                    news_favourited = true;

                }
                if (newsCursor.getInt(newsCursor.getColumnIndex(NEWS_UPVOTED)) == 1) {
                    news_upvoted = true;

                }
                String absolute_url = newsCursor.getString(newsCursor.getColumnIndex(NEWS_ABSOLUTEURL));

                if (newsCursor.getInt(newsCursor.getColumnIndex(NEWS_SHOWFEATUREDINDETAILS)) == 1) {
                    news_showfeaturedindetails = true;

                }
                // The constructor takes content before summary, the reverse of the order they are
                // read above.
                NewsItem newsItem = new NewsItem(news_key, news_title, news_content, news_summary, news_category
                        , news_date, news_votecount, news_viewcount, news_topic,
                        news_topic_id, news_topic_followed, news_thumnailurl, news_featuredurl,
                        news_coverurl, news_featured, news_favourited, news_upvoted, absolute_url, news_showfeaturedindetails);
                NewsProvider.addNewsItem(newsItem);

            }
        }
    }

    /**
     * Holds references to a row's image, heading and content views.
     */
    public class ViewHolder {
        public ImageView imageView;
        public TextView headingTextView;
        public TextView contentTextView;

    }


}

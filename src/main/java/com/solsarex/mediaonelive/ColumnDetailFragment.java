/*
 * Shows one column in full. The Column is looked up by list position in ColumnProvider's static
 * key list and map, then setData fills the header, cover image, author block, HTML body and follow
 * button from it. The body HTML is rewritten before a WebView loads it: YouTube links, the first
 * iframe and every img tag are changed, and the result is wrapped in a styled page. Tapping the
 * author block opens a dialog with the same author fields. The follow button toggles the category
 * through TopicFollowAsyncTask, or asks the user to log in when no session token is stored.
 */
package com.solsarex.mediaonelive;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsarex.mediaonelive.DataBank.ColumnProvider;
import com.solsarex.mediaonelive.asynctasks.TopicFollowAsyncTask;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ColumnDetailFragment extends Fragment {

    /**
     * Set in onViewCreated before setData runs, and read by every later method and click handler,
     * so none of them may run before it is assigned.
     */
    ColumnProvider.Column column;

    /**
     * The position is stored in the arguments under the key held in R.string.column_position,
     * which is the same key onViewCreated reads back. Arguments are restored when the system
     * recreates the fragment, so the position is kept across recreation.
     */
    public static ColumnDetailFragment newInstance(Context context, int position) {
        Bundle args = new Bundle();
        ColumnDetailFragment fragment = new ColumnDetailFragment();
        args.putInt(context.getString(R.string.column_position), position);
        fragment.setArguments(args);
        return fragment;
    }

    public ColumnDetailFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_column_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, the first column (position 0) is shown.
        int position = 0;
        if (getArguments() != null) {
            position = getArguments().getInt(getString(R.string.column_position));
        }
        // The hosting activity must be a ColumnDetailBaseActivity, since the toolbar is handed to
        // it through a cast.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ColumnDetailBaseActivity) getActivity()).setToolbar(toolbar);

        // The position indexes COLUMN_KEYS, and the key found there indexes COLUMNS_MAP, so the
        // position must lie within the key list's range.
        column = ColumnProvider.COLUMNS_MAP.get(ColumnProvider.COLUMN_KEYS.get(position));

        setData(view);
    }

    private void setData(View rootView) {
        //Set CategoryandTime : news_detail_head_categoryandtime_textView
        TextView categoryTimeTextView = (TextView) rootView.findViewById(R.id.news_detail_head_categoryandtime_textView);
        // getRelativeTime returns an empty string when publishedOn is not in the expected form,
        // which leaves this line blank.
        categoryTimeTextView.setText(getRelativeTime(column.publishedOn));

        //Set Headline : news_detail_head_textView
        TextView newsDetailHeadTextView = (TextView) rootView.findViewById(R.id.news_detail_head_textView);

        //Set Headline Image : news_detail_head_cover_imageView
        ImageView newsDetailHeadCoverImageView = (ImageView) rootView.findViewById(R.id.news_detail_head_cover_imageView);
        newsDetailHeadCoverImageView.setVisibility(View.VISIBLE);

        // The cover view is made visible either way; when there is no URL, it keeps whatever image
        // the layout gives it.
        if (column.coverImageUrl != null && !column.coverImageUrl.isEmpty()) {
            Picasso.with(getActivity()).load(column.coverImageUrl).noFade().into(newsDetailHeadCoverImageView);
        }
        newsDetailHeadTextView.setText(column.title);

        View column_Author_Layout = rootView.findViewById(R.id.column_author_layout);
        column_Author_Layout.setVisibility(View.VISIBLE);

        column_Author_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthorDetailsDialog();
            }
        });

        // A null avatar URL only skips the image load; the name and bio are set regardless.
        if (column.authorAvatar != null) {
            ImageView authorAvatarImageView = (ImageView) rootView.findViewById(R.id.column_author_imageView);
            Picasso.with(getActivity()).load(column.authorAvatar).into(authorAvatarImageView);
        }
        TextView columnAuthorNameTextView = (TextView) rootView.findViewById(R.id.column_author_name_textView);
        columnAuthorNameTextView.setText(column.author);

        TextView columnAuthorBioTextView = (TextView) rootView.findViewById(R.id.column_author_bio_textView);
        columnAuthorBioTextView.setText(column.authorBio);

        // Opening markup: a head with an @font-face rule for the bundled Malayalam font in the
        // app's assets, a viewport pinned to the device width, and a body with no margin, 150%
        // line height and grey text. pas closes the same tags. Both are joined to the content only
        // after all rewriting is done.
        String pish = "<html> <head><style type=\"text/css\">@font-face {font-family: NotoSansMalayalam; src: url(\"file:///android_asset/font/NotoSansMalayalam-Bold.ttf\")} </style> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\"> </head> <body style=\"margin: 0; padding: 0; line-height: 150%; font-family: 'NotoSansMalayalam';\"><font color=\"#515151\">";
        String pas = "</font></body></html>";

        String myHtmlString = column.content;
        // Protocol-relative YouTube URLs are given an explicit https scheme, because the page is
        // loaded with an empty base URL and so has no scheme for them to inherit. replace changes
        // every occurrence, not just the first.
        if (myHtmlString.contains("//www.youtube.com/")) {
            myHtmlString = myHtmlString.replace("//www.youtube.com/", "https://www.youtube.com/");
        }

        // Only the first iframe is changed. Its width and height attributes are renamed to
        // width_venda and height_venda, which the WebView does not recognise and so ignores. For
        // example, <iframe width="560" height="315"> becomes <iframe width_venda="560"
        // height_venda="315">.
        if (myHtmlString.contains("<iframe")) {
            int start = myHtmlString.indexOf("<iframe");
            int end = myHtmlString.indexOf("</iframe>");
            String iframeString = myHtmlString.substring(start, end);
            String iframeTempString = iframeString.replace("width", "width_venda");
            iframeTempString = iframeTempString.replace("height", "height_venda");
            myHtmlString = myHtmlString.replace(iframeString, iframeTempString);
        }


        // Every img tag has its own style attribute renamed and a full-width, auto-height style
        // appended before its "/>" or ">". For example, <img src="a.jpg" /> becomes <img
        // src="a.jpg" style="height:auto; width:100%"/>.
        int start = myHtmlString.indexOf("<img");

        while (start >= 0) {
            // end is the first '>' after the tag start. Stepping back one place when it follows
            // '/' makes the new style land before "/>", not between '/' and '>'.
            int end = myHtmlString.indexOf(">", start);
            if (myHtmlString.charAt(end - 1) == '/') end--;
            String imgString = myHtmlString.substring(start, end);
            // Any existing style attribute is renamed to ee_style_venda, so the appended style is
            // the only one the WebView applies.
            String imgTempString = imgString.replace("style", "ee_style_venda");
            imgTempString = imgTempString + "style=\"height:auto; width:100%\"";
            // The tag is spliced back in by position, so only this occurrence changes even if an
            // identical tag appears elsewhere.
            myHtmlString = myHtmlString.substring(0, start) + imgTempString + myHtmlString.substring(end);

            // Root-relative image paths are made absolute on base_url. The replace runs over the
            // whole document, so every src="/ is rewritten the first time a tag containing one is
            // met. The leading slash is dropped: src="/a.jpg" becomes src=" followed by base_url
            // and then a.jpg, so base_url has to end with its own slash.
            String srcString = "src=\"/";
            if (imgString.contains(srcString)) {
                String srcTempString = srcString.replace("src=\"/", "src=\"" + getString(R.string.base_url));
                myHtmlString = myHtmlString.replace(srcString, srcTempString);
            }

            // start still points at the '<' of the tag just rewritten, so searching from start + 1
            // moves on to the next img even though the string has grown.
            start = myHtmlString.indexOf("<img", start + 1);
        }

        // The summary view is hidden because the WebView shows the whole content.
        rootView.findViewById(R.id.news_detail_summary_textView).setVisibility(View.GONE);

        myHtmlString = pish + myHtmlString + pas;

        WebView webView = (WebView) rootView.findViewById(R.id.news_detail_content_webView);
        webView.setWebViewClient(new WebViewClient() {
            // Returning false lets the WebView load tapped links itself instead of handing them to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Together with the wide viewport, overview mode makes the WebView honour the page's
        // viewport meta tag and open zoomed out to fit the content width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webView.loadDataWithBaseURL("", myHtmlString, "text/html", "utf-8", "");

        TextView newsDetailTopicHeadingTextView = (TextView) rootView.findViewById(R.id.news_detail_content_topic_heading_textView);
        newsDetailTopicHeadingTextView.setText("Follow this Category");

        TextView newsDetailTopicTextView = (TextView) rootView.findViewById(R.id.news_detail_content_topic_textView);
        newsDetailTopicTextView.setText(column.categoryName);  //Category name

        final Button topicFollowButton = (Button) rootView.findViewById(R.id.news_detail_content_topic_follow_button);

        // The button's first look comes from the cached followed flag, not from a server check.
        if (column.categoryFollowed) {
            topicFollowButton.setBackgroundResource(R.drawable.follow_button_selected);
        } else {
            topicFollowButton.setBackgroundResource(R.drawable.follow_button);
        }

        topicFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-in users can follow; others are asked to log in
                if (isLoggedIn()) {
                    // The request URL is built from base_url, the first part, the category id and
                    // the second part, in that order. The session token goes to the task as its
                    // second parameter.
                    String url = getString(R.string.base_url) + getString(R.string.columnCategory_follow_url_part1) +
                                column.categoryID + getString(R.string.columnCategory_follow_url_part2);

                    TopicFollowAsyncTask topicFollowAsyncTask = new TopicFollowAsyncTask();
                    topicFollowAsyncTask.execute(new String[] {url, getToken()});

                    // The flag, the toast and the button background change as soon as the task is
                    // started; nothing here waits for or reads the task's result.
                    column.categoryFollowed = !column.categoryFollowed;

                    if (column.categoryFollowed) {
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

    }

    /**
     * Login starts LoginActivity and Cancel only dismisses the dialog; in neither case is the
     * follow action retried here.
     */
    private void showLoginPrompt() {
        new AlertDialog.Builder(getActivity()).setTitle("Login to perform this action")
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent loginActivityIntent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(loginActivityIntent);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * A missing token defaults to an empty string, so a user with no stored token counts as logged
     * out.
     */
    private boolean isLoggedIn() {
        SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return !pref.getString(getString(R.string.sessionToken), "").isEmpty();
    }

    /**
     * Returns null when no token is stored. The follow handler only calls this after isLoggedIn
     * has found a non-empty token.
     */
    private String getToken() {
        SharedPreferences pref = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return pref.getString(getString(R.string.sessionToken), null);
    }

    private void showAuthorDetailsDialog() {
        // The dialog layout reuses the view ids of the inline author block, so the same avatar,
        // name and bio are filled from the column.
        Dialog authorDialog = new Dialog(getActivity());
        authorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        authorDialog.setContentView(R.layout.column_author_dialog_layout);
        // The window spans the full width and wraps its content in height. The views are looked up
        // after show() because setContentView has already inflated them.
        authorDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        authorDialog.show();

        if (column.authorAvatar != null) {
            ImageView authorAvatarImageView = (ImageView) authorDialog.findViewById(R.id.column_author_imageView);
            Picasso.with(getActivity()).load(column.authorAvatar).into(authorAvatarImageView);
        }
        TextView columnAuthorNameTextView = (TextView) authorDialog.findViewById(R.id.column_author_name_textView);
        columnAuthorNameTextView.setText(column.author);

        TextView columnAuthorBioTextView = (TextView) authorDialog.findViewById(R.id.column_author_bio_textView);
        columnAuthorBioTextView.setText(column.authorBio);
    }

    /**
     * Expects the pattern yyyy-MM-dd'T'HH:mm:ss'Z', where Z is a literal, not a parsed zone. That
     * is why the zone is forced to UTC. Text in another form gives an empty string.
     */
    public String getRelativeTime(String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        long epoch = date.getTime();

        // A minimum resolution of one second means spans under a minute are shown in seconds.
        return String.valueOf(DateUtils.getRelativeTimeSpanString(epoch, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
    }

}

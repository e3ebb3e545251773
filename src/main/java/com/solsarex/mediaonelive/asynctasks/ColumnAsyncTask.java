/*
 * Fetches one page of columns in the background. On the UI thread it parses each result into a
 * ColumnProvider.Column stored by id, records the next page URL, and refreshes the column detail
 * and list screens.
 */
package com.solsarex.mediaonelive.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.solsarex.mediaonelive.ColumnDetailBaseActivity;
import com.solsarex.mediaonelive.ColumnListActivity;
import com.solsarex.mediaonelive.ColumnListActivityFragment;
import com.solsarex.mediaonelive.DataBank.ActivityRef;
import com.solsarex.mediaonelive.DataBank.ColumnProvider;
import com.solsarex.mediaonelive.R;
import com.solsarex.mediaonelive.network.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnAsyncTask extends AsyncTask<String,Void,JSONObject> {

    Context context;

    public ColumnAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected JSONObject doInBackground(String... urls) {

        String url = urls[0];
        JSONObject result;

        try {
            result = JSONParser.getJSONFromUrl(context,url);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    @Override
    protected void onPostExecute(JSONObject resultObject) {
        super.onPostExecute(resultObject);

        if(resultObject != null){


            JSONArray newsArray = null;
            try {
                // "next" is read before "results", so if "next" is absent the exception skips both
                // and the method returns below.
                String next = resultObject.getString("next");
                newsArray = resultObject.getJSONArray("results");

                // A JSON null reads as the string "null" here, and then column_Next keeps its
                // previous value.
                if(!next.equals("null")){
                    ColumnProvider.column_Next = next;
                }

            } catch (JSONException e) {
            }

            // results may be missing from the response
            if (newsArray == null) {
                return;
            }

            for (int i = 0; i < newsArray.length(); i++) {

                // A missing or mistyped field skips only that entry; the loop goes on with the
                // next one.
                try {
                    JSONObject jsonobject = newsArray.getJSONObject(i);

                    String id = jsonobject.getString("id");
                    String title = jsonobject.getString("title");
                    String summary = jsonobject.getString("summary");
                    String content = jsonobject.getString("content");


                    String coverImageUrl = jsonobject.getString("cover_image");
                    // A relative path such as "/media/x.jpg" becomes base_url followed by
                    // "media/x.jpg"; absolute URLs are left as they are.
                    if (coverImageUrl.startsWith("/")) {
                        coverImageUrl = context.getString(R.string.base_url) + coverImageUrl.substring(1, coverImageUrl.length());
                    }

                    String publishedOn = jsonobject.getString("published_on");

                    String author = jsonobject.getJSONObject("writer").getString("name");
                    String authorBio = jsonobject.getJSONObject("writer").getString("bio");
                    String authorAvatar = jsonobject.getJSONObject("writer").getString("avatar");

                    JSONObject categoryObject = jsonobject.getJSONObject("get_category");
                    String categoryId = categoryObject.getString("id");
                    String categoryName = categoryObject.getString("name");

                    boolean categoryFollowed = jsonobject.getBoolean("is_user_following_column_category");


                    ColumnProvider.addColumn(id,
                            new ColumnProvider.Column(id, title, summary,content,coverImageUrl,publishedOn, author,
                                    authorBio,authorAvatar,categoryId,categoryName,categoryFollowed));
                    // Screens are refreshed once per stored column, so a page of ten entries
                    // causes ten refreshes.
                    updateLists();
                } catch (JSONException e) {
                }
            }
        }
    }

    public void updateLists() {
        ColumnDetailBaseActivity columnDetailBaseActivity  = ActivityRef.getColumnDetailBaseActivity();
        if (columnDetailBaseActivity != null) {

            columnDetailBaseActivity.updateList();
        }

        if(context instanceof ColumnListActivity){

            ColumnListActivityFragment columnFrag = (ColumnListActivityFragment) ((ColumnListActivity)context).getSupportFragmentManager().findFragmentById(R.id.fragment);
            if(columnFrag!= null)
                columnFrag.updateList();
        }

    }
}

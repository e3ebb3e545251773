/*
 * Fetches the custom widget settings from base_url plus widget_check_url in the background. On the
 * UI thread it passes the first element's link and image URLs to HomeActivity.setWidget. A failed
 * parse gives null, and nothing is done.
 */
package com.solsarex.mediaonelive.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solsarex.mediaonelive.HomeActivity;
import com.solsarex.mediaonelive.R;
import com.solsarex.mediaonelive.network.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckForWidgetAsyncTask extends AsyncTask<Void,Void,JSONArray> {

    Context context;

    public CheckForWidgetAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected JSONArray doInBackground(Void... urls) {

        String url = context.getString(R.string.base_url) + context.getString(R.string.widget_check_url);
        JSONArray result;

        try {
            result = JSONParser.getJSONArrayFromUrl(context,url);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        super.onPostExecute(result);

        if(result != null){

            try {
                Log.e("widget result",result.toString());
                // Only element 0 is read; an empty array throws here and is caught below.
                // optString gives "" for an absent field.
                JSONObject resultObject = result.getJSONObject(0);

                String hrefUrl = resultObject.optString("custom_widget_url");
                String imageUrl = resultObject.optString("custom_widget_url_image");


                Log.e("hrefulr - " + hrefUrl,"imageUrl - " + imageUrl);

                ((HomeActivity)context).setWidget(imageUrl,hrefUrl);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}

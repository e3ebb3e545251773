/*
 * Fetches a programme's episodes from urls[0] and stores them under the programme id in urls[1].
 * If the JSON parses, it refreshes whichever of ProgrammesListActivity or EpisodeListActivity is
 * the context. A parse failure refreshes nothing.
 */
package com.solsarex.mediaonelive.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.solsarex.mediaonelive.EpisodeListActivity;
import com.solsarex.mediaonelive.ProgrammesListActivity;
import com.solsarex.mediaonelive.network.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEpisodesAsyncTask extends AsyncTask<String,Void,Boolean> {

    Context context;

    public GetEpisodesAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... urls) {

        String url = urls[0];
        String programmeId = urls[1];

        boolean result;

        try {
            JSONObject resultObject = JSONParser.getJSONFromUrl(context,url);
            JSONParser.setEpisodes(programmeId,resultObject);
            result = true;
        } catch (JSONException e) {
            result = false;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if(result){
            if(context instanceof ProgrammesListActivity)
                ((ProgrammesListActivity)context).updateList();
            else if(context instanceof EpisodeListActivity)
                ((EpisodeListActivity)context).updateList();
        }
    }
}

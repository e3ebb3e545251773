// Stand-in for the Facebook SDK's GraphRequest: a "me" request answers the local account's
// {"id": ..., "name": ...} on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    /** There is only the local account, so the token does not change the answer. */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    /** Ignored: the answer always holds just id and name, whatever fields are asked for. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            me.put("id", LoginManager.LOCAL_USER_ID);
            me.put("name", LoginManager.LOCAL_NAME);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}

package com.solsarex.mediaonelive.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain HTTP calls to the news API. A non-null session token goes in the Authorization header.
 * The last argument of each call counts the tries already made: a request that fails on the
 * network or on the server is tried again until MAX_TRIES, and the answer is then empty, never
 * null. A request the server refuses (4xx) gives an empty answer at once.
 */
public class APIHelper {

    private static final int MAX_TRIES = 3;
    private static final int TIMEOUT = 15000;

    public static StringBuffer GETRequest(String url, String token, int tries) {
        return request("GET", url, token, null, tries);
    }

    public static StringBuffer POSTRequest(String url, String token, String body, int tries) {
        return request("POST", url, token, body, tries);
    }

    public static StringBuffer POSTLoginRequest(String url, String token, int tries) {
        return POSTRequest(url, null, form("access_token", token), tries);
    }

    public static String TwitterPOSTLoginRequest(String url, String accessToken, String accessSecret, int tries) {
        return POSTRequest(url, null, form("access_token", accessToken, "token_secret", accessSecret), tries).toString();
    }

    public static StringBuffer POSTGCMRegistrationRequest(String url, String accessToken, String deviceID, String gcmToken, int tries) {
        return POSTRequest(url, accessToken, form("device_id", deviceID, "registration_id", gcmToken), tries);
    }

    /**
     * Joins name and value pairs into a form body; a null value is sent empty.
     */
    public static String form(String... pairs) {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (body.length() > 0)
                    body.append("&");
                body.append(pairs[i]).append("=").append(pairs[i + 1] == null ? "" : URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    private static StringBuffer request(String method, String url, String token, String body, int tries) {
        StringBuffer response = new StringBuffer();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (token != null)
                connection.setRequestProperty("Authorization", "Token " + token);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }

            int status = connection.getResponseCode();
            if (status >= 500)
                throw new IOException("server error " + status);
            if (status >= 400) {
                Log.e("APIHelper", method + " " + url + " refused: " + status);
                connection.disconnect();
                return response;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null)
                response.append(line);
            reader.close();
            connection.disconnect();
        } catch (IOException e) {
            Log.e("APIHelper", method + " " + url + " failed: " + e);
            if (tries + 1 < MAX_TRIES)
                return request(method, url, token, body, tries + 1);
            response.setLength(0);
        }
        return response;
    }
}

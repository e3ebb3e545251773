// Stand-in for Twitter Kit's User model: a user's name and screen name.
package com.twitter.sdk.android.core.models;

public class User {

    public final String name;
    public final String screenName;

    public User(String name, String screenName) {
        this.name = name;
        this.screenName = screenName;
    }
}

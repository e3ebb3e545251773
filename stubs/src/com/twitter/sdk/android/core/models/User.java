// Stand-in for Twitter Kit's User model: the app reads none of its fields.
package com.twitter.sdk.android.core.models;

public class User {
}

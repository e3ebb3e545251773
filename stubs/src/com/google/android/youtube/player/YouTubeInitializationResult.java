// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could
// or could not be initialized. The stand-in always succeeds.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    INTERNAL_ERROR
}

// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could
// or could not be initialized. The stand-in always succeeds, so it names no reason.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}

/*
 * Runs InitialActivity from the package's launch intent and polls for the next activity it starts.
 * There are three paths: a new user gets the login screen after categories and news load; the
 * logged_in preference sends the user home; with no network a toast appears and the login screen
 * opens with no categories. The first test also prints the login screen's texts and saves a PNG of
 * it. Native graphics mode lets drawing to a Canvas produce real pixels.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static com.solsarex.mediaonelive.AppTestSupport.nextStartedActivity;
import static com.solsarex.mediaonelive.AppTestSupport.texts;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import com.solsarex.mediaonelive.DataBank.CategoryProvider;
import com.solsarex.mediaonelive.DataBank.NewsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The launcher loads the categories and a first news page, then opens the login or the
 * home screen. Also the README's start command: prints the first screen and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestSupport {

    private Intent launch() {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        AppTestSupport.open(InitialActivity.class, launcher);
        // The one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        // nextStartedActivity removes the intent it returns, so the first one that is not null has
        // to be kept here and not fetched again.
        waitFor(() -> (next[0] = nextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void launcherLoadsCategoriesAndNewsThenOpensLogin() throws Exception {
        Intent next = launch();

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(CategoryProvider.getKeyOfCategory("Kerala"));
        assertFalse(NewsProvider.NEWS_MAP.isEmpty());

        Activity firstScreen = AppTestSupport.open(LoginActivity.class, next);
        System.out.println("First screen (" + firstScreen.getClass().getSimpleName() + "): " + texts(firstScreen));
        View decor = firstScreen.getWindow().getDecorView();
        // The bitmap is sized to the decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory is absent.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved to target/first-screen.png");
    }

    @Test
    public void signedInUserGoesHome() {
        // commit writes at once, so the flag is set before the launcher reads it.
        context().getSharedPreferences(context().getString(R.string.preference_name), Context.MODE_PRIVATE).edit()
                .putBoolean(context().getString(R.string.logged_in), true).commit();

        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void offlineSaysSoAndGoesOn() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("Network not connected !", ShadowToast.getTextOfLatestToast());
        // Offline, no categories load, but the app still moves on to the login screen.
        assertTrue(CategoryProvider.CATEGORY_KEYS.isEmpty());
    }
}

/*
 * Exercises NewsListSwipeAdapter.loadBitmap on an ImageView together with its file cache under
 * external storage. load checks that the AsyncDrawable placeholder is set at once, then waits
 * until a real image replaces it. cached maps a URL to its cache file by turning each slash into
 * an underscore. The test downloads a served image and checks its file appears, then writes a PNG
 * for a URL the server lacks and checks loadBitmap shows that file's image.
 */
package com.solsarex.mediaonelive;

import static com.solsarex.mediaonelive.AppTestSupport.context;
import static com.solsarex.mediaonelive.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.solsarex.mediaonelive.adapters.NewsListSwipeAdapter;
import com.solsarex.mediaonelive.views.AsyncDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NewsListSwipeAdapter.loadBitmap downloads an image and keeps it in the cache folder, and
 * takes an image already in that folder without asking the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest extends AppTestSupport {

    private ImageView load(String url) {
        ImageView view = new ImageView(context());
        view.setTag("thumb");
        new NewsListSwipeAdapter(context(), 0).loadBitmap(url, view);
        // The placeholder is set synchronously, before any download starts.
        assertTrue(view.getDrawable() instanceof AsyncDrawable);
        waitFor(() -> !(view.getDrawable() instanceof AsyncDrawable));
        return view;
    }

    private File cached(String url) {
        // For example, base_url plus media/news/2/thumb.png becomes one file name in the MediaOne
        // folder, with each / replaced by _.
        return new File(Environment.getExternalStorageDirectory() + "/MediaOne", url.replace("/", "_"));
    }

    @Test
    public void downloadsAndCachesThenLoadsFromTheCache() throws Exception {
        String url = context().getString(R.string.base_url) + "media/news/2/thumb.png";
        Bitmap downloaded = ((BitmapDrawable) load(url).getDrawable()).getBitmap();
        // The served thumbnail is 64 pixels wide, so this width proves the real image replaced the
        // placeholder.
        assertEquals(64, downloaded.getWidth());
        assertTrue(cached(url).exists());

        String notOnServer = context().getString(R.string.base_url) + "media/not-on-the-server.png";
        // The folder may not exist yet, so it is created before the file is written.
        cached(notOnServer).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached(notOnServer))) {
            // A 12 by 9 image, so a width of 12 tells the cached file apart from any download.
            Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(12, ((BitmapDrawable) load(notOnServer).getDrawable()).getBitmap().getWidth());
    }
}

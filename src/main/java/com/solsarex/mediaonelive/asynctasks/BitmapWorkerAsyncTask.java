/*
 * Loads an image for an ImageView off the UI thread, first from a cache folder MediaOne on
 * external storage and otherwise by downloading it from the URL and writing it to that folder as
 * JPEG. The view is held through a WeakReference. On completion the bitmap is set only if the view
 * still exists and its AsyncDrawable still points to this task, so a view reused for another image
 * keeps the newer request's result.
 */
package com.solsarex.mediaonelive.asynctasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.solsarex.mediaonelive.views.AsyncDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class BitmapWorkerAsyncTask extends AsyncTask<String, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewWeakReference;
    public String path;

    public BitmapWorkerAsyncTask(ImageView imageView) {

        this.imageViewWeakReference = new WeakReference<ImageView>(imageView);
    }


    @Override
    protected Bitmap doInBackground(String... strings) {

        path = strings[0];

        return getBitmap(path);
    }

    /**
     * A download failure is swallowed and null returned, and onPostExecute then leaves the view
     * unchanged.
     */
    private Bitmap getBitmap(String path) {
        Bitmap bitmap = getBitmapFromStorage(path);

        if(bitmap == null){

            try {
                bitmap = downloadBitmap(path);
            } catch (IOException e) {
            }
        }

        return bitmap;
    }

    private Bitmap downloadBitmap(String path) throws IOException{
        InputStream in = new URL(path).openStream();
        Bitmap downloadedBitmap = BitmapFactory.decodeStream(in);

        // Only bitmaps that decoded are cached, so a bad response is never written to disk.
        if (downloadedBitmap != null)
            saveBitmap(downloadedBitmap, path);

        in.close();

        return downloadedBitmap;
    }


    /**
     * The name is mangled exactly as in saveBitmap so lookups find the files it wrote. A missing
     * file throws FileNotFoundException, an IOException, and yields null.
     */
    private Bitmap getBitmapFromStorage(String path){

        path = path.replace("/","_");
        path = path.replace(" ","_");


        File file = new File(Environment.getExternalStorageDirectory().toString() + "/MediaOne",path);

        Bitmap b = null;
        try {
            FileInputStream in = new FileInputStream(file);
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
        }
        return b;
    }

    /**
     * Creates the folder if needed, replaces any existing file of the same name, and returns
     * compress's result at JPEG quality 100; any exception yields false.
     */
    public boolean saveBitmap(Bitmap bitmap, String fname) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/MediaOne");
        myDir.mkdirs();

        fname = fname.replace("/","_");
        fname = fname.replace(" ","_");



        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG,100, out);
            out.flush();
            out.close();
            return compressed;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {



        if (isCancelled()) {
            bitmap = null;
        }

        if (imageViewWeakReference != null && bitmap != null) {
            final ImageView imageView = imageViewWeakReference.get();
            final BitmapWorkerAsyncTask bitmapWorkerTask =
                    getBitmapWorkerAsyncTask(imageView);
            // Identity check: the view's AsyncDrawable must still reference this very task.
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Returns the task recorded in the view's AsyncDrawable, or null when the view is null or
     * shows another kind of drawable.
     */
    private static BitmapWorkerAsyncTask getBitmapWorkerAsyncTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerAsyncTask();
            }
        }
        return null;
    }
}

/*
 * Builds the programme list: row 0 is a featured episode and each later row is one programme with
 * its first two episodes. All data comes from ProgrammeProvider's static PROGRAMME_KEYS,
 * PROGRAMME_MAP, getEpisode and getFeaturedEpisode. Taps either open EpisodeListActivity directly
 * (row 0) or call back into the hosting ProgrammesListActivity. The constructor also configures
 * the Universal Image Loader singleton, and Picasso loads the thumbnails. A date helper and a
 * fade-in listener class sit alongside the adapter.
 */
package com.solsarex.mediaonelive.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsarex.mediaonelive.DataBank.ProgrammeProvider;
import com.solsarex.mediaonelive.EpisodeListActivity;
import com.solsarex.mediaonelive.ProgrammesListActivity;
import com.solsarex.mediaonelive.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * ListView Adapter class for this activity
 * Binds `Programme` object to respective list item elements
 * Custom list item with `two` episodes in `single` row
 * Uses ProgrammeProvider class to retrieve Programmes
 * Uses Picasso library for thumbnail downloads from youtube
 */
public class ProgrammesListAdapter extends BaseAdapter {

    final int PROGRAMMEID = 0, EPISODEID = 1;
    Context context;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * The listener instance is shared by this adapter. Its record of already-shown URIs is static
     * and shared by every instance.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public ProgrammesListAdapter(Context context) {

        this.context = context;

        // ImageLoader is a process-wide singleton, so the options and config built here apply to
        // every later user of it.
        imageLoader = ImageLoader.getInstance(); // Get singleton instance
        // Loading shows ic_stub, and both an empty URI and a failed load show ic_error. Images are
        // cached in memory and on disk, EXIF orientation is honoured, and a RoundedBitmapDisplayer
        // draws them.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(Color.WHITE, 5))
                .build();

        // Disk cache files are named by MD5 hash of the URI, and only one size per image is kept
        // in memory. With LIFO order the most recently requested images load first, which favours
        // rows just scrolled into view.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(options)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // The built options become the defaults for every display call that does not pass its own.
        ImageLoader.getInstance().init(config);


    }

    @Override
    public int getCount() {
        // One extra row is added for the featured header at position 0, so 3 programmes give 4
        // rows.
        return ProgrammeProvider.PROGRAMME_MAP.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Row 0 always uses the header layout. If no featured episode exists, the header is
        // inflated but left unfilled and has no click handler.
        if (position == 0) {

            convertView = inflater.inflate(R.layout.programme_first_list_item, parent, false);

            //Retrieves the featured episode
            final ProgrammeProvider.Episode firstEpisode = ProgrammeProvider.getFeaturedEpisode();

            // Checking if a featured episode exists. If so, sets the
            // episode title and image thumbnail from youtube to respective views using Picasso library.
            if (firstEpisode != null) {
                ImageView headImageView = (ImageView) convertView.findViewById(R.id.headImage);
                Picasso.with(context).load(firstEpisode.videoThumb).placeholder(R.drawable.placeholder).into(headImageView);
                TextView headTextView = (TextView) convertView.findViewById(R.id.heading);
                headTextView.setText(firstEpisode.title);

                headImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When thumbnail is pressed the episode list activity is invoked
                        Intent detailsintent = new Intent(context, EpisodeListActivity.class);
                        // The literal "0" is sent as the programme id together with the featured
                        // episode's id. The episode is fetched again at click time rather than
                        // taken from firstEpisode.
                        detailsintent.putExtra(context.getString(R.string.programmeid), "0");
                        detailsintent.putExtra(context.getString(R.string.episodeid), ProgrammeProvider.getFeaturedEpisode().id);
                        context.startActivity(detailsintent);


                    }
                });

            }

        } else {
            convertView = inflater.inflate(R.layout.programme_list_item, parent, false);


            // Positions are offset by one for the header, so position 1 maps to PROGRAMME_KEYS
            // index 0. PROGRAMME_MAP must hold every key, or prog is null and setText fails.
            final String programmeId = ProgrammeProvider.PROGRAMME_KEYS.get(position - 1);
            final ProgrammeProvider.Programme prog = ProgrammeProvider.PROGRAMME_MAP.get(programmeId);
            TextView programmenameText = ((TextView) convertView.findViewById(R.id.progreammelist_programmeName));
            programmenameText.setText(prog.title);


            // Only the programme's first two episodes, indices 0 and 1, appear in its row. A null
            // result leaves that slot unfilled and without click handlers.
            final ProgrammeProvider.Episode firstEpisode = ProgrammeProvider.getEpisode(programmeId, 0);
            final ProgrammeProvider.Episode secondEpisode = ProgrammeProvider.getEpisode(programmeId, 1);

            if (firstEpisode != null) {
                TextView episodeCaptionText = (TextView) convertView.findViewById(R.id.progreammelist_episodeCaption1);
                episodeCaptionText.setText(firstEpisode.title);
                final ImageView episodeImageView = (ImageView) convertView.findViewById(R.id.progreammelist_episodeImage1);
                Picasso.with(context).load(firstEpisode.videoThumb).placeholder(R.drawable.placeholder).into(episodeImageView);
                // The context must be a ProgrammesListActivity. Any other context makes the cast
                // throw ClassCastException when the view is tapped.
                episodeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProgrammesListActivity) context).goToDetailsPage(programmeId, firstEpisode.id);
                    }
                });
                episodeCaptionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProgrammesListActivity) context).goToDetailsPage(programmeId, firstEpisode.id);
                    }
                });
            }
            if (secondEpisode != null) {

                final TextView episodeCaptionText2 = (TextView) convertView.findViewById(R.id.progreammelist_episodeCaption2);
                episodeCaptionText2.setText(secondEpisode.title);
                final ImageView episodeImageView2 = (ImageView) convertView.findViewById(R.id.progreammelist_episodeImage2);
                Picasso.with(context).load(secondEpisode.videoThumb).placeholder(R.drawable.placeholder).into(episodeImageView2);
                episodeCaptionText2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProgrammesListActivity) context).goToDetailsPage(programmeId, secondEpisode.id);
                    }
                });
                episodeImageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProgrammesListActivity) context).goToDetailsPage(programmeId, secondEpisode.id);
                    }
                });
            }
        }
        return convertView;
    }

    /*
    * A published date is given as a String. This should be converted to
    * timeStamp (long). This method returns the timestamp in long type, or 0 if it can't be parsed.
    * */

    public long getTimeinLong(String date) {

        // Convert published date into long
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The trailing Z is matched as a literal character, so the time is read as UTC by setting
        // the zone explicitly. For example, "1970-01-01T00:00:01Z" gives 1000 ms.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        long unixtime = 0;
        try {
            unixtime = df.parse(date).getTime();
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and unixtime stays 0, so callers
            // cannot tell a failure from the epoch itself.
            e.printStackTrace();
        }
        return unixtime;
    }


    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized so every adapter instance and loader thread share one record of
         * URIs that have already faded in. Entries are only added, never removed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips the animation and is not recorded, so a later successful load of
            // the same URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The first successful display of a URI fades in over 500 ms, and later
                    // displays of the same URI appear without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}

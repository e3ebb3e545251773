package com.solsarex.mediaonelive.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsarex.mediaonelive.DataBank.ProgrammeProvider;
import com.solsarex.mediaonelive.EpisodeListActivity;
import com.solsarex.mediaonelive.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * ListView Adapter class for this activity
 * Binds videos of a `Programme` to respective list item elements
 * Custom list item with two episodes in single row
 * Uses ProgrammeProvider class to retrieve episode videos
 * Uses Picasso library for thumbnail downloads from youtube
 */
public class EpisodesListAdpater extends BaseAdapter {

    String programmeId;
    Context context;
    List<String> episodeKeys;

    public EpisodesListAdpater(Context context, String progId) {

        programmeId = progId;
        this.context = context;
        // The list reference is taken once. If EPISODES_KEYS later maps this id to a new list,
        // this adapter keeps the old one. A null result makes getCount throw.
        episodeKeys = ProgrammeProvider.EPISODES_KEYS.get(progId);

    }

    @Override
    public int getCount() {
        // Two episodes per row, rounded up. For example, 5 episodes give (5 + 1) / 2 = 3 rows, and
        // the last row holds one episode.
        return (episodeKeys.size() + 1) / 2;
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


        // A new row is inflated every time. An empty second slot then shows the layout defaults,
        // not an earlier row's episode or listener.
        convertView = inflater.inflate(R.layout.programme_list_item, parent, false);

        //Removing the Programme name to show episodes in Episode list activity.

        View programmeNameView = convertView.findViewById(R.id.progreammelist_programmeName_tableRow);
        programmeNameView.setVisibility(View.GONE);

        //Retrieving episodes from ProgrammeProvider class
        // Row n shows episodes 2n and 2n + 1. On the last row of an odd count the second is
        // absent, and the code expects null there.
        final ProgrammeProvider.Episode firstEpisode = ProgrammeProvider.getEpisode(programmeId, position * 2);
        final ProgrammeProvider.Episode secondEpisode = ProgrammeProvider.getEpisode(programmeId, (position * 2) + 1);


        // Checking if an episode exists at this position. If so, sets the
        // episode title and image thumbnail from youtube to respective views using Picasso library.
        if (firstEpisode != null) {
            TextView episodeCaptionText = (TextView) convertView.findViewById(R.id.progreammelist_episodeCaption1);
            episodeCaptionText.setText(firstEpisode.title);
            final ImageView episodeImageView = (ImageView) convertView.findViewById(R.id.progreammelist_episodeImage1);
            Picasso.with(context).load(firstEpisode.videoThumb).placeholder(R.drawable.placeholder).into(episodeImageView);
            episodeCaptionText.setOnClickListener(new View.OnClickListener() {
                // The context must be an EpisodeListActivity. Any other context makes this click
                // throw ClassCastException.
                @Override
                public void onClick(View v) {

                    ((EpisodeListActivity) context).playVideo(firstEpisode.youtubeId);
                }
            });
            episodeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EpisodeListActivity) context).playVideo(firstEpisode.youtubeId);
                }
            });

        }

        // Checking if an episode exists at this position. If so, sets the
        // episode title and image thumbnail from youtube to respective views using Picasso library.

        if (secondEpisode != null) {
            // When secondEpisode is null this slot keeps the layout defaults and has no click
            // listener.
            final TextView episodeCaptionText2 = (TextView) convertView.findViewById(R.id.progreammelist_episodeCaption2);
            episodeCaptionText2.setText(secondEpisode.title);
            final ImageView episodeImageView2 = (ImageView) convertView.findViewById(R.id.progreammelist_episodeImage2);
            Picasso.with(context).load(secondEpisode.videoThumb).placeholder(R.drawable.placeholder).into(episodeImageView2);
            episodeCaptionText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((EpisodeListActivity) context).playVideo(secondEpisode.youtubeId);
                }
            });
            episodeImageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EpisodeListActivity) context).playVideo(secondEpisode.youtubeId);
                }
            });
        }


        return convertView;
    }


}

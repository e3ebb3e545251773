/*
 * Fills a ListView with columns read from ColumnProvider's shared static state. COLUMN_KEYS sets
 * the row order and count, and each key is looked up in COLUMNS_MAP to get the row's title,
 * summary and cover image. The cover image is fetched through Picasso.
 */
package com.solsarex.mediaonelive.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsarex.mediaonelive.DataBank.ColumnProvider;
import com.solsarex.mediaonelive.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * ListView Adapter class for the Column list
 * Binds the Column content to respective list item elements
 * Uses ColumnProvider class to retrieve Column content
 * Uses Picasso library for featured image download
 */
public class ColumnListAdapter extends BaseAdapter {

    Context mContext;

    public ColumnListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return ColumnProvider.COLUMN_KEYS.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the column's key string, not the Column object.
        return ColumnProvider.COLUMN_KEYS.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Keys must be decimal numeric strings. Any other key makes Long.parseLong throw
        // NumberFormatException.
        return Long.parseLong(ColumnProvider.COLUMN_KEYS.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call, and the recycled convertView is ignored.
        View rootView = inflater.inflate(R.layout.column_list_item, null);

        // Each position in COLUMN_KEYS must have a matching COLUMNS_MAP entry. Otherwise item is
        // null and the following setText calls fail.
        ColumnProvider.Column item =
                ColumnProvider.COLUMNS_MAP.get(ColumnProvider.COLUMN_KEYS.get(position));

        TextView headingTextView = (TextView) rootView.findViewById(R.id.column_heading_textView);
        headingTextView.setText(item.title);

        TextView contentTextView = (TextView) rootView.findViewById(R.id.column_content_textView);
        contentTextView.setText(item.summary);

        ImageView headImageView = (ImageView) rootView.findViewById(R.id.column_featured_imageView);

        // With no cover URL the ImageView keeps whatever its layout defines. Otherwise the
        // placeholder shows until Picasso finishes loading.
        if(item.coverImageUrl != null) {
            Picasso.with(mContext).load(item.coverImageUrl)
                    .placeholder(R.drawable.placeholder).into(headImageView,
                    new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        }

        return rootView;
    }
}

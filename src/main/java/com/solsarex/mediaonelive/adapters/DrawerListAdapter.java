/*
 * Builds the eight rows of the navigation drawer from a fixed label array. Row 0 is a greeting
 * built from the stored username, row 7 switches between Sign In and Sign Out, and every other row
 * shows its array label. Login state is read from SharedPreferences on each call by checking the
 * stored session token.
 */
package com.solsarex.mediaonelive.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsarex.mediaonelive.R;

/**
 * ListItem Adapter class for the navigation drawer
 */
public class DrawerListAdapter extends BaseAdapter {

    /**
     * Index 0 is blank because that row shows the user greeting instead of a label. Index 7 is
     * replaced at display time by the sign-in state.
     */
    String[] drawerItems = {"","Recommended", "Videos", "Columns", "Live Streaming", "Gulf Live", "Settings","Sign Out" };
    Context context;

    public DrawerListAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return drawerItems.length;
    }

    @Override
    public Object getItem(int position) {
        return drawerItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every branch inflates a new view and ignores convertView, because row 0 uses a different
        // layout from the rest.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (position==0){
            // A single space is used both when logged out and as the fallback when no username is
            // stored, so the greeting line always has content.
            String userName = " ";
            if (isLoggedIn()) {
                SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
                userName = pref.getString(context.getString(R.string.username), " ");
            }

            convertView = inflater.inflate(R.layout.drawer_list_item_userarea, null);
            TextView drawerItemTextView = (TextView) convertView.findViewById(R.id.drawer_item_usergreeting_textview);
            // Html.fromHtml turns the br tag into a line break, putting the name on the second
            // line under Welcome.
            drawerItemTextView.setText(Html.fromHtml("Welcome <br> " + userName));
        }
        else if(position==7){
            convertView = inflater.inflate(R.layout.drawer_list_item, null);
            if (!isLoggedIn()) {
                TextView drawerItemTextView = (TextView) convertView.findViewById(R.id.drawer_item_textView);
                drawerItemTextView.setText("Sign In");
            } else {
                    TextView drawerItemTextView = (TextView) convertView.findViewById(R.id.drawer_item_textView);
                    drawerItemTextView.setText("Sign Out");
            }
        }
        else {

            convertView = inflater.inflate(R.layout.drawer_list_item, null);

            TextView drawerItemTextView = (TextView) convertView.findViewById(R.id.drawer_item_textView);

            drawerItemTextView.setText(drawerItems[position]);

        }

        return convertView;
    }
    private String getToken() {
        SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        // Returns the stored session token, or null when none is saved.
        return pref.getString(context.getString(R.string.sessionToken), null);
    }

    private boolean isLoggedIn() {
        SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        // Both a missing token, read through the empty default, and a stored empty token count as
        // logged out.
        return !pref.getString(context.getString(R.string.sessionToken), "").isEmpty();
    }
}

/*
 * Lets the user pick notification times and whether the profile is public, then sends both choices
 * to the server. Each of the four choices is a Boolean tag on a view: three tick images and the
 * profile text view, all set to true in onViewCreated. Clicking a row flips its tag and swaps its
 * tick icon. The continue button reads all four tags, turns them into "1" or "0", and starts one
 * request for the profile status and one for the timings, using the stored user id and session
 * token. The listener sits in a static field set by newInstance and cleared in onDestroy, and
 * decides whether the flow moves on or the activity closes.
 */
package com.solsarex.mediaonelive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsarex.mediaonelive.asynctasks.MakeMyProfilePublicAsyncTask;
import com.solsarex.mediaonelive.asynctasks.NotificationsTimingAsyncTask;
import com.solsarex.mediaonelive.interfaces.OnFragmentInteractionListener;

/**
 * A simple {@link Fragment} subclass for choosing notification timings
 * and the public profile status.
 */
public class SettingsActivityFragment extends Fragment implements View.OnClickListener
{

    View rootView;
    /**
     * Page index handed to the listener's onShowNext when the user continues.
     */
    final int POSITION = 1;

    /**
     * Static, so one listener is shared by every instance of this class.
     */
    private static OnFragmentInteractionListener mListener;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public SettingsActivityFragment()
    {
        // Required empty public constructor
    }

    public static GuidedTourPage2Fragment newInstance(OnFragmentInteractionListener listener)
    {
        GuidedTourPage2Fragment fragment = new GuidedTourPage2Fragment();
        // Only the static field is set here; the last listener passed in is the one every instance
        // sees.
        mListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Reuses the guided tour page layout, so every view id used below comes from it.
        rootView = inflater.inflate(R.layout.fragment_guided_tour_page2, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // click listeners
        view.findViewById(R.id.tour_page_2_continue_button).setOnClickListener(this);
        // The continue button, the three timing rows and the profile text all share onClick, which
        // tells them apart by id.
        view.findViewById(R.id.tour_page_2_timing_morning).setOnClickListener(this);
        view.findViewById(R.id.tour_page_2_timing_noon).setOnClickListener(this);
        view.findViewById(R.id.tour_page_2_timing_evening).setOnClickListener(this);
        view.findViewById(R.id.tour_page_2_profile_public).setOnClickListener(this);

        // default selection
        view.findViewById(R.id.tour_page_2_timing_morning_image).setTag(true);
        // Every tag must be set before any click, because onClick unboxes getTag to a boolean and
        // a missing tag would throw; all four start as true.
        view.findViewById(R.id.tour_page_2_timing_noon_image).setTag(true);
        view.findViewById(R.id.tour_page_2_timing_evening_image).setTag(true);
        view.findViewById(R.id.tour_page_2_profile_public).setTag(true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing the static field here drops the listener for any other instance too; after
        // that, continue finishes the activity instead.
        mListener = null;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Reads the four flags, sends them as "1" or "0", starts both requests and moves on
            // without waiting for the results.
            case R.id.tour_page_2_continue_button:
            {

                // timings
                ImageView morningImage = (ImageView) rootView.findViewById(R.id.tour_page_2_timing_morning_image);
                // Unboxes the Boolean tag set in onViewCreated and kept current by the toggle
                // cases below.
                boolean morningSelected = (boolean) morningImage.getTag();

                ImageView noonImageView = (ImageView) rootView.findViewById(R.id.tour_page_2_timing_noon_image);
                boolean noonSelected = (boolean) noonImageView.getTag();

                ImageView eveningImageView = (ImageView) rootView.findViewById(R.id.tour_page_2_timing_evening_image);
                boolean eveningSelected = (boolean) eveningImageView.getTag();

                // profile
                TextView profileTextView = (TextView) rootView.findViewById(R.id.tour_page_2_profile_public);
                // The profile flag lives on the text view itself rather than on an image.
                boolean makeProfilePublic = (boolean) profileTextView.getTag();

                // send data to server

                // convert booleans to string
                String morningSelectedString = "";
                // Each flag goes out as "1" when ticked and "0" when not; for example, morning
                // ticked and noon cleared send "1" and "0".
                if(morningSelected)
                    morningSelectedString = "1";
                else
                    morningSelectedString = "0";

                String noonSelectedString = "";
                if(noonSelected)
                    noonSelectedString = "1";
                else
                    noonSelectedString = "0";

                String eveningSelectedString = "";
                if(eveningSelected)
                    eveningSelectedString = "1";
                else
                    eveningSelectedString = "0";

                // The profile request takes the user id inside the URL, then the token and this
                // string; the timing request takes the token followed by the three timing strings.
                String profilePublicString = "";
                if(makeProfilePublic)
                    profilePublicString = "1";
                else
                    profilePublicString = "0";

                // user id
                String userProfielID = getUSERProfileID();
                // update public profile status
                new MakeMyProfilePublicAsyncTask().execute(getString(R.string.base_url) + getString(R.string.profile_status_url) + userProfielID +"/", getToken(), profilePublicString);
                // update notification timings status
                new NotificationsTimingAsyncTask().execute(getString(R.string.base_url) + getString(R.string.push_timing_api_url), getToken(), morningSelectedString, noonSelectedString, eveningSelectedString);

                // In the guided tour the listener moves on to the next page; the settings screen
                // has none and closes.
                if (mListener != null)
                    mListener.onShowNext(POSITION);
                else
                    getActivity().finish();
                break;
            }

            case R.id.tour_page_2_timing_morning:
            {
                // The image is searched only inside the clicked row, so it must be a child of that
                // row in the layout.
                ImageView imageView = (ImageView) v.findViewById(R.id.tour_page_2_timing_morning_image);

                boolean selected = (boolean) imageView.getTag();

                // Tag and icon change together, so the picture always shows the value that
                // continue will send.
                if (selected)
                {
                    imageView.setTag(false);
                    imageView.setImageResource(R.drawable.tick_unselected_icon);

                }
                else
                {
                    imageView.setTag(true);
                    imageView.setImageResource(R.drawable.tick_selected_icon);
                }

                break;
            }

            case R.id.tour_page_2_timing_noon:
            {
                // Same toggle as the morning row, applied to the noon image.
                ImageView imageView = (ImageView) v.findViewById(R.id.tour_page_2_timing_noon_image);

                boolean selected = (boolean) imageView.getTag();

                if (selected)
                {
                    imageView.setTag(false);
                    imageView.setImageResource(R.drawable.tick_unselected_icon);

                }
                else
                {
                    imageView.setTag(true);
                    imageView.setImageResource(R.drawable.tick_selected_icon);

                }

                break;
            }

            case R.id.tour_page_2_timing_evening:
            {
                // Same toggle again, applied to the evening image.
                ImageView imageView = (ImageView) v.findViewById(R.id.tour_page_2_timing_evening_image);

                boolean selected = (boolean) imageView.getTag();

                if (selected)
                {
                    imageView.setTag(false);
                    imageView.setImageResource(R.drawable.tick_unselected_icon);

                }
                else
                {
                    imageView.setTag(true);
                    imageView.setImageResource(R.drawable.tick_selected_icon);

                }

                break;
            }

            case R.id.tour_page_2_profile_public:
            {

                // Here the clicked view is the text view itself, so its own tag holds the flag.
                boolean isPublic = (boolean) v.getTag();

                if (isPublic)
                {
                    v.setTag(false);
                    TextView textView = (TextView)v;
                    // The tick is drawn as the left compound drawable; the zeros leave top, right
                    // and bottom empty.
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_unselected_icon, 0, 0, 0);
                }
                else
                {
                    v.setTag(true);
                    TextView textView = (TextView)v;
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_selected_icon, 0, 0, 0);
                }
                break;
            }

        }
    }


    private String getUSERProfileID()
    {

        // Uses getActivity, so this works only while the fragment is attached.
        SharedPreferences pref = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        // Returns null when no profile id has been stored under this key.
        return pref.getString(getString(R.string.userProfileId), null);

    }

    private String getToken()
    {

        SharedPreferences pref = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        // Returns null when no session token is stored; it is read from the same preference file
        // as the user id.
        return pref.getString(getString(R.string.sessionToken), null);
    }
}

/*
 * Shows the stories of one news category in a swipeable pager, opened at a chosen story. The story
 * key and category name travel in the fragment arguments. onViewCreated builds a
 * NewsDetailViewPagerAdapter from them and moves the pager to the key's position in that
 * category's NewsProvider key list. updateList and goToNextNews let the host refresh the pages or
 * move forward by one.
 */
package com.solsarex.mediaonelive;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsarex.mediaonelive.DataBank.NewsProvider;
import com.solsarex.mediaonelive.adapters.NewsDetailViewPagerAdapter;

import java.util.List;

public class NewsDetailActivityBaseFragment extends Fragment {

    NewsDetailViewPagerAdapter detailViewPagerAdapter;
    ViewPager details_viewPager;

    /**
     * Stores key and category in a fresh fragment's arguments under the news_key and news_category
     * string resources, which onViewCreated reads back under the same names.
     */
    public NewsDetailActivityBaseFragment newInstance(Context context, String key, String category){
        NewsDetailActivityBaseFragment fragment = new NewsDetailActivityBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.news_key), key);
        bundle.putString(context.getString(R.string.news_category), category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_detail_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String key = null; String category = null;
        // Without arguments, both key and category stay null.
        if (getArguments() != null){
            key = getArguments().getString(getString(R.string.news_key));
            category = getArguments().getString(getString(R.string.news_category));
        }
        detailViewPagerAdapter = new NewsDetailViewPagerAdapter(getChildFragmentManager(), getActivity(), key, category);
        details_viewPager = (ViewPager) view.findViewById(R.id.details_viewPager);
        detailViewPagerAdapter.notifyDataSetChanged();
        details_viewPager.setAdapter(detailViewPagerAdapter);
        // Selects the key's index in its category list; indexOf gives -1 for an unknown key, and
        // ViewPager clamps that to the first page.
        details_viewPager.setCurrentItem(getCategory(category).indexOf(key));
    }

    /**
     * Maps a category name to its NewsProvider key list by comparing it with the category string
     * resources in turn; an unmatched name gives null, and a null category throws on equals.
     */
    private List<String> getCategory(String category){
        return category.equals(getActivity().getString(R.string.latest)) ? NewsProvider.LATEST_KEYS :
                category.equals(getActivity().getString(R.string.nearme)) ? NewsProvider.NEARME_KEYS :
                        category.equals(getActivity().getString(R.string.recommended)) ? NewsProvider.RECOMMENDED_KEYS :
                                category.equals(getActivity().getString(R.string.trending)) ? NewsProvider.TRENDING_KEYS :
                                        category.equals(getString(R.string.kerala)) ? NewsProvider.KERALA_KEYS :
                                                category.equals(getString(R.string.gulf)) ? NewsProvider.GULF_KEYS :
                                                        category.equals(getString(R.string.sports)) ? NewsProvider.SPORTS_KEYS :
                                                                category.equals(getString(R.string.international)) ? NewsProvider.INTERNATIONAL_KEYS :
                                                                        category.equals(getString(R.string.technology)) ? NewsProvider.TECHNOLOGY_KEYS :
                                                                                category.equals(getString(R.string.entertainment)) ? NewsProvider.ENTERTAINMENT_KEYS :
                                                                                        category.equals(getString(R.string.national)) ? NewsProvider.NATIONAL_KEYS :null;
    }

    public void updateList(){
        detailViewPagerAdapter.notifyDataSetChanged();
    }

    public void goToNextNews(){
        // Smooth-scrolls one page forward; on the last page ViewPager clamps the index, so the
        // view stays put.
        details_viewPager.setCurrentItem(details_viewPager.getCurrentItem() + 1, true);
    }
}

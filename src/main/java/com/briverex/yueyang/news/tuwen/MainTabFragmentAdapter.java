/*
 * Builds the two pager fragments once, up front, and serves those same instances by position. The
 * titles array runs parallel to the fragment list, so getPageTitle and getItem share one index.
 * The live fragment receives the caller's bundle itself. The comment fragment gets a new bundle
 * with only newsId and newsItem, plus the shared comment input view.
 */
package com.briverex.yueyang.news.tuwen;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.View;

import java.util.ArrayList;

public class MainTabFragmentAdapter extends FragmentStatePagerAdapter {

    public Context mContext;
    public ArrayList<Fragment> fragments;
    private String[] titles;
    private Bundle bundle;
    private View comment_layout;


    public MainTabFragmentAdapter(FragmentManager fm, Context context, Bundle bundle,View comment_layout) {
        super(fm);
        mContext = context;
        this.bundle = bundle;
        this.comment_layout=comment_layout;
        initFragments();
    }

    public ArrayList<Fragment> getFragments(){
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in initFragments rather than a new one, so callers of
        // getFragments and the pager see the same objects.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    private void initFragments() {

        titles = new String[]{"图文直播", "我要评论"};
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Fragment fragment = null;
            // Position 0 must stay the live fragment and 1 the comment fragment, since
            // ActTuWenMain casts by these indexes.
            if (i == 0) {
                fragment = new ActTuWenFragment();
                fragment.setArguments(bundle);
            } else {
                fragment= new ActCommentFragment();
                ((ActCommentFragment) fragment).setmView(comment_layout);
                Bundle mbundle = new Bundle();
                // A null bundle still yields an empty argument bundle for the comment fragment,
                // while the live fragment then gets null arguments.
                if (bundle!=null) {
                    mbundle.putString("newsId",bundle.getString("newsId"));
                    mbundle.putSerializable("newsItem",bundle.getSerializable("newsItem"));
                }
                fragment.setArguments(mbundle);
            }

            fragments.add(fragment);
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

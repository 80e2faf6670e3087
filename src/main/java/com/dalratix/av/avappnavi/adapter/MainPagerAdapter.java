/*
 * Serves a list of fragments to a ViewPager, one page per element in order, with titles from a
 * parallel array. State is saved and restored by FragmentStatePagerAdapter, and destroyItem also
 * commits a removal of each destroyed fragment.
 */
package com.dalratix.av.avappnavi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dalratix.av.avappnavi.util.Logger;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private List fragments;
    private FragmentManager fragmentManager;

    /**
     * Needs one entry per fragment. A shorter array makes getPageTitle(int) throw
     * ArrayIndexOutOfBoundsException.
     */
    private String[] titles = new String[]{"Select Product", "Select App"};
    private Fragment currentFragment;

    public MainPagerAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;

        currentFragment = null;
    }

    /**
     * Returns POSITION_NONE, which makes the pager rebuild the page, only for the fragment held in
     * currentFragment; every other page keeps its place.
     */
    public int getItemPosition(Object object) {
        if (currentFragment != null && object.equals(currentFragment)) {
            // the page gets recreated
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        super.destroyItem(viewGroup, position, object);
        Logger.log("MainPagerAdapter destroyItem position=" + position+"  object="+object);
        if (object instanceof Fragment) {
            Fragment obj = (Fragment) object;
            fragmentManager.beginTransaction().remove(obj).commit();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }
}

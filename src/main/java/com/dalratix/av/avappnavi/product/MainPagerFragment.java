/*
 * Hosts a two-page ViewPager, with the device page first and the app page second. It keeps the
 * selected page across pauses in SharedPreferences and launches external apps for the codes the
 * pages pass to openApp. onCreate stores the FragmentManager, onCreateView inflates the layout and
 * calls setupPages, which restores the saved page index, and onPause writes the current index
 * back. openApp maps a code to a package name and starts that package's launcher activity or, if
 * none resolves, opens its store listing. onConfigurationChanged passes the new screen width to
 * the page transformer.
 */
package com.dalratix.av.avappnavi.product;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalratix.av.avappnavi.DepthPageTransformer;
import com.dalratix.av.avappnavi.R;
import com.dalratix.av.avappnavi.adapter.MainPagerAdapter;
import com.dalratix.av.avappnavi.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MainPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private List sections;
    public MainPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    /**
     * Public because DeviceSelectFragment reaches it to block touch interception while an item is
     * dragged.
     */
    public ViewPager viewPager;

    /**
     * Created once per fragment; onConfigurationChanged updates its page width.
     */
    private DepthPageTransformer pageTransformer = new DepthPageTransformer();

    private View rootView;

    public MainPagerFragment() {
    }

    /**
     * Builds the two pages and restores the page index saved in onPause(). It defaults to 0, the device
     * page.
     */
    private void setupPages() {
        SharedPreferences preferences = getActivity().getSharedPreferences("pageNumber.dat", Context.MODE_PRIVATE);
        int pageNumber = preferences.getInt("pageNumber", 0);


        sections = new ArrayList();

        DeviceSelectFragment selectFragment = new DeviceSelectFragment();
        sections.add(selectFragment);

        AppSelectFragment appFragment = new AppSelectFragment();
        sections.add(appFragment);


        // Page order is fixed: index 0 is the device page and index 1 is the app page. The titles
        // on the next call and the saved pageNumber follow these indices. fragmentManager is
        // assigned in onCreate(), which must have run before this.
        pagerAdapter = new MainPagerAdapter(fragmentManager, sections);

        pagerAdapter.setTitles(new String[]{ getString(R.string.text_select_product), getString(R.string.text_select_app) });

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Keeps one page on each side alive, so with two pages both fragments stay created while
        // swiping.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setAdapter(pagerAdapter);
        // The true argument asks for reverse drawing order while the transformer animates the
        // pages.
        viewPager.setPageTransformer(true, pageTransformer);

        viewPager.setOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();
        // Applied after the adapter is set, so the saved index refers to pages that now exist.
        viewPager.setCurrentItem(pageNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, null);

        setupPages();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences preferences = getActivity().getSharedPreferences("pageNumber.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("pageNumber", viewPager.getCurrentItem());
        // Same file and key that setupPages reads; commit writes synchronously before onPause
        // returns.
        editor.commit();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Null or unknown codes do nothing. For a known code, the package's launch intent is used only
     * if it resolves to at least one activity; otherwise the store listing is opened. Any
     * exception from either start, such as no app handling the market URI, is logged and
     * swallowed.
     */
    public void openApp(String code) {
        if (code != null) {
            String name = null;

            if (code.equals("AVC")){
                name = "com.dalratix.av.avcontroller";
            } else if (code.equals("NPC")){
                name = "com.dalratix.npcontroller";
            } else if (code.equals("HTC")){
                name = "com.dalratix.av.htcontroller";
            } else if (code.equals("DTAC")){
                name = "com.dalratix.av.dtacontroller";
            } else if (code.equals("SETUPGUIDE")){
                name = "com.dalratix.avsetupguide";
            }

            if (name != null) {
                try {
                    PackageManager packageManager = getActivity().getPackageManager();

                    Intent launchIntent = packageManager.getLaunchIntentForPackage(name);
                    if (launchIntent != null) {

                        List<ResolveInfo> activities = packageManager.queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        if (activities != null && activities.size() > 0) {
                            // Lets an existing task of that app be brought forward in the state a
                            // launcher start would give, rather than only stacking the activity.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            launchIntent.setPackage(null);

                            startActivity(launchIntent);
                            return;
                        }
                    }

                    // not installed: open the store page instead
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    // Reached both when there is no launch intent and when it resolves to no
                    // activity.
                    marketIntent.setData(Uri.parse("market://details?id=" + name));
                    // Opens the store listing in its own task instead of on top of this one.
                    marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(marketIntent);

                } catch (Exception ex) {
                    Logger.logDebug("app launch failed");
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, e.g. 360 dp at density 3.0 gives 1080 px for the transformer.
        float screenWidthInPx = newConfig.screenWidthDp * density;

        pageTransformer.setPageWidth(screenWidthInPx);
    }
}

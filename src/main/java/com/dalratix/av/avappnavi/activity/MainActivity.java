/*
 * Hosts one MainPagerFragment over a wallpaper image and drives it from the options menu and back
 * key. The wallpaper is an image URI stored under one key in the private preferences file
 * background_path.dat, which picking, resetting and loading share, with a bundled drawable as
 * fallback. Edit mode lives in the DeviceSelectFragment at pager page 0, found through the
 * fragment in R.id.container, and is switched off on pause, configuration change and back press.
 */
package com.dalratix.av.avappnavi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import com.dalratix.av.avappnavi.R;
import com.dalratix.av.avappnavi.util.BackgroundBitmapLoader;
import com.dalratix.av.avappnavi.util.Logger;
import com.dalratix.av.avappnavi.product.DeviceSelectFragment;
import com.dalratix.av.avappnavi.product.MainPagerFragment;

public class MainActivity extends FragmentActivity {
    /**
     * Last bitmap decoded from the saved URI; onDestroy recycles it.
     */
    private Bitmap backgroundBitmap;
    /**
     * Set by onConfigurationChanged and cleared by onPause; while set, onResume swaps in a fresh
     * pager fragment.
     */
    private boolean recreatePending = false;

    private ImageView backgroundView;

    /**
     * The do/while(false) block gives break a target: no saved URI, a null bitmap, or any
     * Exception or OutOfMemoryError while decoding all fall through to the bundled wallpaper,
     * while a good decode returns early. backgroundView must already be assigned.
     */
    private void loadBackground() {
        SharedPreferences sp = getSharedPreferences("background_path.dat", Context.MODE_PRIVATE);
        String key = "key_background_path";
        String bgpathUri = sp.getString(key, null);
        do {
            if (bgpathUri != null) {
                try {
                    Uri uri = Uri.parse(bgpathUri);
                    backgroundBitmap = BackgroundBitmapLoader.loadScaledBitmap(this, uri);
                    if (backgroundBitmap != null) {
                        backgroundView.setImageBitmap(backgroundBitmap);
                        return;
                    }
                } catch (OutOfMemoryError e) {
                    Logger.logDebug("Background OutOfMemoryError");
                    break;
                } catch (Exception e) {
                    Logger.logDebug("Background Exception");
                    break;
                }
            }
        } while (false);
        backgroundView.setImageResource(R.drawable.img_wallpaper);
    }

    /**
     * From HONEYCOMB on the dialog uses the Holo light theme; the message is two lines, version
     * label and versionName, then build-number label and value, each pair split by three spaces.
     */
    private void showAboutDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(this);
            }
            alertDialogBuilder.setTitle(R.string.text_about_app);

            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo =  packageManager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            String versionName = packageInfo.versionName;
            String versionText = getString(R.string.text_app_version);
            String buildNumberText = getString(R.string.text_build_number);
            String buildNumberValue = getString(R.string.build_number);
            alertDialogBuilder.setMessage(versionText+"   "+versionName + "\n" + buildNumberText+"   "+buildNumberValue);

            AlertDialog aboutDialog = alertDialogBuilder.create();
            aboutDialog.show();

        } catch (PackageManager.NameNotFoundException ex) {
            // the dialog is simply not shown
        }
    }

    /**
     * Turns off edit mode on pager page 0 and returns true whenever the container holds a
     * MainPagerFragment, even if edit mode was already off; returns false otherwise. Page 0 must
     * be a DeviceSelectFragment or the cast throws ClassCastException.
     */
    public boolean hideEditPanel() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof MainPagerFragment) {
            MainPagerFragment mainPagerFragment = (MainPagerFragment) fragment;
            DeviceSelectFragment productSelector = (DeviceSelectFragment) mainPagerFragment.pagerAdapter.getItem(0);
            productSelector.setEditMode(false);
            return true;
        }
        return false;
    }

    /**
     * Only request code 0, the wallpaper pick started from the menu, is handled, and non-OK
     * results return early. The URI string goes under the key loadBackground reads, is committed
     * synchronously, then loaded at once.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0: {
                SharedPreferences sp = getSharedPreferences("background_path.dat", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                Uri uri = data.getData();
                String uriString = uri.toString();
                edit.putString("key_background_path", uriString);
                edit.commit();
                loadBackground();
                break;
            }
        }
    }

    /**
     * Leaves edit mode and replaces the pager fragment so it is rebuilt for the new configuration;
     * any exception from the commit is ignored.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreatePending = true;

        hideEditPanel();
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new MainPagerFragment())
                    .commit();
        } catch (Exception e) {
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An instance launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes before building views,
        // leaving backgroundView null, which onDestroy tolerates.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Logger.log("FLAG_ACTIVITY_BROUGHT_TO_FRONT finish");
            finish();
            return;
        }

        this.setContentView(R.layout.activity_main);
        backgroundView = (ImageView) findViewById(R.id.img_background);
        loadBackground();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new MainPagerFragment())
                .commit();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.main, menu);
        } catch (Exception e) {
            Logger.logDebug("onCreateOptionsMenu Exception");
            return false;
        }
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();

        // Clearing the drawable first keeps the view from drawing the bitmap after it is recycled.
        if (backgroundView != null) {
            backgroundView.setImageDrawable(null);
        }

        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back first leaves edit mode and consumes the event; the default handling runs only
            // when edit mode is already off.
            case KeyEvent.KEYCODE_BACK: {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof MainPagerFragment) {
                    MainPagerFragment mainPagerFragment = (MainPagerFragment) fragment;
                    DeviceSelectFragment productSelector = (DeviceSelectFragment) mainPagerFragment.pagerAdapter.getItem(0);
                    if (productSelector.getEditMode()) {
                        productSelector.setEditMode(false);
                        return true;
                    }
                }

            }
        }

        return super.onKeyUp(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Edit toggles the selector's edit mode; turning it on first jumps the pager to page 0,
        // where the selector sits. The item counts as handled even without a MainPagerFragment.
        if (id == R.id.action_edit) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof MainPagerFragment) {
                MainPagerFragment mainPagerFragment = (MainPagerFragment) fragment;
                DeviceSelectFragment productSelector = (DeviceSelectFragment) mainPagerFragment.pagerAdapter.getItem(0);
                if (productSelector.getEditMode()) {
                    hideEditPanel();
                } else {
                    mainPagerFragment.viewPager.setCurrentItem(0);
                    productSelector.setEditMode(true);
                }
            }
            return true;
        }

        if (id == R.id.action_wallpaper) {
            // Request code 0 routes the picked image to onActivityResult.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(intent, 0);
            return true;
        }
        if (id == R.id.action_reset_wallpaper) {
            SharedPreferences sp = getSharedPreferences("background_path.dat", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // With null stored, loadBackground reads no URI and shows the bundled wallpaper.
            edit.putString("key_background_path", null);
            edit.commit();
            loadBackground();
            return true;
        }
        if (id == R.id.action_about_app) {
            showAboutDialog();
            return true;
        }
        return false;
    }

    protected void onPause() {
        super.onPause();

        // Clearing the flag here means onResume recreates the pager only after a configuration
        // change that came after the last pause.
        recreatePending = false;
        hideEditPanel();
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    protected void onResume() {
        super.onResume();

        if (recreatePending) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new MainPagerFragment())
                    .commit();
        }
    }
}

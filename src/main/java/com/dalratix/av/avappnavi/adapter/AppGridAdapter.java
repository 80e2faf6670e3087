/*
 * Binds app code strings (AVC, NPC, HTC, DTAC) to grid cells with a fixed icon, scene image and
 * white title per code. Cells play grid_in the first time their position is reached, tracked by
 * lastAnimatedPosition, which notifyDataSetChanged clamps when the list shrinks.
 */
package com.dalratix.av.avappnavi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalratix.av.avappnavi.R;

import java.util.List;

public class AppGridAdapter extends ArrayAdapter {
    private Context context;
    /**
     * Same list handed to ArrayAdapter; each element must be a String or the cast in getView
     * throws.
     */
    private List items;
    /**
     * Highest position animated so far; -1 means none.
     */
    private int lastAnimatedPosition = -1;
    private LayoutInflater inflater;
    private int layoutResId;

    public AppGridAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = objects;
        this.layoutResId = resource;
    }

    public View getView(int position, View view, ViewGroup grid) {
        if (view == null) {
            view = this.inflater.inflate(this.layoutResId, null);
        }

        view.setBackgroundResource(R.drawable.background_grid_apps);

        String appType = (String) this.items.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
        ImageView imageScene = (ImageView) view.findViewById(R.id.imageView2);
        TextView titleText = (TextView) view.findViewById(R.id.textView1);


        // A code matching no branch keeps whatever images and title the recycled cell last showed.
        if (appType.equals("AVC")) {
            imageView.setImageResource(R.drawable.icon_avc);
            imageScene.setImageResource(R.drawable.img_scene_avc);
            titleText.setText("AV Controller");
            titleText.setTextColor(Color.WHITE);
        } else if (appType.equals("NPC")) {
            imageView.setImageResource(R.drawable.icon_npc);
            imageScene.setImageResource(R.drawable.img_scene_npc);
            titleText.setText("NP Controller");
            titleText.setTextColor(Color.WHITE);
        } else if (appType.equals("HTC")) {
            imageView.setImageResource(R.drawable.icon_htc);
            imageScene.setImageResource(R.drawable.img_scene_htc);
            titleText.setText("HT Controller");
            titleText.setTextColor(Color.WHITE);
        } else if (appType.equals("DTAC")) {
            imageView.setImageResource(R.drawable.icon_dtac);
            imageScene.setImageResource(R.drawable.img_scene_dtac);
            titleText.setText("DTA Controller");
            titleText.setTextColor(Color.WHITE);
        }

        // Stops an animation still running on a recycled cell before deciding on a new one.
        view.clearAnimation();

        // Animate each position only the first time it is shown
        if (this.lastAnimatedPosition < position) {
            Animation ani = AnimationUtils.loadAnimation(this.context, R.anim.grid_in);
            view.startAnimation(ani);
            this.lastAnimatedPosition = position;
        }

        return view;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // With the marker at 7 and the list cut to 5, it becomes 4, so a later item at position 5
        // animates again; an empty list resets it to -1.
        if (this.lastAnimatedPosition > this.items.size() - 1) {
            this.lastAnimatedPosition = this.items.size() - 1;
        }
    }
}

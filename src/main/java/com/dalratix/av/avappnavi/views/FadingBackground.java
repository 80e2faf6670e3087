/*
 * Animates a view's background through an endless series of random light gradients. Attaching to a
 * window creates a Handler and posts a runnable that calls startFade. Each call cross-fades from
 * the previous gradient to a new random one over 3 seconds and, while the animating flag is set,
 * posts itself again 13 seconds later. Detaching clears the flag and removes any pending post,
 * which ends the cycle.
 */
package com.dalratix.av.avappnavi.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.dalratix.av.avappnavi.util.Logger;

public class FadingBackground extends View {
	private TransitionDrawable transition;
	private Drawable baseDrawable;
	private Drawable gradient;
	private Handler handler;
	private boolean animating;
	private Runnable restartTask = new FadingBackgroundRunnable(this);

	public FadingBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FadingBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@SuppressLint("NewApi")
	final void startFade(){
		if(gradient!=null){
			// The last fade's end layer becomes this fade's start layer, so each fade continues
			// from what is on screen; only the first call starts from a fresh random gradient.
			baseDrawable = gradient.mutate();
		}else{
		baseDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, getRandomColors());
		}
		
		GradientDrawable.Orientation grad_orientation;
		// Each of the four orientations has a one-in-four chance; for example 0.6 falls in [0.5,
		// 0.75) and gives LEFT_RIGHT.
		double orientation = Math.random();
		if(orientation < 0.25){
			grad_orientation = GradientDrawable.Orientation.BL_TR;
		}else if(orientation >= 0.25 && orientation < 0.5){
			grad_orientation = GradientDrawable.Orientation.BOTTOM_TOP;
		}else if(orientation >= 0.5 && orientation < 0.75){
			grad_orientation = GradientDrawable.Orientation.LEFT_RIGHT;
		}else{
			grad_orientation = GradientDrawable.Orientation.TL_BR;
		}
		
		gradient = new GradientDrawable(grad_orientation, getRandomColors());
		
		// Only on API level 17 is the gradient rendered into a bitmap of the view's current size,
		// which needs a non-zero width and height, since createBitmap rejects zero.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1){
		Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		gradient.setBounds(0, 0, c.getWidth(), c.getHeight());
		gradient.draw(c);
		gradient = new BitmapDrawable(getResources(), result);
		}

		Drawable[] layers = new Drawable[2];

		layers[0] = baseDrawable;
		layers[1] = gradient;

		transition = new TransitionDrawable(layers);
		// Cross-fading makes the first layer fade out while the second fades in.
		transition.setCrossFadeEnabled(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
		setBackground(transition);
		}else{
		setBackgroundDrawable(transition);	
		}
		transition.startTransition(3000);
		if(animating){
			// The delay counts from the start of the 3000 ms fade, so each finished gradient stays
			// still for about 10 seconds.
			handler.postDelayed(restartTask, 13000);
		}
	}	

	/**
	 * Fades while the view is in a window. The first fade is posted, so it runs once the view has
	 * been laid out.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler = new Handler();
		animating = true;
		handler.post(restartTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		animating = false;
		handler.removeCallbacks(restartTask);
		super.onDetachedFromWindow();
	}

	/**
	 * Each channel is 128 + floor(random * 127), so 128..254, giving light, fully opaque colors;
	 * only the first of the three colors is logged.
	 */
	private int[] getRandomColors() {
		final int[] colors = new int[3];
		
		int colorRed = (int) (128 + Math.random() * 127);
		int colorGreen = (int)(128 + Math.random() * 127);
		int colorBlue = (int) (128 + Math.random() * 127);
		
		Logger.log("Color:"+colorRed+" "+colorGreen+" "+colorBlue);
		colors[0] = Color.argb(255, colorRed, colorGreen, colorBlue);
		colors[1] = Color.argb(255, (int) (128 + Math.random() * 127), (int) (128 + Math.random() * 127),(int) (128 + Math.random() * 127));
		colors[2] = Color.argb(255, (int) (128 + Math.random() * 127), (int) (128 + Math.random() * 127),(int) (128 + Math.random() * 127));
		return colors;
	}
}

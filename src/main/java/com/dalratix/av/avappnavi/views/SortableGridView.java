/*
 * A GridView whose items can be reordered by dragging while it is editable. A long click marks the
 * item selected and shows a snapshot of it in an untouchable overlay window. Touch moves then keep
 * the overlay under the finger, note the grid position beneath it, auto-scroll near the top and
 * bottom edges, and animate the items between the dragged and target positions. When every
 * animation of a shift ends, the listener receives the move; the grid does not reorder adapter
 * data itself. Lifting the finger finishes the drag, and other single-pointer actions reset it.
 */
package com.dalratix.av.avappnavi.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalratix.av.avappnavi.AppItem;
import com.dalratix.av.avappnavi.adapter.ProductGridAdapter;
import com.dalratix.av.avappnavi.util.Logger;

public class SortableGridView extends GridView implements Animation.AnimationListener, AdapterView.OnItemLongClickListener {

	private Context context;
    private Handler animationHandler;
    /**
     * Set while a shift animation runs; updateDragView starts no new shift until onAnimationEnd
     * clears it.
     */
    private boolean animating = false;
    /**
     * Adapter position the dragged item is treated as occupying; it becomes toPosition after each
     * completed shift.
     */
    private int dragPosition;
    private int fromPosition;
    private int toPosition;
    private OnMoveListener moveListener;
	/**
	 * Raised in onAnimationStart and lowered in onAnimationEnd; a shift is complete when it
	 * returns to zero.
	 */
	private int pendingAnimations = 0;
	private ImageView dragView;
    /**
     * touchX and touchY are relative to the grid and drive pointToPosition and the edge zones; the
     * raw pair is in screen coordinates and places the overlay window.
     */
    private float touchX;
    private float touchY;
    private float rawTouchX;
    private float rawTouchY;
    /**
     * Last valid position under the finger; it keeps its value while the finger is over a gap,
     * where pointToPosition gives a negative result.
     */
    private int targetPosition;
    private WindowManager windowManager;
    private WindowManager.LayoutParams viewParams;
    /**
     * Package-visible so the scroll runnables can read it; they repost themselves only while it is
     * true.
     */
    boolean autoScrolling = false;
    public boolean dragging;
    private boolean editMode = false;
    private boolean editable = false;

    
    @SuppressLint("NewApi")
	private Runnable scrollUpTask = new ScrollUpRunnable(this);
    @SuppressLint("NewApi")
	private Runnable scrollDownTask = new ScrollDownRunnable(this);
	
	private void startDrag(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The bitmap is taken from a freshly rebuilt drawing cache and passed through createBitmap
		// before the cache is destroyed and disabled again.
		view.destroyDrawingCache();

        view.setDrawingCacheEnabled(false);
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		if (bitmap != null) {
			bitmap = Bitmap.createBitmap(bitmap);
			view.destroyDrawingCache();
	        view.setDrawingCacheEnabled(false);		
			if (bitmap != null) {
				getDragView().setImageBitmap(bitmap);
				// The int overload sets image alpha on a 0-255 scale, so the overlay is about 78%
				// opaque.
				getDragView().setAlpha(200);
				getDragView().setMinimumHeight((int) (view.getHeight()*1.4));
				getDragView().setMinimumWidth((int) (view.getWidth()*1.4));
				// Centers the enlarged overlay on the touch point; for a 200 px wide item touched
				// at screen x 500, x = 500 - 280/2 = 360.
				getViewParams().x = (int) rawTouchX - (int) (view.getWidth()*1.4)/ 2;
				getViewParams().y = (int) rawTouchY - (int) (view.getHeight()*1.4) / 2;
				getWindowManager().addView(getDragView(), getViewParams());
			}
		} else {
			// An empty overlay stands in when the cache could not be built, so the drag can still
			// move it and remove it.
			Logger.log("cache null");
			getDragView().setImageBitmap(null);
			getWindowManager().addView(getDragView(), getViewParams());
		}

	}

	private void updateDragView() {
        getViewParams().x = (int) rawTouchX - getDragView().getWidth() / 2;
        getViewParams().y = (int) rawTouchY - getDragView().getHeight() / 2;
        getWindowManager().updateViewLayout(getDragView(), getViewParams());
        // A shift is not queued while animations run; the first move after they end starts it.
        // Example: dragPosition 2 and target 5 start a shift from 2 to 5.
        if(!animating && dragPosition != targetPosition){
            toPosition = targetPosition;
            fromPosition = dragPosition;
            animateShift(); 
        }
    }

	private void finishDrag() {
        dragging = false;
        getWindowManager().removeView(getDragView());
        // Drops the fill-after offsets of the shifted children, where resetDrag instead clears the
        // grid's own animation.
        clearChildAnimations();
    	// Clears the selected flag on every item and redraws, so every adapter item must be an
    	// AppItem and the adapter a ProductGridAdapter.
    	for(int i = 0; i < getAdapter().getCount(); i++){
    		((AppItem) getAdapter().getItem(i)).setSelected(false);
    	}
    	((ProductGridAdapter)getAdapter()).notifyDataSetChanged();
        if(moveListener != null){
        	moveListener.onDragEnded();
        }
	}
	
	private void resetDrag() {
        dragging = false;
        getWindowManager().removeView(getDragView());
        clearAnimation();
    	for(int i = 0; i < getAdapter().getCount(); i++){
    		((AppItem) getAdapter().getItem(i)).setSelected(false);
    	}

    	((ProductGridAdapter)getAdapter()).notifyDataSetChanged();
        if(moveListener != null){
        	moveListener.onDragEnded();
        }
	}
	
    @SuppressWarnings("deprecation")
	private void animateShift() {
    	//dragging right
        if (toPosition > fromPosition) {
	      	// Children are indexed from the first visible position; items scrolled out of view
	      	// give null and are left unanimated.
	      	View fromChild = getChildAt(fromPosition - getFirstVisiblePosition());
	      	View toChild = getChildAt(toPosition - getFirstVisiblePosition());
	      	if(fromChild != null && toChild != null){
	      		TranslateAnimation anim = new TranslateAnimation(0, toChild.getLeft() - fromChild.getLeft(), 0, toChild.getTop() - fromChild.getTop());
	      		anim.setDuration(250);
	      		anim.setFillEnabled(true);
	      		anim.setFillAfter(true);
	      		anim.setAnimationListener(this);
	      		fromChild.startAnimation(anim);
	      	}
	        // Each item between the two positions slides one cell back. Example: from 2 to 5, item
	        // 2 slides to cell 5 and items 5, 4, 3 slide to cells 4, 3, 2, four animations in all.
	        for (int i = toPosition; i > fromPosition; i--) {
	      	View nextChild = getChildAt(i - 1 - getFirstVisiblePosition());
	      	View currentChild = getChildAt(i - getFirstVisiblePosition());
	    	if(nextChild != null && currentChild != null){
	      		TranslateAnimation anim = new TranslateAnimation(0, nextChild.getLeft() - currentChild.getLeft(), 0, nextChild.getTop() - currentChild.getTop());
	      		anim.setDuration(250);
	      		anim.setFillEnabled(true);
	      		anim.setFillAfter(true);
	      		anim.setAnimationListener(this);
	          	currentChild.startAnimation(anim);
	      	}
	        }
	      }  else if (toPosition < fromPosition) {
	      	View fromChild = getChildAt(fromPosition - getFirstVisiblePosition());
	      	View toChild = getChildAt(toPosition - getFirstVisiblePosition());
	      	
	      	if(fromChild != null && toChild != null){
	      		TranslateAnimation anim = new TranslateAnimation(0, toChild.getLeft() - fromChild.getLeft(), 0, toChild.getTop() - fromChild.getTop());
	      		anim.setDuration(250);
	      		anim.setFillEnabled(true);
	      		anim.setFillAfter(true);
	      		anim.setAnimationListener(this);
	      		fromChild.startAnimation(anim);
	      	}
	        // Mirror of the forward case: from 5 to 2, item 5 slides to cell 2 and items 2, 3, 4
	        // slide one cell on, to 3, 4, 5.
	        for (int i = toPosition; i < fromPosition; i++) {
	      	View currentChild = getChildAt(i - getFirstVisiblePosition());
	      	View nextChild = getChildAt(i + 1 - getFirstVisiblePosition());
	    	
	      	if(currentChild != null && nextChild != null){
	      		TranslateAnimation anim = new TranslateAnimation(0, nextChild.getLeft() - currentChild.getLeft(), 0, nextChild.getTop() - currentChild.getTop());
	      		anim.setDuration(250);
	      		anim.setFillEnabled(true);
	      		anim.setFillAfter(true);
	      		anim.setAnimationListener(this);
	            currentChild.startAnimation(anim);
	      	}
	      }
	    }
    }

    final void startScrollUp() {
        // The 200 ms delay spaces the scroll steps, since each run reposts itself through here.
        getAnimationHandler().postDelayed(scrollUpTask, 200);
    }
    
    private Handler getAnimationHandler() {
        if (animationHandler == null) {
        	animationHandler = new Handler();
        }
        return animationHandler;
    }
    
    private ImageView getDragView(){
    	if(dragView == null){
    		dragView = new ImageView(context);
    		return dragView;
    	}else{
    		return dragView;
    	}
    }
    
    private WindowManager.LayoutParams getViewParams(){
    	if(viewParams == null){
    		viewParams = new WindowManager.LayoutParams();
    		viewParams.gravity = Gravity.TOP | Gravity.LEFT;
    		viewParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    		viewParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    		// Not focusable and not touchable, so touch events keep reaching the grid beneath;
    		// no-limits lets the overlay extend past the screen edge, and top-left gravity makes x
    		// and y offsets from the top-left corner.
    		viewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    		| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    		| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    		| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    		viewParams.format = PixelFormat.TRANSLUCENT;
    		viewParams.windowAnimations = 0;
    		viewParams.x = 0;
    		viewParams.y = 0;
    	}
    	
		return viewParams;
    }
    
    private WindowManager getWindowManager(){
    	if(windowManager == null){
    		return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    	}else{
    		return windowManager;
    	}
    }
    
    final void startScrollDown() {
        getAnimationHandler().postDelayed(scrollDownTask, 200);
    }

    private void stopAutoScroll() {
    	// Removing both pending tasks and clearing the flag together stops the cycle, since a task
    	// already running checks the flag before reposting.
    	getAnimationHandler().removeCallbacks(scrollUpTask);
        getAnimationHandler().removeCallbacks(scrollDownTask);
        autoScrolling = false;
    }
    
    public void cancelDrag(){
    	stopAutoScroll();
        if(dragging){
        	resetDrag();
        }
    }
    
    public void clearChildAnimations(){
		for (int i = 0; i < getChildCount(); i++) {
			if(getChildAt(i).getAnimation()!= null){
				getChildAt(i).clearAnimation();
			}
		}
    }
    
    public boolean getEditMode(){
    	return editMode;
    }
    
	/**
	 * Each constructor registers the grid as its own long-click listener, which is how a drag
	 * begins, and keeps the context for the overlay.
	 */
	@SuppressLint("NewApi")
	public SortableGridView(Context context) {
		super(context);
		this.setOnItemLongClickListener(this);
		this.setScrollingCacheEnabled(false);
		this.context = context;
		dragging = false;
	}

	@SuppressLint("NewApi")
	public SortableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnItemLongClickListener(this);
		this.setScrollingCacheEnabled(false);
		this.context = context;
		dragging = false;
	}

	@SuppressLint("NewApi")
	public SortableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnItemLongClickListener(this);
		this.setScrollingCacheEnabled(false);
		this.context = context;
		dragging = false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		pendingAnimations--;
		// Only the last animation of a shift reports it. Example: the 2-to-5 shift starts four
		// animations, and onItemMoved(2, 5) is sent once, after the fourth ends.
		if(pendingAnimations == 0){
			if(fromPosition >=0 && toPosition >=0){
				if(moveListener != null){
					moveListener.onItemMoved(fromPosition, toPosition);
				}
				dragPosition = toPosition;
			}
			animating = false;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
	    if (!animating) {
	    	animating = true;
	    }
	    pendingAnimations++;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
        // Returning true consumes the long click; when not editable, false lets normal long-click
        // handling continue.
        if (editable) {
            if(moveListener != null){
                    moveListener.onDragStarted();
            }
            dragPosition = position;
            if (view != null) {
                    view.clearAnimation();
                    dragging = true;
                    // Resets the animation state so the counting in onAnimationStart and
                    // onAnimationEnd begins from zero for this drag.
                    animating = false;
                    pendingAnimations = 0;
                    ((AppItem) parent.getItemAtPosition(position)).setSelected(true);
                    ((ProductGridAdapter)getAdapter()).notifyDataSetChanged();
                    startDrag(view);
            }
            return true;
        } else {
            return false;
        }
	}
    
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean hasHandledTouchEvent = true;
        if (motionEvent.getPointerCount() == 1) {
            switch (motionEvent.getAction()) {
	            case MotionEvent.ACTION_DOWN:
					      // A drag still active at a new touch-down is discarded before the new
					      // gesture begins.
					      if(dragging){
					    	  resetDrag();
					      }
					      touchX = motionEvent.getX();
					      touchY = motionEvent.getY();
					      rawTouchX = motionEvent.getRawX();
					      rawTouchY = motionEvent.getRawY();
					      hasHandledTouchEvent = super.onTouchEvent(motionEvent);
			          break;
	            case MotionEvent.ACTION_UP:
					      stopAutoScroll();
					      if(dragging){
						      touchX = motionEvent.getX();
						      touchY = motionEvent.getY();
						      rawTouchX = motionEvent.getRawX();
						      rawTouchY = motionEvent.getRawY();
					    	  finishDrag();
					      } else {
					    	  hasHandledTouchEvent = super.onTouchEvent(motionEvent);
					      }
			          break;
	            case MotionEvent.ACTION_MOVE:
	                      if(dragging){
	                              touchX = motionEvent.getX();
	                              touchY = motionEvent.getY();
	                              rawTouchX = motionEvent.getRawX();
	                              rawTouchY = motionEvent.getRawY();
	                              
	                              int position = pointToPosition((int) touchX, (int) touchY);
	                              if(position >= 0){
	                                      targetPosition = position;
	                              }
	                              // Edge zones are a quarter of the overlay's height: with a 280
	                              // px overlay, touchY below 70 scrolls up and within 70 of the
	                              // bottom scrolls down. Auto-scroll is skipped on API level 7.
	                              if(Build.VERSION.SDK_INT != Build.VERSION_CODES.ECLAIR_MR1){
	                              // Only the first move into a zone starts a scroll task, which
	                              // then reposts itself while autoScrolling is set.
	                              if((touchY - getDragView().getHeight() / 4) < 0){
	                                      if(!autoScrolling){
	                                              autoScrolling = true;
	                                              startScrollUp();
	                                      }
	                              } else if((touchY + getDragView().getHeight() / 4) > getHeight()){
	                                      if(!autoScrolling){
	                                              autoScrolling = true;
	                                              startScrollDown();
	                                      }
	                              } else {
	                                      stopAutoScroll();
	                              }
	                              }
	                              updateDragView();
	                              // Breaking here keeps a drag move away from GridView's own
	                              // handling, so the finger does not scroll the grid directly, and
	                              // the method returns true.
	                              break;
	                      }
	                      try {
	                    	  // If the superclass throws, the result stays true.
	                    	  hasHandledTouchEvent =  super.onTouchEvent(motionEvent);
	                      } catch (Exception e) {
	                    	  // exceptions from the default touch handling are ignored
	                      }
	                      break;
	            default:
					      // Other actions, such as cancel, stop auto-scroll and discard any drag
					      // through resetDrag.
					      stopAutoScroll();
					      if(dragging){
					    	  resetDrag();
					      } else {
					    	  hasHandledTouchEvent =  super.onTouchEvent(motionEvent);
					      }
		          break;
            }
        } else {
          // Extra pointers leave any drag and auto-scroll as they are.
          hasHandledTouchEvent =  super.onTouchEvent(motionEvent);
        }
        return hasHandledTouchEvent;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
	
	public void setEditable(boolean editable) {
        this.editable = editable;
    }

	public void setOnMoveListener(OnMoveListener moveListener) {
		this.moveListener = moveListener;
	}
}

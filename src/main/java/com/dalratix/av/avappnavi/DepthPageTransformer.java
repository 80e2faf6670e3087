/*
 * Gives ViewPager pages a depth effect: pages shrink down to 85% and fade toward half opacity as
 * they leave the centre, and pages one or more widths away are hidden.
 */
package com.dalratix.av.avappnavi;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer
{
	/**
	 * Zero disables the width filter; otherwise it is compared with the page's pixel width.
	 */
	private float pageWidth = 0.0f;
	
	public void setPageWidth(float pageWidth) {
		this.pageWidth = pageWidth;
	}
	
	@Override
	public void transformPage(View page, float position)
	{
		int pageWidth = page.getWidth();
		int pageHeight = page.getHeight();
		
		// Only pages of the configured width are transformed (0 means any width)
		if (this.pageWidth != 0f && pageWidth != this.pageWidth) {
			return;
		}
		
		if (position < -1)
		{
			page.setAlpha(0);
		}
		else if (position <= 1)
		{
			float minScale = 0.85f;
			// At position 0.1 the scale is 0.9 and alpha is (0.9-0.85)/0.15*0.5+0.5, about 0.67;
			// from |position| 0.15 up to 1 the scale stays 0.85 and alpha 0.5.
			float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
			float offset = ((float) pageHeight * (1 - scaleFactor) / 2);
			float offsetX = ((float) pageWidth * (1 - scaleFactor) / 2);
			
			if (position < 0)
			{
				// For a 1000x1600 page at scale 0.9, offsetX is 50 and offset 80, so a page left
				// of centre moves 50-40 = 10 px right.
				page.setTranslationX(offsetX - offset / 2);
			}
			else
			{
				page.setTranslationX(-offsetX + offset / 2);
			}
			
			page.setScaleX(scaleFactor);
			page.setScaleY(scaleFactor);
			
			if (position == -1 || position == 1) {
				page.setAlpha(0);
			} else {
				float scale = (scaleFactor - minScale) / (1f - minScale);
				page.setAlpha(scale * 0.5f + 0.5f);
			}
		}
		else
		{
			page.setAlpha(0);
		}
	}
}

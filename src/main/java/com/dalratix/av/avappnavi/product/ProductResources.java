/*
 * Maps a ProductType and a ColorTheme to Android resource ids: a string id for the product's
 * display name and a drawable id for its icon in a given theme. mapColor steps a product's theme
 * to the next one in a per-product cycle. Each cycle covers exactly the themes for which
 * getIconResId returns a drawable, so feeding mapColor's result back into getIconResId yields an
 * icon at every step. Unmatched inputs fall through to a default: 0 for the two id lookups and
 * COLOR00 for mapColor. The class holds no state, so the calls can come in any order.
 */
package com.dalratix.av.avappnavi.product;

import com.dalratix.av.avappnavi.ColorTheme;
import com.dalratix.av.avappnavi.ProductType;
import com.dalratix.av.avappnavi.R;

public class ProductResources {

	/**
	 * Returns the string resource id for the product's display name, or 0 for any type with no
	 * case below. Android never uses 0 as a resource id, so callers can test for it. A null
	 * product_type throws NullPointerException at the switch, as switching on a null enum does.
	 */
	public static int getNameResId(ProductType product_type) {

		switch (product_type) {
			case PRODUCT_AVR :
				return R.string.text_av_receiver;
			case PRODUCT_BDP :
				return R.string.text_bd_player;
			case PRODUCT_NET_CD_PLAYER :
				return R.string.text_network_cd_player;
			case PRODUCT_CD_SYSTEM:
				return R.string.text_cd_system;
			case PRODUCT_LSX :
				return R.string.text_music_light;
			case PRODUCT_ISX :
				return R.string.text_music_system;
			case PRODUCT_MINI_SYSTEM :
				return R.string.text_mini_system;
			case PRODUCT_THEATER_RACK :
				return R.string.text_theater_rack;
			case PRODUCT_SOUND_BAR :
				return R.string.text_sound_bar;
			case PRODUCT_STEREO_RECEIVER :
				return R.string.text_stereo_receiver;
			case PRODUCT_SOUND_BASE :
				return R.string.text_sound_base;
			case PRODUCT_CLOCK_RADIO :
				return R.string.text_clock_radio;
		}
		// Reached only when no case matched, since every case returns.
		return 0;

	}

	/**
	 * Two-level lookup: the outer switch picks the product and the inner one the theme. Each
	 * product supports its own number of themes, from one (PRODUCT_SOUND_BASE, COLOR00 only) to
	 * twelve (PRODUCT_MINI_SYSTEM, COLOR00 to COLOR11).
	 */
	public static int getIconResId(ProductType product_type, ColorTheme color_theme) {

		switch (product_type) {
			case PRODUCT_AVR:
				switch (color_theme) {
					case COLOR00:
						return R.drawable.ic_device_avr_0;
					case COLOR01:
						return R.drawable.ic_device_avr_1;
					case COLOR02:
						return R.drawable.ic_device_avr_2;
					case COLOR03:
						// COLOR03 and COLOR04 switch to the ic_device_avr_s drawables, so the
						// theme index does not match the drawable suffix.
						return R.drawable.ic_device_avr_s_0;
					case COLOR04:
						return R.drawable.ic_device_avr_s_1;
				}
				// A theme past this product's range, e.g. COLOR05 for PRODUCT_AVR, matches nothing
				// in the inner switch; break then falls through to the final return 0.
				break;
			case PRODUCT_BDP:
				switch (color_theme) {
					case COLOR00:
						return R.drawable.ic_device_bdp_0;
					case COLOR01:
						return R.drawable.ic_device_bdp_1;
				}
				break;
			case PRODUCT_NET_CD_PLAYER:
				switch (color_theme) {
					case COLOR00:
						return R.drawable.ic_device_nps_0;
					case COLOR01:
						return R.drawable.ic_device_nps_1;
					case COLOR02:
						return R.drawable.ic_device_nps_2;
					case COLOR03:
						return R.drawable.ic_device_cdn_0;
					case COLOR04:
						return R.drawable.ic_device_cdn_1;
				}
				break;
			case PRODUCT_CD_SYSTEM:
				switch (color_theme) {
					case COLOR00:
						// Theme order differs from drawable suffix order here: COLOR00 gives the
						// _1 drawable and COLOR01 gives _0.
						return R.drawable.ic_device_crxn_1;
					case COLOR01:
						return R.drawable.ic_device_crxn_0;
					case COLOR02:
						return R.drawable.ic_device_crxn_2;
				}
				break;
			case PRODUCT_SOUND_BAR:
				switch (color_theme) {
					case COLOR00:
						return R.drawable.ic_device_soundbar_0;
					case COLOR01:
						return R.drawable.ic_device_soundbar_1;
					case COLOR02:
						return R.drawable.ic_device_soundbar_2;
					case COLOR03:
						return R.drawable.ic_device_soundbar_3;
					case COLOR04:
						return R.drawable.ic_device_soundbar_4;
					case COLOR05:
						return R.drawable.ic_device_soundbar_5;
					case COLOR06:
						return R.drawable.ic_device_soundbar_6;
					case COLOR07:
						return R.drawable.ic_device_soundbar_7;
				}
				break;
			case PRODUCT_SOUND_BASE:
				switch (color_theme) {
					case COLOR00:
						return R.drawable.ic_device_soundbase_0;
				}
				break;
			case PRODUCT_MINI_SYSTEM:
				switch (color_theme) {
					case COLOR00:
						return R.drawable.ic_device_tsx_0;
					case COLOR01:
						return R.drawable.ic_device_tsx_1;
					case COLOR02:
						return R.drawable.ic_device_mcr_0;
					case COLOR03:
						return R.drawable.ic_device_mcr_1;
					case COLOR04:
						return R.drawable.ic_device_mcr_2;
					case COLOR05:
						return R.drawable.ic_device_mcr_3;
					case COLOR06:
						return R.drawable.ic_device_mcr_4;
					case COLOR07:
						return R.drawable.ic_device_mcr_5;
					case COLOR08:
						return R.drawable.ic_device_mcr_6;
					case COLOR09:
						return R.drawable.ic_device_mcr_7;
					case COLOR10:
						return R.drawable.ic_device_mcr_8;
					case COLOR11:
						return R.drawable.ic_device_mcr_9;
				}
				break;
			case PRODUCT_CLOCK_RADIO:
				switch (color_theme) {
					case COLOR00:
						return R.drawable.ic_device_tsx2_0;
					case COLOR01:
						return R.drawable.ic_device_tsx2_1;
					case COLOR02:
						return R.drawable.ic_device_tsx2_2;
				}
				break;
			case PRODUCT_ISX:
				switch (color_theme) {
					case COLOR00:
						return R.drawable.ic_device_isx_0;
					case COLOR01:
						return R.drawable.ic_device_isx_1;
					case COLOR02:
						return R.drawable.ic_device_isx_2;
					case COLOR03:
						return R.drawable.ic_device_isx_3;
					case COLOR04:
						return R.drawable.ic_device_isx_4;
					case COLOR05:
						return R.drawable.ic_device_isx_5;
				}
				break;
			case PRODUCT_LSX:
				switch (color_theme) {
					case COLOR00:
						// Each group of three themes uses one drawable family with suffixes
						// running downward: COLOR00 to COLOR02 give lsx70 suffixes 2, 1, 0;
						// COLOR03 to COLOR05 do the same for lsx170; COLOR06 to COLOR08 do it for
						// lsx.
						return R.drawable.ic_device_lsx70_2;
					case COLOR01:
						return R.drawable.ic_device_lsx70_1;
					case COLOR02:
						return R.drawable.ic_device_lsx70_0;
					case COLOR03:
						return R.drawable.ic_device_lsx170_2;
					case COLOR04:
						return R.drawable.ic_device_lsx170_1;
					case COLOR05:
						return R.drawable.ic_device_lsx170_0;
					case COLOR06:
						return R.drawable.ic_device_lsx_2;
					case COLOR07:
						return R.drawable.ic_device_lsx_1;
					case COLOR08:
						return R.drawable.ic_device_lsx_0;
				}
				break;
			case PRODUCT_STEREO_RECEIVER:
				switch (color_theme) {
					case COLOR00:
						return R.drawable.ic_device_rn_0;
					case COLOR01:
						return R.drawable.ic_device_rn_1;
				}
				break;
			case PRODUCT_THEATER_RACK:
				switch (color_theme) {
					case COLOR00:
						return R.drawable.ic_device_rack_0;
					case COLOR01:
						return R.drawable.ic_device_rack_1;
				}
				break;
		}

		// Reached for a product with no case or a theme outside its range, so the caller gets 0
		// rather than a drawable.
		return 0;
	}

	/**
	 * Returns the theme after color_theme in the product's cycle, wrapping the last theme back to
	 * COLOR00; e.g. PRODUCT_ISX goes COLOR04 to COLOR05 to COLOR00. Products sharing case labels
	 * share a cycle: 5 themes for AVR and net CD player, 2 for BDP, stereo receiver and theater
	 * rack, 3 for clock radio and CD system.
	 */
	public static ColorTheme mapColor(ProductType product_type, ColorTheme color_theme) {

		switch (product_type) {
			case PRODUCT_AVR:
			case PRODUCT_NET_CD_PLAYER:
				switch (color_theme) {
					case COLOR00:
						return ColorTheme.COLOR01;
					case COLOR01:
						return ColorTheme.COLOR02;
					case COLOR02:
						return ColorTheme.COLOR03;
					case COLOR03:
						return ColorTheme.COLOR04;
					case COLOR04:
						// The last theme in the cycle wraps back to the first.
						return ColorTheme.COLOR00;
				}
				break;
			case PRODUCT_BDP:
			case PRODUCT_STEREO_RECEIVER:
			case PRODUCT_THEATER_RACK:
				switch (color_theme) {
					case COLOR00:
						return ColorTheme.COLOR01;
					case COLOR01:
						return ColorTheme.COLOR00;
				}
				break;
			case PRODUCT_CLOCK_RADIO:
			case PRODUCT_CD_SYSTEM:
				switch (color_theme) {
					case COLOR00:
						return ColorTheme.COLOR01;
					case COLOR01:
						return ColorTheme.COLOR02;
					case COLOR02:
						return ColorTheme.COLOR00;
				}
				break;
			case PRODUCT_SOUND_BAR:
				switch (color_theme) {
					case COLOR00:
						return ColorTheme.COLOR01;
					case COLOR01:
						return ColorTheme.COLOR02;
					case COLOR02:
						return ColorTheme.COLOR03;
					case COLOR03:
						return ColorTheme.COLOR04;
					case COLOR04:
						return ColorTheme.COLOR05;
					case COLOR05:
						return ColorTheme.COLOR06;
					case COLOR06:
						return ColorTheme.COLOR07;
					case COLOR07:
						return ColorTheme.COLOR00;
				}
				break;
			case PRODUCT_SOUND_BASE:
				// This product has a single theme, so any input, even one out of range, gives
				// COLOR00 without checking color_theme.
				return ColorTheme.COLOR00;
			case PRODUCT_MINI_SYSTEM:
				switch (color_theme) {
					case COLOR00:
						return ColorTheme.COLOR01;
					case COLOR01:
						return ColorTheme.COLOR02;
					case COLOR02:
						return ColorTheme.COLOR03;
					case COLOR03:
						return ColorTheme.COLOR04;
					case COLOR04:
						return ColorTheme.COLOR05;
					case COLOR05:
						return ColorTheme.COLOR06;
					case COLOR06:
						return ColorTheme.COLOR07;
					case COLOR07:
						return ColorTheme.COLOR08;
					case COLOR08:
						return ColorTheme.COLOR09;
					case COLOR09:
						return ColorTheme.COLOR10;
					case COLOR10:
						return ColorTheme.COLOR11;
					case COLOR11:
						return ColorTheme.COLOR00;
				}
				break;
			case PRODUCT_ISX:
				switch (color_theme) {
					case COLOR00:
						return ColorTheme.COLOR01;
					case COLOR01:
						return ColorTheme.COLOR02;
					case COLOR02:
						return ColorTheme.COLOR03;
					case COLOR03:
						return ColorTheme.COLOR04;
					case COLOR04:
						return ColorTheme.COLOR05;
					case COLOR05:
						return ColorTheme.COLOR00;
				}
				break;
			case PRODUCT_LSX:
				switch (color_theme) {
					case COLOR00:
						return ColorTheme.COLOR01;
					case COLOR01:
						return ColorTheme.COLOR02;
					case COLOR02:
						return ColorTheme.COLOR03;
					case COLOR03:
						return ColorTheme.COLOR04;
					case COLOR04:
						return ColorTheme.COLOR05;
					case COLOR05:
						return ColorTheme.COLOR06;
					case COLOR06:
						return ColorTheme.COLOR07;
					case COLOR07:
						return ColorTheme.COLOR08;
					case COLOR08:
						return ColorTheme.COLOR00;
				}
				break;
		}

		// Also the fallback for a theme outside the product's cycle or a product with no case, so
		// a bad input restarts the cycle at COLOR00 instead of failing.
		return ColorTheme.COLOR00;

	}


}

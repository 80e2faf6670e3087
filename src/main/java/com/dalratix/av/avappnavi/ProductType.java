/*
 * Product categories an AppItem can belong to; PRODUCT_NONE items use their own icon and label
 * instead of ProductResources lookups.
 */
package com.dalratix.av.avappnavi;

public enum ProductType {
    PRODUCT_NONE,
    PRODUCT_AVR,
    PRODUCT_BDP,
    PRODUCT_NET_CD_PLAYER,
    PRODUCT_CD_SYSTEM,
    PRODUCT_SOUND_BAR,
    PRODUCT_SOUND_BASE,
    PRODUCT_MINI_SYSTEM,
    PRODUCT_CLOCK_RADIO,
    PRODUCT_ISX,
    PRODUCT_LSX,
    PRODUCT_STEREO_RECEIVER,
    PRODUCT_THEATER_RACK,
}

/*
 * Seventeen icon color variants; items start at COLOR00 and ProductResources.mapColor picks each
 * next one.
 */
package com.dalratix.av.avappnavi;

public enum ColorTheme {
    COLOR00,
    COLOR01,
    COLOR02,
    COLOR03,
    COLOR04,
    COLOR05,
    COLOR06,
    COLOR07,
    COLOR08,
    COLOR09,
    COLOR10,
    COLOR11,
    COLOR12,
    COLOR13,
    COLOR14,
    COLOR15,
    COLOR16,
}

/*
 * Supplies file names for saved images by pairing a fixed prefix with a random UUID on each call.
 */
package com.veltelor.leo.common;

import java.util.UUID;

public class Config {

    /**
     * A new JPEG file name at each call, so that one saved image never overwrites another.
     */
    public static String createFileName() {
        return "wallpaper_" + UUID.randomUUID() + ".jpg";
    }
}

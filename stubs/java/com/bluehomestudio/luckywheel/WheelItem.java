// Stand-in for the LuckyWheel library's wheel item.
package com.bluehomestudio.luckywheel;

import android.graphics.Bitmap;

public class WheelItem {

    public final int color;
    /**
     * Never drawn by this stub's wheel.
     */
    public final Bitmap bitmap;
    public final String text;

    public WheelItem(int color, Bitmap bitmap, String text) {
        this.color = color;
        this.bitmap = bitmap;
        this.text = text;
    }
}

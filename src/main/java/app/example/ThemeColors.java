/*
 * Hands out the eight palette colours in turn, wrapping to the first after the eighth. The shared
 * INSTANCE keeps one position for all callers.
 */
package app.example;

import android.graphics.Color;

/**
 * Background colours of the letter avatars, handed out in turn from a fixed palette.
 */
public final class ThemeColors {
    public static final ThemeColors INSTANCE = new ThemeColors();
    private static final int[] PALETTE = {
            Color.parseColor("#E53935"), Color.parseColor("#8E24AA"), Color.parseColor("#3949AB"),
            Color.parseColor("#039BE5"), Color.parseColor("#00897B"), Color.parseColor("#7CB342"),
            Color.parseColor("#FB8C00"), Color.parseColor("#6D4C41")};
    private int next;

    /**
     * Synchronized, so two callers can't read the same index before it advances.
     */
    public synchronized int nextColor() {
        int color = PALETTE[next];
        next = (next + 1) % PALETTE.length;
        return color;
    }
}

/*
 * Draws a 40 by 80 dp bitmap at the device density, filled with one red rounded rectangle. The
 * left and right versions differ only in which side is rounded. toDrawable wraps a bitmap for use
 * in views.
 */
package app.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The built-in survey indicator: a tab on the screen's edge, rounded on the side that faces the
 * content, drawn in code.
 */
public final class IndicatorImages {
    static final int WIDTH_DP = 40;
    static final int HEIGHT_DP = 80;

    public static Bitmap getLeftIndicator(Context context) {
        return draw(context, true);
    }

    public static Bitmap getRightIndicator(Context context) {
        return draw(context, false);
    }

    /** A null bitmap gives a null drawable. */
    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Bitmap draw(Context context, boolean left) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0 this gives 80 by 160 pixels. The cast truncates, so density 1.5 gives 60
        // by 120.
        int width = (int) (WIDTH_DP * density);
        int height = (int) (HEIGHT_DP * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#E44044"));
        // Half the bitmap width. At 80 pixels wide, the corners facing the content have radius 40.
        float radius = width / 2f;
        // The tab is twice as wide as the bitmap, so only the side facing the content is round.
        RectF tab = left ? new RectF(-width, 0, width, height) : new RectF(0, 0, 2 * width, height);
        // The rectangle reaches past the bitmap on the screen-edge side. Only the two corners
        // inside the bitmap get drawn: the right ones for the left indicator, the left ones for
        // the right indicator.
        new Canvas(bitmap).drawRoundRect(tab, radius, radius, paint);
        return bitmap;
    }
}

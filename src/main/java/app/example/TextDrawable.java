/*
 * Draws text centred on a filled shape, optionally outlined in a darker shade, for use as a
 * Drawable. Instances come only from builder(). Its Builder starts from defaults, and create
 * switches to a rounded rectangle of radius 350 with the given colour and text. The constructor
 * copies the builder into final fields and prepares a text paint and a border paint, while the
 * fill uses the ShapeDrawable's own paint. draw paints the shape, then the border, then the text
 * sized from the bounds. Alpha and colour filter changes reach only the text paint.
 */
package app.example;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

public final class TextDrawable extends ShapeDrawable {
    private final RectShape shape;
    private final int height;
    private final int width;
    private final float radius;
    private final String text;
    private final int color;
    private final int fontSize;
    private final Paint textPaint;
    private final Paint borderPaint;
    private final int borderWidth;


    public static interface BuilderFactory {
        public TextDrawable create(String text, int color, int fontSize);
    }

    /**
     * Defaults of -1 for width, height and fontSize mean the bounds decide them at draw time.
     */
    public static final class Builder implements BuilderFactory {
        public int textColor;
        public float radius;

        String text;
        int color;
        int borderWidth;
        int height;
        int width;
        Typeface typeface;
        boolean allCaps;
        RectShape shape;
        int fontSize;
        boolean bold;

        private Builder() {
            text = "";
            color = Color.GRAY;
            textColor = Color.WHITE;
            borderWidth = 0;
            width = -1;
            height = -1;
            shape = new RectShape();
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
            fontSize = -1;
            bold = false;
            allCaps = false;
        }

        @Override
        public TextDrawable create(String text, int color, int borderWidth) {
            radius = 350;

            float f = radius;
            // Eight values give the x and y radii for each of the four corners, all set to the
            // same radius.
            shape = new RoundRectShape(new float[] { f, f, f, f, f, f, f, f }, null, null);
            this.color = color;
            this.text = text;

            return new TextDrawable(this);
        }
    }

    public static BuilderFactory builder() {
        return new Builder();
    }

    private TextDrawable(Builder builder) {
        super(builder.shape);
        shape = builder.shape;
        height = builder.height;
        width = builder.width;
        radius = builder.radius;
        // allCaps is false by default, so the text is used as given.
        text = builder.allCaps ? builder.text.toUpperCase() : builder.text;
        color = builder.color;
        fontSize = builder.fontSize;
        textPaint = new Paint();
        textPaint.setColor(builder.textColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(builder.typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(builder.borderWidth);
        borderWidth = builder.borderWidth;
        borderPaint = new Paint();
        // Border is a slightly darker shade of the fill colour
        int red = (int) (Color.red(color) * 0.9f);
        int green = (int) (Color.green(color) * 0.9f);
        int blue = (int) (Color.blue(color) * 0.9f);
        // For Color.GRAY, each channel of 136 becomes 122 once the int cast drops the fraction.
        // Color.rgb makes the border opaque.
        borderPaint.setColor(Color.rgb(red, green, blue));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // This paint fills the shape when super.draw runs.
        getPaint().setColor(color);
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        if (borderWidth > 0) {
            RectF rect = new RectF(getBounds());
            // A stroke is centred on its path, so a half-width inset keeps it inside the bounds.
            // Integer division makes a border width of 5 inset by 2.
            rect.inset(borderWidth / 2, borderWidth / 2);
            if (shape instanceof OvalShape) {
                canvas.drawOval(rect, borderPaint);
            } else if (shape instanceof RoundRectShape) {
                canvas.drawRoundRect(rect, radius, radius, borderPaint);
            } else {
                canvas.drawRect(rect, borderPaint);
            }
        }
        // Saved and restored around the translate, so the canvas offset does not carry over to
        // later drawing.
        int count = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        int width = this.width < 0 ? bounds.width() : this.width;
        int height = this.height < 0 ? bounds.height() : this.height;
        // Without a set font size the text takes half of the shorter side
        int fontSize = this.fontSize < 0 ? Math.min(width, height) / 2 : this.fontSize;
        textPaint.setTextSize(fontSize);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit centred vertically.
        canvas.drawText(text, width / 2, (height / 2) - ((textPaint.descent() + textPaint.ascent()) / 2.0f), textPaint);
        canvas.restoreToCount(count);
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public int getIntrinsicWidth() {
        // Returns -1 unless a width was set, which Drawable treats as no intrinsic size.
        return width;
    }

    public int getIntrinsicHeight() {
        return height;
    }

    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
    }
}

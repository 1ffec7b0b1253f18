/*
 * Draws a ring as a stroked oval, rotated by rotation degrees about its center and shaded with a
 * vertical six-stop gradient. The shader is rebuilt lazily in draw only while shaderDirty is set,
 * which bounds changes and tint-state changes trigger. Each stop is composited over currentColor,
 * so the tint shows through wherever a stop is translucent. mPaint, bounds and arcBounds are not
 * created here and must be set before draw runs.
 */
package app.example;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;

public final class ProgressRingDrawable extends Drawable {
    /**
     * The four stop colors run from colorStart at the top through colorMid1 and colorMid2 to
     * colorEnd at the bottom.
     */
    private int colorEnd;
    private int colorMid1;
    private int colorMid2;
    private int colorStart;
    RectF arcBounds;
    Rect bounds;
    public int currentColor;
    Paint mPaint;
    float rotation;
    public boolean shaderDirty;
    /**
     * Drives the gradient stops, opacity and padding, while draw insets the oval by the paint's
     * own stroke width instead.
     */
    float strokeWidth;
    public ColorStateList tintList;

    @Override // Drawable
    public final void draw(Canvas canvas) {
        if (this.shaderDirty) {
            Paint paint = this.mPaint;
            Rect rect = this.bounds;
            copyBounds(rect);
            // With strokeWidth 8 and height 100 this is 0.08, giving stops 0, 0.08, 0.5, 0.5, 0.92
            // and 1; a zero height yields a non-finite float, not an exception.
            float strokeFraction = this.strokeWidth / rect.height();
            // The two 0.5 stops use alpha-0 copies of the mid colors, which composite to plain
            // currentColor, so each half fades toward the tint at the middle.
            paint.setShader(new LinearGradient(0.0f, rect.top, 0.0f, rect.bottom, new int[]{ColorUtils.compositeColors(this.colorStart, this.currentColor), ColorUtils.compositeColors(this.colorMid1, this.currentColor), ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this.colorMid1, 0), this.currentColor), ColorUtils.compositeColors(ColorUtils.setAlphaComponent(this.colorMid2, 0), this.currentColor), ColorUtils.compositeColors(this.colorMid2, this.currentColor), ColorUtils.compositeColors(this.colorEnd, this.currentColor)}, new float[]{0.0f, strokeFraction, 0.5f, 0.5f, 1.0f - strokeFraction, 1.0f}, Shader.TileMode.CLAMP));
            this.shaderDirty = false;
        }
        // Insetting by half the stroke keeps the whole stroke inside the bounds instead of
        // clipping its outer half.
        float halfStroke = this.mPaint.getStrokeWidth() / 2.0f;
        RectF rectF = this.arcBounds;
        copyBounds(this.bounds);
        rectF.set(this.bounds);
        rectF.left += halfStroke;
        rectF.top += halfStroke;
        rectF.right -= halfStroke;
        rectF.bottom -= halfStroke;
        // save and restore keep the rotation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.rotate(this.rotation, rectF.centerX(), rectF.centerY());
        canvas.drawOval(rectF, this.mPaint);
        canvas.restore();
    }

    @Override // Drawable
    public final int getOpacity() {
        // TRANSPARENT applies when nothing is stroked.
        return this.strokeWidth > 0.0f ? PixelFormat.TRANSLUCENT : PixelFormat.TRANSPARENT;
    }

    @Override // Drawable
    public final boolean getPadding(Rect rect) {
        // Math.round rounds half up, so a 2.5 stroke pads 3 pixels on each side.
        int round = Math.round(this.strokeWidth);
        rect.set(round, round, round, round);
        return true;
    }

    @Override // Drawable
    public final boolean isStateful() {
        return (this.tintList != null && this.tintList.isStateful()) || super.isStateful();
    }

    @Override // Drawable
    protected final void onBoundsChange(Rect rect) {
        // Only flags the shader; the new gradient is built on the next draw.
        this.shaderDirty = true;
    }

    @Override // Drawable
    protected final boolean onStateChange(int[] state) {
        if (this.tintList != null) {
            // The fallback is currentColor, so a state the list doesn't cover leaves the tint
            // unchanged.
            int colorForState = this.tintList.getColorForState(state, this.currentColor);
            if (colorForState != this.currentColor) {
                this.shaderDirty = true;
                this.currentColor = colorForState;
            }
        }
        if (this.shaderDirty) {
            invalidateSelf();
        }
        // true tells Drawable the appearance changed.
        return this.shaderDirty;
    }

    @Override // Drawable
    public final void setAlpha(int alpha) {
        this.mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override // Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}

/*
 * Draws a button as two stacked rounded rectangles: a face in the button color over a darker
 * shadow layer, which gives a raised look. The constructors load defaults from resources in init,
 * then let layout attributes override them in applyAttributes. onFinishInflate and each setter
 * call refresh, which rebuilds the normal and pressed backgrounds and the padding from the shared
 * color, radius and height fields and the shadowColorSet flag. The button listens to its own
 * touches and swaps between the two backgrounds, shifting its padding so the label follows the
 * face when pressed.
 */
package com.prirara.money.earn.cash.Utiles;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prirara.cash.earn.money.R;

/**
 * Flat Custom Button style
 */
public class FlatButton extends AppCompatButton implements View.OnTouchListener {

    //Defaults
    boolean shadowColorSet = false;
    /**
     * Colors are ARGB ints and the height and radius are pixels; init fills them from resources
     * and attributes may override them.
     */
    private int mShadowHeight,          //layer-list [inset-dimension]
            //Button Properties
    mButtonColor,                       //top layer shape-solid color
            mShadowColor,               //bottom layer shape-solid color
            mCornerRadius;              //shape-corners radius of both layers
    //Padding read from the layout attributes
    private int paddingLeft,
            paddingRight,
            paddingBottom,
            paddingTop;
    /**
     * When false, refresh sets mShadowHeight to 0 and builds flat layers, so the face no longer
     * rises over a shadow.
     */
    private boolean mShadowEnabled = true;

    //Drawable References
    private Drawable drawableP;    //Pressed
    /**
     * refresh rebuilds both drawables and onTouch only swaps them; they stay null until refresh
     * first runs, and setBackgroundCompat ignores null.
     */
    private Drawable drawableN;    //Normal

    /**
     * Created from code: only resource defaults apply and no padding is read, so the four padding
     * fields stay 0.
     */
    public FlatButton(Context context) {
        super(context);
        init();
        setOnTouchListener(this);
    }

    /**
     * init must come before applyAttributes, or the resource defaults would overwrite the values
     * read from XML.
     */
    public FlatButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
        applyAttributes(context, attributeSet);
        setOnTouchListener(this);
    }

    /**
     * Same sequence as the two-argument constructor, with the default style passed to the
     * superclass.
     */
    public FlatButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
        applyAttributes(context, attributeSet);
        setOnTouchListener(this);
    }

    /**
     * Walks only the attributes present in the XML, so any FButton attribute left out keeps its
     * init value. The padding is read separately because refresh and onTouch overwrite the view's
     * padding, and these saved values are the base they add the shadow height to.
     */
    private void applyAttributes(Context context, AttributeSet attributeSet) {

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FButton);
        if (a != null) {
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.FButton_shadowEnabled) {
                    // A shadowEnabled attribute of false makes refresh build flat, shadowless
                    // layers.
                    mShadowEnabled = a.getBoolean(attr, true);
                } else if (attr == R.styleable.FButton_buttonColor) {
                    mButtonColor = a.getColor(attr, getResources().getColor(R.color.fbutton_default_color));
                } else if (attr == R.styleable.FButton_shadowColor) {
                    mShadowColor = a.getColor(attr, getResources().getColor(R.color.fbutton_default_shadow_color));
                    // Marks the color as chosen so refresh keeps it instead of deriving one from
                    // the button color.
                    shadowColorSet = true;
                } else if (attr == R.styleable.FButton_shadowHeight) {
                    // The fallbacks here and for the radius are raw pixels, not the scaled
                    // dimensions init uses.
                    mShadowHeight = a.getDimensionPixelSize(attr, 4);
                } else if (attr == R.styleable.FButton_cornerRadius) {
                    mCornerRadius = a.getDimensionPixelSize(attr, 5);
                }
            }
        } else
            return;
        a.recycle();

        a = context.obtainStyledAttributes(attributeSet, new int[]{android.R.attr.paddingLeft, android.R.attr.paddingRight});
        if (a != null) {
            // Indexes 0 and 1 follow the order of the attribute array passed in, and a missing
            // attribute reads as 0.
            paddingLeft = a.getDimensionPixelSize(0, 0);
            paddingRight = a.getDimensionPixelSize(1, 0);
            a.recycle();
        } else
            return;

        a = context.obtainStyledAttributes(attributeSet, new int[]{android.R.attr.paddingTop, android.R.attr.paddingBottom});
        if (a != null) {
            paddingTop = a.getDimensionPixelSize(0, 0);
            paddingBottom = a.getDimensionPixelSize(1, 0);
            a.recycle();
        } else
            return;
    }

    /**
     * If getResources returns null, the colors, height and radius stay 0.
     */
    private void init() {
        mShadowEnabled = true;
        Resources resources = getResources();

        if (resources != null) {
            mButtonColor = resources.getColor(R.color.fbutton_default_color);
            mShadowColor = resources.getColor(R.color.fbutton_default_shadow_color);
            mShadowHeight = resources.getDimensionPixelSize(R.dimen._4sdp);
            mCornerRadius = resources.getDimensionPixelSize(R.dimen._5sdp);
        }
    }

    //Both layers share the corner radius; the top layer is lifted by the shadow height
    private LayerDrawable createLayerDrawable(int radius, int topColor, int bottomColor) {

        // Eight equal radii round all four corners, since each corner takes an x and a y radius;
        // the null inner arguments give solid shapes.
        float r = radius;
        /*set the outer round corners*/
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};

        /*set the top layer*/
        RoundRectShape shape0 = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable0 = new ShapeDrawable(shape0);
        drawable0.getPaint().setColor(topColor);

        /*set the bottom layer*/
        RoundRectShape shape1 = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable1 = new ShapeDrawable(shape1);
        drawable1.getPaint().setColor(bottomColor);

        // Layer 0 is the shadow in the bottom color, drawn first, and layer 1 is the face in the
        // top color, drawn over it.
        Drawable drawable[] = {drawable1, drawable0};
        LayerDrawable layerDrawable = new LayerDrawable(drawable);

        //the bottom layer is pushed down only if the shadow is disabled or the top layer is transparent
        if (mShadowEnabled && topColor != 0) {
            // In the normal state the shadow fills the whole bounds and the face hides all of it
            // but a bottom strip. In the pressed state the face is transparent and the bottom
            // layer is moved down by the shadow height, so the button looks pushed in.
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);   //left, top, right, bottom
        } else //shadow is disabled or top layer is transparent
            layerDrawable.setLayerInset(0, 0, mShadowHeight, 0, 0);

        // The face always stops mShadowHeight above the bottom. For example, with an 8 px height
        // on a 48 px button, the face covers the top 40 px and the shadow shows as an 8 px strip
        // below it.
        layerDrawable.setLayerInset(1, 0, 0, 0, mShadowHeight);

        return layerDrawable;
    }

    private void setBackgroundCompat(Drawable drawable) {
        if (drawable != null) {
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                setBackground(drawable);
            else
                setBackgroundDrawable(drawable);
        }
    }

    private void refresh() {
        // Alpha is kept so that the derived shadow and disabled colors share the button's
        // transparency.
        int alpha = Color.alpha(mButtonColor);

        //Generate shadow color only if no shadow color was set explicitly by the user
        if (!shadowColorSet) {
            float[] hsv = new float[3];  //hue, saturation, value
            Color.colorToHSV(mButtonColor, hsv);
            hsv[2] *= 0.8f;              //reduce value by 20%
            // For example, a color with value 1.0 gets a shadow at value 0.8, with the same hue
            // and saturation.
            mShadowColor = Color.HSVToColor(alpha, hsv);
        }

        if (isEnabled()) {  //Enabled: Show pressed and normal drawables
            if (mShadowEnabled) {
                this.drawableP = createLayerDrawable(mCornerRadius, Color.TRANSPARENT, mButtonColor);  //Pressed drawable
                this.drawableN = createLayerDrawable(mCornerRadius, mButtonColor, mShadowColor);  //Normal drawable
            } else {
                // The height stays 0 after shadows are enabled again, until setShadowHeight sets a
                // new value.
                mShadowHeight = 0;
                // With no shadow, the pressed look comes from the face switching to mShadowColor;
                // a bottom color of 0 is fully transparent.
                this.drawableP = createLayerDrawable(mCornerRadius, mShadowColor, 0);  //Pressed drawable
                this.drawableN = createLayerDrawable(mCornerRadius, mButtonColor, 0);  //Normal drawable
            }
        }
        //Makeup disabled version of button
        else {

            float[] hsv = new float[3];
            int interColor;

            Color.colorToHSV(mButtonColor, hsv);
            // For example, a saturation of 0.8 becomes 0.2, a washed-out version of the same hue.
            hsv[1] *= 0.25f;   //Reduce saturation to a quarter
            interColor = Color.HSVToColor(alpha, hsv);   //disabled shadow

            // While the button is disabled, getShadowColor returns this derived color.
            mShadowColor = interColor;
            // Both states get the same flat drawable with a transparent bottom layer.
            drawableP = createLayerDrawable(mCornerRadius, interColor, Color.TRANSPARENT);
            drawableN = createLayerDrawable(mCornerRadius, interColor, Color.TRANSPARENT);
        }

        setBackgroundCompat(drawableN);
        // Top and bottom padding both grow by the shadow height, so the label stays centered on
        // the raised face. For example, a layout padding of 10 with a height of 8 gives 18 above
        // and below.
        setPadding(paddingLeft, paddingTop + mShadowHeight, paddingRight, paddingBottom + mShadowHeight);
    }

    public int getButtonColor() {
        return mButtonColor;
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    /**
     * This overrides TextView's text-shadow color getter, so it returns the background shadow
     * color.
     */
    @Override
    public int getShadowColor() {
        return mShadowColor;
    }

    public int getShadowHeight() {
        return mShadowHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML attributes are in place, so the first background reflects them.
        refresh();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the button's normal click handling still
        // runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundCompat(drawableP);
                // The bottom padding drops the shadow height while the top keeps it, so the label
                // moves down with the pushed-in face.
                setPadding(paddingLeft, paddingTop + mShadowHeight, paddingRight, paddingBottom);
                break;

            case MotionEvent.ACTION_MOVE:
                Rect r = new Rect();
                v.getLocalVisibleRect(r);
                // The finger counts as still inside if the point shifted up or down by three
                // shadow heights lies in the visible rect. For example, with a height of 8, a move
                // up to about 24 px past the top or bottom edge keeps the pressed look.
                if (r.contains((int) event.getX(), (int) event.getY() + mShadowHeight * 3) || r.contains((int) event.getX(), (int) event.getY() - mShadowHeight * 3))
                    break;  //Move within threshold won't cancel click
            // A move beyond the threshold falls through to here and restores the normal look, as a
            // release does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                setBackgroundCompat(drawableN);
                setPadding(paddingLeft, paddingTop + mShadowHeight, paddingRight, paddingBottom + mShadowHeight);
                break;
        }
        return false;
    }

    public void setButtonColor(int mButtonColour) {
        this.mButtonColor = mButtonColour;
        // The shadow color is derived again from the new color unless one was set explicitly.
        refresh();
    }

    public void setCornerRadius(int mCorner) {
        this.mCornerRadius = mCorner;
        refresh();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Rebuilds the backgrounds because the disabled look uses its own desaturated color.
        refresh();
    }

    public void setShadowColor(int mShadowColour) {
        this.mShadowColor = mShadowColour;
        shadowColorSet = true;  //If set by user, persist across refresh
        refresh();
    }

    public void setShadowEnabled(boolean mShadowEnabled) {
        this.mShadowEnabled = mShadowEnabled;
        // setShadowHeight already runs refresh, so refresh runs twice here, the second time with
        // the new flag and a height of 0.
        setShadowHeight(0);  //Reset the shadow height
        refresh();
    }

    public void setShadowHeight(int mShadowHeight) {
        this.mShadowHeight = mShadowHeight;
        refresh();
    }
}

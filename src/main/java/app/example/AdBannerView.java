package app.example;

import android.app.Activity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.peoaoavwnx.pjihcsmdjb290673.AdConfig;

import org.json.JSONObject;

/**
 * Base view for banner ads. Holds the banner size, type, placement and animation settings
 * and builds the show/hide animations.
 */
abstract class AdBannerView extends FrameLayout {

    protected int width;
    protected int height;
    protected boolean enabled;
    protected String bannerAnimation;
    protected String placementType;
    protected String bannerType;

    public AdBannerView(Activity activity) {
        super(activity);

        // These defaults equal the fallbacks in setPlacementType and setBannerType, so an unset
        // field and a rejected value give the same state.
        this.placementType = decode(table[48], table[88], table[6]);
        this.bannerType = decode(table[20], table[59], table[6]);
        this.enabled = AdConfig.isEnabled();
    }

    /**
     * Applies a configuration object to the banner.
     * @param config The configuration.
     */
    protected abstract void parseConfig(JSONObject config);

    /**
     * Resizes the internal banner view.
     * @param width The width of the banner.
     * @param height The height of the banner
     */
    protected abstract void resize(int width, int height);

    /**
     * Returns the height of the ad.
     */
    protected abstract int getAdHeight();

    /**
     * Returns the width of the ad.
     */
    protected abstract int getAdWidth();

    protected abstract void getAd();

    protected abstract void destroy();

    protected abstract void refresh();

    protected abstract void setAdState(final int state);

    /**
     * Sets the height of the banner.
     * @param height The height of the banner.
     */
    public void setHeight(int height) {

        // No range check is made, so zero or negative heights are stored as given.
        AdLogger.info(decode(table[6], key & 0x3f4, key >>> 2) + height);
        this.height = height;
    }

    /**
     * Sets the width of the banner.
     * @param width The width of the banner.
     */
    public void setWidth(int width) {

        AdLogger.info(decode(table[41], table[41] | 0xc2, key >>> 2) + width);
        this.width = width;
    }

    /**
     * Sets the animation used when showing or hiding the banner. Unsupported values are logged and replaced by the default.
     * @param bannerAnimation The type of animation to be played.
     */
    public void setBannerAnimation(String bannerAnimation) {

        // Each accepted form is matched with equals, as createAnimation matches it.
        if(bannerAnimation != null && (bannerAnimation.equals(decode(table[129], table[129] | 0x38, table[39])) || bannerAnimation.equals(decode(table[79], table[79] | 0xd0, table[79])) || bannerAnimation.equals(decode(table[50], key - 4, table[162])))) {
            this.bannerAnimation = bannerAnimation;
        }
        else {
            AdLogger.warn(decode(table[0] + 1, (table[0] + 1) | 0x60, 45) + bannerAnimation);
            // The fallback is the same value as the first accepted form, so a rejected or null
            // input always ends in the alpha animation.
            this.bannerAnimation = decode(table[129], table[129] | 0x38, table[39]);
        }
    }

    /**
     * Sets the banner type. Unsupported values are logged and replaced by the default type.
     * @param bannerType The type of the banner.
     */
    public void setBannerType(String bannerType) {

        if(bannerType != null && (
        bannerType.equals(decode(table[20], table[59], table[6])) ||
        bannerType.equals(decode(table[6], 192, table[152])) ||
        bannerType.equals(decode(table[88], table[39], table[20])) ||
        bannerType.equals(decode(table[5], table[97], 53)) ||
        bannerType.equals(decode(table[5], -table[103], 53)) ||
        bannerType.equals(decode(table[162], table[190], table[5])))) {
            AdLogger.info(decode(table[11], 170, key >>> 2) + bannerType);
            this.bannerType = bannerType;
        }
        else {
            int offset = table[11] | 0x49;
            AdLogger.warn(decode(table[11], offset, offset >>> 1) + bannerType);
            // A null or unlisted type is logged and then replaced. The replacement is the
            // constructor default, so the field is never left null.
            this.bannerType = decode(table[20], table[59], table[6]);
        }
    }

    /**
     * Sets the placement type for the banner. Unsupported values are logged and replaced by the default.
     * @param placementType Sets the placement for the view.
     */
    public void setPlacementType(String placementType) {

        // Only two placement values are accepted. Matching is exact and case-sensitive.
        if(placementType != null && (placementType.equals(decode(table[48], table[88], table[6])) || placementType.equals(decode(table[152], 150, table[6])))) {
            this.placementType = placementType;
        }
        else {
            AdLogger.warn(decode(table[105], table[105] | 0x12, 45) + placementType);
            this.placementType = decode(table[48], table[88], table[6]);
        }
    }

    /**
     * Returns null when bannerAnimation is null or matches none of the three accepted values.
     * Callers must handle a null animation.
     */
    protected Animation createAnimation(boolean show) {

        if (show) {
            Animation animation = null;
            if (bannerAnimation != null && bannerAnimation.equals(decode(table[129], table[129] | 0x38, table[39]))) {

                // Show uses an alpha animation from 1 to 0 over 700 ms. Hide uses the reverse, 0
                // to 1, over 1200 ms. The translate variants run for 900 ms with acceleration in
                // both directions.
                animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(700);

                return animation;
            }

            if (bannerAnimation != null && bannerAnimation.equals(decode(table[79], table[79] | 0xd0, table[79]))) {

                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

                animation.setDuration(900);
                animation.setInterpolator(new AccelerateInterpolator());

                return animation;
            }

            // This branch has no early return. It reaches the shared return below, which yields
            // null if nothing matched.
            if (bannerAnimation != null && bannerAnimation.equals(decode(table[50], key - 4, table[162]))) {

                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);

                animation.setDuration(900);
                animation.setInterpolator(new AccelerateInterpolator());
            }

            return animation;
        } else {

            Animation animation = null;
            if (bannerAnimation != null && bannerAnimation.equals(decode(table[129], table[129] | 0x38, table[39]))) {

                animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(1200);

                return animation;
            }

            if (bannerAnimation != null && bannerAnimation.equals(decode(table[79], table[79] | 0xd0, table[79]))) {

                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

                animation.setDuration(900);
                animation.setInterpolator(new AccelerateInterpolator());

                return animation;
            }

            if (bannerAnimation != null && bannerAnimation.equals(decode(table[50], key - 4, table[162]))) {

                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

                animation.setDuration(900);
                animation.setInterpolator(new AccelerateInterpolator());
            }

            return animation;
        }
    }

    interface Callback {

        void run();
    }
    private static final byte[] table = new byte[]{20, -97, -110, 27, -8, 0, 13, -22, 20, -6, -17, 18, -10, -3, 0, 11, 17, 14, -1, -12, 4, -8, -72, 86, -15, -6, 15, -13, -47, -27, -9, -2, 4, 11, -9, -15, 18, -14, -3, 16, -20, 12, -8, 4, -8, -16, 18, -5, 3, -13, 5, -3, 17, 14, -1, -12, 4, -8, -72, 65, -2, 12, -1, -10, 12, -83, 83, 4, -10, -12, -44, -27, 4, 5, -16, 12, 0, 0, -12, 10, -12, -9, 10, -6, 0, -18, 4, 10, 7, -10, 17, 14, -1, -12, 4, -8, -72, 71, -4, 3, -3, 0, 11, -59, -27, 36, 7, -22, 10, -4, -6, -69, 64, 12, -6, 3, -13, 18, -12, 5, -2, -79, 83, 4, -10, -12, -44, -27, -2, 1, -1, 36, 7, -22, 10, -4, -6, -69, 65, -2, 12, -1, -10, 12, -83, 83, 4, -10, -12, -44, -27, 0, 9, -14, -6, 0, 9, 4, -14, 14, -1, -16, 2, 0, 16, -6, 2, 0, 36, 7, -22, 10, -4, -6, -69, 79, -5, -12, 1, 1, 7, -9, 8, 5, -85, 83, 4, -10, -12, -70, 69, 8, 2, -83, 81, -10, -7, 4, -73, 76, -9, -2, 4, -9, -40, -27, -10, -7, 4, -10, 13, -9, -2, 4, -9, 4, -3, -4, 4, -10, -2, 19, -2, 1, 9};
    /**
     * Several decode arguments are derived from key, for example key >>> 2 = 35 and key & 0x3f4 =
     * 132. Changing key alters every string built from those arguments.
     */
    private static int key = 143;

    // Builds an obfuscated string by accumulating deltas from the table.
    private static String decode(int length, int offset, int seed) {
        // Produces length + 3 bytes. The first byte is 118 - seed, and each later byte is the
        // previous byte + table[next] + 1, with next starting at 222 - offset. So it reads length
        // + 2 entries, which must all lie inside the table.
        byte[] data = AdBannerView.table;
        int size = length + 3;
        int index = 222 - offset;
        int value = 118 - seed;
        byte[] out = new byte[size];
        int last = size - 1;
        int pos;
        int next;
        if (data == null) {
            pos = 0;
            next = index;
            next++;
            value = value + index + 1;
        } else {
            pos = 0;
            next = index;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // The high-byte String constructor with 0 maps each byte b to the char (b & 0xff).
                // Interning makes equal results share one instance.
                return new String(out, 0).intern();
            }
            pos++;
            byte delta = data[next];
            next++;
            // Arithmetic is in int. The cast on store wraps the result to a signed byte, so sums
            // outside -128..127 are expected.
            value = delta + value + 1;
        }
    }
}

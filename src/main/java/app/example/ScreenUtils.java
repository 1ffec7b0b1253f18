/*
 * Gives the status bar height and slides overlay views sideways. animateView picks the off-screen
 * side from the position, makes the view visible before either slide, and hides it when a slide
 * out ends.
 */
package app.example;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.pollfish.constants.Position;

/**
 * Screen measures of the survey overlay and the slide of its views in from, and out to, the side
 * that their position names.
 */
public final class ScreenUtils {

    public static int getStatusBarHeight(Activity activity) {
        // Looks the platform dimension up by name. An id of 0 means it is absent, so the height
        // falls back to 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Slides the view in (show) or out; once in, a tap goes to the listener; once out, the view is
     * invisible.
     */
    public static void animateView(final View view, Position position, final boolean show, int duration, final View.OnClickListener listener, int delay) {
        // Only the three LEFT positions slide to the left. Every other position, including null,
        // slides to the right.
        boolean left = position == Position.TOP_LEFT || position == Position.MIDDLE_LEFT || position == Position.BOTTOM_LEFT;
        // Offsets are fractions of the view's own width: -1 is one full width to the left, 1 is
        // one full width to the right.
        float offScreen = left ? -1f : 1f;
        // For example, showing at MIDDLE_LEFT moves x from -1 to 0 and hiding moves it from 0 to
        // -1. The y offsets are 0 at both ends, so the view never moves vertically.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, show ? offScreen : 0f, Animation.RELATIVE_TO_SELF, show ? 0f : offScreen,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Made visible even when hiding, so the slide out can be seen. The listener is attached
        // before the animation starts, so taps during the slide already reach it.
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
        view.startAnimation(animation);
    }
}

package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** Interface for a view that can have a circular reveal animation. */
public interface CircularRevealWidget {
    /** Sets the {@link RevealInfo} for this widget. */
    void setRevealInfo(RevealInfo arcInfo);

    /** The {@link RevealInfo} encapsulating the current properties for this widget. */
    RevealInfo getRevealInfo();

    /** Builds the internal cache used by the reveal animation. */
    void buildCache();

    /** Destroys the internal cache used by the reveal animation. */
    void destroyCache();

    /** Draws the circular reveal portion of the implementing widget. */
    void draw(Canvas canvas);

    /** Returns whether or not the current view is fully opaque. */
    boolean isOpaque();

    /** The color of the reveal scrim. */
    int getCircularRevealScrimColor();

    /** A {@link Drawable} to be drawn as an overlay during the circular reveal. */
    void setCircularRevealOverlayDrawable(Drawable overlayDrawable);

    /** Sets the color of the reveal scrim. */
    void setCircularRevealScrimColor(int color);

}

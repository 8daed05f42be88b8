/*
 * Version guards for two platform calls: setting a NestedScrollView's frame content velocity, and
 * turning a picture-in-picture UI state into a PipUiState.
 */
package unnamed;

import android.app.PictureInPictureUiState;
import android.os.Build;

import androidx.core.widget.NestedScrollView;

public abstract class PipScrollCompat {
    public static void setScrollVelocitySafely(NestedScrollView scrollView, float velocity) {
        // A LinkageError, as thrown when the method is missing at runtime, is swallowed, and the
        // velocity is then simply not set.
        try {
            scrollView.setFrameContentVelocity(velocity);
        } catch (LinkageError ignored) {
        }
    }

    public static PipUiState createPipState(
            PictureInPictureUiState uiState) {
        // isTransitioningToPip is read only from API 35 and isStashed only from API 31; every
        // branch returns a PipUiState built from the same byte.
        if (Build.VERSION.SDK_INT >= 35) {
            uiState.isStashed();
            uiState.isTransitioningToPip();
            return new PipUiState((byte) 10);
        }
        if (Build.VERSION.SDK_INT >= 31) {
            uiState.isStashed();
            return new PipUiState((byte) 10);
        }
        return new PipUiState((byte) 10);
    }
}

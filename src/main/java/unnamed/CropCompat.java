/*
 * Static helpers, most of which wrap a single platform call for notifications, menu items, text
 * views, scroll factors, receivers and foreground services; a few carry real logic. getUriForFile
 * builds a URI for a file through a chain of fallbacks and logs each failure under the "AIC" tag.
 * The gainmap probe runs through the lazy gainmapWorkaround field, and needsGainmapWorkaround
 * reads it only for API 34 decode options that request the config returned by
 * DebugLogger.getBitmapConfig. The two icon-tint helpers colour a CheckableImageButton's drawable
 * with the colour that a ColorStateList gives for the text input layout's drawable state followed
 * by the button's.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.sun.magic.dynamic.fruit.edgelight.window.EdgeLightWindowService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public abstract class CropCompat {
    /**
     * Lazy holder, so the one-pixel bitmap probe runs at most once, on the first getValue, and not
     * at class load.
     */
    public static final kotlin.Lazy<Boolean> gainmapWorkaround = kotlin.LazyKt.lazy(CropCompat::calculateNeedsGainmapWorkaround);

    public static void startForegroundCompat(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static void setTooltipCompat(CheckableImageButton checkableImageButton, View.OnLongClickListener onLongClickListener, CharSequence charSequence) {
        // A button that is not focusable gets no tooltip. Its text is replaced with null, which
        // clears any existing tooltip.
        if (!checkableImageButton.isFocusable()) charSequence = null;
        // On API 26 and up the platform tooltip is set directly. Below that, TooltipCompat is used
        // only when no long-click listener is supplied, because the compat tooltip is shown on
        // long press.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) checkableImageButton.setTooltipText(charSequence);
        else if (onLongClickListener == null) TooltipCompat.setTooltipText(checkableImageButton, charSequence);
    }

    public static void applyIconTint(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList iconTintList, PorterDuff.Mode iconTintMode) {
        Drawable drawable = checkableImageButton.getDrawable();
        if (drawable != null) {
            // mutate keeps the tint from spreading to other users of the same drawable's shared
            // state.
            drawable = drawable.mutate();
            // A stateful list is resolved once, for the layout's states followed by the button's,
            // and applied as a single fixed colour. For example, layout states [focused] and
            // button states [pressed] are combined into [focused, pressed]. A null or stateless
            // list is applied as is.
            if (iconTintList != null && iconTintList.isStateful()) {
                int[] drawableState = textInputLayout.getDrawableState();
                int[] buttonDrawableState = checkableImageButton.getDrawableState();
                int length = drawableState.length;
                int[] newDrawableState = new int[drawableState.length + buttonDrawableState.length];
                System.arraycopy(drawableState, 0, newDrawableState, 0, length);
                System.arraycopy(buttonDrawableState, 0, newDrawableState, length, buttonDrawableState.length);
                drawable.setTintList(ColorStateList.valueOf(iconTintList.getColorForState(newDrawableState, iconTintList.getDefaultColor())));
            } else drawable.setTintList(iconTintList);
            // The tint mode changes only when one is given; null keeps the drawable's current
            // mode.
            if (iconTintMode != null) drawable.setTintMode(iconTintMode);
        }
        // mutate may return a different drawable object, and the button is updated only in that
        // case.
        if (checkableImageButton.getDrawable() != drawable) {
            checkableImageButton.setImageDrawable(drawable);
        }
    }

    /**
     * Maps an integer attribute value to a scale type. The value 4, and every other value not
     * listed, including negatives, gives CENTER.
     */
    public static ImageView.ScaleType toScaleType(int scaleType) {
        switch (scaleType) {
            case 0:
                return ImageView.ScaleType.FIT_XY;
            case 1:
                return ImageView.ScaleType.FIT_START;
            case 2:
                return ImageView.ScaleType.FIT_CENTER;
            case 3:
                return ImageView.ScaleType.FIT_END;
            case 5:
                return ImageView.ScaleType.CENTER_CROP;
            case 6:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.CENTER;
        }
    }

    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static Icon createAdaptiveIcon(Bitmap bitmap) {
        return Icon.createWithAdaptiveBitmap(bitmap);
    }

    public static void syncColorMode(Configuration from, Configuration now, Configuration to) {
        // Masks 3 and 12 pick the wide-colour-gamut and HDR fields of Configuration.colorMode.
        // When a field differs between from and now, the bits that now has for that field are
        // OR-ed into to, and bits already in to are never cleared. For example, gamut 1 in from
        // and 2 in now give opGamut 3, so to gains bit 2.
        int fromGamut = from.colorMode & 3;
        int nowGamut = now.colorMode & 3;
        int opGamut = fromGamut ^ nowGamut;
        if (opGamut != 0) {
            to.colorMode = to.colorMode | nowGamut;
        }
        // Same comparison, applied to the HDR field.
        int fromHDR = from.colorMode & 12;
        int nowHDR = now.colorMode & 12;
        int op = fromHDR ^ nowHDR;
        if (op != 0) {
            to.colorMode = to.colorMode | nowHDR;
        }
    }

    public static float getHorizontalScrollFactor(ViewConfiguration cfg) {
        return cfg.getScaledHorizontalScrollFactor();
    }

    public static float getVerticalScrollFactor(ViewConfiguration cfg) {
        return cfg.getScaledVerticalScrollFactor();
    }

    // Tries the FileProvider first, then a cached copy, then a hand-built content URI, and finally a file:// URI
    public static final Uri getUriForFile(Context context, File file) {
        Uri uri;
        // The authority is the package name plus ".cropper.fileprovider". FileProvider throws if
        // no provider with that authority is declared or if the file lies outside its configured
        // paths, which sends control to the fallbacks.
        String autority = BatteryDebugLogger.concat(context.getPackageName(), ".cropper.fileprovider");
        try {
            Log.i("AIC", "Try get URI for scope storage - content://");
            uri = FileProvider.getUriForFile(context, autority, file);
            // getClass acts as a null check: a null uri throws NullPointerException, and the catch
            // turns that into the next fallback.
            uri.getClass();
            return uri;
        } catch (Exception e2) {
            try {
                Log.e("AIC", String.valueOf(e2.getMessage()));
                Log.w("AIC", "ANR Risk -- Copying the file the location cache to avoid 'external-files-path' bug for N+ devices");
                // The copy goes into CROP_LIB_CACHE under the app cache directory, keeping the
                // same file name, and overwrites any earlier copy with that name.
                File cropCacheDir = new File(context.getCacheDir(), "CROP_LIB_CACHE");
                cropCacheDir.mkdirs();
                File cacheFile = new File(cropCacheDir, file.getName());
                InputStream is = null;
                OutputStream os = null;
                try {
                    try {
                        int i;
                        is = new FileInputStream(file);
                        os = new FileOutputStream(cacheFile);
                        // Copies in 8 KB chunks until read returns -1 at end of file.
                        byte[] cur = new byte[8192];
                        for (i = is.read(cur); i >= 0; i = is.read(cur)) {
                            os.write(cur, 0, i);
                        }
                        Log.i("AIC", "Completed Android N+ file copy. Attempting to return the cached file");
                        // Retries the provider with the cached copy instead of the original file.
                        uri = FileProvider.getUriForFile(context, autority, cacheFile);
                        uri.getClass();
                    } catch (Exception e3) {
                        Log.e("AIC", String.valueOf(e3.getMessage()));
                        Log.i("AIC", "Trying to provide URI manually");
                        // Builds a content URI string from the authority, the fixed path
                        // "/files/my_images/" and the file name.
                        String imagesDirUri = "content://" + autority + "/files/my_images/";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Files.createDirectories(Paths.get(imagesDirUri, new String[0]));
                        } else {
                            File imagesDir = new File(imagesDirUri);
                            if (!imagesDir.exists()) imagesDir.mkdirs();
                        }
                        // The URI is returned without checking that any provider serves that path.
                        uri = Uri.parse(imagesDirUri + file.getName());
                        uri.getClass();
                    }
                } catch (Throwable th) {
                    // On any throwable, both streams are closed before it is rethrown. An
                    // Exception then reaches the outer handler below.
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                    throw th;
                }
                // On the normal path, both streams are closed before the URI is returned.
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                return uri;
            } catch (Exception e) {
                // Ends up here after any failure in the copy path, including directory creation or
                // closing the streams.
                Log.e("AIC", String.valueOf(e.getMessage()));
                // Below API 29 the result is a file URI for a same-named entry in the external
                // cache directory. This method writes nothing to that location.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File cacheDir = context.getExternalCacheDir();
                    if (cacheDir != null) {
                        try {
                            Log.i("AIC", "Use External storage, do not work for OS 29 and above");
                            uri = Uri.fromFile(new File(cacheDir.getPath(), file.getName()));
                            uri.getClass();
                            return uri;
                        } catch (Exception e4) {
                            Log.e("AIC", String.valueOf(e4.getMessage()));
                        }
                    }
                }
                // Last resort: a plain file URI of the original file. It is used on API 29 and up,
                // when there is no external cache directory, or when the step above failed.
                Log.i("AIC", "Try get URI using file://");
                uri = Uri.fromFile(file);
                uri.getClass();
                return uri;
            }
        }
    }

    /**
     * On API 34 only, checks whether a 1x1 ALPHA_8 bitmap can be copied to the config from
     * DebugLogger.getBitmapConfig. A null copy means the workaround is needed. Every other API
     * level reports false without probing.
     */
    public static Boolean calculateNeedsGainmapWorkaround() {
        boolean needsWorkaround;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            Bitmap copy = probe.copy(DebugLogger.getBitmapConfig(), false);
            // The probe and the copy are recycled right after the check, so no bitmaps are left
            // behind.
            probe.recycle();
            needsWorkaround = copy == null;
            // The result is logged only when verbose logging is enabled for this tag.
            if (Log.isLoggable("GainmapWorkaroundCalc", Log.VERBOSE)) {
                Log.v("GainmapWorkaroundCalc", "calculateNeedsGainmapDecodeWorkaround=" + needsWorkaround);
            }
            if (copy != null) {
                copy.recycle();
            }
        } else {
            needsWorkaround = false;
        }
        return Boolean.valueOf(needsWorkaround);
    }

    public static boolean needsGainmapWorkaround(BitmapFactory.Options options) {
        // The cheap checks run first. The API level and the requested config must both match
        // before the lazy probe is read, so decodes with other settings never trigger it.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return false;
        if (options.inPreferredConfig != DebugLogger.getBitmapConfig()) return false;
        return gainmapWorkaround.getValue();
    }

    /**
     * Gives the same combined-state colour as applyIconTint. It does nothing when the drawable is
     * missing or the tint list is null or stateless, and it never touches the tint mode.
     */
    public static void applyIconTintForState(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList iconTintList) {
        Drawable drawable = checkableImageButton.getDrawable();
        if (checkableImageButton.getDrawable() != null && iconTintList != null && iconTintList.isStateful()) {
            int[] states = textInputLayout.getDrawableState();
            int[] buttonStates = checkableImageButton.getDrawableState();
            int l = states.length;
            int[] finalState = new int[states.length + buttonStates.length];
            System.arraycopy(states, 0, finalState, 0, l);
            System.arraycopy(buttonStates, 0, finalState, l, buttonStates.length);
            int colorForState = iconTintList.getColorForState(finalState, iconTintList.getDefaultColor());
            Drawable mutated = drawable.mutate();
            mutated.setTintList(ColorStateList.valueOf(colorForState));
            checkableImageButton.setImageDrawable(mutated);
        }
    }

    public static Intent registerWindowReceiver(EdgeLightWindowService context, EdgeLightWindowService.ListenerChangeWindowManager receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver. The null arguments
        // mean no sender permission is required and the main thread handles broadcasts.
        return context.registerReceiver(receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void setAlphabeticShortcutCompat(MenuItem menuItem, char alphaChar, int alphaModifiers) {
        menuItem.setAlphabeticShortcut(alphaChar, alphaModifiers);
    }

    public static void setAutoSizeUniform(TextView textView, int minSize, int maxSize, int granularity) {
        // The minimum size, maximum size and step are read in sp through COMPLEX_UNIT_SP.
        textView.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, granularity, TypedValue.COMPLEX_UNIT_SP);
    }

    public static void setAutoSizeDefaults(TextView textView) {
        // AUTO_SIZE_TEXT_TYPE_NONE turns auto-sizing off rather than enabling the default sizing.
        textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
    }

    public static void setBadgeIconTypeDefault(Notification.Builder builder) {
        // BADGE_ICON_NONE asks for no icon on the launcher badge.
        builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static void setContentDescriptionCompat(MenuItem menuItem, CharSequence charSequence) {
        menuItem.setContentDescription(charSequence);
    }

    public static void setGroupAlertDefault(Notification.Builder builder) {
        // GROUP_ALERT_ALL lets both the group summary and its children make alerts.
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    public static void updateClickableState(CheckableImageButton button, View.OnLongClickListener onLongClickListener) {
        // The button is focusable when it has click listeners or a long-click listener is given.
        // It is clickable and pressable only when it has click listeners.
        boolean hasOnClickListeners = button.hasOnClickListeners();
        boolean hasLongClick = false;
        // The long-click listener is only tested for presence here; this method does not attach
        // it.
        if (onLongClickListener != null) hasLongClick = true;
        boolean isClickable = hasOnClickListeners || hasLongClick;
        button.setFocusable(isClickable);
        button.setClickable(hasOnClickListeners);
        button.setPressable(hasOnClickListeners);
        // On API 26 and up the long-click flag is always updated. Below that, it is updated only
        // when there are no handlers at all or when a long-click listener exists. For example, on
        // API 25 with only a click listener, the flag is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || !isClickable || hasLongClick) {
            button.setLongClickable(hasLongClick);
        }
        // Accessibility importance follows the same rule as focusability.
        button.setImportantForAccessibility(isClickable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public static void setIconTintListCompat(MenuItem menuItem, ColorStateList colorStateList) {
        menuItem.setIconTintList(colorStateList);
    }

    public static void setIconTintModeCompat(MenuItem menuItem, PorterDuff.Mode mode) {
        menuItem.setIconTintMode(mode);
    }

    public static void setNumericShortcutCompat(MenuItem menuItem, char numericChar, int numericModifiers) {
        menuItem.setNumericShortcut(numericChar, numericModifiers);
    }

    public static void clearSettingsText(Notification.Builder builder) {
        builder.setSettingsText(null);
    }

    public static void clearShortcutId(Notification.Builder builder) {
        builder.setShortcutId(null);
    }

    public static void clearTimeoutAfter(Notification.Builder builder) {
        builder.setTimeoutAfter(0);
    }

    public static void setMenuTooltip(MenuItem menuItem, CharSequence charSequence) {
        menuItem.setTooltipText(charSequence);
    }
}

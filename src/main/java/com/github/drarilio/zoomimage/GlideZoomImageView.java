package com.github.drarilio.zoomimage;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GlideZoomImageView extends ZoomImageView {
    static {
        o = 0;
    }

    public static final int o;
    /** Set when a refresh was requested while the view was not attached. */
    public boolean n;
    /** Generators always appended after any user-supplied ones. */
    public final List l;
    public List m;

    public GlideZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        l = Arrays.asList(new SubsamplingImageGenerator[]{new BitmapRegionGenerator(), new ResourceGenerator()});
        // Until a setter runs, only the built-in generators are used.
        m = l;
    }

    public GlideZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlideZoomImageView(Context context) {
        this(context, null, 0);
    }

    @Override
    public final Logger e() {
        return new Logger("GlideZoomImageView");
    }

    /** Refreshes now if attached, otherwise defers it until attachment. */
    @Override
    public final void f() {
        // State is reset at once, even when the refresh itself is deferred.
        this.resetState();
        if (this.isAttachedToWindow()) {
            // post queues the refresh (a new layout fits the new image) on the UI thread instead of
            // running it inside this call.
            this.post(this::requestLayout);
        } else {
            this.n = true;
        }

    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.n) {
            // Cleared before posting so a later re-attach does not post a second refresh.
            this.n = false;
            this.post(this::requestLayout);
        }

    }

    public final void setSubsamplingImageGenerators(SubsamplingImageGenerator... generators) {
        this.m = new ArrayList<>(Arrays.asList(generators));
        this.m.addAll(this.l);
    }

    public final void setSubsamplingImageGenerators(List<? extends SubsamplingImageGenerator> generators) {
        if (generators == null) {
            // A null list is treated as empty before merging with l.
            generators = Collections.emptyList();
        }

        this.m = new ArrayList<>(generators);
        this.m.addAll(this.l);
    }
}

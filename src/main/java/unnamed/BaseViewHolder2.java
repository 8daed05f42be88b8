/*
 * RecyclerView view holder that caches child views by id and offers chainable setters, each of
 * which looks up one view, casts it to the widget type it needs and applies one property. Views
 * are found through findViewById on first use and kept in a SparseArray, so later calls for the
 * same id reuse the lookup. Child click and long-click handlers forward to the listeners of the
 * ByRecyclerView bound through setByRecyclerView. They report a position that leaves out the
 * custom top item views. The binding must exist before a registered child view is clicked, or the
 * handler throws IllegalStateException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

public abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * The bound list supplies the child click listeners and the count of custom top item views. It
     * stays null until setByRecyclerView is called.
     */
    ByRecyclerView byRecyclerView;
    /**
     * Cache of child views keyed by view id. getView fills it lazily.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder2(View view) {
        super(view);
    }

    public BaseViewHolder2(ViewGroup parent, int layoutId) {
        // Inflating with attachToRoot false lets RecyclerView attach the item view itself, while
        // the parent still supplies the layout params.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    // Reports an error when no ByRecyclerView has been bound to the holder
    public static void checkByRecyclerView(BaseViewHolder2 holder) {
        // Every child click and long-click handler runs this check before it touches
        // byRecyclerView.
        if (holder.byRecyclerView != null) {
            return;
        }
        throw new IllegalStateException("byRecyclerView is null! Please use setByRecyclerView() bind!");
    }

    // Layout position without the custom top item views, never below 0
    public static int getItemPosition(BaseViewHolder2 holder) {
        // Expects byRecyclerView to be set, since it is read without a check. With 2 custom top
        // views, layout position 5 gives item position 3. Positions 0 and 1, the top views
        // themselves, give 0.
        if (holder.getLayoutPosition() >= holder.byRecyclerView.getCustomTopItemViewCount()) {
            return holder.getLayoutPosition() - holder.byRecyclerView.getCustomTopItemViewCount();
        }
        return 0;
    }

    public BaseViewHolder2 addOnClickListener(int viewId) {
        View view = getView(viewId);
        // An id that is not found in the item view is skipped, and no handler is attached.
        if (view != null) {
            // Makes the view clickable before attaching the handler, even if the layout declared
            // it not clickable.
            if (!view.isClickable()) view.setClickable(true);
            view.setOnClickListener(v -> {
                checkByRecyclerView(this);
                // The listener is read at click time, so one set on the ByRecyclerView after this
                // call is still used. With no listener the click does nothing.
                if (byRecyclerView.getOnItemChildClickListener() != null) {
                    byRecyclerView.getOnItemChildClickListener().onItemChildClick(v, getItemPosition(this));
                }
            });
        }
        return this;
    }

    public BaseViewHolder2 addOnLongClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null) {
            if (!view.isLongClickable()) view.setLongClickable(true);
            view.setOnLongClickListener(v -> {
                checkByRecyclerView(this);
                // The long press is consumed only when a listener exists and that listener itself
                // returns true.
                return byRecyclerView.getOnItemChildLongClickListener() != null
                        && byRecyclerView.getOnItemChildLongClickListener().onItemChildLongClick(v, getItemPosition(this));
            });
        }
        return this;
    }

    public ByRecyclerView getByRecyclerView() {
        return this.byRecyclerView;
    }

    /**
     * The generic return lets callers assign without a cast. If V does not match the real view
     * type, a ClassCastException is thrown at the call site.
     */
    public <V extends View> V getView(int viewId) {
        SparseArray<View> sparseArray = this.views;
        View view = sparseArray.get(viewId);
        // On a cache miss, including an id that resolved to null before, the view is looked up
        // again with findViewById and the result is stored.
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            sparseArray.put(viewId, view);
        }
        return (V) view;
    }

    public BaseViewHolder2 linkify(int viewId) {
        // The id must name a TextView. Linkify.ALL turns recognised web addresses, email addresses
        // and phone numbers in its text into links.
        Linkify.addLinks((TextView) getView(viewId), Linkify.ALL);
        return this;
    }

    /**
     * Empty hook that subclasses override to fill the item view for one item.
     */
    public void onBaseBindView(BaseViewHolder2 holder, Object item, int position) {
    }

    /**
     * The payloads are ignored and a full bind is done, so a subclass overrides this only when it
     * wants partial updates.
     */
    public void onBaseBindViewPayloads(BaseViewHolder2 holder, Object item, int pos, List<Object> payloads) {
        onBaseBindView(holder, item, pos);
    }

    public BaseViewHolder2 setAlpha(int viewId, float alpha) {
        getView(viewId).setAlpha(alpha);
        return this;
    }

    public BaseViewHolder2 setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder2 setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder2 setByRecyclerView(ByRecyclerView byRecyclerView) {
        this.byRecyclerView = byRecyclerView;
        return this;
    }

    public BaseViewHolder2 setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // A view that is not Checkable is left unchanged, with no error.
        if (view instanceof Checkable) ((Checkable) view).setChecked(checked);
        return this;
    }

    public BaseViewHolder2 setEnabled(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
        return this;
    }

    public BaseViewHolder2 setGone(int viewId, boolean visible) {
        // True shows the view and false removes it from layout with GONE, so the parameter means
        // visible, not gone.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder2 setImageBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    public BaseViewHolder2 setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    public BaseViewHolder2 setImageResource(int viewId, int imageRes) {
        ((ImageView) getView(viewId)).setImageResource(imageRes);
        return this;
    }

    public BaseViewHolder2 setMax(int viewId, int max) {
        ((ProgressBar) getView(viewId)).setMax(max);
        return this;
    }

    public BaseViewHolder2 setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        ((CompoundButton) getView(viewId)).setOnCheckedChangeListener(onCheckedChangeListener);
        return this;
    }

    @Deprecated
    public BaseViewHolder2 setOnClickListener(int viewId, View.OnClickListener listener) {
        // Attaches the listener directly to the view, bypassing the ByRecyclerView child click
        // listener and the position mapping.
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder2 setProgress(int viewId, int progress, int max) {
        ProgressBar progressBar = (ProgressBar) getView(viewId);
        // Max is set before progress so the new progress is not clamped against the old maximum.
        // For example, progress 150 with a new max of 200 and an old max of 100 would otherwise
        // end up at 100.
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        return this;
    }

    public BaseViewHolder2 setRating(int viewId, float rating, int max) {
        RatingBar ratingBar = (RatingBar) getView(viewId);
        // Uses the same order as setProgress, so the rating is applied against the new maximum.
        ratingBar.setMax(max);
        ratingBar.setRating(rating);
        return this;
    }

    public BaseViewHolder2 setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public BaseViewHolder2 setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder2 setTextColor(int viewId, int colorHit) {
        ((TextView) getView(viewId)).setTextColor(colorHit);
        return this;
    }

    public BaseViewHolder2 setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView textView = (TextView) getView(viewId);
            textView.setTypeface(typeface);
            // The existing paint flags are kept by OR-ing in subpixel text positioning. Each id in
            // turn gets both the typeface and this flag.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public BaseViewHolder2 setVisible(int viewId, boolean visible) {
        // Uses INVISIBLE, so a hidden view still takes up its space, unlike setGone.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder2 setTag(int viewId, int key, Object tag) {
        // The key has to be a resource id, as View.setTag(int, Object) requires.
        getView(viewId).setTag(key, tag);
        return this;
    }

    /**
     * textRes is a string resource id, resolved by the TextView, unlike the CharSequence overload.
     */
    public BaseViewHolder2 setText(int viewId, int textRes) {
        ((TextView) getView(viewId)).setText(textRes);
        return this;
    }

    public BaseViewHolder2 setProgress(int viewId, int progress) {
        ((ProgressBar) getView(viewId)).setProgress(progress);
        return this;
    }

    public BaseViewHolder2 setRating(int viewId, float rating) {
        ((RatingBar) getView(viewId)).setRating(rating);
        return this;
    }

    public BaseViewHolder2 setTypeface(int viewId, Typeface typeface) {
        TextView textView = (TextView) getView(viewId);
        textView.setTypeface(typeface);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }
}

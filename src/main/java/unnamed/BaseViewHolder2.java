package unnamed;

import android.graphics.Bitmap;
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

/**
 * All setters return this so calls can be chained. Views are looked up by id through getView,
 * which casts to whatever type the caller expects.
 */
public abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {
    ByRecyclerView byRecyclerView;
    /**
     * Caches findViewById results by view id for the life of the holder.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder2(View view) {
        super(view);
    }

    public BaseViewHolder2(ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    // Reports an error when no ByRecyclerView has been bound to the holder
    public static void checkByRecyclerView(BaseViewHolder2 holder) {
        // Passes silently once setByRecyclerView has bound a recycler view.
        if (holder.byRecyclerView != null) {
            return;
        }
        throw new IllegalStateException("byRecyclerView is null! Please use setByRecyclerView() bind!");
    }

    // Layout position without the custom top item views, never below 0
    public static int getItemPosition(BaseViewHolder2 holder) {
        // Needs a bound byRecyclerView, or this throws NullPointerException. With 2 top views,
        // layout position 5 gives 3, and positions 0-1 both give 0.
        if (holder.getLayoutPosition() >= holder.byRecyclerView.getCustomTopItemViewCount()) {
            return holder.getLayoutPosition() - holder.byRecyclerView.getCustomTopItemViewCount();
        }
        return 0;
    }

    public BaseViewHolder2 addOnClickListener(int i) {
        View view = getView(i);
        if (view != null) {
            if (!view.isClickable()) view.setClickable(true);
            view.setOnClickListener(v -> {
                checkByRecyclerView(this);
                if (byRecyclerView.getOnItemChildClickListener() != null) {
                    byRecyclerView.getOnItemChildClickListener().onItemChildClick(v, getItemPosition(this));
                }
            });
        }
        return this;
    }

    public BaseViewHolder2 addOnLongClickListener(int i) {
        View view = getView(i);
        if (view != null) {
            if (!view.isLongClickable()) view.setLongClickable(true);
            view.setOnLongClickListener(v -> {
                checkByRecyclerView(this);
                return byRecyclerView.getOnItemChildLongClickListener() != null
                        && byRecyclerView.getOnItemChildLongClickListener().onItemChildLongClick(v, getItemPosition(this));
            });
        }
        return this;
    }

    public ByRecyclerView getByRecyclerView() {
        return this.byRecyclerView;
    }

    public <V extends View> V getView(int i) {
        SparseArray<View> sparseArray = this.views;
        View view = sparseArray.get(i);
        // A null lookup is also stored, but get() returns null again, so a missing id is searched
        // for on every call.
        if (view == null) {
            view = this.itemView.findViewById(i);
            sparseArray.put(i, view);
        }
        return (V) view;
    }

    public BaseViewHolder2 linkify(int i) {
        // 15 is Linkify.ALL: web URLs, email addresses, phone numbers and map addresses.
        Linkify.addLinks((TextView) getView(i), 15);
        return this;
    }

    public void onBaseBindView(BaseViewHolder2 holder, Object obj, int position) {
    }

    /**
     * By default the payloads are ignored and a full bind is done.
     */
    public void onBaseBindViewPayloads(BaseViewHolder2 holder, Object obj, int pos, List<Object> payloads) {
        onBaseBindView(holder, obj, pos);
    }

    public BaseViewHolder2 setAlpha(int i, float f) {
        getView(i).setAlpha(f);
        return this;
    }

    public BaseViewHolder2 setBackgroundColor(int i, int i2) {
        getView(i).setBackgroundColor(i2);
        return this;
    }

    public BaseViewHolder2 setBackgroundRes(int i, int i2) {
        getView(i).setBackgroundResource(i2);
        return this;
    }

    public BaseViewHolder2 setByRecyclerView(ByRecyclerView byRecyclerView) {
        this.byRecyclerView = byRecyclerView;
        return this;
    }

    public BaseViewHolder2 setChecked(int i, boolean z) {
        View view = getView(i);
        if (view instanceof Checkable) ((Checkable) view).setChecked(z);
        return this;
    }

    public BaseViewHolder2 setEnabled(int i, boolean z) {
        getView(i).setEnabled(z);
        return this;
    }

    public BaseViewHolder2 setGone(int i, boolean z) {
        // Despite the name, true makes the view VISIBLE (0) and false makes it GONE (8).
        getView(i).setVisibility(z ? 0 : 8);
        return this;
    }

    public BaseViewHolder2 setImageBitmap(int i, Bitmap bitmap) {
        ((ImageView) getView(i)).setImageBitmap(bitmap);
        return this;
    }

    public BaseViewHolder2 setImageDrawable(int i, Drawable drawable) {
        ((ImageView) getView(i)).setImageDrawable(drawable);
        return this;
    }

    public BaseViewHolder2 setImageResource(int i, int i2) {
        ((ImageView) getView(i)).setImageResource(i2);
        return this;
    }

    public BaseViewHolder2 setMax(int i, int i2) {
        ((ProgressBar) getView(i)).setMax(i2);
        return this;
    }

    public BaseViewHolder2 setOnCheckedChangeListener(int i, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        ((CompoundButton) getView(i)).setOnCheckedChangeListener(onCheckedChangeListener);
        return this;
    }

    @Deprecated
    public BaseViewHolder2 setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder2 setProgress(int i, int i2, int i3) {
        ProgressBar progressBar = (ProgressBar) getView(i);
        // The max is set before the progress so the new value is not clamped to the old max.
        progressBar.setMax(i3);
        progressBar.setProgress(i2);
        return this;
    }

    public BaseViewHolder2 setRating(int i, float f, int i2) {
        RatingBar ratingBar = (RatingBar) getView(i);
        ratingBar.setMax(i2);
        ratingBar.setRating(f);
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

    /**
     * An empty id list changes nothing. Each listed view must be a TextView or the cast fails.
     */
    public BaseViewHolder2 setTypeface(Typeface typeface, int... iArr) {
        for (int i : iArr) {
            TextView textView = (TextView) getView(i);
            textView.setTypeface(typeface);
            // 0x80 is Paint.SUBPIXEL_TEXT_FLAG. It is ORed in, so the existing paint flags stay.
            textView.setPaintFlags(textView.getPaintFlags() | 0x80);
        }
        return this;
    }

    public BaseViewHolder2 setVisible(int i, boolean z) {
        // false makes the view INVISIBLE (4), so it still takes up layout space, unlike setGone.
        getView(i).setVisibility(z ? 0 : 4);
        return this;
    }

    public BaseViewHolder2 setTag(int i, int i2, Object obj) {
        getView(i).setTag(i2, obj);
        return this;
    }

    public BaseViewHolder2 setText(int i, int i2) {
        ((TextView) getView(i)).setText(i2);
        return this;
    }

    public BaseViewHolder2 setProgress(int i, int i2) {
        ((ProgressBar) getView(i)).setProgress(i2);
        return this;
    }

    public BaseViewHolder2 setRating(int i, float f) {
        ((RatingBar) getView(i)).setRating(f);
        return this;
    }

    public BaseViewHolder2 setTypeface(int i, Typeface typeface) {
        TextView textView = (TextView) getView(i);
        textView.setTypeface(typeface);
        textView.setPaintFlags(textView.getPaintFlags() | 0x80);
        return this;
    }
}

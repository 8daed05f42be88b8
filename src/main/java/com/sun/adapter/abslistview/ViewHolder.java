/*
 * Wraps one row view. The constructor tags the row with the holder, and getView finds each child
 * view by id once and caches it. The setters cast the cached view to the type they need and return
 * this so calls can chain.
 */
package com.sun.adapter.abslistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/** Row holder of the list adapters: caches the row's views by id and sets their content. */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    protected Context mContext;
    public int mPosition;
    public int mLayoutId;

    /** The holder is stored as the row's tag, for reuse of recycled rows. */
    public ViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        mContext = context;
        mConvertView = itemView;
        mPosition = position;
        // The row's tag is the holder itself; the setTag method below tags child views only, so
        // this tag stays.
        mConvertView.setTag(this);
    }

    public View getConvertView() { return mConvertView; }

    public int getLayoutId() { return mLayoutId; }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id absent from the row caches null, so it is searched for again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with a ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    /**
     * The text setters cast to TextView: an id missing from the row gives a NullPointerException,
     * and a non-text view gives a ClassCastException.
     */
    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * The overload of Html.fromHtml that takes flags needs API 24.
     */
    public ViewHolder setHtml(int viewId, String html) {
        ((TextView) getView(viewId)).setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    /** Size in sp. */
    public ViewHolder setTextSize(int viewId, float size) {
        ((TextView) getView(viewId)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * The view must implement Checkable, such as a CheckBox or a Switch.
     */
    public ViewHolder setChecked(int viewId, boolean checked) {
        ((Checkable) getView(viewId)).setChecked(checked);
        return this;
    }

    /** VISIBLE or GONE. */
    public ViewHolder setVisible(int viewId, boolean visible) {
        // A GONE view takes no layout space, so its neighbours close the gap.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}

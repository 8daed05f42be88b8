/*
 * Routes a view click to one of three static handlers on the club resource adapters, chosen by the
 * stored kind byte. The adapter and holder given at construction are cast to the types that
 * handler expects.
 */
package com.sun.adapter.club;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click listener shared by the club adapters; kind selects which adapter handler is called.
 */
public final class AdapterClickListener implements View.OnClickListener {

    public final RecyclerView.Adapter<?> adapter;

    public final RecyclerView.ViewHolder holder;

    public final byte kind;

    public AdapterClickListener(RecyclerView.Adapter<?> adapter, RecyclerView.ViewHolder holder, byte kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ClubResourceAdapter.onItemClick((ClubResourceAdapter) adapter, (ClubResourceAdapter.ViewHolder) holder, view);
                break;

            case 1:
                ClubResourceAdapter.onReactionClick((ClubResourceAdapter) adapter, (ClubResourceAdapter.ViewHolder) holder,
                        view);
                break;

            // Any kind other than 0 or 1 ends up here, so the adapter and holder must then be the
            // creator-resource types, or the casts throw ClassCastException.
            default:
                ClubCreatorResourceAdapter.handleItemClick((ClubCreatorResourceAdapter) adapter, (ClubCreatorResourceAdapter.ViewHolder) holder,
                        view);
                break;
        }
    }
}

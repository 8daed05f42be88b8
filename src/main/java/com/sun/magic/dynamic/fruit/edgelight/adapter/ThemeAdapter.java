/*
 * Binds Theme items to cards that preview their edge light in an EdgeLightView and their
 * background in a RadioImageView. onBindViewHolder hands each position to bindData, which skips
 * view type 1 and casts every other item to Theme. The list is typed as Object, so bindData and
 * getItem rely on each bound position holding a Theme. If no item click listener was given,
 * tapping the edit card opens SingleThemeActivity with the theme in the "update" mode. changeList
 * swaps the list; changeId only refreshes.
 */
package com.sun.magic.dynamic.fruit.edgelight.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.dynamic.fruit.edgelight.activity.SingleThemeActivity;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;
import com.sun.magic.dynamic.fruit.edgelight.views.EdgeLightView;
import com.sun.magic.dynamic.fruit.edgelight.views.RadioImageView;
import com.sun.quickpay.R;

import me.jingbin.library.ByRecyclerView;

import java.util.List;


public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    private final ByRecyclerView.OnItemClickListener itemClickListener;
    /**
     * Typed as Object, so a non-Theme item at a bound position makes the cast in bindData throw;
     * the catch there only logs it.
     */
    private List<Object> themeArrayList;

    public ThemeAdapter(List<Object> list, Context context, ByRecyclerView.OnItemClickListener itemClickListener) {
        this.themeArrayList = list;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Static entry that the edit-card lambda uses to reach the private handler.
     */
    public static void onThemeClicked(ThemeAdapter adapter, Theme theme, View view) {
        adapter.handleThemeClick(theme, view);
    }

    private void bindData(RecyclerView.ViewHolder holder, int i) {
        // Positions whose view type is 1 are left unbound.
        if (!(getItemViewType(i) == 1)) {
            try {
                GetViewHolder ownerViewHolder = (GetViewHolder) holder;
                Theme theme = (Theme) themeArrayList.get(i);
                // The title is trimmed before display.
                GetViewHolder.getTitleTv(ownerViewHolder).setText(StringUtils.trim(theme.getTitle()));
                // The edit-card click is wired only when no item click listener was passed. The
                // preview below is drawn at half scale: size, hole, infility and notch dimensions
                // are divided by 2, so a size of 40 draws as 20. Speed, corner top, colors and
                // shapes pass through unchanged.
                if (this.itemClickListener == null) {
                    GetViewHolder.getCardViewImgEditTheme(ownerViewHolder).setOnClickListener(v -> onThemeClicked(this, theme, v));
                }
                ((GetViewHolder) holder).edgeLightView.changeCustomTheme(theme.getSpeed(), theme.getSize() / 2, theme.getCornerTop(), theme.getColor(), theme.getShape());
                ((GetViewHolder) holder).edgeLightView.changeHole(theme.getHoleShape(), theme.getHoleX() / 2, theme.getHoleY() / 2, theme.getHoleRadiusX() / 2, theme.getHoleRadiusY() / 2, theme.getHoleCorner() / 2);
                ((GetViewHolder) holder).edgeLightView.changeInfility(theme.getInfilityShape(), theme.getInfilityWidth() / 2, theme.getInfilityHeight() / 2, theme.getInfilityRadiusTop() / 2, theme.getInfilityRadiusBottom() / 2);
                ((GetViewHolder) holder).edgeLightView.changeNotch(theme.isNotchCheck(), theme.getNotchTop() / 2, theme.getNotchBottom() / 2, theme.getNotchHeight() / 2, theme.getNotchRadiusTop() / 2, theme.getNotchRadiusBottom() / 2);
                ((GetViewHolder) holder).radioImageView.changeBitmap(theme.getCheckBackground(), theme.getColorBg(), theme.getLinkBg());
            } catch (Exception e) {
                // A failure only prints the stack trace, so the card can be left partly bound.
                AppUtils.printStackTrace(e);
            }
        }
    }

    /**
     * The theme travels as a Serializable in a Bundle under the extra "bundle", with "active" set
     * to "update"; the receiving activity reads these keys.
     */
    private void handleThemeClick(Theme theme, View view) {
        Intent intent = new Intent(context, SingleThemeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("theme", theme);
        intent.putExtra("bundle", bundle);
        intent.putExtra("active", "update");
        // Android throws if a non-Activity context starts an activity without
        // FLAG_ACTIVITY_NEW_TASK, so context is expected to be an Activity here.
        context.startActivity(intent);
    }

    /**
     * The argument is not stored; the call only redraws all items.
     */
    public void changeId(int i) {
        notifyDataSetChanged();
    }

    public void changeList(List<Object> list) {
        themeArrayList=list;
        notifyDataSetChanged();
    }

    /**
     * Cast with no check; an index out of range or a non-Theme item throws.
     */
    public Theme getItem(int i) {
        return (Theme) themeArrayList.get(i);
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(themeArrayList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindData(holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GetViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.edge_item_theme, viewGroup, false));
    }

    /**
     * Nested static holder; bindData reaches its private views through the static getters below.
     */
    public static class GetViewHolder extends RecyclerView.ViewHolder {
        public EdgeLightView edgeLightView;
        public RadioImageView radioImageView;
        private final CardView cardView_imgEditTheme;
        private final TextView title_tv;

        public GetViewHolder(View view) {
            super(view);
            edgeLightView = view.findViewById(R.id.itemThemeEdlighting);
            radioImageView = view.findViewById(R.id.imgBackground);
            cardView_imgEditTheme = (CardView) view.findViewById(R.id.cardView_imgEditTheme);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
        }

        public static CardView getCardViewImgEditTheme(GetViewHolder myViewHolder) {
            return myViewHolder.cardView_imgEditTheme;
        }

        public static TextView getTitleTv(GetViewHolder myViewHolder) {
            return myViewHolder.title_tv;
        }
    }
}

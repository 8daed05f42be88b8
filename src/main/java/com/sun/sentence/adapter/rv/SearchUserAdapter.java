/*
 * Binds PersonalUserInfo search results into sentence_my_follow_item_list rows, showing the
 * avatar, trimmed name and trimmed introduction through BaseRecyclerAdapter's bindView. An
 * optional background resource from setBgResourceId is applied to each row as it is bound, and
 * refreshData replaces the list contents and redraws.
 */
package com.sun.sentence.adapter.rv;

import android.content.Context;
import android.widget.ImageView;

import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;
import com.sun.sentence.model.PersonalUserInfo;

import java.util.List;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;

public class SearchUserAdapter extends BaseRecyclerAdapter<PersonalUserInfo> {

    private final Context context;
    /**
     * -1 means no override, so rows keep the background from their layout.
     */
    private int bgResourceId = -1;

    public SearchUserAdapter(Context context, List<PersonalUserInfo> data) {
        super(R.layout.sentence_my_follow_item_list, data);
        this.context = context;
    }

    public int getCount() {
        return getItemCount();
    }

    @Override
    public void bindView(BaseViewHolder2 holder, PersonalUserInfo item, int position) {
        try {
            if (-1 != bgResourceId) {
                holder.itemView.setBackgroundResource(bgResourceId);
            }
            ImageView userphoto = (ImageView) holder.getView(R.id.userphoto);
            LoginUserModel.loadCirclePhoto(context, userphoto, item.getUserphoto());
            holder.setText(R.id.mf_username_tv, StringUtils.trim(item.getUsername()));
            holder.setText(R.id.mf_introduction_tv, StringUtils.trim(item.getIntroduction()));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * A different list is copied in with clear and addAll; passing the same instance only triggers
     * the redraw.
     */
    public void refreshData(List<PersonalUserInfo> newSentences) {
        if (getData() != newSentences) {
            clear();
            addAll(newSentences);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect only on rows bound after the call, so call it before the data is shown or
     * follow it with a redraw.
     */
    public void setBgResourceId(int bgResourceId) {
        this.bgResourceId = bgResourceId;
    }
}

/*
 * Binds SentenceItem entries to rows of a recycler list built from the
 * sentence_personal_item_layout layout. For each row, bindView shows the category display name,
 * text, origin and a formatted creation time. It then wires the row's buttons to one shared
 * listener, passing each button its position through setIndex. The edit and delete buttons are
 * wired only when isLoginUser is true and are hidden otherwise. Any exception while binding is
 * caught and logged, so a row can end up only partly filled.
 */
package com.sun.sentence.adapter;

import android.view.View;

import com.sun.cus.view.ListViewImageView;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.quickpay.R;
import com.sun.sentence.model.SentenceItem;
import com.sun.sentence.util.SentenceCategoryHelper;

import java.text.DateFormat;
import java.util.List;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;

public class PersonalSentenceAdapter extends BaseRecyclerAdapter{
    /**
     * Parses the createtime strings, which must match whatever pattern DateUtils.getDateFormat()
     * returns.
     */
    private final DateFormat sdf = DateUtils.getDateFormat();
    private final View.OnClickListener onClickListener;
    /**
     * Fixed at construction; it decides for every row whether the edit and delete buttons are
     * wired or hidden.
     */
    private final boolean isLoginUser;

    /**
     * Gives the BaseAdapter-style count, delegating to the recycler item count.
     */
    public int getCount() {
        return getItemCount();
    }

    public PersonalSentenceAdapter(List<SentenceItem> list, View.OnClickListener onClickListener, boolean isLoginUser) {
        super(R.layout.sentence_personal_item_layout, list);
        this.onClickListener = onClickListener;
        this.isLoginUser = isLoginUser;
    }

    public void bindView(BaseViewHolder2 holder, SentenceItem item, int position) {
        try {
            // The category label is resolved from both the category code and the category id
            // together with the row's context.
            holder.setText(R.id.spi_cid_tv, SentenceCategoryHelper.getDisplayName(holder.itemView.getContext(), item.getCategoryCode(), item.getCategoryid()));

            holder.setText(R.id.text, item.getText());
            if(!MyTool.isEmpty(item.getOrigin())) {
                holder.setText(R.id.origin, "——" + item.getOrigin());
            } else {
                holder.setText(R.id.origin, "");
            }

            // The time is parsed into a Date and then passed to DateUtils.getFormatTime for
            // display. A parse failure is only logged, so the previous text stays.
            if(!MyTool.isEmpty(item.getCreatetime())) {
                try {
                    holder.setText(R.id.createtime, DateUtils.getFormatTime(holder.itemView.getContext(), sdf.parse(item.getCreatetime())));
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }

            // Each button gets the row position before the shared listener is attached, so the
            // listener can tell which row it came from.
            ListViewImageView btn_sr_ts = (ListViewImageView) holder.getView(R.id.p_btn_ts);
            btn_sr_ts.setIndex(position);
            btn_sr_ts.setOnClickListener(onClickListener);

            ListViewImageView btn_sr_fx = (ListViewImageView) holder.getView(R.id.p_btn_fx);
            btn_sr_fx.setIndex(position);
            btn_sr_fx.setOnClickListener(onClickListener);

            ListViewImageView btn_sr_pl = (ListViewImageView) holder.getView(R.id.p_btn_pl);
            btn_sr_pl.setIndex(position);
            btn_sr_pl.setOnClickListener(onClickListener);
            
            ListViewImageView p_btn_edit = (ListViewImageView) holder.getView(R.id.p_btn_edit);
    		ListViewImageView p_del_edit = (ListViewImageView) holder.getView(R.id.p_del_edit);
            // Only the owner's list offers edit and delete. For other users both views are set to
            // GONE, which removes them from the layout.
            if(isLoginUser) {
            	p_btn_edit.setIndex(position);
            	p_btn_edit.setOnClickListener(onClickListener);
            	
            	p_del_edit.setIndex(position);
            	p_del_edit.setOnClickListener(onClickListener);
            } else {
            	p_btn_edit.setVisibility(View.GONE);
            	p_del_edit.setVisibility(View.GONE);
            }
            
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * This is the untyped entry from BaseRecyclerAdapter. The cast sits outside the try, so a
     * non-SentenceItem item throws here.
     */
    @Override
    public void bindView(BaseViewHolder2 holder, Object item, int position) {
        bindView(holder, (SentenceItem) item, position);
    }

}

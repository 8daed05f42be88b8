/*
 * Bottom sheet for picking a sentence category and a sort mode. The constructor builds the
 * category list, sizes a GridView to the screen and shows the list in it. The grid's touch
 * listener turns off sheet dragging while a gesture is in progress, so scrolling the grid does not
 * drag the sheet. Pressing OK sends a Result with the mode ("0" or "1") and the checked category
 * to the callback with reqType; every click dismisses. setSortMode selects a radio button and can
 * be called once the dialog is built.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sun.common.model.SentenceCategoryCheck;
import com.sun.common.model.entity.MDictBiz;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.Result;
import com.sun.magic.widget.adapter.SentenceCategoryAdapter;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.R;
import com.sun.sentence.util.SentenceCategoryHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

/**
 * 选择句子分类
 */
public class ChooseSentenceCategoryDialog extends BaseBottomSheetDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final String TAG = "ChooseSentenceCategoryDialog";
    private final ResultCallBack resultCallBack;
    private final int reqType;
    private SentenceCategoryAdapter categoryAdapter;

    public ChooseSentenceCategoryDialog(Context context, ResultCallBack callBack, int reqType) {
        super(context);
        // The layout is set outside the try block and before the lookups below, which need its
        // views.
        this.setContentView(R.layout.sentence_choose_category_popup_layout);
        this.resultCallBack = callBack;
        this.reqType = reqType;
        try {
            clearDefaultBg();
            List<SentenceCategoryCheck> categories = buildCategoryList(context);
            GridView gridView = findViewById(R.id.sccp_gv);
            int displayWidth = AppUtils.getDisplayWidth(context);
            int singleItemWidth = DensityUtils.getDimensionInt(context, R.dimen.theme_single_item_width);
            // Columns change only when the screen fits the layout's current count. For example, a
            // 1080 px screen with 200 px items and 4 columns fits 800 px, so it gets 1080/200 = 5
            // columns. The result is at least 2 and at most 6.
            if (displayWidth >= gridView.getNumColumns() * singleItemWidth) {
                int numColumns = Math.max(displayWidth / singleItemWidth, 2);
                gridView.setNumColumns(numColumns > 6 ? 6 : numColumns);
            }
            // Holds the screen height in pixels despite its name. The grid takes 40% of it, so
            // 2400 px gives a grid 960 px tall.
            int windowWidth = context.getResources().getDisplayMetrics().heightPixels;
            gridView.getLayoutParams().height = (int) (windowWidth * 0.4);
            categoryAdapter = new SentenceCategoryAdapter(categories);
            gridView.setAdapter(categoryAdapter);
            gridView.setOnItemClickListener(this);
            // 设置触摸事件监听器
            gridView.setOnTouchListener((view, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false keeps the grid handling its own scrolling and item
                        // clicks. Dragging comes back on UP or CANCEL.
                        getBehavior().setDraggable(false);
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        getBehavior().setDraggable(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        getBehavior().setDraggable(false);
                        break;
                }
                return false;
            });
            findViewById(R.id.ok_btn).setOnClickListener(this);
            // Opens fully expanded, and dragging down closes it without stopping at the collapsed
            // height.
            getBehavior().setSkipCollapsed(true);
            getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * The list starts with an entry that has an empty value, then one entry per category with its
     * name chosen by LangUtils, then entries with the values "A" and "F". Grid positions index
     * this list in the same order.
     */
    private List<SentenceCategoryCheck> buildCategoryList(Context context) {
        List<SentenceCategoryCheck> list = new ArrayList<>();
        list.add(new SentenceCategoryCheck(context.getString(R.string.sentence_category_1), "", false));
        for (MDictBiz category : SentenceCategoryHelper.getCategories(context)) {
            String dictName = LangUtils.trans(category.getDictName(), category.getDictNameEn(), category.getDictNameTw());
            String dictValue = category.getDictValue();
            list.add(new SentenceCategoryCheck(dictName, dictValue, false));
        }
        list.add(new SentenceCategoryCheck(context.getString(R.string.sentence_category_13), "A", false));
        list.add(new SentenceCategoryCheck(context.getString(R.string.sentence_category_14), "F", false));
        return list;
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.ok_btn) {
                RadioButton rb = findViewById(R.id.ssm_rb1);
                // With no checked item, a category with an empty name and empty value is sent
                // instead of null.
                SentenceCategoryCheck category = categoryAdapter.getCheckData();
                if (category == null) {
                    category = new SentenceCategoryCheck("", "", false);
                }
                // Mode is 0 when ssm_rb1 is checked and 1 otherwise.
                int mode = rb.isChecked() ? 0 : 1;
                Result result = new Result("200", String.valueOf(mode), category);
                resultCallBack.onRequestComplete(result, reqType);
            }
            // Runs for any clicked view, so the dialog closes whether or not a result was sent.
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
        LogUtils.printLog(postion, "position--->", TAG);
        // Tapping only marks the position in the adapter. The choice is sent when OK is pressed.
        this.categoryAdapter.setCheck(postion);
    }

    public void setSortMode(int sortMode) {
        RadioGroup rg = findViewById(R.id.sentence_sort_mode_radio);
        // 1 selects the second button; any other value selects the first.
        if (sortMode == 1) {
            rg.check(R.id.ssm_rb2);
        } else {
            rg.check(R.id.ssm_rb1);
        }
    }
}

/*
 * Bottom sheet for choosing the sentence categories and the user-filter mode of a daily push. The
 * constructor fills a grid of checkable entries: an "ALL" entry first, then one per category from
 * SentenceCategoryHelper, then a "MY_COLLECTION" entry. It also wires the radio group, the grid
 * and the OK button. Callers may preset state with setFilterUserMode and setSelectedCategories or
 * setSelectedCodes. On OK the callback gets a "200" result tagged with reqType, and the choices
 * are read back through getCategoryCheckAdapter and getFilterUserMode.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.sun.common.model.SentenceCategoryCheck;
import com.sun.common.model.entity.MDictBiz;
import com.sun.cus.view.FlowRadioGroup;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.Result;
import com.sun.magic.widget.adapter.SentenceCategoryCheckAdapter;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;
import com.sun.sentence.util.SentenceCategoryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日推送配置dialog
 */

public class SentencePushConfigDialog extends BaseBottomSheetDialog implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private final String TAG = "SentencePushConfigDialog";
    /**
     * May be null; OK then only dismisses.
     */
    private final ResultCallBack resultCallBack;
    /**
     * Echoed back unchanged in the callback so the caller can tell requests apart.
     */
    private final int reqType;
    private SentenceCategoryCheckAdapter categoryCheckAdapter;
    /**
     * Radio buttons fu_rb1..fu_rb4 map to 0..3; 0 until a button or setFilterUserMode changes it.
     */
    private int filterUserMode = 0;

    public SentencePushConfigDialog(Context context, ResultCallBack resultCallBack, int reqType) {
        super(context);
        this.resultCallBack = resultCallBack;
        this.reqType = reqType;
        try {
            setContentView(R.layout.dialog_sentence_push_config);
            clearDefaultBg();
            FlowRadioGroup filter_user_radio = findViewById(R.id.filter_user_radio);
            filter_user_radio.setOnCheckedChangeListener(this);
            GridView spc_gv = findViewById(R.id.spc_gv);
            int displayWidth = AppUtils.getDisplayWidth(context);
            int widthGv = DensityUtils.getDimensionInt(context, R.dimen.theme_single_item_width);
            // Columns are recomputed only when the screen is at least as wide as the layout's
            // current columns times the item width, and the result is kept between 2 and 6. For
            // example, 1080 px / 200 px gives 5 columns, while 1080 / 100 gives 10, capped to 6.
            if (displayWidth >= spc_gv.getNumColumns() * widthGv) {
                int columns = Math.max(displayWidth / widthGv, 2);
                spc_gv.setNumColumns(columns > 6 ? 6 : columns);
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            ViewGroup.LayoutParams layoutParams = spc_gv.getLayoutParams();
            // A 2400 px tall screen gives a 720 px grid.
            layoutParams.height = (int) (dm.heightPixels * 0.3);//显示为屏幕高度的30%
            List<MDictBiz> categories = SentenceCategoryHelper.getCategories(context);
            // Capacity leaves room for the "ALL" and collection entries added around the
            // categories.
            ArrayList<SentenceCategoryCheck> datas = new ArrayList<>(categories.size() + 2);
            SentenceCategoryCheck all = new SentenceCategoryCheck(context.getString(R.string.sentence_category_1), "ALL", false);
            datas.add(all);
            for (MDictBiz category : categories) {
                String name = SentenceCategoryHelper.getNameByCode(context, category.getDictValue());
                SentenceCategoryCheck categoryCheck = new SentenceCategoryCheck(name, category.getDictValue(), false);
                datas.add(categoryCheck);
            }
            SentenceCategoryCheck collect = new SentenceCategoryCheck(context.getString(R.string.sentence_category_16), "MY_COLLECTION", false);
            datas.add(collect);
            categoryCheckAdapter = new SentenceCategoryCheckAdapter(datas);
            spc_gv.setAdapter(categoryCheckAdapter);
            spc_gv.setOnItemClickListener(this);
            // While a finger is down or moving in the grid, sheet dragging is off so grid
            // scrolling isn't taken as a drag; it is turned back on at up or cancel. Returning
            // false leaves the event to the grid's own handling.
            spc_gv.setOnTouchListener((view, motionEvent) -> {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        getBehavior().setDraggable(false);
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        getBehavior().setDraggable(true);
                        return false;
                    default:
                        return false;
                }
            });
            findViewById(R.id.spc_ok_tv).setOnClickListener(this);
            // Skipping the collapsed state means hiding goes straight from expanded without a
            // half-height stop.
            getBehavior().setSkipCollapsed(true);
            // 3: expanded state
            getBehavior().setState(3);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    public SentenceCategoryCheckAdapter getCategoryCheckAdapter() {
        return categoryCheckAdapter;
    }

    public int getFilterUserMode() {
        return filterUserMode;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unrecognized checkedId leaves the current mode unchanged.
        if (checkedId == R.id.fu_rb1) {
            filterUserMode = 0;
        } else if (checkedId == R.id.fu_rb2) {
            filterUserMode = 1;
        } else if (checkedId == R.id.fu_rb3) {
            filterUserMode = 2;
        } else if (checkedId == R.id.fu_rb4) {
            filterUserMode = 3;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.spc_ok_tv) {
                if (resultCallBack != null) {
                    // No data is attached: the caller reads the selection from this dialog's
                    // adapter and filter mode.
                    Result result = new Result("200", null);
                    resultCallBack.onRequestComplete(result, reqType);
                }
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The adapter owns the checked state; it gets the tapped position.
            categoryCheckAdapter.setCheck(position);
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    /**
     * Stores the value and checks the matching button, which also fires onCheckedChanged with the
     * same mode. Values outside 0..3 are stored, but no button is checked.
     */
    public void setFilterUserMode(int filterUserMode) {
        this.filterUserMode = filterUserMode;
        FlowRadioGroup filter_user_radio = findViewById(R.id.filter_user_radio);
        if (filter_user_radio != null) {
            if (filterUserMode == 0) {
                filter_user_radio.check(R.id.fu_rb1);
            } else if (1 == filterUserMode) {
                filter_user_radio.check(R.id.fu_rb2);
            } else if (2 == filterUserMode) {
                filter_user_radio.check(R.id.fu_rb3);
            } else if (3 == filterUserMode) {
                filter_user_radio.check(R.id.fu_rb4);
            }
        }
    }

    /**
     * codes is one string matched by substring: for "A,B", entries whose code or name occurs
     * inside it get checked. Entries are only ever set to checked, never cleared, so earlier
     * checks remain.
     */
    public void setSelectedCategories(String codes) {
        if (codes != null && categoryCheckAdapter != null) {
            for (SentenceCategoryCheck data : categoryCheckAdapter.datas) {
                if (data.getCode() != null && codes.contains(data.getCode()) || codes.contains(data.getCategory_name())) {
                    data.setCheck(true);
                }
            }
            categoryCheckAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches codes by exact list membership instead of substring; like setSelectedCategories, it
     * only sets checks and never clears them.
     */
    public void setSelectedCodes(List<String> codes) {
        if (codes != null && categoryCheckAdapter != null) {
            for (SentenceCategoryCheck data : categoryCheckAdapter.datas) {
                if (data.getCode() != null && codes.contains(data.getCode())) {
                    data.setCheck(true);
                }
            }
            categoryCheckAdapter.notifyDataSetChanged();
        }
    }
}

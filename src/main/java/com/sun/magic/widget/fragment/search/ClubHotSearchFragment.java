/*
 * Loads a ranked hot-search list with a cached request and shows it as a vertical list with rank
 * colours and short heat counts. initData sends the request, onRequestComplete turns the reply
 * into a list for setListViewData, and a row click passes the keyword back through the callback
 * set by setCallBack. The keyword is changed to tag form when it qualifies. The adapter is made
 * once and then only given new data, and initData re-attaches it when the view is rebuilt.
 */
package com.sun.magic.widget.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sun.adapter.abslistview.CommSingleAdapter;
import com.sun.common.model.entity.ClubHotSearches;
import com.sun.common.model.http.ApiReqParam;
import com.sun.cus.view.recyclerview.decoration.SpacesItemDecoration;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.utils.club.HashtagUtils;
import com.sun.quickpay.R;
import com.sun.sentence.fragment.BaseFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;

import me.jingbin.library.ByRecyclerView;

import unnamed.BaseViewHolder2;
import unnamed.LogUtils;

// 推荐热搜
public class ClubHotSearchFragment extends BaseFragment implements ByRecyclerView.OnItemClickListener {
    private final String TAG = ClubHotSearchFragment.class.getSimpleName();
    /**
     * Tags the hot-list request so only its reply fills the list.
     */
    public final int REQ_TYPE_HOT_LIST = 1;

    private ByRecyclerView rv;
    private View myView;

    private CommSingleAdapter<ClubHotSearches> adapter;
    private ResultCallBack callBack;

    /**
     * Passed back unchanged as the reqType of each click callback, so the receiver can tell this
     * source apart from others.
     */
    private int callReqType;

    @Override
    public void initData() {
        rv.setLayoutManager(new LinearLayoutManager(activity));
        int itemSpace = DensityUtils.getDimensionInt(activity, R.dimen.magic_line_padding);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(itemSpace);
        rv.addItemDecoration(itemDecoration);
        if (adapter != null) {
            rv.setAdapter(adapter);
        }

        // Built as a non-POST, non-encrypted request with caching on, so a cached reply may arrive
        // before the network one and both pass through onRequestComplete.
        ApiReqParam apiReqParam = ApiReqParam.builder().isPost(false).isReqEnc(false).url("https://api.app.example/magical-server/clubHotSearch/list.api")
                .activity(activity).callBack(this).reqType(REQ_TYPE_HOT_LIST).isCache(true).build();
        OkHttpUtils.doResultRequest(apiReqParam);
    }

    @Override
    public void initEvent() {
        rv.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        rv = myView.findViewById(R.id.rv);
    }

    @Override
    public void onClick(View view, int position) {
        try {
            // Any failure here, including a missing row, goes to the shared exception handler.
            ClubHotSearches clubHotSearches = adapter.getItemData(position);
            Integer type = clubHotSearches.getType();
            String keyword = clubHotSearches.getKeyword();
            MyTool.printLog(TAG, "keyword:" + keyword);
            // Only type 2 entries that HashtagUtils accepts are converted; every other keyword is
            // passed on as it is.
            if (Objects.equals(type, 2) && HashtagUtils.isHashtag(keyword)) {
                // 转换为标签格式
                keyword = HashtagUtils.insertHashtag(keyword);
            }
            // Without a callback from setCallBack, the click only logs the keyword.
            if (callBack != null) {
                callBack.onRequestComplete(Result.data(keyword), callReqType);
            }
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.layout_club_hot_search_fragment, container, false);
        return myView;
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        LogUtils.printLog(reqType, "---------------reqType:", TAG);
        if (result == null || !result.isCache()) { // 加载缓存时不取消dialog
            try {
                showLoad(false);
            } catch (Exception ex) {
                AppUtils.printStackTrace(ex);
            }
        }
        try {
            // showResultDialog must report success before the data is read as a ClubHotSearches
            // list.
            if (reqType == REQ_TYPE_HOT_LIST && DialogUtils.showResultDialog(activity, result)) {
                List<ClubHotSearches> pageList = result.data2List(ClubHotSearches.class);
                setListViewData(pageList);
            }
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (myView != null) {
            try {
                initView();
                initData();
                initEvent();
            } catch (Exception ex) {
                AppUtils.doException(activity, TAG, ex);
            }
        }
    }

    /**
     * Must be called before rows are clicked for the clicks to reach anyone.
     */
    public void setCallBack(ResultCallBack callBack, int callReqType) {
        this.callBack = callBack;
        this.callReqType = callReqType;
    }

    public void setListViewData(List<ClubHotSearches> pageList) {
        // An empty or null list is ignored, so the rows already shown stay on screen.
        if (ListUtils.isEmpty(pageList)) {
            return;
        }
        if (adapter == null) {
            (adapter = new CommSingleAdapter<ClubHotSearches>(R.layout.club_layout_hot_list_item, pageList) {
                final BigDecimal tenThousand = new BigDecimal(10000);

                @Override
                public void bindView(BaseViewHolder2 holder, ClubHotSearches item, int pos) {
                    // Ranks are 1-based, and only ranks 1 to 3 get special number colours.
                    int position = pos + 1;
                    if (position == 1) {
                        int color = MyTool.getColor(activity, R.color.wb_hot_item_top_color);
                        holder.setTextColor(R.id.sort_num_tv, color);
                    } else if (position == 2) {
                        int color = MyTool.getColor(activity, R.color.wb_hot_item_color);
                        holder.setTextColor(R.id.sort_num_tv, color);
                    } else if (position == 3) {
                        int color = MyTool.getColor(activity, R.color.yellow_line_color);
                        holder.setTextColor(R.id.sort_num_tv, color);
                    }

                    holder.setText(R.id.sort_num_tv, String.valueOf(position));
                    holder.setText(R.id.title_tv, item.getKeyword());

                    // Heat below 10000 shows as a number with 2 decimals. Larger heat is divided
                    // by 10000 and rounded half-up to 2 decimals, so 123456 becomes 12.35 and is
                    // put into the ten-thousand format string.
                    BigDecimal num = NumUtils.toBigDecimal2(item.getHot());
                    int comparative = num.compareTo(tenThousand);
                    if (comparative < 0) {
                        String numberStr = NumUtils.toNumString(num, 2, false);
                        holder.setText(R.id.hot_tv, numberStr);
                    } else {
                        String numberStr = NumUtils.toNumString(num.divide(tenThousand, 2, RoundingMode.HALF_UP), 2, false);
                        String hotStr = activity.getString(R.string.hot_ten_thousand_for, numberStr);
                        holder.setText(R.id.hot_tv, hotStr);
                    }
                }
            }).setHasStableIds(true); // 设置adapter的id不变

            rv.setAdapter(adapter);
        } else {
            adapter.setNewData(pageList);
        }
    }
}

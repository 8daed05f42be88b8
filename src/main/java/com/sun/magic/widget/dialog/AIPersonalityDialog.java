/*
 * Bottom sheet that lets the user pick a chat personality or a model for one AI chat widget, found
 * through the appWidgetId extra. The constructor reads the widget's stored attribute config to
 * learn the current personality and model codes, starts two asynchronous GET requests, and shows
 * the personality tab. Both responses arrive in onRequestComplete, which refills the shared
 * personalities and models lists, binds adapters that highlight the current codes, and attaches
 * the item click handlers. A click reads the widget row again, writes the chosen code into its
 * attribute JSON and dismisses the sheet. The two tabs only switch visibility between the grid,
 * the model list and the empty-state text.
 */
package com.sun.magic.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.AIChatV2WidgetAttrConfig;
import com.sun.common.model.http.ApiReqParam;
import com.sun.common.model.vo.ai.AIModelCatalogVo;
import com.sun.common.model.vo.ai.AIModelVo;
import com.sun.common.model.vo.ai.AIPersonalityVo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * AI 人物选择弹窗
 * 顶部使用 Tab 分为"人物"和"模型"，分别通过接口拉取数据。
 */
public class AIPersonalityDialog extends BaseBottomSheetDialog implements View.OnClickListener, ResultCallBack {

    private static final String TAG = AIPersonalityDialog.class.getSimpleName();

    /** 接口：查询 AI 可用的人物列表 */
    private static final String API_QUERY_PERSONALITIES = "https://api.appserver.example/magical-server/ai/chat/personalities.api";
    /** 接口：查询 AI 可用的模型目录 */
    private static final String API_QUERY_MODELS = "https://api.appserver.example/magical-server/ai/chat/models.api";

    /** 请求类型：分别对应人物列表、模型目录两个接口 */
    private static final int REQ_TYPE_QUERY_PERSONALITIES = 1;
    /**
     * Each request carries its type, and onRequestComplete gets it back; that is how the single
     * callback tells the two responses apart.
     */
    private static final int REQ_TYPE_QUERY_MODELS = 2;
    /**
     * Fallback codes used when the widget has no row or its config leaves a code empty; AUTO also
     * picks the special description text for that model row.
     */
    private static final String DEFAULT_PERSONALITY_CODE = "NORMAL";
    private static final String DEFAULT_MODEL_CODE = "AUTO";

    /** 顶部 Tab */
    private TextView personality_tab_tv, model_tab_tv;
    /** 人物网格，模型列表与空态提示 */
    private GridView personality_grid;
    private ListView model_list;
    private TextView model_empty_tv;

    /** 人物列表数据：作为人物网格适配器的数据源 */
    private final List<AIPersonalityVo> personalities = new ArrayList<>();
    /** 模型列表数据：作为模型列表适配器的数据源 */
    private final List<AIModelVo> models = new ArrayList<>();
    /**
     * Read once from the intent. It is 0 when the intent is null or lacks the extra, and the
     * widget lookups then use 0 as the id.
     */
    private final int widgetId;
    /**
     * May be null. Only personality clicks notify it; model clicks do not.
     */
    private final OnPersonalitySelectedListener listener;
    /** 当前已选的模型编码（用于高亮） */
    private String currentModelCode = DEFAULT_MODEL_CODE;
    /** 当前已选的人物编码 */
    private String currentPersonalityCode = DEFAULT_PERSONALITY_CODE;
    /** 当前选中的 Tab：true=对话人物, false=模型 */
    private boolean showPersonality = true;

    /**
     * 创建 AI 人物选择底部弹窗，并配置顶部 Tab、人物网格、模型列表。
     *
     * @param context  宿主上下文（Activity 或 Service 等）
     * @param intent   可携带 {@code appWidgetId}，用于定位当前小部件
     * @param listener 选人成功后的结果回调，可为 {@code null}
     */
    public AIPersonalityDialog(Context context, Intent intent, OnPersonalitySelectedListener listener) {
        super(context, intent);
        this.listener = listener;
        this.widgetId =intent!=null?intent.getIntExtra("appWidgetId", 0):0;
        try {
            setBottomContentView(R.layout.layout_dialog_ai_personality);
            // 查控件
            personality_grid = this.findViewById(R.id.personality_grid);
            model_list = this.findViewById(R.id.model_list);
            model_empty_tv = this.findViewById(R.id.model_empty_tv);
            personality_tab_tv = this.findViewById(R.id.personality_tab_tv);
            model_tab_tv = this.findViewById(R.id.model_tab_tv);
            // 根据屏宽与最小列宽 dimen 计算网格列数（2～6）
            int gridPad = DensityUtils.dip2px(activity, 24f);
            int contentW = AppUtils.getDisplayWidth(activity) - gridPad;
            int minColDp = DensityUtils.getDimensionInt(activity, R.dimen.ai_personality_item_min_width);
            int numCols = minColDp > 0 ? Math.max(2, Math.min(6, contentW / minColDp)) : 2;
            personality_grid.setNumColumns(numCols);
            // When no row exists, the defaults NORMAL and AUTO stay as the highlighted codes.
            MagicWidgetModel widget = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(widgetId);
            if (widget != null) {
                AIChatV2WidgetAttrConfig config = WidgetCommUtils.getAttrConfig2(widget, AIChatV2WidgetAttrConfig.class);
                currentModelCode = StringUtils.isEmpty(config.getModel_code()) ? DEFAULT_MODEL_CODE : config.getModel_code();
                currentPersonalityCode = StringUtils.isEmpty(config.getPersonality_code()) ? DEFAULT_PERSONALITY_CODE : config.getPersonality_code();
            }
            // 拉取人物、模型目录数据
            this.loadData();
            // 底部"关闭"按钮点击即关闭弹窗
            this.findViewById(R.id.tag_close_tv).setOnClickListener(this);
            // 顶部 Tab 的点击事件：切换"人物"/"模型"视图
            personality_tab_tv.setOnClickListener(this);
            model_tab_tv.setOnClickListener(this);
            // 默认显示"人物"标签页（showPersonality=true 时会同步设置 Tab 选中态）
            this.showTab(true);
        } catch (Exception e) {
            // Any failure here is passed to the shared handler, including a context that is not an
            // Activity when loadData casts it. Steps after the failing one, such as the click
            // listeners, are then never set.
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * AI 人物选中回调接口。
     */
    public interface OnPersonalitySelectedListener {
        /**
         * 用户点击了某个人物后回调。
         *
         * @param personality 所选人物实体（编码、名称、描述等见 {@link AIPersonalityVo}）
         */
        void onSelected(AIPersonalityVo personality);
    }

    /**
     * 人物网格项点击：将所选人物写入小部件配置，刷新小部件并回调上层。
     *
     * @param adapterView 当前列表
     * @param view        被点击项视图
     * @param i           位置下标
     * @param l           行 id，未使用
     */
    private void onPersonalityClicked(AdapterView adapterView, View view, int i, long l) {
        try {
            // The position indexes the same list the grid adapter wraps. The list is only refilled
            // on a successful response, and a new adapter is set at the same time.
            AIPersonalityVo personality = personalities.get(i);
            // Reading the row at click time means the rewritten JSON starts from the stored
            // config, with only the personality code and emoji changed.
            MagicWidgetModel widget = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(widgetId);
            // Without a row nothing is saved, the listener is not called, and the sheet stays
            // open.
            if (widget == null) return;
            AIChatV2WidgetAttrConfig config = WidgetCommUtils.getAttrConfig2(widget, AIChatV2WidgetAttrConfig.class);
            config.setPersonality_code(personality.getCode());
            config.setPersonality_emoji(personality.getEmoji());
            WidgetDaoImpl.getInstance(activity).updateCommWidgetAttrJson(widgetId, JSON.toJSONString(config));
            // The refresh task starts only after the new JSON is stored, so the update works from
            // the saved personality.
            UpdateCommWidgetThread.startUpdateWidgetTask(activity, widgetId, false, true);
            if(listener!=null){
                listener.onSelected(personality);
            }
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 模型列表项点击：仅可选的模型会被写入配置；不可选时提示升级会员。
     */
    private void onModelClicked(AdapterView adapterView, View view, int i, long l) {
        try {
            AIModelVo model = models.get(i);
            // 不可选（未开通会员）时，弹升级会员提示弹窗
            if (!model.isSelectable()) {
                LoginDataUtils.checkMemberTip((Activity) activity);
                return;
            }
            // 写入模型后关闭弹窗
            MagicWidgetModel widget = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(widgetId);
            if (widget == null) return;
            AIChatV2WidgetAttrConfig config = WidgetCommUtils.getAttrConfig2(widget, AIChatV2WidgetAttrConfig.class);
            config.setModel_code(model.getCode());
            WidgetDaoImpl.getInstance(activity).updateCommWidgetAttrJson(widgetId, JSON.toJSONString(config));
            // This is updated only after a successful save and is the value the model adapter
            // compares against for the highlight.
            currentModelCode = model.getCode();
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 触发两个接口的异步加载，结果回调到 {@link #onRequestComplete(Result, int)}。
     */
    private void loadData() {
        // 拉取人物列表：GET，启用缓存，回调 REQ_TYPE_QUERY_PERSONALITIES
        OkHttpUtils.doResultRequest(ApiReqParam.builder().url(API_QUERY_PERSONALITIES).isPost(false).activity((Activity) activity).callBack(this).reqType(REQ_TYPE_QUERY_PERSONALITIES).isCache(true).build());
        // 拉取模型目录：附带构建渠道参数，回调 REQ_TYPE_QUERY_MODELS
        OkHttpUtils.doResultRequest(ApiReqParam.builder().url(API_QUERY_MODELS + "?channel=" + ChannelUtils.getBuildChannel()).isPost(false).activity((Activity) activity).callBack(this).reqType(REQ_TYPE_QUERY_MODELS).isCache(true).build());
    }

    /**
     * 切换顶部 Tab，控制人物网格 / 模型列表 / 空态的可见性。
     *
     * @param personality true：显示人物网格；false：显示模型列表或模型空态
     */
    private void showTab(boolean personality) {
        // Remembered so that the model response can call showTab again with whichever tab is
        // current.
        showPersonality = personality;
        personality_tab_tv.setSelected(personality);
        model_tab_tv.setSelected(!personality);
        personality_grid.setVisibility(personality ? View.VISIBLE : View.GONE);
        // 模型"空态"与"列表"二选一显示：有数据显示 model_list，无数据显示 model_empty_tv
        model_list.setVisibility(!personality && !models.isEmpty() ? View.VISIBLE : View.GONE);
        model_empty_tv.setVisibility(!personality && models.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        try {
            // Any view other than the two tabs, which here means the close text, dismisses the
            // sheet.
            if (view.getId() == R.id.personality_tab_tv) {this.showTab(true);
            } else if (view.getId() == R.id.model_tab_tv) {this.showTab(false);
            } else this.dismiss();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 统一处理人物/模型接口返回：成功则用最新数据更新到适配器，失败按类型降级处理。
     *
     * @param result  服务端包装结果
     * @param reqType 请求类型：1 人物列表，2 模型目录
     */
    @Override
    public void onRequestComplete(Result result, int reqType) {
        try {
            // 失败（无结果或非成功）：人物首次加载失败则提示，模型则展示错误文案
            if (result == null || !result.isSucceed()) {
                // A failed personality response alerts only when nothing has loaded yet. If an
                // earlier response already filled the list, the old entries stay and no message
                // appears. A failed model response only changes the empty-state text.
                if (reqType == REQ_TYPE_QUERY_PERSONALITIES && personalities.isEmpty()) {
                    MyTool.showAltDialog(activity, 1, activity.getString(R.string.ai_personality_load_failed));
                } else if (reqType == REQ_TYPE_QUERY_MODELS && models.isEmpty()) {
                    model_empty_tv.setText(R.string.ai_model_load_failed);
                }
                return;
            }
            if (reqType == REQ_TYPE_QUERY_PERSONALITIES) {
                List<AIPersonalityVo> loaded = result.data2List(AIPersonalityVo.class);
                // An empty list is handled like a failure and leaves the current entries in place.
                if (loaded.isEmpty()) {
                    if (personalities.isEmpty()) MyTool.showAltDialog(activity, 1, activity.getString(R.string.ai_personality_load_failed));
                    return;
                }
                // The list is cleared and refilled in place and a new adapter is created, so the
                // positions used by onPersonalityClicked match what the grid shows.
                personalities.clear();
                personalities.addAll(loaded);
                personality_grid.setAdapter(new ArrayAdapter<AIPersonalityVo>(activity, R.layout.item_ai_personality, personalities) {
                    @Override
                    public View getView(int position, View view, ViewGroup parent) {
                        // Recycled views are reused. The selection, emoji and both texts are set
                        // again on every bind so a reused view does not keep another item's
                        // values.
                        if (view == null) view = getLayoutInflater().inflate(R.layout.item_ai_personality, parent, false);
                        AIPersonalityVo item = getItem(position);
                        if (item == null) return view;
                        // currentPersonalityCode changes only in the constructor, so the highlight
                        // marks the code that was stored when the sheet opened.
                        view.setSelected(StringUtils.eq(currentPersonalityCode, item.getCode()));
                        TextView emojiTv = view.findViewById(R.id.personality_emoji_tv);
                        emojiTv.setAlpha(1f);
                        emojiTv.setTextColor(0xff000000);
                        emojiTv.setText(item.getEmoji());
                        ((TextView) view.findViewById(R.id.personality_name_tv)).setText(LangUtils.trans(item.getName(), item.getNameEn(), item.getNameTw()));
                        ((TextView) view.findViewById(R.id.personality_desc_tv)).setText(LangUtils.trans(item.getDescription(), item.getDescriptionEn(), item.getDescriptionTw()));
                        return view;
                    }
                });
                personality_grid.setOnItemClickListener(this::onPersonalityClicked);
                return;
            }
            if (reqType == REQ_TYPE_QUERY_MODELS) {
                // The model payload is a catalog object whose models field holds the list. A null
                // catalog, a null list or an empty list all show the load-failed text and keep any
                // earlier models.
                AIModelCatalogVo modelCatalog = FastJsonUtil.toJavaObject(result.getData(), AIModelCatalogVo.class);
                if (modelCatalog == null || modelCatalog.getModels() == null || modelCatalog.getModels().isEmpty()) {
                    model_empty_tv.setText(R.string.ai_model_load_failed);
                    return;
                }
                models.clear();
                models.addAll(modelCatalog.getModels());
                model_list.setAdapter(new ArrayAdapter<AIModelVo>(activity, R.layout.item_ai_model_select, models) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) convertView = getLayoutInflater().inflate(R.layout.item_ai_model_select, parent, false);
                        AIModelVo item = getItem(position);
                        if (item == null) return convertView;
                        boolean selected = StringUtils.eq(currentModelCode, item.getCode());
                        convertView.setSelected(selected);
                        // Models that cannot be selected are still listed and clickable but drawn
                        // at 62% opacity; clicking them shows the member tip instead of saving.
                        convertView.setAlpha(item.isSelectable() ? 1f : 0.62f);
                        ((TextView) convertView.findViewById(R.id.model_name_tv)).setText(LangUtils.trans(item.getName(), item.getNameEn(), item.getNameTw()));
                        ((TextView) convertView.findViewById(R.id.model_desc_tv)).setText(DEFAULT_MODEL_CODE.equals(item.getCode()) ? R.string.ai_model_auto_desc : item.isWebSearchSupported() ? R.string.ai_model_web_search_desc : R.string.ai_model_standard_desc);
                        // The description uses the AUTO text for the AUTO code, and otherwise the
                        // web-search or standard text depending on isWebSearchSupported.
                        // isMemberOnly drives only this badge, while isSelectable drives opacity
                        // and click handling.
                        convertView.findViewById(R.id.model_vip_iv).setVisibility(item.isMemberOnly() ? View.VISIBLE : View.GONE);
                        convertView.findViewById(R.id.model_selected_iv).setVisibility(selected ? View.VISIBLE : View.GONE);
                        return convertView;
                    }
                });
                // Hidden here, then recomputed by showTab, which shows the list only when the
                // model tab is the current one.
                model_empty_tv.setVisibility(View.GONE);
                model_list.setOnItemClickListener(this::onModelClicked);
                this.showTab(showPersonality);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
}

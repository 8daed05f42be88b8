/*
 * Configures an AI chat widget. onCreateCustom binds the views, sets default checkbox states and
 * sends three cached GET requests: the config tip, the model catalog and the personality list.
 * Their responses all arrive in onRequestComplete and are told apart by reqType. Restore and list
 * loading can finish in either order, so the saved model and personality codes are held in
 * restoredModelCode/restoredPersonalityCode and applied both in onRestoreCustom and when each list
 * arrives. onSaveCustom writes spinner selections and checkbox states back into the attr JSON,
 * falling back to the held codes when a list is not loaded.
 */
package com.sun.magic.widget.configure.unified.modules;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.AIChatV2WidgetAttrConfig;
import com.sun.common.model.entity.MDictBiz;
import com.sun.common.model.http.ApiReqParam;
import com.sun.common.model.vo.ai.AIModelCatalogVo;
import com.sun.common.model.vo.ai.AIModelVo;
import com.sun.common.model.vo.ai.AIPersonalityVo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.adapter.AIChatV2PreviewAdapter;
import com.sun.magic.widget.configure.unified.BaseWidgetConfigModule;
import com.sun.magic.widget.configure.unified.WidgetConfigCapability;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * AI 对话 V2 (WIDGET_TYPE_AI_CHAT_V2) 配置模块
 * 输入框与人格使用 colors[1]/fontSizes[1] 配色
 */
public class AIChatV2ConfigModule extends BaseWidgetConfigModule
        implements CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {

  /**
   * Used as the tag in every AppUtils.doException report from this module.
   */
  private final String TAG = getClass().getSimpleName();

  /**
   * Fallback codes used when the stored config is absent or has empty code fields.
   */
  private static final String DEFAULT_MODEL_CODE = "AUTO";
  private static final String DEFAULT_PERSONALITY_CODE = "NORMAL";
  private static final String REPLY_LENGTH_DETAILED = "DETAILED";
  /**
   * The only two reply_length values this module writes; restore treats anything other than
   * DETAILED as unchecked.
   */
  private static final String REPLY_LENGTH_STANDARD = "STANDARD";

  // 请求类型
  private static final int REQ_TYPE_QUERY_CONFIG_TIP = 1;
  /**
   * All three requests pass this module as callBack, so onRequestComplete uses these codes to
   * route each response.
   */
  private static final int REQ_TYPE_QUERY_MODELS = 2;
  private static final int REQ_TYPE_QUERY_PERSONALITIES = 3;

  /**
   * Only ai_model_spinner gets this module as its item-selected listener; the personality
   * spinner's selection is just read at save time.
   */
  private Spinner ai_model_spinner;
  private TextView ai_quota_tv;
  private TextView tip_tv;
  private Spinner ai_personality_spinner;
  private CheckBox show_input_cb, context_enabled_cb, web_search_enabled_cb,
      detailed_reply_cb, show_personality_cb;

  /**
   * Index-aligned with the model spinner, because the adapter labels are built from this list in
   * the same order.
   */
  private final List<AIModelVo> models = new ArrayList<>();
  private final List<AIPersonalityVo> personalities = new ArrayList<>();

  // 记录最近有效位置,选中不可选模型时 Spinner 回退到该位置
  private int lastValidPosition;

  // restore 时记住持久化的 code,等模型/人格列表加载完成后再 setSelection
  private String restoredModelCode = DEFAULT_MODEL_CODE;
  /**
   * onRestoreCustom's null-config branch resets only restoredModelCode, so this keeps its previous
   * value in that case.
   */
  private String restoredPersonalityCode = DEFAULT_PERSONALITY_CODE;

  @Override
  public int getConfigLayoutRes() {
    return R.layout.config_ai_chat_v2;
  }

  @Override
  public String getWidgetType() {
    return "WIDGET_TYPE_AI_CHAT_V2";
  }

  @Override
  public int getStyleTypeCode() {
    return 28;
  }

  @Override
  public int getColorCount() {
    // Slot 0 styles the title and slot 1 styles the input line and the chat list preview.
    return 2;
  }

  @Override
  public int getFontSizeCount() {
    return 2;
  }

  @Override
  public WidgetConfigCapability getCapability() {
    return WidgetConfigCapability.builder()
        .imageBackground(false)
        .build();
  }

  @Override
  public void onCreateCustom(View configView) {
    try {
      ai_model_spinner = configView.findViewById(R.id.ai_model_spinner);
      ai_quota_tv = configView.findViewById(R.id.ai_quota_tv);
      // Looked up in the host activity rather than configView.
      tip_tv = host.getActivity().findViewById(R.id.tip_tv);
      ai_personality_spinner = configView.findViewById(R.id.ai_personality_spinner);
      show_input_cb = configView.findViewById(R.id.show_input_cb);
      context_enabled_cb = configView.findViewById(R.id.context_enabled_cb);
      web_search_enabled_cb = configView.findViewById(R.id.web_search_enabled_cb);
      detailed_reply_cb = configView.findViewById(R.id.detailed_reply_cb);
      show_personality_cb = configView.findViewById(R.id.show_personality_cb);

      // 默认勾选(restore 时会覆盖)
      show_input_cb.setChecked(true);
      context_enabled_cb.setChecked(true);
      show_personality_cb.setChecked(true);

      // context_enabled_cb gets no listener; its state matters only when onSaveCustom reads it.
      show_input_cb.setOnCheckedChangeListener(this);
      show_personality_cb.setOnCheckedChangeListener(this);
      web_search_enabled_cb.setOnCheckedChangeListener(this);
      detailed_reply_cb.setOnCheckedChangeListener(this);

      // The base tip is shown at once, so it stays even if the dictionary request fails; a
      // matching entry later appends text to it.
      AppUtils.setText(tip_tv, R.string.widget_config_tip_ai_content);

      // These requests are asynchronous and nothing depends on which completes first.
      loadModels();
      loadPersonalities();
      // 查询字典配置的提示
      String url = "https://api.widget-host.example/magical-server/dictBiz/listDictByCode.api?code=WIDGET_CONFIG_TIP";
      OkHttpUtils.doResultRequest(ApiReqParam.builder()
          .url(url)
          .isPost(false)
          .activity(host.getActivity())
          .callBack(this)
          .reqType(REQ_TYPE_QUERY_CONFIG_TIP)
          .isCache(true)
          .build());
    } catch (Exception e) {
      AppUtils.doException(host.getActivity(), TAG, e);
    }
  }

  /**
   * 拉取后端模型目录(含每日次数与已用次数)
   */
  private void loadModels() {
    // The build channel is passed as a query parameter of the catalog request.
    String url = "https://api.widget-host.example/magical-server/ai/chat/models.api?channel="
        + ChannelUtils.getBuildChannel();
    OkHttpUtils.doResultRequest(ApiReqParam.builder()
        .url(url)
        .isPost(false)
        .activity(host.getActivity())
        .callBack(this)
        .reqType(REQ_TYPE_QUERY_MODELS)
        .isCache(true)
        .build());
  }

  /**
   * 拉取人格目录
   */
  private void loadPersonalities() {
    String url = "https://api.widget-host.example/magical-server/ai/chat/personalities.api";
    OkHttpUtils.doResultRequest(ApiReqParam.builder()
        .url(url)
        .isPost(false)
        .activity(host.getActivity())
        .callBack(this)
        .reqType(REQ_TYPE_QUERY_PERSONALITIES)
        .isCache(true)
        .build());
  }

  private void applyModelCatalog(AIModelCatalogVo catalog) {
    // On a missing catalog or model list, only the quota text changes; any models and spinner
    // adapter from an earlier load stay in place.
    if (catalog == null || catalog.getModels() == null) {
      ai_quota_tv.setText(R.string.ai_model_load_failed);
      return;
    }
    models.clear();
    models.addAll(catalog.getModels());

    List<String> names = new ArrayList<>();
    for (AIModelVo m : models) {
      String label = LangUtils.trans(m.getName(), m.getNameEn(), m.getNameTw());
      // Member-only models get their label passed through a format string that adds a suffix.
      if (m.isMemberOnly()) {
        label = host.getContext().getString(R.string.ai_model_member_suffix, label);
      }
      names.add(label);
    }
    ArrayAdapter<String> adapter = new ArrayAdapter<>(host.getContext(),
        android.R.layout.simple_spinner_dropdown_item, names);
    ai_model_spinner.setAdapter(adapter);
    // The listener is attached only after the first catalog arrives, so onItemSelected never sees
    // positions before models is filled.
    ai_model_spinner.setOnItemSelectedListener(this);

    // 恢复上次选择
    selectModel(restoredModelCode);

    // 用量显示(后端下发具体次数)
    int searchLimit = catalog.getDailySearchLimit();
    // With dailySearchLimit 20 and searchUsed 25, searchLeft clamps to 0 instead of -5; a limit of
    // 0 or less drops the search part of the quota text.
    if (searchLimit > 0) {
      int searchLeft = Math.max(0, searchLimit - catalog.getSearchUsed());
      ai_quota_tv.setText(host.getContext().getString(R.string.ai_quota_with_search_for,
          catalog.getUsed(), catalog.getDailyLimit(), searchLeft));
    } else {
      ai_quota_tv.setText(host.getContext().getString(R.string.ai_quota_for,
          catalog.getUsed(), catalog.getDailyLimit()));
    }
  }

  /**
   * 按 code 选中模型,找不到时不改变当前选择
   */
  private void selectModel(String code) {
    // First match wins; if no code matches, the spinner keeps the default selection from
    // setAdapter, and lastValidPosition keeps its old value.
    for (int i = 0; i < models.size(); i++) {
      if (StringUtils.eq(models.get(i).getCode(), code)) {
        lastValidPosition = i;
        ai_model_spinner.setSelection(i, false);
        return;
      }
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    try {
      int id = buttonView.getId();
      // Only these two boxes affect the preview, so only they trigger a refresh.
      if (id == R.id.show_input_cb || id == R.id.show_personality_cb) {
        host.requestPreviewUpdate();
      } else if ((id == R.id.web_search_enabled_cb || id == R.id.detailed_reply_cb)
          && isChecked && !LoginDataUtils.isMember(host.getContext())) {
        // 联网检索 / 更详细回答仅 Member 可用(免费用户)
        buttonView.setChecked(false);
        // The setChecked(false) above re-enters this method with isChecked false, which matches no
        // branch, so it does not loop.
        LoginDataUtils.checkMemberTip(host.getActivity());
      }
    } catch (Exception e) {
      AppUtils.doException(host.getActivity(), TAG, e);
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    try {
      // 选到不可选模型 → 回退选中 + 会员提示
      if (parent.getId() == R.id.ai_model_spinner
          && position >= 0 && position < models.size()) {
        // lastValidPosition advances only on selectable models here (or via selectModel), so
        // rollback returns to the last accepted position.
        if (!models.get(position).isSelectable()) {
          ai_model_spinner.setSelection(lastValidPosition, false);
          LoginDataUtils.checkMemberTip(host.getActivity());
          return;
        }
        lastValidPosition = position;
      }
    } catch (Exception e) {
      AppUtils.doException(host.getActivity(), TAG, e);
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  /**
   * 更新预览的输入区、人格与标题
   */
  private void updateCommonPreview(ViewGroup previewView) {
    // 输入区
    TextView chatInputTv = previewView.findViewById(R.id.chat_input_tv);
    // The preview reads the live checkbox states, so it shows unsaved edits.
    AppUtils.setViewVisibility(chatInputTv, show_input_cb.isChecked());
    // A font size of 0 or less counts as unset, and the layout's size is kept.
    if (getFontSize(1) > 0) {
      AppUtils.setTextViewSize(chatInputTv, getFontSize(1));
    }
    // 仅在显示输入框且勾选"显示人格"时显示人格
    AppUtils.setViewVisibility(previewView.findViewById(R.id.chat_personality_tv),
        show_input_cb.isChecked() && show_personality_cb.isChecked());
    // 标题
    AppUtils.setViewVisibility(previewView.findViewById(R.id.title_layout), isShowTitle());
    if (isShowTitle()) {
      TextView titleTv = previewView.findViewById(R.id.title_tv);
      // An empty title falls back to the ai_chat_v2 string.
      titleTv.setText(StringUtils.isEmpty(getTitle())
          ? host.getContext().getString(R.string.ai_chat_v2) : getTitle());
      // -1 means no colour chosen, and the layout colour is kept.
      if (getColor(0) != -1) {
        AppUtils.setTextViewColor(titleTv, getColor(0));
      }
      if (getFontSize(0) > 0) {
        AppUtils.setTextViewSize(titleTv, getFontSize(0));
      }
    }
  }

  @Override
  public void onRestoreCustom(MagicWidgetModel magicWidgetModel) {
    AIChatV2WidgetAttrConfig attrConfig =
        WidgetCommUtils.getAttrConfig(magicWidgetModel, AIChatV2WidgetAttrConfig.class);
    // Checkboxes keep the defaults set in onCreateCustom when there is no stored config.
    if (attrConfig == null) {
      restoredModelCode = DEFAULT_MODEL_CODE;
      return;
    }
    restoredModelCode = StringUtils.isEmpty(attrConfig.getModel_code())
        ? DEFAULT_MODEL_CODE : attrConfig.getModel_code();
    restoredPersonalityCode = StringUtils.isEmpty(attrConfig.getPersonality_code())
        ? DEFAULT_PERSONALITY_CODE : attrConfig.getPersonality_code();

    // getStatus(value, default) returns the default when the field was never stored.
    show_input_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_input(), true));
    context_enabled_cb.setChecked(
        WidgetCommUtils.getStatus(attrConfig.getIs_context_enabled(), true));
    web_search_enabled_cb.setChecked(
        WidgetCommUtils.getStatus(attrConfig.getWeb_search_enabled(), false));
    // 仅 reply_length 为 DETAILED 时勾选更详细回答
    detailed_reply_cb.setChecked(REPLY_LENGTH_DETAILED
        .equals(attrConfig.getReply_length()));

    // 人格/头像显示开关
    // getStatus(null, true): 未存该字段时默认显示
    show_personality_cb.setChecked(
        WidgetCommUtils.getStatus(attrConfig.getIs_show_personality(), true));

    // 第二组颜色与字号
    setColor(1, NumUtils.getIntNeg(attrConfig.getFont_color_2()));
    // Slot 1 is restored from the _2 fields, matching what onSaveCustom writes.
    setFontSize(1, NumUtils.getInt(attrConfig.getFont_size_2()));
    // 选中模型(列表已加载时生效)
    selectModel(restoredModelCode);
    for (int i = 0; i < personalities.size(); i++) {
      if (StringUtils.eq(restoredPersonalityCode, personalities.get(i).getCode())) {
        ai_personality_spinner.setSelection(i, false);
        break;
      }
    }
  }

  @Override
  public void onSaveCustom(MagicWidgetModel magicWidgetModel) {
    AIChatV2WidgetAttrConfig attrConfig =
        WidgetCommUtils.getAttrConfig(magicWidgetModel, AIChatV2WidgetAttrConfig.class);
    // A fresh config is created so a widget with no stored attributes can still be saved.
    if (attrConfig == null) {
      attrConfig = new AIChatV2WidgetAttrConfig();
    }

    // 模型:列表已加载用选中项 code,否则保留上次选择(防空覆盖丢模型)
    int position = ai_model_spinner.getSelectedItemPosition();
    // Before the catalog loads, getSelectedItemPosition returns -1 (INVALID_POSITION), so the held
    // code, e.g. AUTO, is written instead.
    attrConfig.setModel_code(position >= 0 && position < models.size()
        ? models.get(position).getCode() : restoredModelCode);
    attrConfig.setIs_show_input(WidgetCommUtils.getStatus(show_input_cb.isChecked()));
    attrConfig.setIs_context_enabled(WidgetCommUtils.getStatus(context_enabled_cb.isChecked()));
    attrConfig.setWeb_search_enabled(WidgetCommUtils.getStatus(web_search_enabled_cb.isChecked()));
    attrConfig.setReply_length(detailed_reply_cb.isChecked()
        ? REPLY_LENGTH_DETAILED : REPLY_LENGTH_STANDARD);

    // 人格:保存选中项的 code 与 emoji,未加载时保留上次的 code
    int personalityPosition = ai_personality_spinner.getSelectedItemPosition();
    if (personalityPosition >= 0 && personalityPosition < personalities.size()) {
      AIPersonalityVo selected = personalities.get(personalityPosition);
      attrConfig.setPersonality_code(selected.getCode());
      // Emoji is saved with the code; in the else branch the stored emoji is left as it was.
      attrConfig.setPersonality_emoji(selected.getEmoji());
    } else {
      attrConfig.setPersonality_code(restoredPersonalityCode);
    }
    attrConfig.setIs_show_personality(WidgetCommUtils.getStatus(show_personality_cb.isChecked()));

    attrConfig.setFont_color_2(getColor(1));
    attrConfig.setFont_size_2(getFontSize(1));
    // The whole config object is serialized, replacing any previous widget_attr_json.
    magicWidgetModel.setWidget_attr_json(JSON.toJSONString(attrConfig));
  }

  @Override
  public void onUpdatePreview(ViewGroup previewView, String comment) {
    try {
      updateCommonPreview(previewView);
      // A new adapter is built on every preview update, using the comment text and the slot-1
      // colour and size.
      ListView widgetListView = previewView.findViewById(R.id.widget_listView);
      if (widgetListView != null) {
        AIChatV2PreviewAdapter adp = new AIChatV2PreviewAdapter(
            host.getContext(), comment, getColor(1), getFontSize(1));
        widgetListView.setAdapter(adp);
      }
      // The background is applied after the content, using the base module's background settings.
      BackgroundUtils.setViewBackground(previewView, getBackgroundType(),
          getBackgroundKey(), getBackgroundColor(), host.getContext(), host.getWidgetId());
    } catch (Exception e) {
      AppUtils.doException(host.getActivity(), TAG, e);
    }
  }

  @Override
  public void onRequestComplete(Result result, int reqType) {
    try {
      // The base handler runs first for every request type, including failures.
      super.onRequestComplete(result, reqType);
      if (result == null || !result.isSucceed()) {
        // The failure text is shown only when no models are displayed, so a catalog from an
        // earlier response stays visible.
        if (reqType == REQ_TYPE_QUERY_MODELS && models.isEmpty()) {
          ai_quota_tv.setText(R.string.ai_model_load_failed);
        }
        return;
      }
      if (reqType == REQ_TYPE_QUERY_CONFIG_TIP) {
        // The first entry whose dictValue equals the widget type is used, and the loop stops there
        // even if its translated name trims to empty.
        List<MDictBiz> dictBizList = result.data2List(MDictBiz.class);
        for (MDictBiz dict : dictBizList) {
          if (dict != null && StringUtils.eq(getWidgetType(), dict.getDictValue())) {
            String spinnerTip = LangUtils.trans(dict.getDictName(),
                dict.getDictNameEn(), dict.getDictNameTw());
            spinnerTip = StringUtils.trim(spinnerTip);
            if (StringUtils.isNotEmpty(spinnerTip)) {
              AppUtils.setText(tip_tv, host.getContext().getString(R.string.widget_config_tip_ai_content)
                  + "\n\n" + spinnerTip);
            }
            break;
          }
        }
      } else if (reqType == REQ_TYPE_QUERY_MODELS) {
        applyModelCatalog(FastJsonUtil.toJavaObject(result.getData(), AIModelCatalogVo.class));
      } else if (reqType == REQ_TYPE_QUERY_PERSONALITIES) {
        List<AIPersonalityVo> list = result.data2List(AIPersonalityVo.class);
        // An empty list leaves the previous personalities and adapter unchanged.
        if (!list.isEmpty()) {
          personalities.clear();
          personalities.addAll(list);
          List<String> labels = new ArrayList<>();
          for (AIPersonalityVo p : personalities) {
            // Each label is the emoji, a space, then the translated name; a null emoji leaves just
            // a leading space.
            labels.add(StringUtils.or(p.getEmoji(), "") + " "
                + LangUtils.trans(p.getName(), p.getNameEn(), p.getNameTw()));
          }
          ArrayAdapter<String> adapter = new ArrayAdapter<>(host.getContext(),
              android.R.layout.simple_spinner_dropdown_item, labels);
          ai_personality_spinner.setAdapter(adapter);
          // 恢复上次选择人格
          for (int i = 0; i < personalities.size(); i++) {
            if (StringUtils.eq(restoredPersonalityCode, personalities.get(i).getCode())) {
              ai_personality_spinner.setSelection(i, false);
              break;
            }
          }
        }
      }
    } catch (Exception e) {
      AppUtils.doException(host.getActivity(), TAG, e);
    }
  }
}

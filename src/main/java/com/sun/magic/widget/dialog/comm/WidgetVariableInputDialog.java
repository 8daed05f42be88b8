/*
 * Shows a bottom-sheet editor for widget text that can contain placeholder tokens such as
 * ${curr_date}. The add-variable button checks membership, records the cursor position and opens a
 * nine-item menu. Items 0–6 insert a fixed token at the recorded position. Item 7 opens
 * ChooseCityDialog, whose result comes back through onRequestComplete as a weather token. Item 8
 * opens a date picker, whose onTimeSelect adds a countdown token. The OK button passes the whole
 * text as Result("200", text) to the callback registered with setCallBack, and the other
 * registered button only closes the sheet.
 */
package com.sun.magic.widget.dialog.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sun.datepickerview.TimePickerView;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.dialog.BaseBottomSheetDialog;
import com.sun.magic.widget.dialog.ChooseCityDialog;
import com.sun.magic.widget.dialog.date.MyDatePicker;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.util.Date;

import unnamed.LogUtils;

public class WidgetVariableInputDialog extends BaseBottomSheetDialog implements View.OnClickListener, ResultCallBack,
        MyDatePicker.OnTimeSelectListener {
    private final String TAG = "WidgetVariableInputDialog";

    private EditText input_et;

    /**
     * Request type given to ChooseCityDialog so onRequestComplete can recognise its result.
     */
    private final int REQ_TYPE_CHOOSE_CITY = 70;

    private ResultCallBack callBack;
    private int callReqType;

    public WidgetVariableInputDialog(Context context, Intent intent, String text) {
        super(context, intent);
        try {
            setBottomContentView(R.layout.layout_dialog_widget_variable_input);
            initView();
            // Pre-fills the field and puts the cursor at the end of the given text.
            if (StringUtils.isNotEmpty(text)) {
                input_et.setText(text);
                input_et.setSelection(text.length());
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Static bridge used by the menu click lambda in onClick.
     */
    public static void handleVariableChoice(WidgetVariableInputDialog dialog,
                                            Activity activity, int dtStart, DialogInterface dialog1, int which) {
        dialog.chooseVariable(activity, dtStart, dialog1, which);
    }

    private void chooseVariable(Activity activity, int dtStart, DialogInterface dialog, int which) {
        // Membership is checked again when an item is picked. If the check fails, nothing is
        // inserted.
        if (!LoginDataUtils.checkMemberTip(activity)) {
            return;
        }
        String text = null;
        // Each index must match the position of its label in the menus array built in onClick, so
        // adding a menu item also needs a branch here. For example, which 2 gives ${curr_week}. An
        // index above 8 leaves text null, and appendVariable then does nothing.
        if (which == 0) {
            text = "${curr_date}";
        } else if (which == 1) {
            text = "${curr_date_lunar}";
        } else if (which == 2) {
            text = "${curr_week}";
        } else if (which == 3) {
            text = "${today_screen_use_time}";
        } else if (which == 4) {
            text = "${random_num}";
        } else if (which == 5) {
            text = "${sentence}";
        } else if (which == 6) {
            text = "${sentenceCode:POETRY_VERSE}";
        } else if (which == 7) {
            // The city result arrives later through onRequestComplete. It is inserted at the
            // current cursor there, not at dtStart.
            new ChooseCityDialog(this.activity, this, REQ_TYPE_CHOOSE_CITY).show();
            return;
        } else if (which == 8) {
            // The chosen date arrives later through onTimeSelect, which also inserts at the
            // current cursor instead of dtStart.
            MyDatePicker pvTime = new MyDatePicker(this.activity, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.show();
            pvTime.setOnTimeSelectListener(this);
            pvTime.setRuturnLunar(true);
            return;
        }

        appendVariable(text, dtStart);
    }

    public void appendVariable(String text, int dtStart) {
        if (StringUtils.isNotEmpty(text)) {
            // Shows a warning when a network-backed token is added, but still inserts it.
            // "sentence" matches both ${sentence} and ${sentenceCode:...}.
            if(text.contains("sentence") || text.contains("weather")){
                MyTool.ToastLongTip(activity, R.string.a_widget_only_use_one_net_variable);
            }
            // A negative dtStart means "use the current cursor". If getSelectionStart also returns
            // -1, the token is appended at the end. Inserting ${random_num} at position 3 of
            // "abcdef" gives "abc${random_num}def".
            if (dtStart < 0) {
                dtStart = input_et.getSelectionStart();
                LogUtils.log(dtStart, "new dtStart:", TAG);
            }
            if (input_et.getText() == null) {
                input_et.setText(text);
                input_et.setSelection(text.length());
            } else {
                if (dtStart > -1) {
                    input_et.getText().insert(dtStart, text);
                } else {
                    input_et.append(text);
                }
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void initView() {
        input_et = findViewById(R.id.input_et);

        findViewById(R.id.add_variable_tv).setOnClickListener(this);
        findViewById(R.id.tag_close_tv).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int itemId = view.getId();
        try {
            if (itemId == R.id.ok_btn) {
                // Passes on the field's full content, tokens included, unchanged.
                String text = AppUtils.getString(input_et);
                MyTool.printLog(TAG, "text:" + text);

                if (callBack != null) {
                    // The callback runs before dismiss, and only if setCallBack was called.
                    // Without it, OK just closes the sheet.
                    callBack.onRequestComplete(new Result("200", text), callReqType);
                }
                dismiss();
            } else if (itemId == R.id.add_variable_tv) {
                // this.activity must be an Activity here. Otherwise the cast throws and the catch
                // reports it.
                Activity activity1 = (Activity) this.activity;
                if (!LoginDataUtils.checkMemberTip(activity1)) {
                    return;
                }
                // 添加变量按钮
                int dtStart = input_et.getSelectionStart();
                MyTool.printLog(TAG, "dtStart:" + dtStart);

                // The order here defines the indices that chooseVariable switches on.
                String[] menus = new String[]{
                        activity.getString(R.string.curr_date),
                        activity.getString(R.string.curr_date_lunar),
                        activity.getString(R.string.week),
                        activity.getString(R.string.today_screen_use_time),
                        activity.getString(R.string.random_num),
                        activity.getString(R.string.mjtj),
                        activity.getString(R.string.random_poem),
                        activity.getString(R.string.weather_info),
                        activity.getString(R.string.countdown),
                };
                AlertDialog dlg = new AlertDialog.Builder(activity)
                        .setTitle(R.string.choose_add_variable)
                        .setIcon(R.drawable.icon_add_orange_100)
                        .setItems(menus, (d, which) -> handleVariableChoice(this, activity1, dtStart, d, which))
                        .create();
                dlg.show();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int msgCode) {
        try {
            // Acts only on a "200" result for this dialog's own city request. A null parseCity
            // result means nothing is inserted.
            if (msgCode == REQ_TYPE_CHOOSE_CITY && "200".equals(result.getCode())) {
                String cityData = (String) result.getMessage();
                String[] cityParts = ChooseCityDialog.parseCity(cityData);// 天气
                if (cityParts != null) {
                    MyTool.ToastLongTip(activity, activity.getString(R.string.choose_city_region_for,
                            cityParts[1] + "/" + cityParts[2]));
                    // -1 makes appendVariable use the cursor's position at this moment.
                    appendVariable("${weather:" + cityData + "}", -1);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onTimeSelect(Date date, int lunarId, boolean success) {
        try {
            if (date == null) {
                MyTool.ToastTip(activity, R.string.invalid_date);
            } else {
                MyTool.printLog(TAG, "=============chooseDate：" + date.toString());
                // 格式化时间
                String chooseDateStr = DateUtils.getDateFormat("yyyyMMdd").format(date);
                MyTool.printLog(TAG, "=============chooseDateStr：" + chooseDateStr);

                // 拼接变量
                String text = "${countdown:"
                        + chooseDateStr + ":" + lunarId + "}" + activity.getString(R.string.day);

                appendVariable(text, -1);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Stores both values, so the request type is returned unchanged with the OK result.
     */
    public WidgetVariableInputDialog setCallBack(ResultCallBack callBack, int callReqType) {
        this.callBack = callBack;
        this.callReqType = callReqType;
        return this;
    }
}

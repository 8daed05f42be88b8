/*
 * Shows the details of one trade record in a dialog. The constructor inflates the layout, wires
 * the close control and then fills the text views from the TradeRecord passed in. The amount's
 * sign picks both how the amount is written and the direction label. Any exception while building
 * or closing is passed to AppUtils.doException under this class's tag.
 */
package com.sun.magic.widget.dialog.club;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.quickpay.R;
import com.sun.sentence.model.TradeRecord;

import unnamed.BatteryDebugLogger;

public class MemberRecordDetailDialog extends BaseDialog implements View.OnClickListener{
    private final String TAG = "MemberRecordDetailDialog";
    private TextView tvTitle, tvDate, tvMoney, jinOrChu, jinOrChuTime, do_money_order_num;

    /**
     * initView must run before initData, because initData writes into the TextView fields that
     * initView looks up; a null record makes initData throw, and the catch below reports it
     * instead of crashing.
     */
    public MemberRecordDetailDialog(Context context, TradeRecord record) {
        super(context);
        try {
            setContentView(R.layout.layout_dialog_member_record_datail);
            setTopStyle(true);
            initView();
            initData(record);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    public void initData(TradeRecord record){
        super.initData();
        // The title is the record's comment in 【】 brackets, followed by its content.
        AppUtils.setText(tvTitle, "【" + record.getTrancomment() + "】" + record.getTrancontent());
        AppUtils.setText(tvDate, record.getTradetime());
        int coin = record.getTranamount();
        String coinTxt;
        String state;
        // Only a strictly negative amount counts as outgoing and prints as is, for example -50
        // gives "-50" with 转出; zero and positive amounts take the else branch and are built by
        // BatteryDebugLogger.withPrefix with a "+" argument, with the label 转入.
        if (coin < 0){
            coinTxt = String.valueOf(coin);
            state = "转出";
        }else{
            coinTxt = BatteryDebugLogger.withPrefix(coin, "+");
            state = "转入";
        }
        AppUtils.setText(tvMoney, coinTxt);
        AppUtils.setText(jinOrChu, state);
        // The arrival line reuses the trade time; the record has no separate arrival time here.
        AppUtils.setText(jinOrChuTime, "实际到账  " + record.getTradetime());
        // The order_num string resource is a format pattern, and the order number fills its
        // placeholder.
        AppUtils.setText(do_money_order_num, String.format(activity.getString(R.string.order_num), record.getOrderno()));
    }

    public void initView(){
        findViewById(R.id.tag_close_tv).setOnClickListener(this);
        tvTitle = findViewById(R.id.do_info_name);
        tvDate = findViewById(R.id.do_info_date);
        tvMoney =  findViewById(R.id.do_info_money);
        jinOrChu =  findViewById(R.id.chu_or_ru);
        jinOrChuTime =  findViewById(R.id.chu_or_ru_time);
        do_money_order_num = findViewById(R.id.do_money_order_num);
    }

    @Override
    public void onClick(View v) {
        try {
            dismiss();
        } catch (Exception e){
            AppUtils.doException(activity, TAG, e);
        }
    }
}

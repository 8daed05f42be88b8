/*
 * Shows a grid of preset colors and returns the one the user picks to the calling activity as an
 * int extra. initView, initData and initEvent run in that order from onCreate to fill the grid and
 * attach the click listener. A tap on a swatch, a color chosen in the picker dialog, or an
 * action-bar item stores the value in colorInt. setColorResult then returns that value under
 * RESULT_KEY_CHOOSE_COLOR and finishes. Callers launch the screen with startChoose and read the
 * value back with getColorResult.
 */
package com.sun.magic.widget.activity.color;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sun.idea.util.AppUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.adapter.ChooseColorAdapter;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

/**
 * 选择颜色
 */
public class ChooseColorActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener, ColorPickerDialogListener {

    public static final String RESULT_KEY_CHOOSE_COLOR = "CHOOSE_COLOR";
    private final String TAG = "ChooseColorActivity";
    private GridView acc_gridview;
    private ChooseColorAdapter adapter;
    /**
     * The value setColorResult returns. It stays 0, the same value as Color.TRANSPARENT, until a
     * swatch or the picker sets it, and the reset action sets it to -1.
     */
    public int colorInt;

    /**
     * 解析选择结果
     * @param data
     * @return 颜色值
     */
    public static int getColorResult(Intent data){
        // -1 is returned when the intent is null or has no extra, which matches the value the
        // reset action sends. As an ARGB int, -1 equals Color.WHITE.
        int result = -1;
        if(data != null){
            result = data.getIntExtra(RESULT_KEY_CHOOSE_COLOR, -1);
        }
        return result;
    }

    /**
     * 跳转到选择颜色界面
     * @param preActivity
     * @param requestCode
     */
    public static void startChoose(Activity preActivity, int requestCode){
        Intent intent = new Intent(preActivity, ChooseColorActivity.class);
        preActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initEvent() {
        acc_gridview.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The grid starts with three fixed entries, then the opaque palette, then the translucent
        // variants, so adapter positions follow this order.
        List<Integer> dataList = new ArrayList<>();
        dataList.add(Color.TRANSPARENT);
        dataList.add(Color.BLACK);
        dataList.add(0xFFFEFFFF);
        List<String> rgbList = new ArrayList<>(29);
        rgbList.add("255,234,167");
        rgbList.add("26,188,156");
        rgbList.add("46,204,113");
        rgbList.add("52,152,219");
        rgbList.add("46,204,113");
        rgbList.add("155,89,182");
        rgbList.add("52,73,94");
        rgbList.add("22,160,133");
        rgbList.add("142,68,173");
        rgbList.add("41,128,185");
        rgbList.add("39,174,96");
        rgbList.add("44,62,80");
        rgbList.add("241,196,15");
        rgbList.add("230,126,34");
        rgbList.add("231,76,60");
        rgbList.add("236,240,241");
        rgbList.add("149,165,166");
        rgbList.add("243,156,18");
        rgbList.add("211,84,0");
        rgbList.add("192,57,43");
        rgbList.add("189,195,199");
        rgbList.add("127,140,141");
        rgbList.add("123,237,159");
        rgbList.add("112,161,255");
        rgbList.add("30,144,255");
        rgbList.add("255,107,129");
        rgbList.add("72,219,251");
        rgbList.add("255,159,243");
        rgbList.add("95,39,205");
        // First pass: each "r,g,b" string is split and parsed into a fully opaque color.
        for(String rgba : rgbList){
            String[] rgbAry = rgba.split(",");
            int color = Color.rgb(Integer.parseInt(rgbAry[0]), Integer.parseInt(rgbAry[1]), Integer.parseInt(rgbAry[2]));
            dataList.add(color);
        }
        for(String rgba : rgbList){
            String[] rgbAry = rgba.split(",");
            // Second pass: each palette color gets 8 alpha steps of (n+1)*31, giving 31, 62 and so
            // on up to 248, so none of them is fully opaque. With 29 strings, the list totals 3 +
            // 29 + 29*8 = 264 entries.
            for(int n = 0; n < 8; n++){
                int color = Color.argb((n+1) * 31, Integer.parseInt(rgbAry[0]), Integer.parseInt(rgbAry[1]), Integer.parseInt(rgbAry[2]));
                dataList.add(color);
            }
        }
        adapter = new ChooseColorAdapter(dataList);
        acc_gridview.setAdapter(adapter);
    }

    @Override
    public void initView() {
        super.initView();
        // This must run before initData, which calls setAdapter on this grid.
        acc_gridview = findViewById(R.id.acc_gridview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_color);
        // If any init step throws, the exception goes to AppUtils.doException and the activity
        // stays open, possibly with an empty grid.
        try {
            initView();
            initData();
            initEvent();
        }catch (Exception e){
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.action_bar_choose_color_menu, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens the custom picker instead of returning its own list entry.
        if(position == 0){
            //点击自定义
            showColorDialog();
        }else{
            //点击其它颜色
            if(adapter != null){
                colorInt = adapter.getItem(position);
                setColorResult();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            setColorResult();
        }else if(item.getItemId() == R.id.action_reset){
            // Reset returns -1, which getColorResult also yields when there is no result.
            colorInt = -1;
            setColorResult();
        }else{
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * 处理颜色结果
     */
    public void setColorResult(){
        Intent data = new Intent();
        data.putExtra(RESULT_KEY_CHOOSE_COLOR, colorInt);
        // RESULT_OK is sent in every case, including reset and the OK action before any pick, so
        // callers must check the value itself.
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    /**
     * 显示自定义颜色拾取窗口
     */
    public void showColorDialog(){
        ColorPickerDialog.Builder colorDialog = ColorPickerDialog.newBuilder();
        // The alpha slider lets the picker return translucent colors, just as the preset grid
        // does.
        colorDialog.setShowAlphaSlider(true);
        colorDialog.create().show(this.getSupportFragmentManager(), "color-picker-dialog");
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        //自定义颜色被选中
        colorInt = color == Color.WHITE ? 0xFFFEFFFF : color;
        setColorResult();
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

}

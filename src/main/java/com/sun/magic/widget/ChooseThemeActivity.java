/*
 * Lets the user pick a background from a grid of the app's default backgrounds, optionally
 * preceded by entries that open a color picker or an image picker, or that fetch a daily
 * wallpaper. The startChoose overloads pass launch flags, which initData reads to build the list.
 * A tap either marks a grid item, confirmed later from the OK menu, or starts one of those three
 * flows. Each successful choice goes to setCallResult, which sets the activity result and, when a
 * broadcast code was passed, also broadcasts it within this app. The screen then finishes. VIP
 * items are gated through LoginDataUtils.checkMemberTip.
 */
package com.sun.magic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sun.common.model.BackgroundModel;
import com.sun.common.model.media.SelectedMedia;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BingWallpaperUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.adapter.ChooseBackgroundAdapter;
import com.sun.quickpay.R;

import java.util.List;

import unnamed.LogUtils;

public class ChooseThemeActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener {

    private final String TAG = "ChooseThemeActivity";

    private GridView anct_background_gridview;

    private ChooseBackgroundAdapter adapter;


    /**
     * Launch extra keys read in initData; the broadcast code and request type travel under the
     * literal keys PARAM_BROADCAST_CODE and REQ_TYPE instead.
     */
    public final static String PARAM_SHOW_COLOR_CHOOSE = "PARAM_SHOW_COLOR_CHOOSE";
    public final static String PARAM_SHOW_IMG_CHOOSE = "PARAM_SHOW_IMG_CHOOSE";
    public final static String PARAM_IMG_WIDTH = "PARAM_IMG_WIDTH";

    /**
     * Result extra keys. BACKGROUND_TYPE is 2 for a picked color, which comes with
     * BACKGROUND_COLOR, and 3 for a picked image or the wallpaper, which come with BACKGROUND_IMG.
     * Checked grid items pass their own type.
     */
    public final static String RESULT_KEY_IS_CHOOSE = "IS_CHOOSE";
    public final static String RESULT_KEY_BACKGROUND_KEY = "BACKGROUND_KEY";
    public final static String RESULT_KEY_BACKGROUND_TYPE = "BACKGROUND_TYPE";
    public final static String RESULT_KEY_BACKGROUND_COLOR = "BACKGROUND_COLOR";
    public final static String RESULT_KEY_BACKGROUND_IMG = "BACKGROUND_IMG";
    public final static String RESULT_KEY_FONT_COLOR = "FONT_COLOR";

    /**
     * Both are read from the launch intent; when the code is non-empty, setCallResult also
     * broadcasts the result with it as the action and broadcastReqType under REQ_TYPE.
     */
    private String broadcastCode;
    private int broadcastReqType;

    /**
     * Width handed to ChooseImgActivity when picking an image; 0 when the launch intent has no
     * PARAM_IMG_WIDTH.
     */
    private int imgWidth;

    /**
     * Keys of the inserted action entries; onItemClick compares item keys against them to tell
     * these entries from real backgrounds.
     */
    private final String CHOOSE_COLOR_KEY = "BG_CHOOSE_COLOR";
    private final String CHOOSE_IMG_KEY = "BG_CHOOSE_IMG";
    private final String CHOOSE_BING_KEY = "BG_CHOOSE_BING";

    /**
     * Static bridges called from the worker thread and the runOnUiThread lambdas of the wallpaper
     * flow; each forwards to the matching private method.
     */
    public static void fetchBingWallpaper(ChooseThemeActivity activity){
        activity.fetchBingWallpaperInBackground();
    }

    public static void finishWithBingWallpaper(ChooseThemeActivity activity,String targetPath){
        activity.finishWithBingWallpaperPath(targetPath);
    }

    public static void showBingWallpaperError(ChooseThemeActivity activity){
        activity.showBingWallpaperErrorToast();
    }

    private void finishWithBingWallpaperPath(String targetPath){
        try{
            // Runs on the main thread and closes the dialog opened by loadBingWallpaper on every
            // outcome; an empty path only shows the failure toast and keeps the screen open.
            showLoad(false);
            if(StringUtils.isEmpty(targetPath)){
                MyTool.ToastTip(ChooseThemeActivity.this, R.string.bing_wallpaper_load_fail);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY_IS_CHOOSE, true);
            // The wallpaper is returned with a fixed key and type 3 plus its file path, the same
            // type a picked image uses.
            intent.putExtra(RESULT_KEY_BACKGROUND_KEY, "BG_BING_DAILY_WALLPAPER");
            intent.putExtra(RESULT_KEY_BACKGROUND_TYPE, 3);
            intent.putExtra(RESULT_KEY_BACKGROUND_IMG,targetPath);
            setCallResult(intent);
            finish();
        }catch (Exception e){
            AppUtils.doException(ChooseThemeActivity.this,TAG,e);
        }
    }

    private void showBingWallpaperErrorToast(){
        showLoad(false);
        MyTool.ToastTip(ChooseThemeActivity.this, R.string.bing_wallpaper_load_fail);
    }

    private void fetchBingWallpaperInBackground(){
        try{
            // Runs on the worker thread started by loadBingWallpaper, so the fetch does not block
            // the UI. If the activity began finishing meanwhile, the result is dropped and the
            // dialog is left to onDestroy.
            String targetPath = BingWallpaperUtils.getDailyWallpaperPath(ChooseThemeActivity.this);
            if(isFinishing()){
                return;
            }
            runOnUiThread(() -> finishWithBingWallpaper(ChooseThemeActivity.this, targetPath));
        }catch (Exception e){
            // The error toast is posted only while the activity is still open; the exception is
            // passed to doException either way.
            if(!isFinishing()){
                runOnUiThread(() -> showBingWallpaperError(ChooseThemeActivity.this));
            }
            AppUtils.doException(ChooseThemeActivity.this,TAG,e);
        }
    }

    private void loadBingWallpaper(){
        try {
            // The dialog is shown on the main thread before the thread starts and is hidden by
            // finishWithBingWallpaperPath or showBingWallpaperErrorToast.
            showLoad(true);
            new Thread(() -> fetchBingWallpaper(ChooseThemeActivity.this)).start();
        }catch (Exception e){
            showLoad(false);
            AppUtils.doException(ChooseThemeActivity.this,TAG,e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView finds the grid and toolbar in it, and initData
        // and initEvent both use that grid, so the three calls keep this order.
        setContentView(R.layout.activity_note_choose_theme);
        try {
            initView();
            initData();
            initEvent();

            if(AppUtils.isNightMode(ChooseThemeActivity.this)){
                anct_background_gridview.setBackgroundColor(MyTool.getColor(ChooseThemeActivity.this,R.color.widget_background));
            }
        } catch (Exception e) {
            AppUtils.doException(ChooseThemeActivity.this,TAG,e);
        }
    }

    @Override
    public void initData() {
        // The returned list must accept insertions, because the optional entries are added into it
        // at fixed indexes.
        List<BackgroundModel> list = BackgroundUtils.getAppDefaultBackgrounds(ChooseThemeActivity.this);

        Intent intent = getIntent();
        if(intent != null){
            // Entries go in at indexes 0, 1 and 2. With both flags set the order is color, image,
            // wallpaper. With only the image flag, image and wallpaper land at 1 and 2, after the
            // first default background, so the default list then needs at least one item.
            if(intent.getBooleanExtra(PARAM_SHOW_COLOR_CHOOSE,false)) {
                //前加一个选择颜色
                list.add(0, new BackgroundModel(CHOOSE_COLOR_KEY,
                        1, "【" + getString(R.string.choose_color_to) + "】", R.drawable.icon_img_color_map));
            }

            if(intent.getBooleanExtra(PARAM_SHOW_IMG_CHOOSE,false)) {
                //前加一个选择图片
                BackgroundModel imgModel = new BackgroundModel(CHOOSE_IMG_KEY,
                        1, "【" + getString(R.string.choose_image) + "】", R.drawable.icon_img_preview_500);
                imgModel.setVip(true);
                list.add(1, imgModel);
                //前加一个必应壁纸
                BackgroundModel imgBing = new BackgroundModel(CHOOSE_BING_KEY,
                        1, "【" + getString(R.string.bing_daily_wallpaper) + "】", R.drawable.ic_bing_daily_wallpaper);
                imgBing.setVip(true);

                list.add(2, imgBing);

            }

            // Missing extras leave imgWidth and broadcastReqType at 0 and broadcastCode null.
            imgWidth = intent.getIntExtra(PARAM_IMG_WIDTH,0);
            broadcastCode= intent.getStringExtra("PARAM_BROADCAST_CODE");
            broadcastReqType= intent.getIntExtra("REQ_TYPE",0);
        }


        //动态调整列数
        int width = AppUtils.getDisplayWidth(this);
        int subWidth = DensityUtils.getDimensionInt(this, R.dimen.theme_single_item_width);

        // Columns are recomputed only when the display is at least as wide as the layout's current
        // column count needs. The new count is width / item width, at least 2 and at most 8. For
        // example, 1080 / 200 gives 5 columns, while 2000 / 200 gives 10, which is capped to 8.
        if(width >= anct_background_gridview.getNumColumns() * subWidth){
            int colNum = Math.max(width/subWidth,2);
            if(colNum > 8) colNum = 8;
            anct_background_gridview.setNumColumns(colNum);
        }

        adapter = new ChooseBackgroundAdapter(this,list);
        anct_background_gridview.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        anct_background_gridview.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        anct_background_gridview = findViewById(R.id.anct_background_gridview);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the adapter are ignored. Action entries are matched by key before
        // ordinary backgrounds, and request codes 5 and 6 started here are matched again in
        // onActivityResult.
        if(position >= 0 && position < adapter.getCount()){
            if(CHOOSE_COLOR_KEY.equals(adapter.getItem(position).getKey())){
                //选择颜色
                startActivityForResult(new Intent(ChooseThemeActivity.this, ChooseColorActivity.class),5);
            }else if(CHOOSE_IMG_KEY.equals(adapter.getItem(position).getKey())){
                if(LoginDataUtils.checkMemberTip(this)) {//会员才能使用
                    //选择图片
                    ChooseImgActivity.startChooseImg(ChooseThemeActivity.this,
                            6,
                            1,
                            true,
                            false,
                            imgWidth,
                            true, null);
                }
            }else if(CHOOSE_BING_KEY.equals(adapter.getItem(position).getKey())){
                if(LoginDataUtils.checkMemberTip(this)) {//会员才能使用
                    // On success the wallpaper flow finishes the screen itself, without the OK
                    // menu action.
                    loadBingWallpaper();
                }

            }else{
                if(adapter != null) {
                    //判断会员
                    if(!adapter.getItem(position).isVip() || LoginDataUtils.checkMemberTip(this)) { //非会员可以使用的 或 会员才能用的主题
                        // Ordinary items are only marked here; the result is built when the OK
                        // action is chosen. Free items are marked directly, VIP items only after
                        // checkMemberTip passes.
                        adapter.setCheck(position);
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_ok_menu,menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_ok) {
            Intent intent = new Intent();
            // With nothing checked, a result still goes out with IS_CHOOSE false. A checked VIP
            // item rechecks membership here, and if that fails it returns without a result.
            BackgroundModel model = adapter.getCheckData();
            if(model != null) {//判断会员
                if(model.isVip() && !LoginDataUtils.checkMemberTip(this)) {// 会员才能用的
                    return true;
                }
                intent.putExtra(RESULT_KEY_IS_CHOOSE, true);
                intent.putExtra(RESULT_KEY_BACKGROUND_KEY, model.getKey());
                intent.putExtra(RESULT_KEY_BACKGROUND_TYPE,model.getBackgroundType());
                // Only color backgrounds, type 2, carry the color value; the font color is sent
                // for every checked item.
                if(model.getBackgroundType() == 2){
                    intent.putExtra(RESULT_KEY_BACKGROUND_COLOR,model.getColor());
                }
                intent.putExtra(RESULT_KEY_FONT_COLOR,model.getFontColor());
            }else{
                intent.putExtra(RESULT_KEY_IS_CHOOSE, false);
            }
            setCallResult(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled replies and replies without data are ignored, leaving this screen open.
        if (resultCode == RESULT_OK && data != null){
            if(requestCode == 5){
                // The default of -1 is taken as no color chosen and leaves the screen open.
                int chooseColor = data.getIntExtra("CHOOSE_COLOR",-1);
                if(chooseColor != -1){
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_KEY_IS_CHOOSE, true);
                    intent.putExtra(RESULT_KEY_BACKGROUND_KEY, CHOOSE_COLOR_KEY);
                    intent.putExtra(RESULT_KEY_BACKGROUND_TYPE,2);
                    intent.putExtra(RESULT_KEY_BACKGROUND_COLOR,chooseColor);
                    setCallResult(intent);
                    finish();
                }
            }else if(requestCode == 6){
                try{
                    List<SelectedMedia> selectList = ChooseImgActivity.obtainSelectorList(data);
                    if(selectList !=null && !selectList.isEmpty()){
                        SelectedMedia media = selectList.get(0);

                        Log.i(TAG,"压缩:" + media.getCompressPath());
                        Log.i(TAG,"原图:" + media.getPath());
                        Log.i(TAG,"绝对路径:" + media.getRealPath());
                        Log.i(TAG,"是否裁剪:" + media.isCut());
                        Log.i(TAG,"裁剪:" + media.getCutPath());
                        Log.i(TAG,"是否开启原图:" + media.isOriginal());
                        Log.i(TAG,"原图路径:" + media.getOriginalPath());
                        Log.i(TAG,"图片大小:" + media.getSize());


                        String path = "";
                        // A cropped path is used when cropping happened and produced a path;
                        // otherwise the real path is used.
                        if(media.isCut() && StringUtils.isNotEmpty(media.getCutPath())){
                            path = media.getCutPath();
                        }else{
                            path = media.getRealPath();
                        }


                        MyTool.printLog(TAG, "=====================path：" + path);

                        if(StringUtils.isEmpty(path)){
                            MyTool.showAltDialog(this,1,getString(R.string.not_select_img));
                            return;
                        }
                        // Sizes above 1024 * 1024 * 10 = 10485760 are refused with a dialog, and
                        // the screen stays open.
                        if(media.getSize() > 1024 * 1024 * 10){
                            MyTool.showAltDialog(this,1,getString(R.string.img_not_than_30_mb));
                            return;
                        }

                        Intent intent = new Intent();
                        intent.putExtra(RESULT_KEY_IS_CHOOSE, true);
                        // The path serves as both the background key and the image value, with
                        // type 3.
                        intent.putExtra(RESULT_KEY_BACKGROUND_KEY, path);
                        intent.putExtra(RESULT_KEY_BACKGROUND_TYPE,3);
                        intent.putExtra(RESULT_KEY_BACKGROUND_IMG,path);
                        setCallResult(intent);
                        finish();
                    }
                }catch (Exception ex){
                    AppUtils.doException(ChooseThemeActivity.this,TAG,ex);
                }
            }
        }
    }

    public final void setCallResult(Intent intent){
        if(intent != null) {
            // The result is set on every call with a non-null intent. The broadcast is an extra
            // step: setPackage keeps it inside this app, and it carries broadcastReqType under
            // REQ_TYPE.
            setResult(RESULT_OK, intent);
            if(StringUtils.isNotEmpty(broadcastCode)){
                intent.setPackage(getPackageName());
                intent.setAction(broadcastCode);
                intent.putExtra("REQ_TYPE", broadcastReqType);
                sendBroadcast(intent);//设置好主题，发出广播
                LogUtils.log(new StringBuilder("sendBroadcast:"), broadcastCode, TAG);
            }
        }
    }


    /**
     * 启动主题选择界面
     * @param activity  activity
     * @param reqCode   请求码
     * @param isShowChooseColor  是否需要显示选择自定义改颜色的选项
     * @param isShowChooseImg  是否需要显示选择图片作为背景的选项
     */
    public static void startChoose(Activity activity,
                                   int reqCode,
                                   boolean isShowChooseColor,
                                   boolean isShowChooseImg){
        // The color flag is put only when true, while the image flag is always put.
        Intent intent = new Intent(activity, ChooseThemeActivity.class);
        if(isShowChooseColor) {
            intent.putExtra(ChooseThemeActivity.PARAM_SHOW_COLOR_CHOOSE, true);
        }
        intent.putExtra(ChooseThemeActivity.PARAM_SHOW_IMG_CHOOSE,isShowChooseImg);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 启动主题选择界面
     * @param activity  启动的Activity
     * @param reqCode   请求码
     * @param isShowChooseColor  是否需要显示选择自定义改颜色的选项
     * @param isShowChooseImg  是否需要显示选择图片作为背景的选项
     * @param param 额外的自定义参数
     */
    public static void startChoose(Activity activity,
                                   int reqCode,
                                   boolean isShowChooseColor,
                                   boolean isShowChooseImg,
                                   Intent param){
        Intent intent = new Intent(activity, ChooseThemeActivity.class);
        if(param != null){
            // Caller extras are copied first, so the explicit flags below override any same-named
            // values in param. Param is how PARAM_IMG_WIDTH or a broadcast code can reach the
            // screen.
            intent.putExtras(param);
        }
        if(isShowChooseColor) {
            intent.putExtra(ChooseThemeActivity.PARAM_SHOW_COLOR_CHOOSE, true);
        }
        intent.putExtra(ChooseThemeActivity.PARAM_SHOW_IMG_CHOOSE,isShowChooseImg);
        activity.startActivityForResult(intent, reqCode);
    }


    public static void startChoose(Activity activity,
                                   int reqCode,
                                   boolean isShowChooseColor){
        // The image flag is not put, so initData reads it as false and only the color entry can be
        // added.
        Intent intent = new Intent(activity, ChooseThemeActivity.class);
        if(isShowChooseColor) {
            intent.putExtra(ChooseThemeActivity.PARAM_SHOW_COLOR_CHOOSE, true);
        }
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Starts without waiting for a result, so the choice comes back only through the broadcast
     * that setCallResult builds from broadcastCode and broadcastReqType.
     */
    public static void startChoose(Context cts,
                                   String broadcastCode,
                                   int broadcastReqType,
                                   boolean isShowChooseColor,
                                   boolean isShowChooseImg){
        Intent intent = new Intent(cts, ChooseThemeActivity.class);
        if(isShowChooseColor) {
            intent.putExtra(ChooseThemeActivity.PARAM_SHOW_COLOR_CHOOSE, true);
        }
        intent.putExtra(ChooseThemeActivity.PARAM_SHOW_IMG_CHOOSE,isShowChooseImg);
        intent.putExtra("PARAM_BROADCAST_CODE",broadcastCode);
        intent.putExtra("REQ_TYPE", broadcastReqType);
        cts.startActivity(intent);
    }
}

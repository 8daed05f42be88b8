/*
 * Configuration screen for a Weibo hot list home-screen widget, with a live preview built into its
 * own layout. onCreate binds views in initView and listeners in initEvent, then takes one of three
 * start paths: the base class's initWidgetParam, a reload of the widget named by the "oldWidgetId"
 * extra, or a fresh setup that records where it was opened from. Control changes and chooser
 * results write into the background and font-color fields and call loadWidgetData to redraw the
 * preview. The OK menu action runs onCompletedConfigure, which packs the controls and those fields
 * into a MagicWidgetModel and hands it to saveWidgetFinish. The isLoad flag keeps preview redraws
 * from running while saved values are being restored.
 */
package com.sun.magic.widget.configure;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.WeiboHotListWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

/**
 * The configuration screen for the Weibo hot list AppWidget.
 */
public class WeiboHotListWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,View.OnFocusChangeListener {
	private final String TAG="WeiboHotListWidgetConfigureActivity";
	
	private Spinner clw_show_num_spinner;
	
	private CheckBox clw_show_title_cb;
	private EditText clw_title_lable_dt;
	private EditText whwc_filter_keyword_dt;
	
	private TextView clw_font_size_zoom_tv; 
	private SeekBar clw_font_size_zoom_seekbar; 
	private TextView clw_content_show_lines_tv; 
	private SeekBar clw_content_show_lines_seekbar; 
	private CheckBox clw_is_sort_mode_desc_cb;
	private LinearLayout clw_background_color_set_layout;
	private LinearLayout clw_font_color_set_layout; 
	private Spinner clw_sort_mode_spinner;
	private Spinner whlw_browser_way_spinner;
	
	private ViewGroup whwc_widget_content_layout_p;
	private TextView whwc_title_tv_p;
	private TextView wwli_title_tv;
	private TextView wwli_sort_num_tv;
	private ViewGroup whwc_title_layout_p;

	private String addFrom;
	private Long createtime;
	/**
	 * Preview guard: loadWidgetData does nothing while this is false. It is cleared during a
	 * redraw and while initWidgetData restores controls, so listener callbacks fired by
	 * setProgress do not redraw a half-restored state.
	 */
	private boolean isLoad=true;
	/**
	 * -1 means no existing widget is being edited. Otherwise this id chooses which saved widget to
	 * load and, on save, takes priority over the AppWidgetManager id in the intent.
	 */
	private int oldWidgetId=-1;
	private TextView clw_bg_preview_v;
	private TextView clw_font_color_preview_v;
	/**
	 * Request codes sent to the theme and color choosers; onActivityResult tells the returned
	 * results apart by these values.
	 */
	private final int CHOOSE_THEME_CODE=5;
	private final int CHOOSE_FONT_COLOR_CODE=6;
	/**
	 * Background state shared by the preview, the chooser result handler and the save step; -1
	 * means not set.
	 */
	private int background_color=-1;
	private int backgroundType=-1;
	private String backgroundKey;
	/**
	 * Chosen font color; -1 leaves the preview's layout colors untouched.
	 */
	private int colorInt=-1;
	@Override
	public void initData() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_hot_list_widget_configure);
		try {
			 
			// Views must be found before initEvent attaches listeners to them.
			initView();

			initEvent();
			
			// Read before the branch because it selects the reload path and is also used at save
			// time.
			oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
			
			if(initWidgetParam()){
				MyTool.printLog(TAG, "initWidgetParam ok!");
				
			}else if(oldWidgetId!=-1){
				initWidgetData(oldWidgetId);
			}else{

				if(getIntent()!=null){
					String WIDGET_CONFIG_FROM_KEY = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
					addFrom=WIDGET_CONFIG_FROM_KEY;
				}
				MyTool.printLog(TAG, "===============================addFrom："+addFrom);
				loadWidgetData();
			}

			// On the fresh path no progress change fires, so both labels are filled here from the
			// seek bars' current values.
			clw_content_show_lines_tv.setText(getString(R.string.content_show_lines_for, String.valueOf(clw_content_show_lines_seekbar.getProgress())));
			
			clw_font_size_zoom_tv.setText(getString(R.string.fontsize_zoom_for, String.valueOf(clw_font_size_zoom_seekbar.getProgress())));
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, TAG, e);
		}
	}

	@Override
	public void initView() {
		super.initView();
		clw_sort_mode_spinner=(Spinner)findViewById(R.id.clw_sort_mode_spinner);
		 
		clw_show_num_spinner=(Spinner)findViewById(R.id.clw_show_num_spinner);
		int itemCount = clw_show_num_spinner.getCount();
		// Index 4 is preselected as the default show count, only when the spinner has enough
		// entries to hold it.
		if(itemCount>4){
			clw_show_num_spinner.setSelection(4, true);
		}
		 
		clw_title_lable_dt=(EditText)findViewById(R.id.clw_title_lable_dt);
		whwc_filter_keyword_dt=(EditText)findViewById(R.id.whwc_filter_keyword_dt);
		clw_show_title_cb=(CheckBox)findViewById(R.id.clw_show_title_cb);
		clw_content_show_lines_tv=(TextView)findViewById(R.id.clw_content_show_lines_tv);
		clw_content_show_lines_seekbar=(SeekBar)findViewById(R.id.clw_content_show_lines_seekbar);
		clw_font_size_zoom_tv=(TextView)findViewById(R.id.clw_font_size_zoom_tv);
		clw_font_size_zoom_seekbar=(SeekBar)findViewById(R.id.clw_font_size_zoom_seekbar);
		clw_is_sort_mode_desc_cb=(CheckBox)findViewById(R.id.clw_is_sort_mode_desc_cb);
		clw_background_color_set_layout=(LinearLayout)findViewById(R.id.clw_background_color_set_layout);
		clw_bg_preview_v=(TextView)findViewById(R.id.clw_bg_preview_v);
		clw_font_color_set_layout=(LinearLayout)findViewById(R.id.clw_font_color_set_layout);
		clw_font_color_preview_v=(TextView)findViewById(R.id.clw_font_color_preview_v);
		whlw_browser_way_spinner=(Spinner)findViewById(R.id.whlw_browser_way_spinner);
	}

	@Override
	public void initEvent() {
		// The spinners get no listeners, so changing them does not redraw the preview.
		clw_is_sort_mode_desc_cb.setOnCheckedChangeListener(this);
		clw_content_show_lines_seekbar.setOnSeekBarChangeListener(this);
		clw_font_size_zoom_seekbar.setOnSeekBarChangeListener(this);
		clw_background_color_set_layout.setOnClickListener(this);
		clw_font_color_set_layout.setOnClickListener(this);
		clw_show_title_cb.setOnCheckedChangeListener(this);
		clw_title_lable_dt.setOnFocusChangeListener(this);
		whwc_filter_keyword_dt.setOnFocusChangeListener(this);
	}

	/**
	 * 根据各控件的当前设置刷新插件预览
	 */
	private void loadWidgetData(){
		
		MyTool.printLog(TAG, "===============isLoad："+isLoad);
		
		// Re-entrancy and restore guard; see isLoad.
		if(!isLoad){
			return;
		}
		
		isLoad=false;		
		
		// Preview views are looked up on the first call only. The first row's number and icon are
		// fixed, so they are set once here.
		if(whwc_widget_content_layout_p==null){
			whwc_widget_content_layout_p=(ViewGroup)findViewById(R.id.whwc_widget_content_layout_p);			
			whwc_title_layout_p=(ViewGroup)findViewById(R.id.whwc_title_layout_p);
			whwc_title_tv_p=(TextView)findViewById(R.id.whwc_title_tv_p);
			wwli_sort_num_tv=(TextView)findViewById(R.id.wwli_sort_num_tv);	
			wwli_sort_num_tv.setText("1");//固定为第一项
			wwli_title_tv=(TextView)findViewById(R.id.wwli_title_tv);
			ImageView wwli_status_iv=(ImageView)findViewById(R.id.wwli_status_iv);
			wwli_status_iv.setImageResource(R.drawable.icon_wb_hot);//固定
		}
		
		// With the title box checked, the typed text goes into the first row's title, or the
		// example string when the field is blank, and the title bar is shown. Unchecked hides the
		// title bar.
		if(clw_show_title_cb.isChecked()){
			String title=clw_title_lable_dt.getText().toString().trim();
			if(StringUtils.isEmpty(title)){
				title=getString(R.string.wb_hot_example);
			}
			wwli_title_tv.setText(title);
			whwc_title_layout_p.setVisibility(View.VISIBLE);
		}else{
			whwc_title_layout_p.setVisibility(View.GONE);
		}
		// Both row texts use progress plus 15 sp, so a progress of 3 gives 18 sp.
		int fontSize_zoom = clw_font_size_zoom_seekbar.getProgress();
		wwli_sort_num_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize_zoom+15);
		wwli_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize_zoom+15);
		if(colorInt!=-1){
			whwc_title_tv_p.setTextColor(colorInt);
			wwli_sort_num_tv.setTextColor(colorInt);
			wwli_title_tv.setTextColor(colorInt);
		}
		
		// The stored background selection is drawn onto the preview container every time, whether
		// or not it changed.
		BackgroundUtils.setViewBackground(whwc_widget_content_layout_p, backgroundType, backgroundKey,background_color, this, WidgetCommUtils.getWidgetId(this));
		
		// Redraw finished; later changes may redraw again.
		isLoad=true;
	}
	
	/**
	 * 保存微博热榜插件配置
	 */
	private void onCompletedConfigure() {
		MagicWidgetModel magicWidgetModel;
		try {
			
			// Without intent extras the widget id cannot be found, so an error dialog is shown and
			// nothing is saved.
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
				return;
			}
			
			MyTool.printLog(TAG, "========================oldWidgetId："+this.oldWidgetId);
			int widgetId;
			// When editing, the old widget id is saved even if the intent carries another one.
			if(this.oldWidgetId!=-1){
				widgetId=this.oldWidgetId;
			}else{
				widgetId=extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			}
			
			
			MyTool.printLog(TAG, "========================newWidgetId："+widgetId);
			if ( -1 == widgetId ) {
				MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
				return;
			}
			
			final String selectSortMode;
			String[] weibo_sort_mode_values=getResources().getStringArray(R.array.wb_hot_list_sort_mode_values);
			int selectPos=clw_sort_mode_spinner.getSelectedItemPosition();
			// The spinner position indexes the values array directly, so that array must line up
			// with the spinner entries.
			selectSortMode=weibo_sort_mode_values[selectPos];
			
			
			int maxShowCount;
			try {
				// The selected entry's text is parsed as the count; any parse failure falls back
				// to 10.
				String show_num=clw_show_num_spinner.getSelectedItem().toString().trim();
				maxShowCount = Integer.parseInt(show_num);
			} catch (Exception e) {
				e.printStackTrace();
				maxShowCount=10;
			}
			
			// A seek bar value of 0 is saved as 1, the same value its label shows.
			int contentShowLines=1;
			int lines_Progress = clw_content_show_lines_seekbar.getProgress();
			if(lines_Progress>0){
				contentShowLines=lines_Progress;
			}
			
			//保存数据
			magicWidgetModel=new MagicWidgetModel();
			// Settings without a model column, here the filter keyword and browser way, go into
			// this object, which is stored as JSON.
			WeiboHotListWidgetAttrConfig magicWidgetAttrConfig=new WeiboHotListWidgetAttrConfig();
		 
			magicWidgetModel.setWidget_id(widgetId);
			magicWidgetModel.setItem_status("1");
			magicWidgetModel.setWidget_type("WIDGET_TYPE_WEIBO_HOT_LIST");
			magicWidgetModel.setAdd_from(addFrom);
		 
			magicWidgetModel.setSort_mode(selectSortMode);
			magicWidgetModel.setIs_sort_desc(WidgetCommUtils.getStatus(clw_is_sort_mode_desc_cb.isChecked()));
			
			MyTool.printLog(TAG, "-------------------------------------maxCount："+maxShowCount);
			magicWidgetModel.setMax_show_count(maxShowCount);
			 
			
			magicWidgetModel.setIs_show_title(WidgetCommUtils.getStatus(clw_show_title_cb.isChecked()));
			magicWidgetModel.setTitle(clw_title_lable_dt.getText().toString());
			
			magicWidgetAttrConfig.setFilter_keyword(whwc_filter_keyword_dt.getText().toString());
			// The browser way is stored as the spinner position, and initWidgetData restores it by
			// that same position.
			magicWidgetAttrConfig.setBrowser_way_int(whlw_browser_way_spinner.getSelectedItemPosition());
			
			magicWidgetModel.setContent_show_lines(contentShowLines);
			magicWidgetModel.setFont_size(clw_font_size_zoom_seekbar.getProgress());
			 
			magicWidgetModel.setBackground_type(backgroundType);
			magicWidgetModel.setBackground_key(backgroundKey);
			magicWidgetModel.setBackground_color(background_color);
			magicWidgetModel.setFont_color(colorInt);
			magicWidgetModel.setWidget_attr_json(JSON.toJSONString(magicWidgetAttrConfig));
			
			// Editing keeps the widget's original time. A new widget is stamped once, and that
			// time is reused if save runs again.
			Long createTime=this.createtime;
			if(createTime==null){
				createTime=System.currentTimeMillis();
				this.createtime=createTime;
			}
			magicWidgetModel.setCreatetime(createTime);
			
			
			super.saveWidgetFinish(magicWidgetModel, null);
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	@Override
	public boolean initWidgetData(MagicWidgetModel widgetData) throws Exception {
		if(widgetData==null){
			return false;
		}
		// A missing attribute config is replaced by an empty one, so the getters below still have
		// an object to read.
		WeiboHotListWidgetAttrConfig magicWidgetAttrConfig=WidgetCommUtils.getAttrConfig(widgetData, WeiboHotListWidgetAttrConfig.class);
		if(magicWidgetAttrConfig==null){
			magicWidgetAttrConfig=new WeiboHotListWidgetAttrConfig();
		}
		// Suppresses preview redraws from listener callbacks while controls are set.
		isLoad=false;
		 
		this.addFrom=widgetData.getAdd_from();
		
		// The stored creation time is adopted only when editing an existing widget and none is
		// held yet.
		if(oldWidgetId!=-1){
			if(createtime==null){
				this.createtime = widgetData.getCreatetime();
			}
		}
		
		String sort_mode = widgetData.getSort_mode();
		// The saved mode is matched case-insensitively against the values array. With no match,
		// the spinner keeps its current selection.
		if( StringUtils.isNotEmpty(sort_mode)){
			//设置分类模式
			String[] weibo_sort_mode_values=getResources().getStringArray(R.array.wb_hot_list_sort_mode_values);
			for (int i = 0; i < weibo_sort_mode_values.length; i++) {
				if(sort_mode.equalsIgnoreCase(weibo_sort_mode_values[i])){
					clw_sort_mode_spinner.setSelection(i, true);
					break;
				}
			}
		}

		clw_is_sort_mode_desc_cb.setChecked(WidgetCommUtils.getStatus(widgetData.getIs_sort_desc()));
		
		int maxShowCount=NumUtils.getInt(widgetData.getMax_show_count());
		
	 
		try {
			//设置显示条数
			String[] show_num_titles=getResources().getStringArray(R.array.wb_hot_list_show_num_titles);
			for (int i = 0; i < show_num_titles.length; i++) {
				// The saved count is matched as text against the spinner titles; for example, 20
				// selects the entry "20" if one exists, otherwise the default stays.
				if(String.valueOf(maxShowCount).equalsIgnoreCase(show_num_titles[i])){
					clw_show_num_spinner.setSelection(i, true);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
 
		clw_show_title_cb.setChecked(WidgetCommUtils.getStatus(widgetData.getIs_show_title()));
		clw_title_lable_dt.setText(widgetData.getTitle());
		
		whwc_filter_keyword_dt.setText(magicWidgetAttrConfig.getFilter_keyword());
		try {
			// Any error while restoring the browser way is logged, and the current selection
			// stays.
			whlw_browser_way_spinner.setSelection(NumUtils.getInt(magicWidgetAttrConfig.getBrowser_way_int()), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		clw_content_show_lines_seekbar.setProgress(NumUtils.getInt(widgetData.getContent_show_lines()));
		

		// A null or zero font size leaves the seek bar where the layout put it.
		if(widgetData.getFont_size()!=null&&widgetData.getFont_size()>0){
			clw_font_size_zoom_seekbar.setProgress(NumUtils.getInt(widgetData.getFont_size()));
		}
		
		// A null or -1 type resets backgroundType only; the key and color fields keep their
		// previous values.
		if(widgetData.getBackground_type()!=null&&widgetData.getBackground_type()!=-1){
			backgroundType=NumUtils.getInt(widgetData.getBackground_type());
			backgroundKey=widgetData.getBackground_key();
			background_color=NumUtils.getInt(widgetData.getBackground_color());
			BackgroundUtils.setViewBackground(clw_bg_preview_v, backgroundType, backgroundKey, background_color);
		}else{
			backgroundType=-1;
		}
		
		colorInt=NumUtils.getInt(widgetData.getFont_color());
		if(colorInt!=-1){
			clw_font_color_preview_v.setBackgroundColor(colorInt);
		}
		
		// The guard is restored before a single redraw that reflects all restored values.
		isLoad=true;
		loadWidgetData();
		
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only presses by the user pass this check, so the setChecked calls during restore and the
		// revert below do not run this logic.
		if(buttonView.isPressed()){
			int id= buttonView.getId();
			if(id==R.id.clw_show_title_cb){
				// Unchecking is refused when LoginDataUtils.isMember is false: a dialog is shown
				// and the box is checked again without redrawing.
				if(!isChecked){//不显示标题要控制下是否为会员拥有此权限
					if(!LoginDataUtils.isMember(this)){
						MyTool.showAltDialog(this, 6, getString(R.string.only_member_fun_warn));
						clw_show_title_cb.setChecked(true);
						return;
					}
				}				
				loadWidgetData();
			}else if(id==R.id.clw_is_sort_mode_desc_cb){
				// Only the label changes; sort direction is not shown in the preview.
				clw_is_sort_mode_desc_cb.setText(isChecked?R.string.order_desc_with_explain:R.string.order_asc_with_explain);
			}
		}
			
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if(id==R.id.clw_background_color_set_layout){
				// Both choosers report back through onActivityResult with these request codes.
				ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
			}else if(id==R.id.clw_font_color_set_layout){ 
				ChooseColorActivity.startChoose(this,CHOOSE_FONT_COLOR_CODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, TAG, e);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		int id = seekBar.getId();
		if(id==R.id.clw_content_show_lines_seekbar){
			// A value of 0 is shown as 1 line, matching what save stores.
			progress=progress>0?progress:1;
			clw_content_show_lines_tv.setText(getString(R.string.content_show_lines_for, String.valueOf(progress)));
		}else if(id==R.id.clw_font_size_zoom_seekbar){
			clw_font_size_zoom_tv.setText(getString(R.string.fontsize_zoom_for, String.valueOf(progress)));
		}
		// Runs for every seek bar and every change, including setProgress during restore, where
		// the isLoad guard stops the redraw.
		loadWidgetData();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);		
		if(resultCode==RESULT_OK&&data!=null){
			if(requestCode==CHOOSE_FONT_COLOR_CODE){
				// If the color extra is missing, the current color is kept.
				this.colorInt=data.getIntExtra("CHOOSE_COLOR", colorInt);
				clw_font_color_preview_v.setBackgroundColor(colorInt);
				loadWidgetData();
			}else if(requestCode==CHOOSE_THEME_CODE){
				boolean isChooseTheme = data.getBooleanExtra("IS_CHOOSE",false);
				if(isChooseTheme){	
					this.backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
					this.backgroundKey = data.getStringExtra("BACKGROUND_KEY");						
					// The color is read only for background type 2; other types keep the previous
					// background_color.
					if(backgroundType==2){
						this.background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
					}						
					BackgroundUtils.setViewBackground(clw_bg_preview_v, backgroundType, backgroundKey, background_color);
				}
				// The preview is redrawn even when the theme chooser returns without a choice.
				loadWidgetData();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menu_item_id = item.getItemId();
		// The OK action is the only path here that saves.
		if(menu_item_id==R.id.action_ok){
			onCompletedConfigure();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){//获得焦点
			/*非会员无法修改数据*/
			if(!LoginDataUtils.checkMemberTip(this)){
				v.setFocusable(false);
			}
		}		
	}
	
	
}

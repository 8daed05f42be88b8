/*
 * Configuration screen for a recommended-app home-screen widget. The user picks a title, sort
 * order, one or two rows, apps per row, font colour, widget background, a shared icon background
 * and apps to exclude, and watches a live preview. Each setting change queues loadWidgetData on a
 * single-thread executor. That method fetches the app list only when the layout size changed,
 * trims it to the available slots into currAppList, and posts updateWidgetPreview to the UI
 * thread. The isLoad, isLoadIcon, currShowNum and currShowRow fields are shared between those two
 * steps. When editing a widget, initWidgetData fills the controls from the stored model, and the
 * confirm menu builds a new model that the base class saves.
 */
package com.sun.recommend.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.RecommendAppWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.GetRecommendAppInfo;
import com.sun.idea.util.GoOpenAideThread;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.entity.RecommendAppAppInfo;
import com.sun.quickpay.entity.RecommendAppIds;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecommendAppConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,CompoundButton.OnCheckedChangeListener,AdapterView.OnItemSelectedListener{
	private final String TAG = "RecommendAppConfigureActivity";
	private EditText show_name_input_v;
	private CheckBox is_show_title;
	private CheckBox is_recommend_system_app;
	private Spinner sort_spinner;
	private Spinner show_lines_spinner;
	/**
	 * Number of preview rows, 1 or 2; set from the row spinner position plus one, or from the
	 * stored content_show_lines.
	 */
	private int show_lines_int = 1;
	private SeekBar number_of_line_seekbar;
	/**
	 * -1 means no font colour was chosen, and every place that applies the colour skips it in that
	 * case.
	 */
	private int text_font_color = -1;
	private LinearLayout font_color_set_layout;
	private LinearLayout background_color_set_layout;
	private TextView number_of_line_seekbar_text;
	private TextView myFontColor_preview_v;
	private TextView mybc_preview_v;
	
	/**
	 * Creation time kept from the stored widget when editing, so saving again does not replace it;
	 * filled with the current time on first save.
	 */
	private Long createtime;
	private String addFrom;

	//同一图标配置集合
	private CheckBox rac_uniform_icon_box;
	private LinearLayout rac_icon_background_layout;
	private TextView rac_icon_background_preview_v;

	
	private String backgroundKey;
	/**
	 * -1 means unset, 0 means icons get no background, and a positive value selects one of the
	 * drawables mapped in updateWidgetPreview.
	 */
	private int icon_background_type = -1;
	private int choose_color_type;
	private final int CHOOSE_THEME_CODE = 5;
	private final int CHOOSE_FONT_COLOR_CODE = 6;
	private int background_color = -1;
	private int backgroundType = -1;
	/**
	 * -1 means a new widget is being configured; any other value is the id of an existing widget
	 * being edited.
	 */
	private int oldWidgetId = -1;
	private final int CHOOSE_APP_REQ_CODE = 1055;
	/**
	 * Display names of the excluded apps joined by "、", shown in filter_app_show_tv.
	 */
	private String filter_app_array_str = "";
	/**
	 * Package names of the excluded apps concatenated with no separator; passed as-is to
	 * GetRecommendAppInfo.getappinfo.
	 */
	private String filter_app_pkg_array_str;

	/**
	 * Excluded apps as objects with "name" and "pkg" keys; this array is what gets saved as the
	 * filter_app attribute.
	 */
	private JSONArray filter_app_array;
	private ViewStub vs;
	private TextView recommend_app_title;
	private TextView use_recommend_app_tip;
	private TextView add_filter_app_tv;
	private TextView filter_app_show_tv;
	private CheckBox is_show_appname;
	private LinearLayout recommend_app_widget_layout;
	private List<RecommendAppAppInfo> appList;
	/**
	 * View-id triples (layout, label, icon) for the five slots of the first preview row; the
	 * second row uses ids2.
	 */
	private RecommendAppIds[] ids1;
	private RecommendAppIds[] ids2;
	/**
	 * Apps-per-row value used by the last preview; compared in loadWidgetData to decide whether
	 * the app list must be fetched again.
	 */
	private int currShowNum;
	private int currShowRow;
	private ExecutorService executorService;//异步线程
	private List<RecommendAppAppInfo> currAppList;
	/**
	 * Guard for loadWidgetData: it is false while a load runs or while initWidgetData fills the
	 * controls, and a load that starts then returns without doing anything.
	 */
	private boolean isLoad = true;
	/**
	 * True once icons have been drawn for the current layout; cleared whenever icons or their
	 * backgrounds must be redrawn.
	 */
	private boolean isLoadIcon = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView runs before the widget parameters are read because initWidgetData writes
		// straight into the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_app_configure_layout);
		executorService = Executors.newSingleThreadExecutor();
		initView();
		 oldWidgetId = this.getIntent().getIntExtra("oldWidgetId", -1);
		 if(this.initWidgetParam()){
			 MyTool.printLog(TAG,"initWidgetParam ok!");
		 }else{
			 // When base setup fails but an existing widget id was passed in, the load guard is
			 // closed before that widget's stored settings are loaded.
			 if(oldWidgetId != -1){
				 isLoad = false;
				 this.initWidgetData(oldWidgetId);
			 }
		 }
		 
		initData();
		setViewListener();
	}

	@Override
	public void initView() {
		super.initView();
		show_name_input_v = (EditText)findViewById(R.id.show_name_input_v);
		is_show_title = (CheckBox)findViewById(R.id.is_show_title);
		is_recommend_system_app = (CheckBox)findViewById(R.id.is_recommend_system_app);
		sort_spinner = (Spinner)findViewById(R.id.sort_spinner);
		show_lines_spinner = (Spinner)findViewById(R.id.show_lines_spinner);
		number_of_line_seekbar = (SeekBar)findViewById(R.id.number_of_line_seekbar);
		font_color_set_layout = (LinearLayout)findViewById(R.id.font_color_set_layout);
		background_color_set_layout = (LinearLayout)findViewById(R.id.background_color_set_layout);
		number_of_line_seekbar_text = (TextView)findViewById(R.id.number_of_line_seekbar_text);
		myFontColor_preview_v = (TextView)findViewById(R.id.myFontColor_preview_v);
		mybc_preview_v = (TextView)findViewById(R.id.mybc_preview_v);
		//同一图标
		rac_uniform_icon_box = (CheckBox)findViewById(R.id.rac_uniform_icon_box);
		rac_icon_background_layout = (LinearLayout)findViewById(R.id.rac_icon_background_layout);
		rac_icon_background_preview_v = (TextView)findViewById(R.id.rac_icon_background_preview_v);
		vs = (ViewStub)findViewById(R.id.vs);
		// The stub holds the preview layout, so it must be inflated before the preview views below
		// are looked up, or those lookups find nothing.
		vs.inflate();
		//控件对象
		recommend_app_title = (TextView)findViewById(R.id.recommend_app_title);
		use_recommend_app_tip = (TextView)findViewById(R.id.use_recommend_app_tip);
		add_filter_app_tv = (TextView)findViewById(R.id.add_filter_app_tv);
		filter_app_show_tv = (TextView)findViewById(R.id.filter_app_show_tv);
		is_show_appname = (CheckBox)findViewById(R.id.is_show_appname);
		// The preview root uses the platform background id; it is the view handed to
		// saveWidgetFinish and given the chosen background.
		recommend_app_widget_layout = (LinearLayout) findViewById(android.R.id.background);
	}

	@Override
	public void initEvent() {
		
	}

	@Override
	public void initData() {
		number_of_line_seekbar_text.setText(this.getString(R.string.number_of_lines_per_line)+"："+number_of_line_seekbar.getProgress());
		number_of_line_seekbar.setOnSeekBarChangeListener(this);
		is_show_title.setOnCheckedChangeListener(this);
		is_show_appname.setOnCheckedChangeListener(this);
		rac_uniform_icon_box.setOnCheckedChangeListener(this);
		// Only a new widget triggers the first fetch here; when editing, initWidgetData queues its
		// own load once the controls hold the stored values.
		if(oldWidgetId == -1){
			executorService.execute(this::refreshOnInitData);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(CHOOSE_APP_REQ_CODE == requestCode){
			if(resultCode == RESULT_OK){
				if(data != null){
					// Element 0 is the chosen app's display name and element 1 its package; a
					// result without a package is ignored.
					String[] childInfo = data.getStringArrayExtra("ChooseActivityInfo");
					if(childInfo != null && childInfo.length >= 2){
						if(MyTool.isEmpty(childInfo[1])){
							return ;
						}
						if(filter_app_array == null){
							filter_app_array = new JSONArray();
						}
						if(filter_app_pkg_array_str == null){
							filter_app_pkg_array_str = "";
						}
						
						try{
							JSONObject jb = new JSONObject();
							jb.put("name", childInfo[0]);
							jb.put("pkg", childInfo[1]);
							// The chosen app is always appended to the JSON array, whichever
							// branch below updates the display and package strings.
							filter_app_array.add(jb);
							if(filter_app_array_str.indexOf(childInfo[0]) != -1){
								StringBuffer tmpStr = new StringBuffer();
								for(int i=0; i<filter_app_array.size();i++){
									tmpStr.append(filter_app_array.getJSONObject(i).getString("name"));
									if(i>0 && i==filter_app_array.size()-1){
										tmpStr.append("、");
									}
									filter_app_pkg_array_str += filter_app_array.getJSONObject(i).getString("pkg");
								}
							}else{
								//不同添加
								if(filter_app_array_str.length() > 0){
									filter_app_array_str += "、";
								}
								filter_app_array_str += childInfo[0];
								filter_app_pkg_array_str += childInfo[1];
							}
							
							filter_app_show_tv.setText(filter_app_array_str);
							// Clearing the cached list forces loadWidgetData to fetch again, so
							// the newly excluded app drops out of the preview.
							appList = null;
							executorService.execute(this::refreshAfterActivityResult);
						}catch(Exception e){
							e.printStackTrace();
							MyTool.doException(RecommendAppConfigureActivity.this, TAG, e);
						}
					}
					
				}
			}
		}else{
			if(resultCode == RESULT_OK){
				if(data == null){
					return ;
				}
				if(CHOOSE_FONT_COLOR_CODE==requestCode){
					int selectColor = data.getIntExtra("CHOOSE_COLOR", -1);
					// -1 is the "no colour" sentinel, so a returned -1 (which as an ARGB int is
					// opaque white) leaves the current font colour unchanged.
					if(-1 != selectColor){
						this.text_font_color = selectColor;
						myFontColor_preview_v.setBackgroundColor(text_font_color);
						executorService.execute(this::refreshAfterColorResult);
					}
					return ;
				}else if(CHOOSE_THEME_CODE == requestCode){
					boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
					if(isChoose){
						backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
						backgroundKey = data.getStringExtra("BACKGROUND_KEY");
						// Only background type 2 carries a colour; other types are described by
						// the key alone and keep the previous background_color.
						if(backgroundType==2){
							background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
						}
						BackgroundUtils.setViewBackground(mybc_preview_v, backgroundType, backgroundKey, background_color);
					
					}
					// The preview is reloaded even when the theme chooser returned without a
					// choice.
					executorService.execute(this::refreshAfterBackgroundResult);
				}
				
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
		if(item.getItemId() == R.id.action_ok){
			onCompletedConfigure();
			return true;
		}else{
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The app list is reloaded only when the user releases the seek bar, not on every progress
		// step, to avoid a fetch per step.
		if(seekBar.getId() == R.id.number_of_line_seekbar){
			number_of_line_seekbar_text.setText(this.getString(R.string.number_of_lines_per_line)+"："+number_of_line_seekbar.getProgress());
			executorService.execute(this::refreshAfterSeekBarStop);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.is_show_title || buttonView.getId() == R.id.is_show_appname){
			executorService.execute(this::loadWidgetData);
		}else if(buttonView.getId() == R.id.rac_uniform_icon_box){
			// Toggling the shared icon background forces icons to be redrawn so their backgrounds
			// are added or removed.
			isLoadIcon = false;
			if(isChecked){
				rac_icon_background_layout.setVisibility(View.VISIBLE);
			}else{
				rac_icon_background_layout.setVisibility(View.GONE);
			}
			
			executorService.execute(this::loadWidgetData);
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.font_color_set_layout){
			// Only one colour kind exists here; index 1 is stored in choose_color_type before the
			// colour chooser opens.
			showColorDialog(1);
		}else if(v.getId()==R.id.background_color_set_layout){
			ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true);
		}else if(v.getId()==R.id.use_recommend_app_tip){
			try {
				MyTool.goActivity(this, RecommendAppSettingActivity.class, true);
			} catch (Exception e) {
				e.printStackTrace();
				MyTool.ToastTip(this, R.string.program_exception_e3);
			}
		}else if(v.getId() == R.id.add_filter_app_tv){
			Intent intent1 = new Intent(RecommendAppConfigureActivity.this,ChooseAppActivity.class);
			Bundle bundle = new Bundle();
			// Extra passed to the app chooser, whose reply arrives in onActivityResult under
			// CHOOSE_APP_REQ_CODE.
			bundle.putString("loadType", "2");
			intent1.putExtras(bundle);
			startActivityForResult(intent1,CHOOSE_APP_REQ_CODE);
		}else if(v.getId() == R.id.rac_icon_background_layout){
			this.showBackgroundTypeChoose();
		}
	}
	
	public void showColorDialog(int index) {
		choose_color_type = index;
		ChooseColorActivity.startChoose(RecommendAppConfigureActivity.this, CHOOSE_FONT_COLOR_CODE);
	}
	
	public void setViewListener(){
		font_color_set_layout.setOnClickListener(this);
		background_color_set_layout.setOnClickListener(this);
		show_lines_spinner.setOnItemSelectedListener(this);
		use_recommend_app_tip.setOnClickListener(this);
		add_filter_app_tv.setOnClickListener(this);
		rac_icon_background_layout.setOnClickListener(this);
		show_name_input_v.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Title edits update the preview header directly on the UI thread without reloading
			// the app list.
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null){
					String sval = s.toString();
					recommend_app_title.setText(sval);
				}
			}
		});
	}

	@Override
	public boolean initWidgetData(MagicWidgetModel magicWidgetModel) {
		if(magicWidgetModel == null){
			return false;
		}
		// Holds the load guard closed while checkboxes and spinners are set below, then reopens it
		// and queues a single load at the end.
		isLoad = false;
		addFrom = magicWidgetModel.getAdd_from();
		if(-1 != oldWidgetId && createtime == null){
			createtime = magicWidgetModel.getCreatetime();
		}
		RecommendAppWidgetAttrConfig recommendAppWidgetAttrConfig = WidgetCommUtils.getAttrConfig(magicWidgetModel, RecommendAppWidgetAttrConfig.class);
		if(recommendAppWidgetAttrConfig == null){
			recommendAppWidgetAttrConfig = new RecommendAppWidgetAttrConfig();
		}
		show_name_input_v.setText(StringUtils.emptyString(magicWidgetModel.getTitle()));
		is_show_title.setChecked(WidgetCommUtils.getStatus(magicWidgetModel.getIs_show_title()));
		is_recommend_system_app.setChecked(WidgetCommUtils.getStatus(recommendAppWidgetAttrConfig.getIs_recommend_system_app()));
		is_show_appname.setChecked(WidgetCommUtils.getStatus(recommendAppWidgetAttrConfig.getIs_show_app_name()));
		// The icon background type is read only when the shared icon option is on; otherwise it
		// stays as it was.
		rac_uniform_icon_box.setChecked(WidgetCommUtils.getStatus(recommendAppWidgetAttrConfig.getIs_uniform_icon()));
		AppUtils.setViewVisibility(rac_icon_background_layout, rac_uniform_icon_box.isChecked());
		if(rac_uniform_icon_box.isChecked()){
			icon_background_type = NumUtils.getInt(recommendAppWidgetAttrConfig.getIcon_background_type());
		}
		
		// Sort mode is stored as the spinner position plus one as text, and is mapped back to a
		// spinner item through the sort values array.
		if(StringUtils.isNotEmpty(magicWidgetModel.getSort_mode())){
			MyTool.setSpinnerSelectByValue(sort_spinner, this.getResources().
					getStringArray(R.array.recommend_app_sort_values), magicWidgetModel.getSort_mode());
		}
		if(magicWidgetModel.getContent_show_lines() != null){
			MyTool.setSpinnerSelectByValue(show_lines_spinner, this.getResources().
					getStringArray(R.array.recommend_app_show_lines_values), magicWidgetModel.getContent_show_lines().toString());
			show_lines_int = magicWidgetModel.getContent_show_lines();
		}
		
		// Rebuilds the display and package strings from the saved array:
		// [{name:A,pkg:p.a},{name:B,pkg:p.b}] gives "A、B" and "p.ap.b".
		if(StringUtils.isNotEmpty(recommendAppWidgetAttrConfig.getFilter_app())){
			filter_app_array = JSON.parseArray(recommendAppWidgetAttrConfig.getFilter_app());
			filter_app_array_str = "";
			filter_app_pkg_array_str = "";
			for(int i=0; i<filter_app_array.size();i++){
				if(i > 0){
					filter_app_array_str += "、";
				}
				filter_app_array_str += filter_app_array.getJSONObject(i).getString("name");
				filter_app_pkg_array_str += filter_app_array.getJSONObject(i).getString("pkg");
			}
			filter_app_show_tv.setText(filter_app_array_str);
		}
		number_of_line_seekbar.setProgress(NumUtils.getInt(recommendAppWidgetAttrConfig.getNumber_of_line_int()));
		
		this.text_font_color = NumUtils.getInt(magicWidgetModel.getFont_color());
		if(-1 != text_font_color){
			myFontColor_preview_v.setBackgroundColor(text_font_color);
		}
		// A missing or -1 background type means the default rounded shape, which
		// updateWidgetPreview applies when backgroundType is -1.
		if(magicWidgetModel.getBackground_type() == null 
				|| magicWidgetModel.getBackground_type() == -1){
			backgroundType = -1;
		}else{
			backgroundType = NumUtils.getInt(magicWidgetModel.getBackground_type());
			backgroundKey = magicWidgetModel.getBackground_key();
			background_color= NumUtils.getInt(magicWidgetModel.getBackground_color());
			BackgroundUtils.setViewBackground(mybc_preview_v, backgroundType, backgroundKey, background_color);
		}
		isLoad = true;
		executorService.execute(this::loadWidgetData);
		return true;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId()==R.id.show_lines_spinner){
			// Spinner position 0 means one row and position 1 means two rows.
			show_lines_int = position+1;
			executorService.execute(this::refreshAfterItemSelected);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onDestroy() {
		if(executorService != null && !executorService.isShutdown()){
			// shutdown stops new tasks from being accepted but lets tasks already queued finish.
			executorService.shutdown();
		}
		super.onDestroy();
	}
	
	/**
	 * @Description: 加载数据线程
	 */
	private void refreshOnInitData(){
		loadWidgetData();
	}
	
	private void refreshAfterItemSelected(){
		loadWidgetData();
	}
	
	private void refreshAfterActivityResult(){
		loadWidgetData();
	}
	
	private void refreshAfterBackgroundResult(){
		loadWidgetData();
	}
	
	private void refreshAfterColorResult(){
		loadWidgetData();
	}
	
	
	private void refreshAfterSeekBarStop(){
		loadWidgetData();
	}
	/**
	 * 加载推荐App数据，加载完成后在UI线程中更新预览
	 * 配置Widget过程中设置的参数不保存Widget，通过此方法可以更灵活调整
	 */
	private void loadWidgetData(){
		MyTool.printLog(TAG,"===============isLoad："+isLoad);
		// Clearing the flag first means a second call that arrives during this load returns at
		// once instead of fetching in parallel.
		if(isLoad){
			isLoad = false;
			try{
				//获取当前行数
				int rowNum = this.number_of_line_seekbar.getProgress();
				//获取系统最近使用的App
				if(appList == null || appList.isEmpty() || currShowNum != rowNum || currShowRow != show_lines_int ){
					if(rowNum > 0){
						// The fetch size is apps per row times rows, so 4 per row with 2 rows asks
						// for 8 apps; a progress of 0 skips the fetch and keeps the old list.
						int maxNum = rowNum * show_lines_int;
						MyTool.printLog("loadWidgetData","=====================getappinfo："+maxNum);
						appList = GetRecommendAppInfo.getappinfo(RecommendAppConfigureActivity.this, 
								is_recommend_system_app.isChecked(), sort_spinner.getSelectedItemPosition() + 1, maxNum,filter_app_pkg_array_str);
					}
					this.isLoadIcon = false;
				}
				// With no apps there is nothing to preview; the guard is reopened before returning
				// so later changes can retry.
				if(appList == null || appList.size() <= 0){
					if(GetRecommendAppInfo.isOpenOps(RecommendAppConfigureActivity.this)){
						MyTool.showToastAuto(RecommendAppConfigureActivity.this, this.getString(R.string.please_open_see_app_history_per_tip));
					}
					isLoad = true;
					return ;
				}
				//如果开启自动点击，判断辅助功能是否开启
				if(AppConfig.getRaIsOpenAutoCheck(RecommendAppConfigureActivity.this)){
					 boolean isStartWatchingAccessibilityService = MyTool.isStartAccessibilityService(this, "com.sun.recommend.app.WatchingAccessibilityService");
					 if(!isStartWatchingAccessibilityService){
						try{
							new GoOpenAideThread(RecommendAppConfigureActivity.this,0).start();
						}catch(Exception e){
							e.printStackTrace();
							MyTool.ToastTip(this, R.string.not_open_aide);
						}
					 }
				}
				
				
				// Slot ids are built once and reused; the second row's ids are created only the
				// first time two rows are requested and kept afterwards.
				if(ids1 == null){
					ids1 = new RecommendAppIds[5];
					RecommendAppIds id1 = new RecommendAppIds(R.id.app_layout_1, R.id.id_tv_1, R.id.id_iv_1);
					ids1[0] = id1;
					id1 = new RecommendAppIds(R.id.app_layout_2,R.id.id_tv_2, R.id.id_iv_2);
					ids1[1] = id1;
					id1 = new RecommendAppIds(R.id.app_layout_3, R.id.id_tv_3, R.id.id_iv_3);
					ids1[2] = id1;
					id1 = new RecommendAppIds(R.id.app_layout_4, R.id.id_tv_4, R.id.id_iv_4);
					ids1[3] = id1;
					id1 = new RecommendAppIds(R.id.app_layout_5, R.id.id_tv_5, R.id.id_iv_5);
					ids1[4] = id1;
				}
				
				if(show_lines_int == 2 && ids2 == null){
					ids2 = new RecommendAppIds[5];
					RecommendAppIds id2 = new RecommendAppIds(R.id.app_layout_6, R.id.id_tv_6, R.id.id_iv_6);
					ids2[0] = id2;
					id2 = new RecommendAppIds(R.id.app_layout_7, R.id.id_tv_7, R.id.id_iv_7);
					ids2[1] = id2;
					id2 = new RecommendAppIds(R.id.app_layout_8, R.id.id_tv_8, R.id.id_iv_8);
					ids2[2] = id2;
					id2 = new RecommendAppIds(R.id.app_layout_9, R.id.id_tv_9, R.id.id_iv_9);
					ids2[3] = id2;
					id2 = new RecommendAppIds(R.id.app_layout_10, R.id.id_tv_10, R.id.id_iv_10);
					ids2[4] = id2;
				}
				//展示App数量
				int maxLength = ids1.length;
				if(show_lines_int==2 && ids2 != null){
					maxLength +=ids2.length;
				}
				//截取展示数量内的App
				int appListLen = appList.size();
				List<RecommendAppAppInfo> sourcesList = appList;
				
				// Extra apps are cut off, so 12 fetched apps with two rows leave the first 10;
				// subList is a view over appList, not a copy.
				if(appListLen > maxLength){
					sourcesList = appList.subList(0, maxLength);
				}
				currAppList = sourcesList;
				// View updates must happen on the UI thread, so the trimmed list is handed over in
				// currAppList and the preview is posted there.
				runOnUiThread(this::updateWidgetPreview);
			}catch(Exception e){
				e.printStackTrace();
				MyTool.saveExceptionLog(RecommendAppConfigureActivity.this, TAG, e);
			}
			isLoad = true;
		}
	}
	private void onCompletedConfigure() {
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			MyTool.printLog(TAG, "========================oldWidgetId："+oldWidgetId);
			// An edited widget keeps its old id; a new one takes the "appWidgetId" extra, and -1
			// from both sources leads to the data error dialog.
			int newWidgetId = oldWidgetId;
			if(newWidgetId == -1){
				newWidgetId = extras.getInt("appWidgetId", -1);
			}
			MyTool.printLog(TAG, "========================newWidgetId："+newWidgetId);
			if(-1 != newWidgetId) {
				try{
					// Saving goes ahead only when apps were loaded or the usage permission check
					// passes; otherwise nothing is saved and the screen stays open.
					if((appList != null && !appList.isEmpty()) || GetRecommendAppInfo.checkOps(this)){
						MagicWidgetModel magicWidgetModel = new MagicWidgetModel();
						RecommendAppWidgetAttrConfig recommendAppWidgetAttrConfig = new RecommendAppWidgetAttrConfig();
						magicWidgetModel.setWidget_id(newWidgetId);
						// The widget type string and the "1" item status are fixed for every
						// widget this screen saves.
						magicWidgetModel.setItem_status("1");
						magicWidgetModel.setWidget_type("WIDGET_TYPE_RECOMMEND_APP_LIST");
						if(StringUtils.isEmpty(addFrom)){
							addFrom = "COMM";
						}
						magicWidgetModel.setAdd_from(addFrom);
						boolean is_show_title_bool = this.is_show_title.isChecked();
						magicWidgetModel.setIs_show_title(WidgetCommUtils.getStatus(is_show_title_bool));
						// The title is stored only when the header is shown, so turning the header
						// off saves no title text.
						if(is_show_title_bool){
							magicWidgetModel.setTitle(show_name_input_v.getText().toString());
						}
						recommendAppWidgetAttrConfig.setIs_recommend_system_app(WidgetCommUtils.getStatus(is_recommend_system_app.isChecked()));
						magicWidgetModel.setSort_mode(String.valueOf(sort_spinner.getSelectedItemPosition()+1));
						// Rows are read from the spinner position plus one, matching what
						// onItemSelected puts in show_lines_int.
						magicWidgetModel.setContent_show_lines(show_lines_spinner.getSelectedItemPosition()+1);
						recommendAppWidgetAttrConfig.setNumber_of_line_int(number_of_line_seekbar.getProgress());
						magicWidgetModel.setFont_color(text_font_color);
						magicWidgetModel.setBackground_type(backgroundType);
						magicWidgetModel.setBackground_key(backgroundKey);
						magicWidgetModel.setBackground_color(background_color);
						// With no excluded apps the filter attribute is left unset rather than
						// saved as an empty array.
						if(filter_app_array != null){
							recommendAppWidgetAttrConfig.setFilter_app(filter_app_array.toJSONString());
						}
						recommendAppWidgetAttrConfig.setIs_show_app_name(WidgetCommUtils.getStatus(is_show_appname.isChecked()));
						recommendAppWidgetAttrConfig.setIs_uniform_icon(WidgetCommUtils.getStatus(rac_uniform_icon_box.isChecked()));
						recommendAppWidgetAttrConfig.setIcon_background_type(icon_background_type);

						// Attributes that only this widget type uses go into one JSON string;
						// initWidgetData reads them back through WidgetCommUtils.getAttrConfig.
						magicWidgetModel.setWidget_attr_json(JSON.toJSONString(recommendAppWidgetAttrConfig));
						if(createtime == null){
							createtime = System.currentTimeMillis();
						}
						magicWidgetModel.setCreatetime(createtime);
						super.saveWidgetFinish( magicWidgetModel, recommend_app_widget_layout);
					}
		        }catch(Exception ex) {
		            AppUtils.doException(this, TAG, ex);
		        }
			
			}else{
				MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
			}
		}else{
			MyTool.ToastTip(this, R.string.program_exception_e3);
		}
	}
	
	/**
	 * 在UI线程中调用，更新预览
	 */
	private void updateWidgetPreview() {
		MyTool.printLog(TAG,"================backgroundType："+backgroundType+"，"+background_color);
		// A chosen background is drawn onto the preview root; with none chosen, the default
		// rounded shape is used instead.
		if(backgroundType != -1){
			BackgroundUtils.setViewBackground(recommend_app_widget_layout, backgroundType, backgroundKey, background_color, RecommendAppConfigureActivity.this, WidgetCommUtils.getWidgetId(this));
		}else{
			recommend_app_widget_layout.setBackgroundResource(R.drawable.shape_corner);
		}
		if(is_show_title.isChecked()){
			findViewById(R.id.recommend_app_card_header).setVisibility(View.VISIBLE);
			if(-1 != text_font_color){
				recommend_app_title.setTextColor(text_font_color);
			}
		}else{
			findViewById(R.id.recommend_app_card_header).setVisibility(View.GONE);
		}
		// 刷新展示行数
		int showCount = this.number_of_line_seekbar.getProgress();
		//是否展示app名称
		boolean isShowAppname = is_show_appname.isChecked();
		MyTool.printLog(TAG,"====================isShowAppname：" + isShowAppname);
		int currBackgroundResId = 0;
		// Maps the icon background type to a drawable, where dialog choice index n gives type n+1
		// (choice 3 gives type 4, the white drawable). Type 3 and any other positive type not
		// listed fall back to white.
		if(icon_background_type>0 && rac_uniform_icon_box.isChecked()){
			if(icon_background_type==2){
				currBackgroundResId = R.drawable.layout_background_y_cyan_blue;
			}else if(icon_background_type==4){
				currBackgroundResId = R.drawable.layout_background_y_white;
			}else if(icon_background_type==5){
				currBackgroundResId = R.drawable.layout_blackground_y_black;
			}else if(icon_background_type==6){
				currBackgroundResId = R.drawable.layout_background_y_translucent;
			}else if(icon_background_type==7){
				currBackgroundResId = R.drawable.layout_blackground_gradient_y;
			}else if(icon_background_type==8){
				currBackgroundResId = R.drawable.layout_blackground_y_b_with_border;
			}else if(icon_background_type==9){
				currBackgroundResId = R.drawable.layout_blackground_scooter_y;
			}else if(icon_background_type==10){
				currBackgroundResId = R.drawable.layout_blackground_mild_y;
			}else if(icon_background_type==11){
				currBackgroundResId = R.drawable.layout_blackground_mirage_y;
			}else if(icon_background_type==12){
				currBackgroundResId = R.drawable.layout_blackground_transparent_white_y;
			}else{//默认
				currBackgroundResId = R.drawable.layout_background_y_white;
			}
			if(currBackgroundResId != 0){
				rac_icon_background_preview_v.setBackgroundResource(currBackgroundResId);
			}
		}
		//第一行最后展示的App下标，第二行从其后继续
		int tmpIndex = 0;
		//更新第一行数据
		int i = 0;
		for(; i < ids1.length; i++) {
			RecommendAppIds id = ids1[i];
			// A slot is filled only if it is within the apps-per-row count and an app exists for
			// it; all other slots in the row are hidden.
			if(i < showCount && i < currAppList.size()){
				MyTool.printLog(number_of_line_seekbar.getProgress()+"===================" + i);
				RecommendAppAppInfo recommendAppAppInfo = currAppList.get(i);
				
				MyTool.printLog("===================" + recommendAppAppInfo.getAppLabel());
				TextView tv = (TextView)findViewById(id.textviewid);
				// Icons and slot visibility are redrawn only on the first draw or after a layout
				// change; otherwise only labels and colours are refreshed.
				if(!this.isLoadIcon || currShowNum != showCount || currShowRow != this.show_lines_int){
					findViewById(id.layoutid).setVisibility(View.VISIBLE);
					//加载图标，相同的图标不用重复加载
					if(recommendAppAppInfo.getAppIcon()!=null){
						ImageView iv = (ImageView)findViewById(id.imageviewid);
						if(currBackgroundResId != 0){
							iv.setBackgroundResource(currBackgroundResId);
						}else{
							// Type 0 removes any icon background, while type -1 with the shared
							// option off leaves the current background untouched.
							if(icon_background_type==0){
								iv.setBackground(null);
							}
						}
						iv.setImageDrawable(recommendAppAppInfo.getAppIcon());
					}
				}
				//显示文字
				if(isShowAppname){
					if(tv.getVisibility() == View.GONE){
						tv.setVisibility(View.VISIBLE);
					}
					tv.setText(recommendAppAppInfo.getAppLabel());
					//字体颜色
					if(-1 != text_font_color){
						tv.setTextColor(this.text_font_color);
					}
				}else{
					tv.setVisibility(View.GONE);
				}
				tmpIndex = i;
			} else {
				findViewById(id.layoutid).setVisibility(View.GONE);
			}
		}
		//构建第二行数据
		if(this.show_lines_int == 2 && ids2 != null){
			findViewById(R.id.app_content_layout_2).setVisibility(View.VISIBLE);
			for(i = 0; i < ids2.length; i++) {
				RecommendAppIds id = ids2[i];
				// The index moves ahead for every slot, filled or not; once it passes the end of
				// the list the remaining slots are hidden.
				tmpIndex++;
				if(i < showCount && tmpIndex < currAppList.size()){
					System.out.println(number_of_line_seekbar.getProgress() + "===================" + i);
					RecommendAppAppInfo recommendAppAppInfo = currAppList.get(tmpIndex);
					
					System.out.println("===================" + recommendAppAppInfo.getAppLabel());
					TextView tv = (TextView)findViewById(id.textviewid);
					//已经加载，相同的图片不用重复加载
					if(!this.isLoadIcon || currShowNum != showCount || currShowRow != this.show_lines_int){
						findViewById(id.layoutid).setVisibility(View.VISIBLE);
						//加载图标
						if(recommendAppAppInfo.getAppIcon()!=null){
							ImageView iv = (ImageView)findViewById(id.imageviewid);
							if(currBackgroundResId != 0){
								iv.setBackgroundResource(currBackgroundResId);
								MyTool.printLog("===========================Icon setBackgroundResource");
							}else{
								if(icon_background_type==0){
									iv.setBackground(null);
								}
							}
							iv.setImageDrawable(recommendAppAppInfo.getAppIcon());
						}
					}
					if(isShowAppname){
						if(tv.getVisibility() == View.GONE){
							tv.setVisibility(View.VISIBLE);
						}
						tv.setText(recommendAppAppInfo.getAppLabel());
						//字体颜色
						if(-1 != text_font_color){
							tv.setTextColor(this.text_font_color);
						}
					}else{
						tv.setVisibility(View.GONE);
					}
				} else {
					findViewById(id.layoutid).setVisibility(View.GONE);
				}
			}
		}else{
			findViewById(R.id.app_content_layout_2).setVisibility(View.GONE);
		}
		// Records what was drawn, so the next call skips reloading icons unless loadWidgetData or
		// a setting change clears isLoadIcon, and loadWidgetData can compare the layout size.
		if(!this.isLoadIcon){
			this.isLoadIcon = true;
		}
		currShowNum = showCount;
		currShowRow = this.show_lines_int;
	}
	
	private void showBackgroundTypeChoose() {
		// Eleven choices: index 0 means no icon background, and indexes 1 to 10 become types 2 to
		// 11 in the click handler below.
		String[] items = { getString(R.string.default_x),getString(R.string.blue_fillet),
				getString(R.string.purple_fillet), getString(R.string.while_fillet),
				getString(R.string.black_fillet), getString(R.string.translucent),
				getString(R.string.colorful_fillet),getString(R.string.while_fillet_with_border),
				getString(R.string.scooter_fillet),getString(R.string.mild_fillet),getString(R.string.mirage_fillet)
				};// 创建item
		
		new AlertDialog.Builder(this).setTitle(R.string.ask_for_choose_background_type).setIcon(R.drawable.thank_icon_100).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This handler calls loadWidgetData directly on the dialog's thread rather
						// than through the executor, after clearing isLoadIcon so the icons take
						// the new background.
						isLoadIcon = false;
						if(which == 0){
							icon_background_type = 0;
							loadWidgetData();
						}else if(!(which < 1 || which > 10)){
							icon_background_type = which+1;
							loadWidgetData();
						}
					}
				}).create().show();
	}
	
	
}

/*
 * Configures a to-do list home-screen widget and shows a live preview of it. The user picks a
 * style through a dialog, and that style's layout is inflated into the preview area. Each control
 * (spinners, seek bars, checkboxes, colour and theme pickers) updates fields and calls
 * loadWidgetData, which re-renders the preview from those values. The isLoad flag is shared by
 * these paths: while it is false, refreshes are skipped, which stops programmatic control changes
 * from re-entering the renderer. On the OK action the settings are packed into a MagicWidgetModel
 * with a JSON attribute blob and passed to saveWidgetFinish.
 */
package com.sun.notepad.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.ToDoWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.adapter.ToDoCalendarWidgetExampleAdapter;
import com.sun.magic.widget.adapter.ToDoListWidgetExampleAdapter;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for clicks, checkbox toggles, seek bar moves and title focus,
 * so every handler below is dispatched by view id.
 */
public class ToDoWidgetConfigureActivity extends BaseWidgetConfigureActivity
		implements View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener, View.OnFocusChangeListener {

	private final String TAG = "ToDoWidgetConfigureActivity";
	private Spinner mtw_sort_mode_spinner;
	private Spinner mtw_show_num_spinner;
	private EditText mtw_title_lable_dt;
	private SeekBar mtw_content_show_lines_seekbar;
	private TextView mtw_content_show_lines_tv;
	private SeekBar mtw_fontsize_zoom_seekbar;
	private TextView mtw_fontsize_zoom_tv;
	private CheckBox mtw_show_finsh_item_cb;
	private android.widget.CheckBox mtw_show_today_finsh_item_cb;
	private Spinner mtw_todo_category_spinner;
	private CheckBox mtw_show_title_cb;
	private TextView mtw_tip_tv;
	private LinearLayout mtw_background_color_set_layout;
	private TextView mtw_bg_preview_v;
	private TextView font_1_color_tv;
	private ViewGroup font_2_color_layout;
	private TextView font_2_color_tv;
	private CheckBox show_line_cb;
	private ViewGroup preview_layout;
	/**
	 * Saved as the model's remark string on save and parsed back from the remark by
	 * initWidgetData.
	 */
	public int widget_size_type = 42;
	/**
	 * -1 means no widget is being edited; otherwise it comes from the "oldWidgetId" intent extra
	 * and takes precedence over the appWidgetId extra when saving.
	 */
	private int oldWidgetId = -1;
	/**
	 * Carried over from an edited widget so a re-save keeps its creation time; set to the current
	 * time on the first save.
	 */
	private Long createtime;
	/**
	 * Restored from the edited widget; falls back to "COMM" at save time when empty.
	 */
	private String addFrom;
	private WidgetStyleUtils styleUtils;
	private String styleKey;
	/**
	 * Re-entrancy guard: loadWidgetData returns at once while this is false and clears it while
	 * rendering, and restore or style-switch code clears it so its own setProgress and setChecked
	 * calls trigger no refresh.
	 */
	private boolean isLoad = true;
	/**
	 * Index 0 holds the "all" label and the rest follow spinner order, so list positions match
	 * spinner positions and saved category names can be mapped back to an index.
	 */
	private List<String> categorys = new ArrayList<String>();
	/**
	 * Request code for the theme picker, handled in onActivityResult.
	 */
	private final int CHOOSE_THEME_CODE = 5;
	/**
	 * Request code for the primary font colour picker; the secondary colour uses
	 * CHOOSE_FONT_COLOR_2_CODE.
	 */
	private final int CHOOSE_FONT_COLOR_CODE = 6;
	/**
	 * Background fields start at -1 (unset) and are stored unchanged in the model; the colour is
	 * only replaced when the theme picker returns type 2.
	 */
	private int background_color = -1;
	private int backgroundType = -1;
	private String backgroundKey;
	
	/**
	 * Root of the inflated preview, found by android.R.id.background. It is reset to null on every
	 * style switch, so the next refresh looks it up inside the new layout.
	 */
	private ViewGroup widget_layout;
	/**
	 * -1 means no custom primary colour, and the layout's own colours stay; the primary colour
	 * drives list rows, week labels and date text.
	 */
	private int colorInt = -1;
	private final int CHOOSE_FONT_COLOR_2_CODE = 2;
	/**
	 * Secondary colour for the header (title, date, edit icon, divider); -1 likewise means unset.
	 */
	private int colorInt2 = -1;
	/**
	 * Passed both to WidgetStyleUtils and to the style dialog, so both work with the same set of
	 * styles.
	 */
	private final int CHOOSE_STYLE_TYPE_CODE=18;
	/**
	 * Request id the style dialog reports back with; onRequestComplete matches on it.
	 */
	private final int REQ_TYPE_CHOOSE_STYLE=1;
	
	/**
	 * Does nothing for an unknown key. Otherwise it replaces the preview with the style's layout,
	 * resets the colour and zoom settings, and refreshes once.
	 */
	private void initWidgetStyle(String styleKey) {
		MyTool.printLog(TAG, "=========================key:"+styleKey);
		WidgetStyleInfo widgetStyle=styleUtils.findStyle(styleKey);
		if(widgetStyle!=null){
			// Clears the old preview first so only one style layout exists and later findViewById
			// calls hit the new one.
			preview_layout.removeAllViews();
			if(widgetStyle.getHeight()>0){
				// The style height is in dp and is converted to pixels; a height of 0 or less
				// keeps the container's own height.
				preview_layout.getLayoutParams().height=DensityUtils.dip2px(this, widgetStyle.getHeight());
			}
			View targetView=LayoutInflater.from(this).inflate(widgetStyle.getResId(), preview_layout, false);
			preview_layout.addView(targetView);
			widget_layout=null;
			// Disables refresh so setProgress(0) below, which fires onProgressChanged, does not
			// render into the half-reset state.
			isLoad=false;
			// Background type 3 survives a style switch; any other chosen background is dropped
			// back to -1.
			if(backgroundType!=3){
				backgroundType=-1;
			}
			colorInt=-1;
			colorInt2=-1;
			mtw_fontsize_zoom_seekbar.setProgress(0);
			mtw_fontsize_zoom_tv.setText(this.getString(R.string.fontsize_zoom_for,
					String.valueOf(this.mtw_fontsize_zoom_seekbar.getProgress())));
			// Reads the field this.styleKey rather than the parameter; both callers assign the
			// field before calling.
			AppUtils.setViewVisibility(show_line_cb, "T_1".equals(this.styleKey));
			isLoad=true;
			this.loadWidgetData();
		}
	}

	/**
	 * Must run before initWidgetData, because restoring a saved category searches this list by
	 * name to find the spinner index. On an error it shows a toast and logs the exception, and the
	 * spinner may be left without an adapter.
	 */
	private void loadCategory() {
		try {
			categorys.add(this.getString(R.string.all));
			NoteDataDaoImpl ddao = NoteDataDaoImpl.getInstance(this);
			List<CategoryData> categorys_tmp = ddao
					.queryCategoryDatas(1);
			if (categorys_tmp != null && !categorys_tmp.isEmpty()) {
				for (CategoryData cdata : categorys_tmp) {
					categorys.add(cdata.getCategory_name());
				}
			}

			// 数据适配器
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, categorys);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mtw_todo_category_spinner.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.ToastLongTip(this, R.string.program_error);
			MyTool.saveExceptionLog(this, "loadCategory", e);
		}
	}

	/**
	 * Each style branch turns the zoom seek bar progress into a text size by adding a per-style
	 * offset when progress is above 0; 0 means keep the layout's sizes. The resulting value also
	 * sizes the list rows. For example, progress 3 under T_2 gives 15.
	 */
	private final void loadWidgetData() {
		MyTool.printLog(TAG, "===============isLoad："+this.isLoad);
		// Skips when guarded, or when no style is chosen yet (a new widget before the style dialog
		// returns).
		if(!this.isLoad||StringUtils.isEmpty(this.styleKey)){
			return;
		}
		isLoad=false;
		if(this.widget_layout==null){
			this.widget_layout=(ViewGroup) this.findViewById(android.R.id.background);
		}
		int mtw_fontsize_zoom = mtw_fontsize_zoom_seekbar.getProgress();// 字体缩放
		int content_show_lines = mtw_content_show_lines_seekbar.getProgress();// 内容显示行数
		
		boolean showTitle=this.mtw_show_title_cb.isChecked();
		String currSetTitle=AppUtils.getString(this.mtw_title_lable_dt);
		// Falls back to the category name as the title; for the "all" position getSelectCategory
		// gives null, so the title can stay empty and the layout's default text stays.
		if((showTitle)&&StringUtils.isEmpty(currSetTitle)){
			currSetTitle=this.getSelectCategory();
		}
		boolean showLine=this.show_line_cb.isChecked();
		if("T_2".equals(this.styleKey)) {
			if (mtw_fontsize_zoom > 0) {
				// Offset 12 for T_2: progress 1 becomes 13, progress 0 stays 0.
				mtw_fontsize_zoom = mtw_fontsize_zoom + 12;
			} else {
				mtw_fontsize_zoom = 0;
			}
			
			TextView curr_date_tv=(TextView) findViewById(R.id.curr_date_tv);
			if(showTitle){
				if(this.colorInt2!=-1){
					AppUtils.setTextViewColor(curr_date_tv, this.colorInt2);
				}
				final Calendar calendar = Calendar.getInstance(Locale.getDefault());
	            String dateStr = DateUtils.getDateFormat(getString(R.string.date_format_m_d)).format(calendar.getTime());
	            // Calendar.MONTH is zero-based, hence the +1. A festival name is appended when one
	            // exists, otherwise the lunar date.
	            String festivalInfo=new FestivalCalendar(this).getFestivalInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH),true);
	            if(StringUtils.isNotEmpty(festivalInfo)){
	            	dateStr=dateStr+" "+festivalInfo;
	            }else{
	            	dateStr=dateStr+" "+new FestivalCalendar(this).formatLunar(calendar, this.getString(R.string.lunar_date_for_m_d_sim));
	            }
	            curr_date_tv.setText(dateStr);
	            AppUtils.setViewVisibility(curr_date_tv, true);
			}else{
				AppUtils.setViewVisibility(curr_date_tv, false);
			}
			
			TextView [] weekTxts={(TextView) findViewById(R.id.wlc_tv_1),
					(TextView) findViewById(R.id.wlc_tv_2),
					(TextView) findViewById(R.id.wlc_tv_3),
					(TextView) findViewById(R.id.wlc_tv_4),
					(TextView) findViewById(R.id.wlc_tv_5),
					(TextView) findViewById(R.id.wlc_tv_6),
					(TextView) findViewById(R.id.wlc_tv_7)};
			String[] week_short_arr=this.getResources().getStringArray(R.array.week_short_array);
			// Colours and sizes all seven week labels; text is only set for indexes the week array
			// actually has.
			for (int i = 0; i < weekTxts.length; i++) {
				if(-1!=colorInt){
					AppUtils.setTextViewColor(weekTxts[i], colorInt);
				}
				if (mtw_fontsize_zoom > 0) {
					AppUtils.setTextViewSize(weekTxts[i], mtw_fontsize_zoom);
				}
				if(i<week_short_arr.length){
					weekTxts[i].setText(week_short_arr[i]);
				}
			}
			
			// The grid is optional. Its adapter is created once and then updated in place, with a
			// size two below the list size (for example 15 gives 13).
			GridView gridView=(GridView) findViewById(R.id.widget_gridview);
			if(gridView!=null){
				if(gridView.getAdapter()==null){
					ToDoCalendarWidgetExampleAdapter adapter=new ToDoCalendarWidgetExampleAdapter(this,styleKey);
					adapter.setFont_color(this.colorInt);
					adapter.setFont_size_int(mtw_fontsize_zoom-2);
					gridView.setAdapter(adapter);
				}else if(gridView.getAdapter() instanceof ToDoCalendarWidgetExampleAdapter){
					ToDoCalendarWidgetExampleAdapter adapter=(ToDoCalendarWidgetExampleAdapter) gridView.getAdapter();
					adapter.setFont_color(this.colorInt);
					adapter.setFont_size_int(mtw_fontsize_zoom-2);
					adapter.notifyDataSetChanged();
				}
			}
		}else if("T_3".equals(this.styleKey)){
			// Offset 13 for T_3.
			if (mtw_fontsize_zoom > 0) {
				mtw_fontsize_zoom = mtw_fontsize_zoom + 13;
			} else {
				mtw_fontsize_zoom = 0;
			}
			
			TextView tdw_title_tv=(TextView) findViewById(R.id.tdw_title_tv);
			TextView curr_date_tv=(TextView) findViewById(R.id.curr_date_tv);
			if(showTitle){
				if(this.colorInt2!=-1){
					AppUtils.setTextViewColor(tdw_title_tv, this.colorInt2);
				}
				if(this.colorInt!=-1){
					// The date line uses the primary colour at 65% alpha and 0.76 of the title
					// size; progress 2 gives a 15 title and an 11.4 date.
					AppUtils.setTextViewColor(curr_date_tv, AppUtils.getAlphaColor(this.colorInt,0.65f));
				}
				if(mtw_fontsize_zoom>0){
					AppUtils.setTextViewSize(tdw_title_tv, mtw_fontsize_zoom);
					AppUtils.setTextViewSize(curr_date_tv, 0.76f*mtw_fontsize_zoom);
				}
				
				if(StringUtils.isNotEmpty(currSetTitle)){
					tdw_title_tv.setText(currSetTitle);
				}
				// Fixed English pattern, independent of the device locale.
				curr_date_tv.setText(DateUtils.getDateFormat("E, MMM dd", Locale.ENGLISH).format(System.currentTimeMillis()));
				AppUtils.setViewVisibility(curr_date_tv, true);
				AppUtils.setViewVisibility(tdw_title_tv, true);
			}else{
				AppUtils.setViewVisibility(curr_date_tv, false);
				AppUtils.setViewVisibility(tdw_title_tv, false);
			}
		}else if("T_4".equals(this.styleKey)){
			// T_4 keeps the raw progress for the large day number (progress+40) and uses lunarSize
			// (progress+14) for the lunar text. Because of the assignment after this branch, the
			// list also gets lunarSize: progress 2 gives 42, 16 and 16.
			int lunarSize = 0;
			if (mtw_fontsize_zoom > 0) {
				lunarSize = mtw_fontsize_zoom + 14;
			}
			
			TextView curr_lunar_tv=(TextView) findViewById(R.id.curr_lunar_tv);
			TextView curr_date_tv=(TextView) findViewById(R.id.curr_date_tv);
			if(showTitle){
				String lunarStr=new FestivalCalendar(this).todayLunar(this.getString(R.string.lunar_date_for_week_m_d));
				if(StringUtils.isNotEmpty(currSetTitle)){
					// A custom title is put on its own line above the lunar date.
					lunarStr=currSetTitle+"\n"+lunarStr;
				}
				curr_lunar_tv.setText(lunarStr);
				curr_date_tv.setText(DateUtils.getDateFormat(this.getString(R.string.date_format_dd)).format(System.currentTimeMillis()));
				if(this.colorInt2!=-1){
					AppUtils.setTextViewColor(curr_lunar_tv, this.colorInt2);
				}
				if(this.colorInt!=-1){
					AppUtils.setTextViewColor(curr_date_tv, this.colorInt);
				}
				if(mtw_fontsize_zoom>0){
					AppUtils.setTextViewSize(curr_lunar_tv, lunarSize);
					AppUtils.setTextViewSize(curr_date_tv, mtw_fontsize_zoom+40);
				}
			}
			// The whole left block follows the title checkbox, so with the title hidden none of
			// the texts above is updated.
			AppUtils.setViewVisibility(findViewById(R.id.left_layout), showTitle);
			mtw_fontsize_zoom=lunarSize;
		}else if("T_5".equals(this.styleKey)){
			if (mtw_fontsize_zoom > 0) {
				// Offset 14 for T_5; the title is drawn two units larger still.
				mtw_fontsize_zoom = mtw_fontsize_zoom + 14;
			} else {
				mtw_fontsize_zoom = 0;
			}
			View tdw_title_layout=findViewById(R.id.tdw_title_layout);
			TextView tdw_title_tv=(TextView) findViewById(R.id.tdw_title_tv);
			if(showTitle){
				if(this.colorInt2!=-1){
					AppUtils.setTextViewColor(tdw_title_tv, this.colorInt2);
				}
				if(mtw_fontsize_zoom>0){
					AppUtils.setTextViewSize(tdw_title_tv, mtw_fontsize_zoom+2);
				}
				if(StringUtils.isNotEmpty(currSetTitle)){
					tdw_title_tv.setText(currSetTitle);
				}
				AppUtils.setViewVisibility(tdw_title_layout, true);
			}else{
				AppUtils.setViewVisibility(tdw_title_layout, false);
			}
		}else{
			// Fallback for T_1 and any other key, with offset 13. The divider uses the secondary
			// colour at 80% alpha, and its visibility follows show_line_cb whether or not the
			// title is shown.
			if (mtw_fontsize_zoom > 0) {
				mtw_fontsize_zoom = mtw_fontsize_zoom + 13;
			} else {
				mtw_fontsize_zoom = 0;
			}
			
			View tdw_title_layout=findViewById(R.id.tdw_title_layout);
			TextView tdw_title_tv=(TextView) findViewById(R.id.tdw_title_tv);
			TextView line_tv=(TextView) findViewById(R.id.tdw_title_line_tv);
			if(showTitle){
				ImageView tdw_edit_icon_p=(ImageView) findViewById(R.id.tdw_edit_icon_p);
				if(this.colorInt2!=-1){
					AppUtils.setImageViewColor(tdw_edit_icon_p, this.colorInt2);
					AppUtils.setTextViewColor(tdw_title_tv, this.colorInt2);
					line_tv.setBackgroundColor(AppUtils.getAlphaColor(this.colorInt2,0.8f));
				}
				
				if(StringUtils.isNotEmpty(currSetTitle)){
					tdw_title_tv.setText(currSetTitle);
				}
				AppUtils.setViewVisibility(tdw_title_layout, true);
				AppUtils.setViewVisibility(line_tv, showLine);
			}else{
				AppUtils.setViewVisibility(tdw_title_layout, false);
				AppUtils.setViewVisibility(line_tv, showLine);
			}
		}
		
		// Every style layout must contain widget_listView. Its adapter is created on the first
		// render; later renders update it and notify it instead of replacing it.
		AbsListView listView=(AbsListView) findViewById(R.id.widget_listView);
		if(listView.getAdapter()==null){
			ToDoListWidgetExampleAdapter adapter=new ToDoListWidgetExampleAdapter(this,styleKey);
			adapter.setFont_color(this.colorInt);
			adapter.setFont_size_int(mtw_fontsize_zoom);
			adapter.setContentLines(content_show_lines);
			adapter.setShowLine(showLine);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}else{
			Adapter adapter=listView.getAdapter();
			if(adapter instanceof ToDoListWidgetExampleAdapter){
				ToDoListWidgetExampleAdapter adapter2=(ToDoListWidgetExampleAdapter) adapter;
				adapter2.setFont_color(this.colorInt);
				adapter2.setFont_size_int(mtw_fontsize_zoom);
				adapter2.setContentLines(content_show_lines);
				adapter2.setShowLine(showLine);
				adapter2.notifyDataSetChanged();
			}	
		}
		// Applies the current background fields to the preview root, passing the widget id.
		BackgroundUtils.setViewBackground(this.widget_layout, 
				this.backgroundType, this.backgroundKey, 
				this.background_color, this, WidgetCommUtils.getWidgetId(this));
		isLoad=true;
	}
	
	/**
	 * Builds the widget record from the current controls and hands it to the base class for
	 * saving. It stops with a data error dialog when the intent has no extras or no widget id can
	 * be found.
	 */
	private void onCompletedConfigure() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			MyTool.showAltDialog(this, 1, this.getString(R.string.data_exception));
			return;
		}
		MyTool.printLog(TAG, "oldWidgetId："+this.oldWidgetId);
		int widgetId=this.oldWidgetId;
		// An edited widget keeps its id; otherwise the id comes from the appWidgetId extra.
		if(widgetId==-1){
			widgetId = extras.getInt("appWidgetId", -1);
		}
		MyTool.printLog(TAG, "widgetid："+widgetId);
		if (-1 == widgetId) {
			MyTool.showAltDialog(this, 1, this.getString(R.string.data_exception));
			return;
		}
		MyTool.ToastTip(this, R.string.doing);
		try {
			MagicWidgetModel widgetData = new MagicWidgetModel();
			ToDoWidgetAttrConfig attrConfig=new ToDoWidgetAttrConfig();
			widgetData.setWidget_id(widgetId);
			widgetData.setItem_status("1");
			widgetData.setWidget_type("WIDGET_TYPE_TODO_LIST");
			if(StringUtils.isEmpty(this.addFrom)){
				this.addFrom="COMM";
			}
			widgetData.setAdd_from(addFrom);
			widgetData.setRemark(String.valueOf(this.widget_size_type));
			
			widgetData.setStyleMode(this.styleKey);
			widgetData.setSort_mode(String.valueOf(mtw_sort_mode_spinner.getSelectedItemPosition()));
			// Defaults to 10 if the selected entry does not parse as a number.
			int max_show_count = 10;
			try {
				max_show_count = Integer.parseInt(mtw_show_num_spinner.getSelectedItem().toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			widgetData.setMax_show_count(max_show_count);// 内容最多显示多少项
			widgetData.setTitle(mtw_title_lable_dt.getText().toString());
			int content_show_lines = mtw_content_show_lines_seekbar.getProgress();// 内容显示行数
			// Progress 0 is stored as 1, matching the minimum shown by the label in
			// onProgressChanged.
			widgetData.setContent_show_lines(content_show_lines>0?content_show_lines:1);
			// Stores the raw progress, not the offset text size computed in loadWidgetData.
			widgetData.setFont_size(mtw_fontsize_zoom_seekbar.getProgress());
			widgetData.setFont_color(this.colorInt);
			
			boolean show_finsh_item=this.mtw_show_finsh_item_cb.isChecked();
			attrConfig.setIs_show_finish_item(WidgetCommUtils.getStatus(show_finsh_item));
			// Forced off when all finished items are shown, matching the checkbox being hidden in
			// that case.
			boolean show_today_finsh_item=show_finsh_item?false:this.mtw_show_today_finsh_item_cb.isChecked();
			attrConfig.setIs_show_today_finish_item(WidgetCommUtils.getStatus(show_today_finsh_item));
			attrConfig.setFont_color_2(this.colorInt2);
			attrConfig.setIs_show_line(WidgetCommUtils.getStatus(this.show_line_cb.isChecked()));
			// The "all" position (null) is saved as an empty string.
			widgetData.setContent_category(StringUtils.or(this.getSelectCategory(), ""));
			
			boolean show_title=this.mtw_show_title_cb.isChecked();
			widgetData.setIs_show_title(WidgetCommUtils.getStatus(show_title));
			
			widgetData.setBackground_type(this.backgroundType);
			widgetData.setBackground_key(backgroundKey);
			widgetData.setBackground_color(this.background_color);

			if(this.createtime==null){
				createtime=System.currentTimeMillis();
			}
			widgetData.setCreatetime(createtime);
			// Attributes that have no model column are serialised to JSON with fastjson;
			// initWidgetData reads them back with WidgetCommUtils.getAttrConfig.
			widgetData.setWidget_attr_json(JSON.toJSONString(attrConfig));
			super.saveWidgetFinish(widgetData,this.widget_layout);
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	/**
	 * Returns null for position 0, the "all" entry; otherwise the label of the selected entry.
	 */
	public String getSelectCategory() {
		if (mtw_todo_category_spinner.getSelectedItemPosition() == 0) {
			return null;
		} else {
			return mtw_todo_category_spinner.getSelectedItem().toString();
		}
	}

	@Override
	public void initData() {}

	/**
	 * The sort, count, category and today-finished controls get no listener, so changing them does
	 * not refresh the preview; their values are only read at save time.
	 */
	@Override
	public void initEvent() {
		mtw_title_lable_dt.setOnFocusChangeListener(this);
		mtw_content_show_lines_seekbar.setOnSeekBarChangeListener(this);
		mtw_fontsize_zoom_seekbar.setOnSeekBarChangeListener(this);
		mtw_show_finsh_item_cb.setOnCheckedChangeListener(this);
		mtw_show_title_cb.setOnCheckedChangeListener(this);
		this.show_line_cb.setOnCheckedChangeListener(this);
		mtw_background_color_set_layout.setOnClickListener(this);
		font_2_color_layout.setOnClickListener(this);
		this.findViewById(R.id.mtw_font_color_set_layout).setOnClickListener(this);
		this.findViewById(R.id.choose_style_layout).setOnClickListener(this);
	}

	@Override
	public final void initView() {
		super.initView();
		mtw_sort_mode_spinner = (Spinner) findViewById(R.id.mtw_sort_mode_spinner);
		mtw_show_num_spinner = (Spinner) findViewById(R.id.mtw_show_num_spinner);
		mtw_title_lable_dt = (EditText) findViewById(R.id.mtw_title_lable_dt);
		mtw_content_show_lines_seekbar = (SeekBar) findViewById(R.id.mtw_content_show_lines_seekbar);
		mtw_content_show_lines_tv=(TextView) findViewById(R.id.mtw_content_show_lines_tv);
		mtw_fontsize_zoom_seekbar = (SeekBar) findViewById(R.id.mtw_fontsize_zoom_seekbar);
		mtw_fontsize_zoom_tv=(TextView) findViewById(R.id.mtw_fontsize_zoom_tv);
		mtw_show_finsh_item_cb = (CheckBox) findViewById(R.id.mtw_show_finsh_item_cb);
		mtw_show_today_finsh_item_cb = (android.widget.CheckBox) findViewById(R.id.mtw_show_today_finsh_item_cb);
		mtw_todo_category_spinner = (Spinner) findViewById(R.id.mtw_todo_category_spinner);
		mtw_show_title_cb = (CheckBox) findViewById(R.id.mtw_show_title_cb);
		mtw_tip_tv=(TextView) findViewById(R.id.mtw_tip_tv);
		mtw_background_color_set_layout=(LinearLayout) findViewById(R.id.mtw_background_color_set_layout);
		mtw_bg_preview_v=(TextView) findViewById(R.id.mtw_bg_preview_v);
		font_1_color_tv=(TextView) findViewById(R.id.font_1_color_tv);
		this.font_2_color_layout=(ViewGroup) findViewById(R.id.font_2_color_layout);
		this.font_2_color_tv=(TextView) findViewById(R.id.font_2_color_tv);
		this.show_line_cb=(CheckBox) findViewById(R.id.show_line_cb);
		preview_layout=(ViewGroup) findViewById(R.id.preview_layout);
	}

	@Override
	public boolean initWidgetData(MagicWidgetModel oldWidgetData) {
		if(oldWidgetData==null){
			return false;
		}
		ToDoWidgetAttrConfig attrConfig=WidgetCommUtils.getAttrConfig(oldWidgetData, ToDoWidgetAttrConfig.class);
		if(attrConfig==null){
			attrConfig=new ToDoWidgetAttrConfig();
		}
		this.isLoad=false;
		MyTool.printLog("=====================oldWidgetId："+this.oldWidgetId);
		this.addFrom=oldWidgetData.getAdd_from();
		this.createtime=oldWidgetData.getCreatetime();
		this.styleKey=oldWidgetData.getStyleMode();
		// Saved keys that are empty or do not start with "T" are replaced by the first known
		// style.
		if(StringUtils.isEmpty(this.styleKey)||!styleKey.startsWith("T")){//适配新旧
			styleKey=styleUtils.getStyleList().get(0).getKey();
		}
		this.initWidgetStyle(styleKey);
		if (StringUtils.isNotEmpty(oldWidgetData.getRemark())) {
			widget_size_type = Integer.parseInt(oldWidgetData.getRemark());
		}
		// The sort mode is stored as the spinner position in string form.
		mtw_sort_mode_spinner.setSelection(Integer.parseInt(oldWidgetData.getSort_mode()),true);
		int max_show_count = NumUtils.getInt(oldWidgetData.getMax_show_count());
		// Maps a saved count to a spinner index: up to 10 gives 0, 11–15 gives 1, 16–30 gives 2,
		// 31–50 gives 3, 51–100 gives 4, and anything above 100 falls back to 0. For example, 20
		// gives index 2.
		int showNumIndex=0;
		if(max_show_count>10){
			if(max_show_count<=15){
				showNumIndex=1;
			}else if(max_show_count<=30){
				showNumIndex=2;
			}else if(max_show_count<=50){
				showNumIndex=3;
			}else if(max_show_count<=100){
				showNumIndex=4;
			}
		}
		MyTool.printLog(TAG, "===============showNumIndex："+showNumIndex);
		mtw_show_num_spinner.setSelection(showNumIndex);
		String title = oldWidgetData.getTitle();
		if (title != null && title.length() > 0) {
			mtw_title_lable_dt.setText(title);
		}
		
		mtw_content_show_lines_seekbar.setProgress(NumUtils.getInt(oldWidgetData.getContent_show_lines()));
		mtw_content_show_lines_tv.setText(this.getString(R.string.content_show_lines_for,
				String.valueOf(this.mtw_content_show_lines_seekbar.getProgress())));
		int font_size = NumUtils.getInt(oldWidgetData.getFont_size());
		// A negative size leaves the seek bar at the 0 set by initWidgetStyle.
		if (font_size > -1) {
			mtw_fontsize_zoom_seekbar.setProgress(font_size);
		}
		mtw_fontsize_zoom_tv.setText(this.getString(R.string.fontsize_zoom_for, String.valueOf(font_size)));
		mtw_show_finsh_item_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_finish_item()));
		mtw_show_today_finsh_item_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_today_finish_item()));
		String content_category = oldWidgetData.getContent_category();
		// Matched by name against the loaded categories; if no name matches, the spinner stays on
		// "all".
		if (!MyTool.isEmpty(content_category)) {
			for (int i = 0; i < categorys.size(); i++) {
				if (content_category.equals(categorys.get(i))) {
					mtw_todo_category_spinner.setSelection(i);
					break;
				}
			}
		}
		mtw_show_title_cb.setChecked(WidgetCommUtils.getStatus(oldWidgetData.getIs_show_title()));
		// A null or -1 type keeps the default background; otherwise the key and colour are
		// restored and shown in the preview swatch.
		if(oldWidgetData.getBackground_type()==null||oldWidgetData.getBackground_type()==-1){
			this.backgroundType=-1;
		}else{
			MyTool.printLog(TAG, "=====================getBackground_type："+oldWidgetData.getBackground_type());
			this.backgroundType=NumUtils.getInt(oldWidgetData.getBackground_type());
			this.backgroundKey=oldWidgetData.getBackground_key();
			this.background_color=NumUtils.getInt(oldWidgetData.getBackground_color());
			BackgroundUtils.setViewBackground(mtw_bg_preview_v, this.backgroundType, backgroundKey, background_color);
		}
		// Colours are restored only now, after initWidgetStyle cleared them, and are shown on
		// their swatches when set.
		this.colorInt=NumUtils.getIntNeg(oldWidgetData.getFont_color());
		if(-1!=colorInt){
			font_1_color_tv.setBackgroundColor(colorInt);
		}
		this.colorInt2=NumUtils.getIntNeg(attrConfig.getFont_color_2());
		if(colorInt2!=-1){
			font_2_color_tv.setBackgroundColor(colorInt2);
		}
		this.show_line_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_line()));
		// Re-enables refresh and renders once with every restored value in place.
		this.isLoad=true;
		loadWidgetData();
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			if(data!=null){
				if(requestCode==CHOOSE_THEME_CODE){
					if(data.getBooleanExtra("IS_CHOOSE", false)){
						this.backgroundType=data.getIntExtra("BACKGROUND_TYPE", -1);
						this.backgroundKey=data.getStringExtra("BACKGROUND_KEY");
						if(this.backgroundType==2){
							this.background_color=data.getIntExtra("BACKGROUND_COLOR", -1);
						}
						BackgroundUtils.setViewBackground(mtw_bg_preview_v, backgroundType, backgroundKey, background_color);
					}
					loadWidgetData();
				}else if(requestCode==CHOOSE_FONT_COLOR_CODE||requestCode==CHOOSE_FONT_COLOR_2_CODE){
					if(requestCode==CHOOSE_FONT_COLOR_CODE){
						colorInt = data.getIntExtra("CHOOSE_COLOR", this.colorInt);
						this.font_1_color_tv.setBackgroundColor(colorInt);
					}else{
						this.colorInt2 = data.getIntExtra("CHOOSE_COLOR", this.colorInt2);
						this.font_2_color_tv.setBackgroundColor(this.colorInt2);
					}
					loadWidgetData();
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.isPressed()){
			int viewId=buttonView.getId();
			if(viewId==R.id.mtw_show_finsh_item_cb){
				if (isChecked) {
					// Unchecked and hidden together, so the today-only option cannot be saved
					// alongside showing all finished items.
					mtw_show_today_finsh_item_cb.setChecked(false);
					mtw_show_today_finsh_item_cb.setVisibility(View.GONE);
				} else {
					mtw_show_today_finsh_item_cb.setVisibility(View.VISIBLE);
				}
			}else if(viewId==R.id.mtw_show_title_cb){
				loadWidgetData();
				if(!isChecked){
					if(!mtw_tip_tv.getText().toString().contains(this.getString(R.string.to_do_widget_hid_title_tip))){
						mtw_tip_tv.append("\n\n"+this.getString(R.string.to_do_widget_hid_title_tip));
					}
				}
			}else if(viewId==R.id.show_line_cb){
				loadWidgetData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			int viewId=v.getId();
			if(viewId==R.id.mtw_background_color_set_layout){
				if(LoginDataUtils.checkMemberTip(this)){
					ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE,true,true);
				}
			}else if(viewId==R.id.mtw_font_color_set_layout
					||viewId==R.id.font_2_color_layout){
				if(LoginDataUtils.checkMemberTip(this)){
					ChooseColorActivity.startChoose(this, viewId==R.id.mtw_font_color_set_layout?CHOOSE_FONT_COLOR_CODE:CHOOSE_FONT_COLOR_2_CODE);
				}
			}else if(viewId==R.id.choose_style_layout){
				new ChooseDateTimeStyleDialog(this,this,REQ_TYPE_CHOOSE_STYLE,CHOOSE_STYLE_TYPE_CODE).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, TAG, e);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.magic_todo_widget_configure_layout);
			this.initView();
			styleUtils=new WidgetStyleUtils(CHOOSE_STYLE_TYPE_CODE);
			this.loadCategory();
			this.initEvent();
			oldWidgetId=this.getIntent().getIntExtra("oldWidgetId", -1);
			if(this.initWidgetParam()){
				MyTool.printLog(TAG,"initWidgetParam ok!");
			}else{
				if(this.oldWidgetId!=-1){
					// Suppresses refreshes triggered by control changes until the restore turns
					// isLoad back on.
					this.isLoad=false;
					initWidgetData(this.oldWidgetId);
				}else{
					this.mtw_content_show_lines_tv.setText(this.getString(R.string.content_show_lines_for,
							String.valueOf(this.mtw_content_show_lines_seekbar.getProgress())));
					this.mtw_fontsize_zoom_tv.setText(this.getString(R.string.fontsize_zoom_for,
							String.valueOf(this.mtw_fontsize_zoom_seekbar.getProgress())));
					MyTool.printLog(TAG, "-------------------------------widget_size_type:" + widget_size_type);
					new ChooseDateTimeStyleDialog(this,this,REQ_TYPE_CHOOSE_STYLE,CHOOSE_STYLE_TYPE_CODE).show();
				}
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (!LoginDataUtils.checkMemberTip(ToDoWidgetConfigureActivity.this)) {
				mtw_title_lable_dt.setFocusable(false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_ok) {
			this.onCompletedConfigure();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int viewId=seekBar.getId();
		if(viewId==R.id.mtw_content_show_lines_seekbar){
			int lines=progress;
			if(lines<=0){
				lines=1;
			}
			this.mtw_content_show_lines_tv.setText(this.getString(R.string.content_show_lines_for,
					String.valueOf(lines)));
		}else if(viewId==R.id.mtw_fontsize_zoom_seekbar){
			this.mtw_fontsize_zoom_tv.setText(this.getString(R.string.fontsize_zoom_for,
					String.valueOf(progress)));
		}
		loadWidgetData();
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onRequestComplete(Result result, int requestCode) {
		super.onRequestComplete(result, requestCode);
		if (requestCode == REQ_TYPE_CHOOSE_STYLE) {
			try {
				if ("200".equals(result.getCode())) {
					styleKey=(String) result.getMessage();
					initWidgetStyle(styleKey);
				}
			} catch (Exception e) {
				AppUtils.doException(this, TAG, e);
			}
		}
	}
}

/*
 * Edits one note and saves it to the note database. On launch it loads the note by id from
 * NoteDataDaoImpl, or for a new note fills it from the launching intent, and shows a category
 * spinner. The spinner has a "no category" entry first and a "new category" entry last. insertToDb
 * does all the writing and is called from back and up navigation, onStop, onDestroy,
 * onSaveInstanceState and after sharing. The isSave flag stops writes once the activity is
 * finishing, and isDel decides whether an emptied existing note is marked with status 2. A
 * successful write triggers a partial refresh of the note-list widget.
 */
package com.sun.notepad;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StatusBarUtil;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

public class EditActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private EditText mne_title_et, mne_text_et;
	public Spinner mne_category_spinner;

	private NoteDataDaoImpl noteDataDao;
	private final String TAG = EditActivity.class.getSimpleName();

	/**
	 * When true, insertToDb returns without writing; it is set after the back and up saves and in
	 * onDestroy, so later lifecycle callbacks do not save the note twice.
	 */
	private boolean isSave = false;
	private ArrayAdapter<String> categoryAdapter;
	private PopupMenu popupMenu;
	/**
	 * Spinner items, rebuilt in place by loadCategory so the adapter keeps the same list: index 0
	 * is the "no category" string, the last index is the "new category" entry, and stored category
	 * names sit between them.
	 */
	private List<String> categorys = new ArrayList<>();
	/**
	 * Values of the note as last loaded or inserted; insertToDb compares against them to skip an
	 * update when nothing changed.
	 */
	private String oldTitle, oldText, oldCategory;
	/**
	 * -1 means the note has no database row yet; insertToDb replaces it with the id of the
	 * inserted row.
	 */
	private int noteId;

	/**
	 * When true, saving an existing note whose title and text are both blank marks it with item
	 * status 2. onStop and sharing clear it; up navigation and onDestroy set it again.
	 */
	private boolean isDel = true;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.mne_title_et: {
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTranslucentMagicCoordinatorLayout(this);
		setContentView(R.layout.magic_note_edit);
		Toolbar toolbar = findViewById(R.id.mne_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);					
			// The padding is captured once, so each insets pass adds the status bar height to the
			// original value instead of adding it again to the already padded value.
			final int paddingTop = toolbar.getPaddingTop();
			// keep the toolbar below the status bar and consume the status bar insets
			ViewCompat.setOnApplyWindowInsetsListener(toolbar, (view, insets) -> {
				Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
				view.setPadding(view.getPaddingLeft(), paddingTop + statusBarInsets.top, view.getPaddingRight(), view.getPaddingBottom());
				// The status bar insets are zeroed in the returned insets so views below the
				// toolbar do not pad for them again.
				return new WindowInsetsCompat.Builder(insets).setInsets(WindowInsetsCompat.Type.statusBars(), Insets.NONE).build();
			}); 			
		}
	    // Back saves first, then sets isSave so that the onStop and onDestroy that follow finish()
	    // do not write again; isDel keeps whatever value it currently has.
	    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {            
            @Override
            public void handleOnBackPressed() {
      			insertToDb();
      			isSave = true;
      			finish();
            }
        });
		try {
			mne_title_et = findViewById(R.id.mne_title_et);
			mne_text_et = findViewById(R.id.mne_text_et);
			mne_category_spinner = findViewById(R.id.mne_category_spinner);
			
			noteDataDao = NoteDataDaoImpl.getInstance(this);			
			loadCategory();
			Intent intent = getIntent();
			// On recreation the id comes from the state saved by onSaveInstanceState, otherwise
			// from the launching intent; -1 marks a new note.
			noteId = savedInstanceState != null ? savedInstanceState.getInt("id", -1) : intent.getIntExtra("id", -1);
			if (noteId != -1) {
				NoteModel note = noteDataDao.queryNoteDataById(noteId);
			    if (note != null) {
					long time = note.getModifytime();
					toolbar.setTitle(String.valueOf(DateFormat.format("yyyy年M月dd日", time)));
					// The title shows the modification date and the subtitle shows the time as an
					// am/pm marker plus 12-hour hours and minutes.
					toolbar.setSubtitle(String.valueOf(DateFormat.format("a hh:mm", time)));
			    	oldTitle = note.getTitle();
			    	mne_title_et.setText(oldTitle);
			    	oldText = note.getContent();
			    	mne_text_et.setText(oldText);
			    	oldCategory = note.getCategory_name();
			    	// This lookup works only because loadCategory has already filled categorys
			    	// above.
			    	setCategory(oldCategory);
			    }
			} else {
				initData();
			}
			mne_text_et.requestFocus();
			setViewListener();
			if (isSave) {
				isSave = false;
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_share_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		if (item_id == R.id.action_share) {
			View toolBarMoreView = findViewById(R.id.mne_toolbar);
			showPopupMenu(toolBarMoreView);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onSupportNavigateUp() { 
		// isDel is set here, so leaving through up navigation marks an existing note as deleted if
		// its title and text are blank.
		isDel = true;
		insertToDb();
		isSave = true;
		finish();
		return true;
	}

	/**
	 * For a new note, preselects the category passed as an extra. For an ACTION_SEND intent it
	 * also fills the text and title from EXTRA_TEXT and EXTRA_TITLE, ignoring null or empty
	 * values.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			setCategory(intent.getStringExtra("category"));
			String action = intent.getAction();
			if (Intent.ACTION_SEND.equals(action)) {
				String content = intent.getStringExtra(Intent.EXTRA_TEXT);
				if (content != null && content.length() > 0) {
					mne_text_et.setText(content);
				}
				String title = intent.getStringExtra(Intent.EXTRA_TITLE);
				if (title != null && title.length() > 0) {
					mne_title_et.setText(title);
				}
			} 
		}
	}

	/**
	 * Rejects empty input with a toast. A false insert result, or an exception whose message
	 * contains "UNIQUE", is treated as an existing name and moves the spinner back to index 0, so
	 * the "new category" entry does not stay selected. On success the list is reloaded.
	 */
	private void addNewCategory(String newCategoryStr) {
		try { 
			if (MyTool.isEmpty(newCategoryStr)) {
				MyTool.ToastTip(EditActivity.this, R.string.invalid_input); 
				return;
			}
			CategoryData category = new CategoryData();
			category.setCategory_name(newCategoryStr);
			category.setCategory_type(0);
			boolean isSuccess = noteDataDao.insertCategoryData(category);
			if (!isSuccess) {
				MyTool.showAltDialog(EditActivity.this, 1, getString(R.string.category_is_exist));  	
				mne_category_spinner.setSelection(0);				
				return;
			}
			loadCategory();
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
			if (StringUtils.getExceptionMsg(e).contains("UNIQUE")) {
				MyTool.ToastTip(this, R.string.category_is_exist);
				mne_category_spinner.setSelection(0);
			} else {
				MyTool.ToastTip(this, R.string.program_exception_e1);
			}
			MyTool.saveExceptionLog(EditActivity.this, "addNewCategory", e);
		} 
	}

	/**
	 * Reads type-0 categories into categorys between the two fixed entries. The adapter and
	 * selection listener are created only on the first call; later calls refill the same list and
	 * notify the adapter.
	 */
	private void loadCategory() {
		try {
			List<CategoryData> categoryList = noteDataDao.queryCategoryDatas(0);
			categorys.clear();
			categorys.add(getString(R.string.no_category));
			if (categoryList != null && !categoryList.isEmpty()) {
				for (CategoryData categoryData : categoryList) {
					categorys.add(categoryData.getCategory_name());
				}				
			}
			categorys.add(getString(R.string.new_category));
			if (categoryAdapter == null) {				 
				categoryAdapter = new ArrayAdapter<>(EditActivity.this, R.layout.magic_note_category_spinner_item, categorys);
				categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mne_category_spinner.setAdapter(categoryAdapter);				
				mne_category_spinner.setOnItemSelectedListener(this);
				
			} else {
				categoryAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Only the last entry, "new category", triggers an action; choosing a real category just
		// changes the selection, which insertToDb reads later.
		if (position == categorys.size() - 1) {
			showNewCategoryAlert();
		}
	}
	
	/**
	 * Selects the first entry equal to s; an empty or unmatched name leaves the current selection
	 * unchanged.
	 */
	private void setCategory(String s) {
		if (!MyTool.isEmpty(s)) {
		    for (int i = 0; i < categorys.size(); i++) {
			    if (s.equals(categorys.get(i))) {
			    	mne_category_spinner.setSelection(i, true); 
			    	break;
			    }
		    }
		}
	}

	private void showNewCategoryAlert() {
		View inputLayout = LayoutInflater.from(EditActivity.this).inflate(R.layout.one_edit_input_layut, null, false);
		final EditText inputServer = inputLayout.findViewById(R.id.myEditText);
		inputServer.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE); 	  //多行文本         
		inputServer.setGravity(Gravity.TOP);      //从顶部开始输入	      
		inputServer.setMaxLines(1);               //最大行数为1
		inputServer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});  //最大长度为10
		inputServer.setHorizontallyScrolling(false);   //是否单行显示
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.new_category);		 
	    builder.setView(inputLayout);
	    builder.setNegativeButton (R.string.cacal, null); 
	    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override 
		    public void onClick(DialogInterface dialog, int which) {
			    String newCategoryStr = inputServer.getText().toString();
			    addNewCategory(newCategoryStr);
		    }       
		});         
        builder.show(); 
        inputServer.requestFocus();
        // The keyboard request is posted 300 ms later, after the dialog has been shown and the
        // field has asked for focus.
        inputServer.postDelayed(() -> ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputServer, 0), 300);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
 
	/**
	 * Positions 0 and last both return null, so "no category" and "new category" are stored as no
	 * category. With items [none, Work, new], position 1 gives "Work" and positions 0 or 2 give
	 * null.
	 */
	public String getSelectCategory() {
		int selectionCategoryId = mne_category_spinner.getSelectedItemPosition();
		if (selectionCategoryId > 0 && selectionCategoryId < categorys.size() - 1) {
			return categorys.get(selectionCategoryId);
		}
		return null;
	}

	public void insertToDb() { 
		if (isSave) {
			MyTool.printLog(TAG, "===============note is save.");
			return;
		}
		boolean isUpdateWidget = false;
		String title = mne_title_et.getText().toString().trim();
		String text = mne_text_et.getText().toString();
		// A note whose title and text are both blank is never inserted. An existing one is only
		// marked with status 2 when isDel is set; otherwise nothing is written.
		if (text.trim().length() <= 0 && title.trim().length() <= 0) {
			if (isDel && noteId != -1) {
			    NoteModel note = new NoteModel();
			    note.set_id(noteId);
			    note.setItem_status(2);
			    noteDataDao.updateNoteData(note, false);
				isUpdateWidget = true;
			}
		} else {
			String category = StringUtils.trim(getSelectCategory());
			if (noteId == -1) {
				NoteModel note = new NoteModel(title, text, category);
				boolean isSuccess = noteDataDao.insertNoteData(note);
				if (isSuccess) {
					// The id is read back from the note after the insert, and the snapshot is
					// taken, so later calls update this row or skip the write instead of inserting
					// again.
					noteId = note.get_id();
					oldTitle = note.getTitle();
					oldText = note.getContent();
					MyTool.ToastTip(this, R.string.note_save_success);
					isUpdateWidget = true;
				} else {
					MyTool.ToastTip(this, R.string.note_save_fail);
				}
			} else {
				// The snapshot values are set to empty strings when null so the comparison below
				// cannot fail on null. When title, text and trimmed category all match, the method
				// returns without writing or refreshing the widget.
				if (oldTitle == null) { oldTitle = ""; }
				if (oldText == null) { oldText = ""; }
				if (oldTitle.equals(title) && oldText.equals(text) && StringUtils.trim(category).equals(StringUtils.trim(oldCategory))) {
					return;
				}
				NoteModel note = new NoteModel(title, text, category);
			    note.set_id(noteId);
				long update = noteDataDao.updateNoteData(note, false);
				if (update > 0) {
					MyTool.ToastTip(this, R.string.note_save_success);
					isUpdateWidget = true;
				} else {
					MyTool.ToastTip(this, R.string.note_save_fail);
				}
			}
		}
		// The widget is refreshed after an insert, a successful update or a delete marking, but
		// not after a failed write or a skipped one.
		if (isUpdateWidget) {
			UpdateWidgetAsyncTask.startUpdateWidgetTypePartially(this, "WIDGET_TYPE_NOTE_LIST", false); 
		}
	}

	public void setViewListener() {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A new note is inserted first so the kept id refers to its row.
		if (noteId == -1) {
			try {
				insertToDb();
			} catch (Exception e) {
				AppUtils.doException(this, TAG, e);
			}
		}
		outState.putInt("id", noteId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		// isDel is cleared before saving, so an emptied existing note is kept rather than marked
		// deleted during this save.
		if (isDel) {
			isDel = false;
		}
		try {
			insertToDb();
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		} 
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// isDel is set again before the final save. If that save throws, it is tried once more and
		// the first error is logged. isSave is then set so nothing writes afterwards.
		if (!isDel) {
			isDel = true;
		}
		try {
			insertToDb();	
		} catch (Exception e) { 
			AppUtils.printStackTrace(e);
			try {
				insertToDb();
			} catch (Exception e1) {
				AppUtils.doException(this, TAG, e1);
			}
			MyTool.saveExceptionLog(this, "onDestroy", e);
		}
		isSave = true;
		super.onDestroy();
	}

	private void showPopupMenu(View toolBarMoreButton) {
	    if (popupMenu == null) {
			// The popup is created on the first use, anchored to the toolbar with END gravity, and
			// reused on later calls.
			popupMenu = new PopupMenu(this, toolBarMoreButton, Gravity.END, androidx.appcompat.R.attr.popupMenuStyle, 0);
	        popupMenu.getMenuInflater().inflate(R.menu.share_way_menu, popupMenu.getMenu());
			popupMenu.setOnMenuItemClickListener(this::handlePopupMenuItem);
		}
		popupMenu.show();
	}

	/**
	 * Each branch starts a share: an image share in ShareActivity, a plain-text chooser, or a
	 * chooser with the mail type and the title as subject. The note is then saved with isDel
	 * cleared. If no activity can handle the intent, a toast is shown and the save is skipped,
	 * because the exception is thrown first. The method always returns true.
	 */
	private boolean handlePopupMenuItem(MenuItem item) {
		int itemId = item.getItemId();
		try {
			if (itemId == R.id.swm_share_img) {
				Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra("type", "NOTE");
				intent.putExtra("title", mne_title_et.getText().toString());
				intent.putExtra("text", mne_text_et.getText().toString());
				startActivity(intent);
			} else if (itemId == R.id.swm_share_text) {
				Intent textShareintent = new Intent(Intent.ACTION_SEND);
				textShareintent.setType("text/plain");
				textShareintent.putExtra(Intent.EXTRA_TEXT, mne_text_et.getText().toString());
				textShareintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(textShareintent, getString(R.string.share_to)));
			} else if (itemId == R.id.swm_share_mail) {
				Intent mailShareintent = new Intent(Intent.ACTION_SEND);
				mailShareintent.setType("mail/*");
				//给邮件设置一个标题
				mailShareintent.putExtra(Intent.EXTRA_SUBJECT, mne_title_et.getText().toString());
				//设置正文
				mailShareintent.putExtra(Intent.EXTRA_TEXT,mne_text_et.getText().toString());
				startActivity(Intent.createChooser(mailShareintent, getString(R.string.send_mail)));
			}
			isDel = false;
			insertToDb();
		} catch (ActivityNotFoundException e) {
			MyTool.ToastTip(this, R.string.not_have_share_way);
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
		return true;
	}
}

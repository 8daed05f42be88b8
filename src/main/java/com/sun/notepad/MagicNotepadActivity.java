/*
 * Hosts the notepad screen: a three-page pager of note, to-do and countdown list fragments plus a
 * side drawer with account details and sync settings. onCreate builds the pages, wires click, page
 * and drawer listeners, registers one back callback per fragment and may start an automatic sync.
 * Drawer header views are looked up lazily the first time the drawer opens, and later refreshes
 * reuse them. A sync runs as a SyncNoteTask on a background pool; its result comes back through
 * onSyncResultCallback and is applied on the UI thread, where it updates the matching progress
 * icon and requeries the visible list.
 */
package com.sun.notepad;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.sun.idea.login.LoginActivity;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.SunThreadUtils;
import com.sun.magic.widget.component.SyncNoteTask;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.dialog.note.NoteRecycleBinListDialog;
import com.sun.notepad.fragment.CountdownFragment;
import com.sun.notepad.fragment.NoteFragment;
import com.sun.notepad.fragment.ToDoFragment;
import com.sun.quickpay.MyPersonalInfoActivity;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.sentence.EditUserInfoActivity;
import com.sun.sentence.adapter.FragmentViewPagerAdapter;
import com.sun.sentence.fragment.BaseFragment;

import java.util.ArrayList;

import static com.sun.idea.util.AppUtils.doException;
import static com.sun.idea.util.AppUtils.printStackTrace;
import static com.sun.idea.util.DateUtils.getDateFormat;
import static com.sun.idea.util.MyTool.goActivity;
import static com.sun.idea.util.MyTool.openSunWeb;
import static com.sun.idea.util.MyTool.showAlertDialog;
import static com.sun.idea.util.MyTool.showAltDialog;
import static com.sun.idea.util.MyTool.showCreateShortcutDialog;
import static com.sun.quickpay.configs.AppConfig.getNoteAutoSaveOnBack;
import static com.sun.quickpay.configs.AppConfig.getNoteIsAutoSync;
import static com.sun.quickpay.configs.AppConfig.getNoteLastSyncTime;
import static com.sun.quickpay.configs.AppConfig.getNoteShowHolidayNum;
import static com.sun.quickpay.configs.AppConfig.persistNoteShowHolidayNum;


public class MagicNotepadActivity extends FragmentActivity
        implements View.OnClickListener,
        DrawerLayout.DrawerListener,
        SyncNoteTask.OnSyncResultCallback,
        ViewPager.OnPageChangeListener,
        AdapterView.OnItemSelectedListener{
    /**
     * Log tag passed to printLog and to doException when onCreate, onDrawerOpened, startSyncData
     * or handleSyncResult catch an exception.
     */
    private final String TAG = "MagicNotepadActivity";
    private ViewPager anm_vp_tab;
    /**
     * Kept as fields because the add button, sync results and the recycle-bin dialog reach into
     * these fragments directly for their selected category and cursor.
     */
    private NoteFragment noteFragment;
    private ToDoFragment toDoFragment;
    private CountdownFragment countdownFragment;
    private FloatingActionButton anm_add_btn;
    /**
     * Value of the "pageIndex" intent extra that opens the to-do page; it maps to pager item 1,
     * not 2, because the pager is zero-based with notes at 0.
     */
    public static final int PAGE_INDEX_TODO = 2;
    private TextView anm_note_tv,anm_todo_tv,anm_countdown_tv;
    private ImageView anm_load_iv;
    private DrawerLayout anm_drawer_layout;
    /**
     * Cached login data; null is treated as "not logged in" when the drawer header is drawn, and
     * it is filled or refreshed each time the drawer opens.
     */
    private UserInfo userInfo;
    /**
     * Header photo view; it also marks whether the drawer header views have been looked up yet,
     * since every header field is assigned in the same block.
     */
    private ImageView userphoto;
    private TextView valid_date_tv,introduction_tv,user_name_tv;
    private ImageView edit_userinfo_iv;
    /**
     * Set before leaving for login or profile screens so that onStart closes the drawer when the
     * user comes back.
     */
    private boolean isCloseNav;
    private NavigationView anm_navigation_view;
    private SwitchCompat lnsb_auto_sync_sw,
            lnsb_auto_save_on_back_sw;
    private TextView lnsb_sync_time_yv;
    private ImageView lnsb_sync_load_iv;
    /**
     * Text of the last failed automatic sync, shown when the warning icon is tapped; cleared to
     * null after a successful automatic sync.
     */
    private String syncMsg;
    private ImageView anm_photo_iv;
    private Spinner lnsb_holiday_sp;

    /**
     * Only views found in onCreate are wired here; drawer header views get their listeners later
     * in initLoginViewData, since they are looked up on first drawer opening.
     */
    private void initEvent(){
        anm_add_btn.setOnClickListener(this);
        anm_note_tv.setOnClickListener(this);
        anm_todo_tv.setOnClickListener(this);
        anm_vp_tab.addOnPageChangeListener(this);
        anm_countdown_tv.setOnClickListener(this);
        anm_load_iv.setOnClickListener(this);
        anm_drawer_layout.addDrawerListener(this);
        anm_photo_iv.setOnClickListener(this);
    }

    /**
     * 初始化侧滑页头像及签名等
     */
    private void initLoginViewData(){
        // Header lookups and listener wiring run once; later calls skip straight to refreshing the
        // shown values.
        if(userphoto==null){
            if(anm_navigation_view==null){
                anm_navigation_view=findViewById(R.id.anm_navigation_view);
            }

            //获取头部布局内元素
            View headView=anm_navigation_view.getHeaderView(0);
            userphoto=headView.findViewById(R.id.lnnh_photo_iv);
            user_name_tv=headView.findViewById(R.id.lnnh_user_name_tv);
            valid_date_tv=headView.findViewById(R.id.lnnh_valid_date_tv);
            introduction_tv=headView.findViewById(R.id.lnnh_introduction_tv);
            edit_userinfo_iv=headView.findViewById(R.id.lnnh_edit_userinfo_iv);

            //为对应的组件添加点击事件
            userphoto.setOnClickListener(this);
            lnsb_auto_sync_sw=headView.findViewById(R.id.lnsb_auto_sync_sw);
            lnsb_auto_save_on_back_sw=headView.findViewById(R.id.lnsb_auto_save_on_back_sw);
            lnsb_sync_time_yv=headView.findViewById(R.id.lnsb_sync_time_yv);
            lnsb_sync_load_iv=headView.findViewById(R.id.lnsb_sync_load_iv);
            lnsb_holiday_sp=headView.findViewById(R.id.lnsb_holiday_sp);

            // The stored value is a spinner position. 0 is already the spinner's default, and
            // values outside the adapter's range are ignored, so with four entries a stored 2
            // selects item 2 while a stored 7 leaves item 0.
            int num=getNoteShowHolidayNum(this);
            if(num>0&&num<lnsb_holiday_sp.getAdapter().getCount()){
                lnsb_holiday_sp.setSelection(num,true);
            }

            headView.findViewById(R.id.lnnh_username_layout).setOnClickListener(this);
            headView.findViewById(R.id.lnsb_sync_layout).setOnClickListener(this);
            headView.findViewById(R.id.lnsb_exit_tv).setOnClickListener(this);
            headView.findViewById(R.id.lnsb_help_tv).setOnClickListener(this);
            headView.findViewById(R.id.recycle_bin_tv).setOnClickListener(this);
            headView.findViewById(R.id.create_shortcut_tv).setOnClickListener(this);

            lnsb_auto_sync_sw.setOnClickListener(this);
            lnsb_auto_save_on_back_sw.setOnClickListener(this);
            // The selection listener is attached only after the stored selection has been applied.
            lnsb_holiday_sp.setOnItemSelectedListener(this);
        }
        // Re-read on every call so the switch matches the stored preference each time the drawer
        // opens.
        if(lnsb_auto_save_on_back_sw!=null){
            lnsb_auto_save_on_back_sw.setChecked(getNoteAutoSaveOnBack(this));
        }

        // The edit icon's visibility marks whether the header currently shows a logged-in user, so
        // the logged-out reset runs only when switching from that state rather than on every
        // opening.
        if(userInfo==null){  //未登录
            if(edit_userinfo_iv.getVisibility()==View.VISIBLE){
                edit_userinfo_iv.setVisibility(View.GONE);
                user_name_tv.setText(R.string.click_to_login);
                valid_date_tv.setText("");
                introduction_tv.setText("");
                lnsb_sync_time_yv.setVisibility(View.GONE);
            }
            return;
        }else{              //已登录
            // The auto-sync switch is set from storage only when logged in; when logged out it
            // keeps whatever state it had.
            lnsb_auto_sync_sw.setChecked(getNoteIsAutoSync(this));
            long lastSyncTime=AppConfig.getNoteLastSyncTime(this);
            lnsb_sync_time_yv.setVisibility(View.VISIBLE);
            // A stored time of 0 or less is treated as never synced and shows the "never synced"
            // text instead of a formatted date.
            if(lastSyncTime<=0){
                lnsb_sync_time_yv.setText(getString(R.string.last_sync_time_for,getString(R.string.never_synced)));
            }else{
                lnsb_sync_time_yv.setText(getString(R.string.last_sync_time_for, getDateFormat().format(lastSyncTime)));
            }

            user_name_tv.setText(userInfo.getUsername());
            String photoPath=userInfo.getUserphoto();
            photoPath= LoginUserModel.getUserPhotoUrl(photoPath);
            if(!MyTool.isEmpty(photoPath))
                LoginUserModel.loadCirclePhoto(this,userphoto,photoPath);
            if(!MyTool.isEmpty(userInfo.getIntroduction()))
                introduction_tv.setText(userInfo.getIntroduction());

            // Any failure while reading or formatting the expiry is only logged, so the rest of
            // the header still shows and the edit icon below is still revealed.
            try {
                // An expiry more than 50 years away is shown as permanent membership:
                // 50*365*24*3600 is 1,576,800,000, still within int range, and the trailing long
                // multiply by 1000 gives 1,576,800,000,000 ms.
                if (userInfo.getMs() - System.currentTimeMillis() >= 50*365*24*3600*1000l){
                    valid_date_tv.setText(R.string.permanent_member);
                }else{
                    String validDateTime=userInfo.getFormatExpiredTime();
                    if(userInfo.isExpired())
                        validDateTime+=" "+getString(R.string.expired);

                    valid_date_tv.setText(String.format(getString(R.string.expiry_date_to),validDateTime));
                }
            }catch (Exception e){
                printStackTrace(e);
            }
            if(edit_userinfo_iv.getVisibility()==View.GONE){
                edit_userinfo_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 为fragment创建返回手势监听类
     * @param fragment fragment对象
     * @return 返回指定fragment的手势监听对象
     */
    private OnBackPressedCallback createFragmentBackCallback(BaseFragment fragment){
        // Created disabled so back presses pass through normally; a fragment's listener enables it
        // only while that list is in long-press mode, and then back leaves that mode instead of
        // leaving the screen.
        return new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                fragment.exitLongPressMode();
            }
        };
    }

    /**
     * One callback per page so each fragment's long-press state toggles only its own interception.
     */
    private OnBackPressedCallback noteBackCallback,toDoBackCallback,countdownBackCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_main);

        try {
            anm_vp_tab=findViewById(R.id.anm_vp_tab);
            // A limit of 3 is more than the two pages beside the current one, so all three
            // fragments are kept alive and their cursors stay available for the direct requery
            // calls below.
            anm_vp_tab.setOffscreenPageLimit(3);
            ArrayList<Fragment> fragmentLists = new ArrayList<>();
            noteFragment=new NoteFragment();
            toDoFragment=new ToDoFragment();
            countdownFragment=new CountdownFragment();
            fragmentLists.add(noteFragment);    //添加笔记列表Fragment
            fragmentLists.add(toDoFragment);    //添加待办列表Fragment
            fragmentLists.add(countdownFragment);    //添加倒数日列表Fragment

            // The adapter instance is not stored; the constructor is handed the pager itself.
            new FragmentViewPagerAdapter(getSupportFragmentManager(),anm_vp_tab,fragmentLists);//给ViewPager设置适配器
            anm_add_btn=findViewById(R.id.anm_add_btn);
            anm_note_tv=findViewById(R.id.anm_note_tv);
            anm_todo_tv=findViewById(R.id.anm_todo_tv);
            anm_countdown_tv=findViewById(R.id.anm_countdown_tv);
            anm_load_iv=findViewById(R.id.anm_load_iv);
            anm_drawer_layout=findViewById(R.id.anm_drawer_layout);
            anm_photo_iv=findViewById(R.id.anm_photo_iv);

            //绑定相关事件
            initEvent();

            noteBackCallback=createFragmentBackCallback(noteFragment);
            toDoBackCallback=createFragmentBackCallback(toDoFragment);
            countdownBackCallback=createFragmentBackCallback(countdownFragment);

            // Callbacks are registered against this activity's lifecycle, so they stop receiving
            // back events once it is destroyed.
            getOnBackPressedDispatcher().addCallback(this,noteBackCallback);
            getOnBackPressedDispatcher().addCallback(this,toDoBackCallback);
            getOnBackPressedDispatcher().addCallback(this,countdownBackCallback);

            //长按模式切换时启用或禁用对应列表的返回拦截
            noteFragment.setOnLongPressStateListener(this::setNoteBackEnabled);
            toDoFragment.setOnLongPressStateListener(this::setToDoBackEnabled);
            countdownFragment.setOnLongPressStateListener(this::setCountdownBackEnabled);

            Intent intent=getIntent();
            if(intent!=null){
                // Defaults to 1, which matches neither branch and leaves the notes page showing; 2
                // (PAGE_INDEX_TODO) opens item 1 and 3 opens item 2.
                int pageIndex=intent.getIntExtra("pageIndex",1);
                MyTool.printLog(TAG,"===============pageIndex："+pageIndex);
                if(pageIndex==PAGE_INDEX_TODO)
                //    这将跳到指定页
                    anm_vp_tab.setCurrentItem(1);
                else if(pageIndex==3)
                    anm_vp_tab.setCurrentItem(2);
            }

            // Uses the last sync time to space automatic syncs; with a stored 0, the difference is
            // the full current time, so a sync is attempted.
            long lastSleepTime=AppConfig.getNoteLastSyncTime(this);
            long tim=System.currentTimeMillis();
            // 5*60*1000 is 300,000 ms; startSyncData(1) still returns early unless the user is a
            // member with auto-sync switched on.
            if(tim-lastSleepTime>5*60*1000){   //只有间隔5分钟以上才执行自动同步
                startSyncData(1);
            }
        }catch (Exception e){
            doException(this,TAG,e);
        }
    }

    //设置是否启用系统返回手势
    private void setNoteBackEnabled(boolean isEnabled){
        // These three methods are the fragments' long-press listeners; they rely on the callbacks
        // being created before the listeners are registered in onCreate.
        noteBackCallback.setEnabled(isEnabled);
    }
    private void setToDoBackEnabled(boolean isEnabled){
        toDoBackCallback.setEnabled(isEnabled);
    }
    private void setCountdownBackEnabled(boolean isEnabled){
        countdownBackCallback.setEnabled(isEnabled);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        try {
            if (id == R.id.anm_add_btn) {
                // The new item's editor is chosen by the visible page: 0 notes, 2 countdown,
                // anything else to-do. The page's selected category is passed along under
                // "category".
                if (anm_vp_tab.getCurrentItem() == 0) {
                    Intent editIntent = new Intent(this, EditActivity.class);
                    editIntent.putExtra("category",noteFragment.getSelectCategory());
                    editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(editIntent);
                } else if (anm_vp_tab.getCurrentItem() == 2) {
                    //倒数日
                    Intent editIntent = new Intent(this, CountdownEditActivity.class);
                    editIntent.putExtra("category",countdownFragment.getSelectCategory());
                    editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(editIntent);
                } else {
                    //待办
                    Intent editIntent = new Intent(this, ToDoItemActivity.class);
                    editIntent.putExtra("category",toDoFragment.getSelectCategory());
                    editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(editIntent);
                }
            } else if (id == R.id.anm_note_tv) {
                // Tapping the label of the page already showing opens the help dialog instead of
                // switching pages; the same applies to the two labels below.
                if (anm_vp_tab.getCurrentItem() != 0) {
                    anm_vp_tab.setCurrentItem(0);
                }else{
                    showAlertDialog(this,getString(R.string.note_help));
                }
            } else if (id == R.id.anm_todo_tv) {
                if (anm_vp_tab.getCurrentItem() != 1) {
                    anm_vp_tab.setCurrentItem(1);
                }else{
                    showAlertDialog(this,getString(R.string.note_help));
                }
            } else if(id==R.id.anm_countdown_tv){
                if (anm_vp_tab.getCurrentItem() != 2) {
                    anm_vp_tab.setCurrentItem(2);
                }else{
                    showAlertDialog(this,getString(R.string.note_help));
                }
            }  else if(id==R.id.anm_load_iv){
                // Shows the stored failure text only if an automatic sync failed, then hides the
                // status icon in either case.
                if(syncMsg!=null&&!syncMsg.isEmpty()){
                    showAltDialog(this,1,getString(R.string.sync_fail),syncMsg,null,false);
                }
                anm_load_iv.setVisibility(View.GONE);
            } else if(id==R.id.lnnh_username_layout){
                // Flag is set before leaving so the drawer is closed when this activity starts
                // again.
                isCloseNav=true;
                if(!LoginUserModel.isLogin(this)){
                    goActivity(this, LoginActivity.class,true);
                }else{
                    goActivity(this, EditUserInfoActivity.class,true);
                }
            } else if(id==R.id.lnnh_photo_iv){
                isCloseNav=true;
                if(!LoginUserModel.isLogin(this)){
                    goActivity(this, LoginActivity.class,true);
                }else{
                    goActivity(this, MyPersonalInfoActivity.class,true);
                }
            } else if(id==R.id.anm_photo_iv){
                openNavigationMenu();
            } else if(id==R.id.lnsb_sync_layout){
                startSyncData(2);
            } else if(id==R.id.lnsb_auto_sync_sw){
                // The switch has already toggled when onClick runs; returning here skips
                // persisting, so the stored auto-sync setting stays as it was.
                if(!LoginUserModel.isLogin(this)){
                    isCloseNav=true;
                    LoginDataUtils.showToLoginDialog(this, false);
                    return;
                }
                // Only switching auto-sync on is blocked for non-members; switching it off falls
                // through and stores false.
                if(!LoginDataUtils.isMember(this)&&lnsb_auto_sync_sw.isChecked()){  //普通用户
                    if(userInfo==null){
                        isCloseNav=true;
                        goActivity(this, LoginActivity.class,true);
                    }else{
                        showAltDialog(this, 1,
                                getString(R.string.sync_fail),
                                getString(R.string.sync_note_need_member),null,false);
                    }
                    return;
                }
                // Only stored here; no sync is started, the next automatic sync reads this value
                // in startSyncData.
                AppConfig.persistNoteIsAutoSync(lnsb_auto_sync_sw.isChecked(),this);
            } else if(id==R.id.lnsb_auto_save_on_back_sw){
                AppConfig.persistNoteAutoSaveOnBack(lnsb_auto_save_on_back_sw.isChecked(),this);
            } else if(id==R.id.lnsb_exit_tv){
                finish();
            } else if(id==R.id.lnsb_help_tv){
                openSunWeb(this,MyTool.getFeedbackUrl(this,"note"),true);
            }  else if(id==R.id.recycle_bin_tv) {
                NoteRecycleBinListDialog noteRecycleBinListDialog = new NoteRecycleBinListDialog(this);
                noteRecycleBinListDialog.show();
                // Restoring items from the bin changes list contents, so the visible page is
                // requeried once the dialog closes.
                noteRecycleBinListDialog.setOnDismissListener(dialogInterface -> refreshFragmentData());
            } else if(id==R.id.create_shortcut_tv){
                showCreateShortcutDialog(this,getString(R.string.magic_notepad),
                        "com.sun.notepad.SHORTCUT",
                        R.drawable.magic_note_icon,
                        MagicNotepadActivity.class);
            }
        } catch (Exception e) {
            AppUtils.doException(this,"onClick",e);
        }
    }

    private void openNavigationMenu(){
        if(anm_navigation_view==null){
            anm_navigation_view=findViewById(R.id.anm_navigation_view);
        }

        // The navigation view is looked up lazily here as well, because initLoginViewData and this
        // method may each run first.
        anm_drawer_layout.openDrawer(anm_navigation_view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab label colours in step with swipes as well as label clicks.
        setPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setPage(int position){
        //默认为笔记列表
        anm_note_tv.setTextColor(Color.BLACK);
        anm_todo_tv.setTextColor(Color.BLACK);
        anm_countdown_tv.setTextColor(Color.BLACK);

        if(1==position){
            //待办列表
            anm_todo_tv.setTextColor(getColor(R.color.note_main_color));
        }else if(2==position){
            //倒数日
            anm_countdown_tv.setTextColor(getColor(R.color.note_main_color));
        }else{
            anm_note_tv.setTextColor(getColor(R.color.note_main_color));
        }
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        try{
            // The cached user is loaded only while empty; once logged in, the server refresh below
            // replaces it.
            if(userInfo==null){
                userInfo=LoginUserModel.getLoginUserData(this);
            }

            // First opening builds the header; if a user is cached, initLoginViewData then runs a
            // second time once the update callback fires.
            if(userphoto==null){
                initLoginViewData();
            }
            if(userInfo!=null){
                // The callback re-reads the stored user and redraws the header through
                // runOnUiThread, which keeps the view updates on the main thread wherever the
                // callback runs.
                LoginDataUtils.updateUserInfo(this,result -> {
                    userInfo=LoginUserModel.getLoginUserData(this);
                    runOnUiThread(this::initLoginViewData);
                });
            }
        }catch (Exception e){
            doException(this,TAG,e);
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onStart() {
        super.onStart();
        //侧滑需要关闭  点击登录头像返回时
        if(isCloseNav&&anm_navigation_view!=null){
            isCloseNav=false;
            anm_drawer_layout.closeDrawer(anm_navigation_view,true);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is stored as the holiday setting, and the countdown list is
        // reloaded only when it is the visible page; other pages do not read it here.
        if(parent.getId()==R.id.lnsb_holiday_sp){  //设置显示节日前的天数
            persistNoteShowHolidayNum(position,this);

            if(anm_vp_tab.getCurrentItem()==2&&countdownFragment!=null){
                countdownFragment.reLoadData(true);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onSyncResultCallback(SyncNoteTask syncTask, String errorMsg) {
        // The task may finish after the screen is closing; the result is dropped then, since the
        // handler touches views.
        if(!isFinishing()&&!isDestroyed()){
            runOnUiThread(() -> handleSyncResult(errorMsg,syncTask));
        }
    }

    private void handleSyncResult(String errorMsg,SyncNoteTask syncTask){
        // "succeed" is the success marker; on failure errorMsg holds either "1" for a non-member
        // or the text shown to the user.
        if("succeed".equals(errorMsg)){
            try {
                // Category changes can affect any list, so the visible page is requeried;
                // otherwise only the visible page with changed rows of its own type is requeried,
                // for example synced to-do rows while notes show trigger nothing.
                if(syncTask.getCategoryRows()>0){   //如果同步了分类
                    //那么重新加载当前列表
                    refreshFragmentData();
                }else{  //未同步分类,刷新相应页面
                    //笔记
                    if(anm_vp_tab.getCurrentItem()==0&&syncTask.getNoteRows()>0&&noteFragment!=null&&noteFragment.cursor!=null){
                        noteFragment.cursor.requery();
                    }
                    //待办
                    if(anm_vp_tab.getCurrentItem()==1&&syncTask.getToDoRows()>0&&toDoFragment!=null&&toDoFragment.cursor!=null){
                        toDoFragment.cursor.requery();
                    }
                    if(anm_vp_tab.getCurrentItem()==2&&syncTask.getCountdownRows()>0&&countdownFragment!=null&&countdownFragment.cursor!=null){
                        countdownFragment.cursor.requery();
                    }
                }
            }catch (Exception e){
                AppUtils.doException(this,TAG,e);
            }
        }

        // Tag 1 is an automatic sync whose status lives on the main-screen icon; other tags were
        // started from the drawer and use the drawer's icon and sync-time text.
        if(syncTask.getSyncTag()==1){   //自动同步
            Drawable drawable = anm_load_iv.getDrawable();
            if(drawable!=null&&drawable instanceof AnimationDrawable){
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if(animationDrawable.isRunning()){
                    animationDrawable.stop();
                }
            }
            if("succeed".equals(errorMsg)){
                anm_load_iv.setImageResource(R.drawable.icon_sync_succeed);
                syncMsg=null;
                //默认延迟2秒后消失
                AppUtils.hideAnimation(anm_load_iv,2000);
            }else{
                anm_load_iv.setImageResource(R.drawable.icon_warn_icon);
                if("1".equals(errorMsg)){   //普通用户
                    syncMsg=getString(R.string.sync_note_need_member);
                }else{
                    syncMsg=errorMsg;
                }
            }

            return;
        }

        // Reached only for syncs started from the drawer, so the header views are already looked
        // up by then.
        Drawable drawable = lnsb_sync_load_iv.getDrawable();
        if(drawable!=null&&drawable instanceof AnimationDrawable){
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if(animationDrawable.isRunning()){
                animationDrawable.stop();
            }
        }
        if("succeed".equals(errorMsg)){
            lnsb_sync_load_iv.setImageResource(R.drawable.icon_sync_succeed);
            // Reads the stored last sync time after a successful manual sync rather than using the
            // current time.
            lnsb_sync_time_yv.setText(getString(R.string.last_sync_time_for, getDateFormat().format(getNoteLastSyncTime(this))));
            lnsb_sync_time_yv.setVisibility(View.VISIBLE);
        }else{
            lnsb_sync_load_iv.setImageResource(R.drawable.icon_warn_icon);

            // A non-member result shows the membership message only, without the generic failure
            // dialog.
            if("1".equals(errorMsg)){   //普通用户
                MyTool.showAltDialog(this,1,getString(R.string.sync_note_need_member));
                return;
            }
            showAltDialog(this, 1, getString(R.string.sync_fail), errorMsg,null,false);
        }
    }

    /**
     * Only the visible page is requeried; the other pages are not refreshed by this method.
     */
    public void refreshFragmentData(){
        int curTabIndex=anm_vp_tab.getCurrentItem();

        if(noteFragment!=null&&curTabIndex==0&&noteFragment.cursor!=null){
            noteFragment.cursor.requery();
        }

        if(toDoFragment!=null&&curTabIndex==1&&toDoFragment.cursor!=null){
            toDoFragment.cursor.requery();
        }

        if(countdownFragment!=null&&curTabIndex==2&&countdownFragment.cursor!=null){
            countdownFragment.cursor.requery();
        }
    }

    /**
     * 启动同步数据
     */
    public void startSyncData(int tag){
        try{
            boolean isVip=LoginDataUtils.isMember(this);
            // Automatic syncs stay silent: a non-member or disabled auto-sync just returns, while
            // a manual sync shows a login or membership dialog instead.
            if(tag==1){   //自动同步不提示
                if(!isVip||!getNoteIsAutoSync(this))
                    return;

                if(anm_load_iv.getVisibility()!=View.VISIBLE)
                    anm_load_iv.setVisibility(View.VISIBLE);

                anm_load_iv.setImageResource(R.drawable.progressbar_loading_magic);

                // The loading drawable set just above is cast to AnimationDrawable and started;
                // handleSyncResult stops it when the task reports back.
                AnimationDrawable drawable = (AnimationDrawable) anm_load_iv.getDrawable();
                drawable.start();
            }else{
                if(!LoginUserModel.isLogin(this)){
                    LoginDataUtils.showToLoginDialog(this, false);
                    return;
                }
                if(!isVip){  //用户身份不对，直接返回好了
                    showAltDialog(this, 1, getString(R.string.sync_note_need_member));
                    return;
                }
                lnsb_sync_load_iv.setImageResource(R.drawable.progressbar_loading_magic);

                AnimationDrawable drawable = (AnimationDrawable) lnsb_sync_load_iv.getDrawable();
                drawable.start();
            }
            // The task gets this activity both as context and as its result callback, plus the tag
            // that tells handleSyncResult which icon to update.
            SyncNoteTask syncNoteTask=new SyncNoteTask(this,this,tag);
            SunThreadUtils.getSingleThreadPool().submit(syncNoteTask);     //在单线程池中执行同步任务
        }catch (Exception e){
            doException(this,TAG,e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // On leaving, the note, to-do and countdown list widgets are asked to update, with the
            // three widget types passed as one comma-separated string.
            UpdateCommWidgetThread.startUpdateWidgetTask(this,
                    "WIDGET_TYPE_NOTE_LIST,WIDGET_TYPE_TODO_LIST,WIDGET_TYPE_COUNTDOWN_LIST",false);
        }catch (Exception e){
            printStackTrace(e);
        }
    }
}

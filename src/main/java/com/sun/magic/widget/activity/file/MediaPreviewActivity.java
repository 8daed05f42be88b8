/*
 * A full-screen pager that shows a list of SelectedMedia images one per page, with a position
 * label and toolbar over them. start opens it for viewing only. startForResult turns on delete
 * mode, where a delete menu action removes the current item and leaving returns the remaining list
 * under EXTRA_MEDIA_LIST with RESULT_OK. onCreate sets up edge-to-edge display and then calls
 * initView, initData and initEvent in that order, because the later steps use views found in
 * initView. The activity and PreviewAdapter hold the same mediaList instance, so every removal
 * must be followed by an adapter notify. Tapping an image shows or hides the toolbar and system
 * bars together, and the list is saved in the instance state so deletions survive recreation.
 */
package com.sun.magic.widget.activity.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.drarilio.zoomimage.GlideZoomImageView;
import com.sun.common.model.media.SelectedMedia;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;

import java.util.ArrayList;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * 全屏预览选中媒体列表
 * */
public class MediaPreviewActivity extends BaseCompatActivity {
  /**
   * The log tag is taken from the runtime class name.
   */
  private final String TAG = getClass().getSimpleName();
  public static final String EXTRA_MEDIA_LIST = "extra_media_list";//选中的媒体列表
  private static final String EXTRA_POSITION = "extra_position";//当前选中的媒体列表的索引
  private static final String EXTRA_CAN_DELETE = "extra_can_delete";//是否允许删除媒体
  private static final String EXTRA_DEFAULT_FULLSCREEN = "extra_default_fullscreen";//默认是否全屏显示
  /**
   * This same instance is handed to PreviewAdapter, so it is changed only in place and then the
   * adapter is notified.
   */
  private final ArrayList<SelectedMedia> mediaList = new ArrayList<>();//展示的媒体列表
  private PreviewAdapter adapter;
  private ViewPager2 media_pager;
  private View title_bar;
  private TextView position_tv;
  private boolean chromeVisible = true;//顶部toolbar是否可见
  /**
   * Set only when the activity is recreated; it takes precedence over the intent extra so that
   * earlier deletions are not undone.
   */
  private ArrayList<SelectedMedia> savedMediaList;//重建时恢复的媒体列表

  @Override
  public void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     try{
       //系统栏透明化
       WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
       Window window = getWindow();
       View decorView = getWindow().getDecorView();
       //系统栏控制器（按系统版本的实现由 WindowInsetsControllerCompat 选择）
       WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
       //设置系统栏外观
       controller.setAppearanceLightStatusBars(false);
       // Passing false makes the system bar icons light, to suit a dark background.
       controller.setAppearanceLightNavigationBars(false);
       setContentView(R.layout.activity_media_preview);
       // This key matches the one written in onSaveInstanceState.
       if (savedInstanceState != null) {
         savedMediaList = savedInstanceState.getParcelableArrayList(EXTRA_MEDIA_LIST);
       }
       // Order matters: initData uses media_pager and title_bar from initView, and initEvent
       // registers on media_pager.
       initView();
       initData();
       initEvent();
     }
     catch(Exception e){
       AppUtils.doException(this, TAG, e);
       // Any failure during setup is reported and the screen closes.
       finish();
     }

  }

  @Override
  public void initView() {
     media_pager = findViewById(R.id.media_pager);
     title_bar = findViewById(R.id.title_bar);
     position_tv = findViewById(R.id.position_tv);
     initMaterialToolbar();
     if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
     }
  }

  @Override
  public void initData() {
      try{
        // The restored list, if present, wins over the launch extra.
        ArrayList<SelectedMedia> values = savedMediaList != null ? savedMediaList : getIntent().getParcelableArrayListExtra(EXTRA_MEDIA_LIST);
        if (values != null) {
          mediaList.addAll(values);
        }
        if (mediaList.isEmpty()) {
          // With nothing to show, the activity finishes without calling setResult, so a
          // startForResult caller receives the default RESULT_CANCELED.
          finish();
          return;
        }
        adapter = new PreviewAdapter(this, mediaList, this::toggleChrome);
        media_pager.setAdapter(adapter);
        // The requested index is clamped into the list, e.g. 7 with 3 items gives 2, and -1 gives
        // 0.
        int targetPosition = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), mediaList.size() - 1));
        media_pager.setCurrentItem(targetPosition, false);
        updatePosition(targetPosition);
        if (getIntent().getBooleanExtra(EXTRA_DEFAULT_FULLSCREEN, false)) {
          chromeVisible = false;
          // Alpha is set to 0 at once so the bar does not flash. hideChrome is posted so it runs
          // after layout, when getHeight is known and the bar can be moved up by its own height.
          title_bar.setAlpha(0f);
          title_bar.post(this::hideChrome);
        }
      }
      catch(Exception e){
        AppUtils.doException(this, TAG, e);
        finish();
      }

  }

  @Override
  public void initEvent() {
     // Back goes through finishWithResult, so in delete mode the caller receives the remaining
     // list.
     getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
       @Override
       public void handleOnBackPressed() {
         finishWithResultSafely();
       }
     });
     media_pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
          try{
            updatePosition(position);
          }
          catch(Exception e){
            AppUtils.doException(MediaPreviewActivity.this, TAG, e);
          }

        }
     });
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
     super.onSaveInstanceState(outState);
     // This stores the current list, which may already be shorter after deletions.
     outState.putParcelableArrayList(EXTRA_MEDIA_LIST, mediaList);
  }

  /**
   * 构建预览图片列表意图
   * */
  private static Intent createIntent(
          Context context,
          ArrayList<SelectedMedia> list,
          int position,
          boolean canDelete,
          boolean defaultFullscreen) {
     // canDelete is true only on the startForResult path and is what enables the delete menu and
     // the returned result.
     Intent intent = new Intent(context, MediaPreviewActivity.class);
     intent.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, list);
     intent.putExtra(EXTRA_POSITION, position);
     intent.putExtra(EXTRA_CAN_DELETE, canDelete);
     intent.putExtra(EXTRA_DEFAULT_FULLSCREEN, defaultFullscreen);
     return intent;
  }

  /**
   * 直接进行预览，不可删除
   * */
  public static void start(Context context, ArrayList<SelectedMedia> list, int position) {
     start(context, list, position, false);
  }

  public static void start(Context context, ArrayList<SelectedMedia> list, int position, boolean defaultFullscreen) {

      Intent intent = createIntent(context, list, position, false, defaultFullscreen);
      // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
      if (!(context instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);

  }

  /**
   * 预览可删除文件列表
   * */
  public static void startForResult(Activity activity, int requestCode, ArrayList<SelectedMedia> list, int position) {
    startForResult(activity, requestCode, list, position, false);
  }

  public static void startForResult(Activity activity, int requestCode, ArrayList<SelectedMedia> list, int position, boolean defaultFullscreen) {
     activity.startActivityForResult(createIntent(activity, list, position, true, defaultFullscreen), requestCode);
  }

  /**
   * 更新选中文件索引
   * */
  private void updatePosition(int position) {
    // Positions outside the list are ignored, so the label is never set from a stale index.
    if (position < 0 || position >= mediaList.size()) {
      return;
    }
    // The label is 1-based, e.g. index 0 of 3 items passes 1 and 3 to the format string.
    position_tv.setText(getString(R.string.media_preview_position, position + 1, mediaList.size()));
  }

  /**
   * 切换全屏
   * */
  private void toggleChrome() {
    setChromeVisible(!chromeVisible, true);
  }

  private void hideChrome() {
    setChromeVisible(false, false);
  }

  /**
   * Toggles only through here, so chromeVisible and what is on screen stay in step.
   */
  private void setChromeVisible(boolean visible, boolean animate) {
     try{
       chromeVisible = visible;
       // Cancelling any running animation first keeps a quick second tap from being overridden by
       // the earlier target.
       title_bar.animate().cancel();
       if (animate) {
         title_bar.animate()
                 .alpha(visible ? 1f : 0f)
                 .translationY(visible ? 0f : -title_bar.getHeight())
                 .setDuration(180L)
                 .start();
       } else {
         // Without animation the final alpha and offset are applied at once; hidden means fully
         // transparent and moved up by the bar's height.
         title_bar.setAlpha(visible ? 1f : 0f);
         title_bar.setTranslationY(visible ? 0f : -title_bar.getHeight());
       }
       Window window = getWindow();
       View decorView = getWindow().getDecorView();
       WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
       //显示或隐藏系统栏
       if (visible) {
         controller.show(WindowInsetsCompat.Type.systemBars());
       } else {
         controller.hide(WindowInsetsCompat.Type.systemBars());
         // While hidden, a swipe brings the bars back only for a moment.
         controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
       }
     }
     catch(Exception e){
       AppUtils.doException(this, TAG, e);
     }

  }

  /**
   * 完成预览
   * */
  private void finishWithResult() {
     // A result is set only in delete mode; view-only launches just finish.
     if (getIntent().getBooleanExtra(EXTRA_CAN_DELETE, false)) {
       Intent result = new Intent();
       result.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, mediaList);
       setResult(RESULT_OK, result);
     }
     finish();
  }

  private void finishWithResultSafely() {
     try {
       finishWithResult();
     } catch (Exception e) {
       AppUtils.doException(this, TAG, e);
     }

  }

  /**
   * 从列表中移除当前预览项
   * */
  private void deleteCurrentImage() {
     try{
       int currentIndex = media_pager.getCurrentItem();
       if (currentIndex < 0 || currentIndex >= mediaList.size()) {
         return;
       }
       // The item is removed from the shared list first, then the adapter is told to rebind.
       mediaList.remove(currentIndex);
       adapter.notifyDataSetChanged();
       if (mediaList.isEmpty()) {
         // Deleting the last item closes the screen and returns an empty list.
         finishWithResult();
         return;
       }
       // This picks the page to show next, e.g. deleting index 2 of 3 leaves 2 items and moves to
       // index 1, while deleting index 0 stays at 0 and shows the item that followed.
       int nextIndex = Math.min(currentIndex, mediaList.size() - 1);
       media_pager.setCurrentItem(nextIndex, false);
       updatePosition(nextIndex);
     }
     catch(Exception e){
       AppUtils.doException(this, TAG, e);
     }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      // The delete menu is inflated only in delete mode, which makes action_delete reachable only
      // there.
      if (getIntent().getBooleanExtra(EXTRA_CAN_DELETE, false)) {
        getMenuInflater().inflate(R.menu.menu_media_preview, menu);
      }
      return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.action_delete) {
        deleteCurrentImage();
        return true;
      }
      return super.onOptionsItemSelected(item);
  }

  /**
   * Binds one zoomable image per page from the list passed in, which it keeps by reference rather
   * than copying.
   */
  public static class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ViewHolder> {

    private final ArrayList<SelectedMedia> data;
    private final LayoutInflater inflater;
    private final GlideUtils glideUtils;
    private final Runnable previewTapListener;

    public PreviewAdapter(Context context, ArrayList<SelectedMedia> data, Runnable previewTapListener) {
      this.inflater = LayoutInflater.from(context);
      this.data = data;
      this.glideUtils = GlideUtils.getInstance(context);
      this.previewTapListener = previewTapListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_media_preview_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
       try{
         // The tap listener is set again on every bind because view holders are recycled between
         // positions.
         holder.preview_iv.setOnClickListener(view -> previewTapListener.run());
         // Each page loads the path from getAvailablePath through GlideUtils, and a failure is
         // only printed so one bad item does not break the pager.
         glideUtils.loadImageView(holder.preview_iv, data.get(position).getAvailablePath());
       }
       catch(Exception e){
         AppUtils.printStackTrace(e);
       }

    }

    @Override
    public int getItemCount() {
      return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
      /**
       * Image view inside each page, found once when the holder is created.
       */
      final GlideZoomImageView preview_iv;
      public ViewHolder(View itemView) {
        super(itemView);
        preview_iv = itemView.findViewById(R.id.preview_iv);
      }
    }
  }

}

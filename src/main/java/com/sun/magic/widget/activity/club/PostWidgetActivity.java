/*
 * Lets a user publish a local home-screen widget as a club listing, or edit an existing listing.
 * The widget comes either from the local widget table, found by app widget id, or from a server
 * detail record, found by resource id. initWidgetData renders a live preview through RemoteViews
 * and, for publishing, zips the widget on a worker thread into widgetUploadDto. The user collects
 * up to five preview images in a draggable grid, optionally including a wallpaper or a
 * widget-on-desktop composite. run() uploads the zip and local images, caching by path and length
 * in ossUrlMap, then posts JSON to one of three endpoints. onCreate must call initView, initData
 * and initEvent in that order, then restore any draft, because each step uses fields the previous
 * one set.
 */
package com.sun.magic.widget.activity.club;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hanggrian.socialview.SocialEditText;
import com.sun.adapter.grid.FullyGridLayoutManager;
import com.sun.adapter.grid.GridImageAdapter;
import com.sun.adapter.recycler.DragItemTouchCallback;
import com.sun.common.listener.DecimalInputTextWatcher;
import com.sun.common.model.dto.club.ClubResourceDetailDto;
import com.sun.common.model.dto.club.ClubResourceImgDto;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.common.model.dto.club.ClubResourcePublishDto;
import com.sun.common.model.dto.img.SelectImgParamDto;
import com.sun.common.model.dto.widget.MagicWidgetUploadDto;
import com.sun.common.model.dto.widget.club.ChooseWidgetParamDto;
import com.sun.common.model.dto.widget.club.ClubWidgetDetail;
import com.sun.common.model.dto.widget.club.ClubWidgetImgDto;
import com.sun.common.model.dto.widget.club.ClubWidgetInfo;
import com.sun.common.model.dto.widget.club.UploadClubWidgetDto;
import com.sun.common.model.dto.widget.club.req.WidgetDetailQueryDto;
import com.sun.common.model.dto.widget.club.req.WidgetInfoQueryDto;
import com.sun.common.model.http.ApiReqBaseParam;
import com.sun.common.model.http.ApiReqParam;
import com.sun.common.model.media.SelectedMedia;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.cus.view.emoji.EmojiPopup;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Assert;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.SetWallpaper;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.oss.OssUtils;
import com.sun.idea.util.view.GridSpacingItemDecoration;
import com.sun.idea.util.view.ViewUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.ManageWidgetActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.activity.file.MediaPreviewActivity;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.comm.BaseMagicAlertDialog;
import com.sun.magic.widget.utils.WidgetPostUtils;
import com.sun.magic.widget.utils.club.ClubPublishDraftStore;
import com.sun.magic.widget.utils.club.HashtagUtils;
import com.sun.quickpay.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.core.content.ContextCompat;
import unnamed.LogUtils;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * 发布小组件
 */
public class PostWidgetActivity extends BaseCompatActivity implements GridImageAdapter.OnItemClickListener,
        View.OnClickListener, Runnable, View.OnTouchListener {
	/**
	 * Intent extra keys. The three private intent builders set KEY_GENERIC_RESOURCE_MODE to true,
	 * while toEdit and toEditUpdate leave it out, so initData reads false and the widget-club
	 * endpoints are used.
	 */
	private static final String KEY_GENERIC_RESOURCE_MODE = "KEY_GENERIC_RESOURCE_MODE";
	private static final String KEY_DRAFT_ID = "KEY_DRAFT_ID";
	/**
	 * Written as resourceType into saved drafts; the same letter is sent as the resource type in
	 * the resCode query and in toResourcePublishDto.
	 */
	private static final String DRAFT_RES_TYPE = "W";
	private final String TAG = PostWidgetActivity.class.getSimpleName();

	/**
	 * 预览图集合
	 */
	private final ArrayList<SelectedMedia> mData = new ArrayList<>();

	/**
	 * 最大预览图数量
	 */
	private final int maxSelect = 5;

	/**
	 * 附件大小限制
	 */
	private final long maxFileSize = 30 * 1024 * 1024;

	/**
	 * Bundle key under which onSaveInstanceState stores the preview list and onCreate reads it
	 * back into mData before the adapter is built.
	 */
	private final String KEY_DATA_LIST = "selectorList";
	/**
	 * Image kinds are stored as imgType inside each SelectedMedia's customData JSON (a
	 * ClubWidgetImgDto); addAdapterDataList keeps at most one item of the wallpaper kind.
	 */
	private final int IMG_TYPE_PREVIEW = 1;   //预览图
	private final int IMG_TYPE_WALLPAPER = 2; //桌面
	/**
	 * Codes for startActivityForResult, dispatched in onActivityResult; they travel a different
	 * channel from the HTTP reqType values further down, which go to onRequestComplete.
	 */
	private final int REQ_TYPE_CHOOSE_IMG = 188;
	private final int REQ_TYPE_CHOOSE_WALLPAPER = 189;
	private final int REQ_TYPE_PREVIEW = 190;
	private final int REQ_REPLACE_WIDGET = 191;
	/**
	 * Upload cache for this activity's lifetime, keyed by local path concatenated with file
	 * length, e.g. "/cache/a.png" of 2048 bytes gives "/cache/a.png2048". Zip entries hold the
	 * remote object path and image entries hold the returned URL, so a publish retried after a
	 * failure skips files already sent, while a file whose length changed gets a new key and is
	 * uploaded again.
	 */
	private final Map<String, String> ossUrlMap = new HashMap<>();

	/**
	 * App widget id of the local widget being published; 0 (extra missing) or -1 means none, see
	 * isHasWidgetId. It also names the per-widget cache folder that preview PNGs are written to
	 * and that onDestroy deletes.
	 */
	private int postWidgetId;
	private EditText title_et;
	private SocialEditText desc_et;
	private TextView file_size_tv;
	private TextView res_code_tv;
	private TextView version_tv;

	private EditText price_et;
	private EditText row_et;
	private EditText column_et;
	/**
	 * Server id of the listing; above 0 means edit mode in initData. It is -1 when the extra is
	 * absent, forced to 0 when a draft is restored, and canReplaceWidget only offers widget
	 * replacement while it is 0 or below.
	 */
	private long resId;
	private boolean genericResourceMode;
	private String draftId;
	/**
	 * True only when initData found the requested draft; initPostWidgetId warns if the draft's
	 * widget no longer exists locally and onCreate refills the form from it.
	 */
	private boolean restoredFromDraft;
	private ClubPublishDraftStore draftStore;

	private boolean isEdit;

	private ViewGroup preview_layout;
	private ViewGroup scrollview;
	/**
	 * The view inside preview_layout that add_default_img_tv snapshots; null until
	 * renderWidgetPreview succeeds, in which case the snapshot step is refused.
	 */
	private View widget_layout;

	private RecyclerView preview_img_rv;
	private GridImageAdapter mAdapter;

	private TextView share_wallpaper_tv;

	private ItemTouchHelper mItemTouchHelper;

	private View add_img_layout;

	private UploadClubWidgetDto clubWidgetDto;
	/**
	 * Result of zipping the local widget, written on the worker thread in doInitWidgetData and
	 * read on the UI thread by onClick and by run. Publishing is refused while it is null; an edit
	 * with no local widget sets an empty instance so publishing can proceed without a zip.
	 */
	private MagicWidgetUploadDto widgetUploadDto;

	private OssUtils ossUtils;

	/**
	 * reqType tags for asynchronous HTTP calls, matched in onRequestComplete.
	 */
	private final int REQ_TYPE_QUERY_BY_ID = 1;

	private final int REQ_TYPE_QUERY_WIDGET_INFO_BY_CODE = 2;

	/**
	 * Set true on the UI thread before the publish thread starts and reset in run's finally on
	 * that worker thread; volatile makes the reset visible to the check in onClick.
	 */
	private volatile boolean publishing;

	/**
	 * 获取预览图数据
	 *
	 * @return 数据
	 */
	public ArrayList<SelectedMedia> getAdapterDataList() {
		// Callers in this class add to, remove from and clear the returned list directly and then
		// call the adapter's notify methods themselves.
		return mAdapter.getData();
	}

	/**
	 * 判断媒体文件是否为壁纸图片
	 *
	 * @param item 媒体文件
	 * @return 是否为壁纸
	 */
	private boolean doIsWallpaperMedia(SelectedMedia item) {
		// Predicate used by initImgLinkStatus; media whose customData cannot be parsed count as
		// not wallpaper.
		final ClubWidgetImgDto imgDto = getCustomDataDto(item);
		return imgDto != null && Integer.valueOf(IMG_TYPE_WALLPAPER).equals(imgDto.getImgType());
	}

	/**
	 * 获取媒体文件自定义数据
	 *
	 * @param media 媒体文件
	 * @return 对应数据类对象.
	 */
	public ClubWidgetImgDto getCustomDataDto(SelectedMedia media) {
		// Only parses customData longer than three characters, so null, empty or tiny strings such
		// as "{}" yield null, which callers treat as an image with no stored type.
		if (media != null && media.getCustomData() != null
				&& media.getCustomData().length() > 3) {
			return FastJsonUtil
					.toJavaObject2(media.getCustomData(), ClubWidgetImgDto.class);
		}
		return null;
	}


	/**
	 * Created lazily on first use; run calls it from the worker thread, so the first upload
	 * creates the instance there.
	 */
	public OssUtils getOssUtils() {
		if (ossUtils == null) {
			ossUtils = OssUtils.getInstance(this);
		}
		return ossUtils;
	}

	/**
	 * 保存桌面预览图
	 *
	 * @param blankBitmap 空白桌面
	 */
	private void saveWallpaperPreview(Bitmap blankBitmap) {
		// Runs on a worker thread started by onClick. It draws the widget snapshot centred on a
		// screen-sized background, saves it as a PNG and adds it to the grid on the UI thread; the
		// loading indicator is hidden in every path by the final finally.
		Bitmap widgetBgBitmap = null;

		try {
			Drawable bgDrawable = SetWallpaper.getWallpaper(this);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int metricsWidth = metrics.widthPixels;
			int metricsHeight = metrics.heightPixels;
			MyTool.printLog(TAG, "--------------getDisplayMetricsWidth：" + metricsWidth + "：" + metricsHeight);

			// 2K                1440 * 2560
			final int maxWidth = 1440;
			final int maxHeight = 2560;
			// Caps the canvas at 1440x2560 while keeping the screen's aspect ratio: a 1600x3200
			// screen gives rat = min(0.9, 0.8) = 0.8, so the canvas becomes 1280x2560.
			if (metricsWidth > maxWidth || metricsHeight > maxHeight) {
				int newWidth;
				int newHeight;
				float rat = Math.min(maxWidth / (float) metricsWidth, maxHeight / (float) metricsHeight);
				newWidth = (int) (metricsWidth * rat);
				newHeight = (int) (metricsHeight * rat);
				metricsWidth = newWidth;
				metricsHeight = newHeight;
			}

			// First fallback when the device wallpaper is unavailable: the first wallpaper-type
			// item in the grid, centre-cropped to the canvas. The loop stops at that item even if
			// loading it fails.
			if (bgDrawable == null) {
				ArrayList<SelectedMedia> mediaList = getAdapterDataList();
				for (SelectedMedia item : mediaList) {
					ClubWidgetImgDto imgDto = getCustomDataDto(item);
					if (imgDto != null && Integer.valueOf(IMG_TYPE_WALLPAPER).equals(imgDto.getImgType())) {
						try {
							String filePath = ChooseImgActivity.getFilePath(item);
							if (StringUtils.isNotEmpty(filePath)) {
								bgDrawable = GlideUtils.getInstance(this)
										.centerCropDrawable2(filePath, metricsWidth, metricsHeight);
							}
						} catch (Exception e) {
							AppUtils.printStackTrace(e);
						}
						break;
					}
				}

			}

			// Second fallback: one of ten gradient drawables picked at random and rendered onto a
			// bitmap of the canvas size.
			if (bgDrawable == null) {
				int[] wallpaperIds = {
						R.drawable.layout_blackground_gradient_ml,
						R.drawable.layout_blackground_gradient_mt,
						R.drawable.layout_blackground_gradient_hulan,
						R.drawable.layout_bg_gradient_dreams,
						R.drawable.layout_bg_gradient_crape,
						R.drawable.background_border_white_line_transparent,
						R.drawable.layout_background_y_cyan,
						R.drawable.layout_background_y_melody,
						R.drawable.layout_blackground_mild_y,
						R.drawable.layout_blackground_vicecity
				};
				int wallpaperId = wallpaperIds[CommObject.random.nextInt(wallpaperIds.length)];
				Bitmap bitmap = Bitmap.createBitmap(metricsWidth, metricsHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				Drawable drawable = ContextCompat.getDrawable(this, wallpaperId);
				if (drawable != null) {
					drawable.setBounds(0, 0, metricsWidth, metricsHeight);
					drawable.draw(canvas);
				}
				bgDrawable = new BitmapDrawable(getResources(), bitmap);
			}

			// The background is stretched to the full canvas before the snapshot is drawn over it.
			Bitmap resultBitmap = Bitmap.createBitmap(metricsWidth, metricsHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);
			bgDrawable.setBounds(0, 0, metricsWidth, metricsHeight);
			bgDrawable.draw(canvas);
			float leftBorder;
			float topBorder;

			// 计算左侧边距
			int marginLeft = (metricsWidth - blankBitmap.getWidth()) / 2;
			// 计算上方边距
			int marginTop = (metricsHeight - blankBitmap.getHeight()) / 2;

			// Insets are at least the widget corner radius: on a 1080-wide canvas a 1000-wide
			// snapshot gives marginLeft 40, and with a 48 px radius the snapshot is drawn at x =
			// 48. A snapshot wider than the canvas gives a negative margin, which the radius also
			// replaces.
			final int defaultBorder = DensityUtils.getDimensionInt(this, R.dimen.widget_background_radius);
			leftBorder = Math.max(marginLeft, defaultBorder); // 左边距
			topBorder = Math.max(marginTop, defaultBorder); // 上边距
			canvas.drawBitmap(blankBitmap, leftBorder, topBorder, null);
			widgetBgBitmap = resultBitmap;
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}

		// When composition failed, the bare snapshot is saved instead, so the user still gets an
		// image.
		try {
			if (widgetBgBitmap == null) {
				widgetBgBitmap = blankBitmap;
			}
			String uploadDir = FilePathUtils.getInstance(this).getCachePath("widget/upload");
			String postFilePath = uploadDir + "/" + postWidgetId + "/";
			if (widgetUploadDto != null) {
				postFilePath += StringUtils.trim(widgetUploadDto.getWidget_type()) + "_";
			}
			// A five-digit random suffix gives each capture its own file, since addAdapterDataList
			// treats an equal path as the same image and only refreshes it.
			String zipFilePath = postFilePath + "preview_" + StringUtils.generateRandomNumber(5) + ".png";
			MyTool.printLog(TAG, "filePath:" + zipFilePath);
			BitmapUtil.saveBitmap(widgetBgBitmap, zipFilePath, Bitmap.CompressFormat.PNG, 95);
			SelectedMedia wallpaperMedia = SelectedMedia.generateLocalMedia(this, zipFilePath);
			// Added as an ordinary preview image, not a wallpaper, so it does not replace a
			// wallpaper item.
			runOnUiThread(() -> doAddMediaToList(wallpaperMedia));
		} catch (Exception e) {
			runOnUiThread(() -> doShowClickException(e));
		} finally {
			// Queued after the add or the error dialog, so loading stays visible until those have
			// run.
			runOnUiThread(() -> showLoad(false));
		}
	}

	/**
	 * Fills the form from a server listing. needQueryWidget is true when no local widget id is
	 * known; the local table is then searched for the matching widget so its preview can be
	 * rendered, without rezipping.
	 */
	public void initClubWidgetInfo(UploadClubWidgetDto clubWidgetDto, boolean needQueryWidget) {
		ClubWidgetInfo clubWidgetInfo = clubWidgetDto.getWidgetInfo();

		//插件名称
		String widgetName = WidgetCommUtils.getWidgetName(this, clubWidgetInfo.getWidgetType());
		setSubTitle(widgetName);

		Integer versionInt = clubWidgetInfo.getVersionInt();
		// Shows 1 when the stored version is null or not positive.
		version_tv.setText(String.valueOf(versionInt != null && versionInt > 0 ? versionInt : 1));

		//标题
		title_et.setText(StringUtils.trim(clubWidgetInfo.getWidgetTitle()));
		//描述
		desc_et.setText(StringUtils.trim(clubWidgetInfo.getDescribe()));

		// Each server image becomes a SelectedMedia whose path is the remote URL and whose
		// customData is the whole dto, so run later finds an http URL and does not upload it
		// again.
		List<ClubWidgetImgDto> imgList = clubWidgetDto.getImgList();
		if (imgList != null && !imgList.isEmpty()) {
			ArrayList<SelectedMedia> mediaList = new ArrayList<>();
			for (ClubWidgetImgDto imgDto : imgList) {
				String imgUrl = imgDto.getImgUrl();
				if (StringUtils.isEmpty(imgUrl)) {
					continue;
				}
				SelectedMedia media = new SelectedMedia();
				media.setPath(imgUrl);
				media.setOriginalPath(imgUrl);
				media.setCustomData(FastJsonUtil.toString(imgDto));
				mediaList.add(media);
			}

			if (mAdapter != null) {
				// 有footer
				mAdapter.getData().addAll(mediaList);
				// The range excludes the add-footer cell while the list is below the maximum; with
				// 3 of 5 images and a footer, 3 items are refreshed.
				boolean isReachMaxCount = mAdapter.getData().size() == mAdapter.getSelectMax();
				mAdapter.notifyItemRangeChanged(0, isReachMaxCount ? mAdapter.getItemCount() : mAdapter.getItemCount() - 1);
			}
			initImgLinkStatus();
		}

		// Without a local widget there is nothing to snapshot, so the sample-image button is
		// hidden; initWidgetData shows it again if a local widget is found below.
		if (!isHasWidgetId()) {
			// 非更新的隐藏添加示例图按钮
			View share_btn = findViewById(R.id.add_default_img_tv);
			AppUtils.setViewVisibility(share_btn, false);
		}
		// Row and column are filled only when positive, so 0 or null leaves the fields empty for
		// the user.
		int wRow = NumUtils.getInt(clubWidgetInfo.getWRow());
		int wColumn = NumUtils.getInt(clubWidgetInfo.getWColumn());
		if (wRow > 0) {
			row_et.setText(StringUtils.toStr(wRow));
		}
		if (wColumn > 0) {
			column_et.setText(StringUtils.toStr(wColumn));
		}
		// Price and resource code are written as returned, without checks.
		price_et.setText(NumUtils.toString(clubWidgetInfo.getPrice()));
		res_code_tv.setText(StringUtils.trim(clubWidgetInfo.getResCode()));
		long zipFileSize = NumUtils.getLong(clubWidgetInfo.getZipFileSize());
		// A size of 0 or below, including null, shows the no-attachments text instead of 0 B.
		String zipFileSizeText = zipFileSize <= 0 ? getString(R.string.no_attachments) : AppUtils.getStorageUnit(zipFileSize);
		file_size_tv.setText(zipFileSizeText);
		if (needQueryWidget) {
			String resCode = clubWidgetInfo.getResCode();
			String userId = clubWidgetInfo.getUserId();
			LogUtils.printKeyValue("resCode:", resCode, TAG);
			MyTool.printLog(TAG, "userId:" + userId);

			Integer versionInt2 = versionInt;
			String widgetType = clubWidgetInfo.getWidgetType();
			// Candidates share resCode, user id and widget type. With several rows, the one whose
			// version_int equals the listing's version wins, then the first with item_status "1",
			// then the first row; e.g. rows with versions 2, 3, 3 and version 3 pick the second.
			List<MagicWidgetModel> widgetInfoList = WidgetDaoImpl.getInstance(this)
					.queryCommWidgetInfoByWid(resCode, null, userId, widgetType, null);
			MagicWidgetModel widgetModel = null;
			if (widgetInfoList != null && !widgetInfoList.isEmpty()) {
				if (widgetInfoList.size() > 1) {
					for (MagicWidgetModel model : widgetInfoList) {
						if (versionInt2 != null && versionInt2 == NumUtils.getInt(model.getVersion_int())) {
							widgetModel = model;
							break;
						}
					}
					if (widgetModel == null) {
						for (MagicWidgetModel model : widgetInfoList) {
							if ("1".equals(model.getItem_status())) {
								widgetModel = model;
								break;
							}
						}
					}
				}
				if (widgetModel == null) {
					widgetModel = widgetInfoList.get(0);
				}
				// A candidate created by another user is dropped, so only the listing owner's own
				// widget is previewed.
				boolean eqUserId = StringUtils.eq(clubWidgetInfo.getUserId(), widgetModel.getCreate_uid());
				if (!eqUserId) {
					widgetModel = null;
				}
			}
			boolean isHasWidget = widgetModel != null;
			if (isHasWidget) {
				try {
					// false: only the preview is rendered; widgetUploadDto is left as set by the
					// caller.
					initWidgetData(widgetModel, false);
				} catch (Exception e) {
					AppUtils.doException(this, TAG, e);
				}
			}
			// The preview title and area appear only when a matching local widget was found.
			AppUtils.setViewVisibility(findViewById(R.id.preview_title), isHasWidget);
			AppUtils.setViewVisibility(findViewById(R.id.preview_layout), isHasWidget);
		}
	}

	/**
	 * Reads the launch extras, lets a valid draft override them, builds the image grid, then
	 * either loads the listing from the server (resId above 0) or loads the local widget. The grid
	 * is set up before the login check, so the screen still has a working adapter when the user is
	 * not logged in.
	 */
	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			resId = intent.getLongExtra("PARAM_CLUB_WIDGET_INFO_ID", -1);
			postWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			genericResourceMode = intent.getBooleanExtra(KEY_GENERIC_RESOURCE_MODE, false);
		}
		draftStore = new ClubPublishDraftStore(this);
		// The draft id is read only when an intent exists, matching the guard on the extras above.
		String requestedDraftId = intent == null ? null : intent.getStringExtra(KEY_DRAFT_ID);
		if (StringUtils.isNotEmpty(requestedDraftId)) {
			// A draft that cannot be read leaves the extras in force; a readable one switches to
			// publish mode (resId 0) and takes its widget id from the draft JSON.
			JSONObject draft = draftStore.read(requestedDraftId);
			if (draft != null) {
				draftId = requestedDraftId;
				restoredFromDraft = true;
				resId = 0;
				postWidgetId = draft.getIntValue("postWidgetId");
			}
		}
		MyTool.printLog(TAG, "resId:" + resId);
		MyTool.printLog(TAG, "widgetId:" + postWidgetId);

		int width = AppUtils.getDisplayWidth(this);
		int itemWidth = DensityUtils.dip2px2(this, 75);
		// Columns are the screen width divided by a 75 dp cell, never fewer than two: 1080 px at
		// density 3 gives 1080 / 225 = 4 columns.
		int spanCount = Math.max(width / itemWidth,2);
		FullyGridLayoutManager manager = new FullyGridLayoutManager(this,spanCount , GridLayoutManager.VERTICAL, false);
		preview_img_rv.setLayoutManager(manager);
		// Turning off change animations stops notifyItemChanged from cross-fading an image when a
		// duplicate is re-added.
		RecyclerView.ItemAnimator itemAnimator = preview_img_rv.getItemAnimator();
		if (itemAnimator != null) {
			((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		}
		preview_img_rv.addItemDecoration(new GridSpacingItemDecoration(spanCount,
				DensityUtils.dip2px(this, 8.0F), false));
		mAdapter = new GridImageAdapter(this, mData);
		mAdapter.setSelectMax(maxSelect);
		preview_img_rv.setAdapter(mAdapter);
		// Not logged in: stop before any network or database load.
		if (!LoginUserModel.isPromptLogin(this, true)) {
			return;
		}

		// Edit flow: the detail arrives in onRequestComplete with REQ_TYPE_QUERY_BY_ID, where
		// clubWidgetDto and widgetUploadDto are set.
		if (resId > 0) {
			setIsEdit(true);

			res_code_tv.setText(String.valueOf(resId));
			WidgetDetailQueryDto queryDto = new WidgetDetailQueryDto();
			queryDto.setId(resId);
			showLoad(true);
			// The endpoint depends on genericResourceMode, and onRequestComplete parses the
			// response to match: from data for generic mode, from message otherwise.
			OkHttpUtils.doResultRequest(ApiReqParam.builder()
					.url(genericResourceMode
							? "https://api.service.example/magical-server/clubResource/editDetail.apis"
							: "https://api.service.example/magical-server/widgetClub/detailEditVo.apis")
					.json(FastJsonUtil.toString(queryDto)).isReqEnc(true)
					.activity(this).callBack(this).reqType(REQ_TYPE_QUERY_BY_ID).build());
		} else {
			// Publish flow: the resource-code field shows the widget id until a real code exists.
			res_code_tv.setText(String.valueOf(postWidgetId));
			initPostWidgetId();
		}
	}

	/**
	 * Adds one image with the given kind and returns false only when the grid is already full. The
	 * capacity check comes first, so at five images even a replacement wallpaper is refused. An
	 * image whose file path equals an existing one is not added again; only that cell is refreshed
	 * and true is returned.
	 */
	public boolean addAdapterDataList(SelectedMedia mediaInfo, int imgType) {
		ArrayList<SelectedMedia> adapterDataList = getAdapterDataList();
		boolean canAdd = adapterDataList.size() < maxSelect;
		if (!DialogUtils.isTrue(this, canAdd,
				getString(R.string.prompt_preview_picture_max, maxSelect))) {
			return false;
		}
		// Set when the file already exists in the list, which skips both the wallpaper replacement
		// and the insert.
		boolean isJudged = false;
		String filePath = ChooseImgActivity.getFilePath(mediaInfo);
		if (!adapterDataList.isEmpty()) {
			for (int i = 0; i < adapterDataList.size(); i++) {
				SelectedMedia adapterItem = adapterDataList.get(i);
				String adapterFilePath = ChooseImgActivity.getFilePath(adapterItem);
				if (StringUtils.eq(filePath, adapterFilePath)) {
					isJudged = true;
					mAdapter.notifyItemChanged(i);
					break;
				}
			}
			// A new wallpaper replaces the first existing wallpaper item, keeping at most one.
			if (!isJudged && imgType == IMG_TYPE_WALLPAPER) {
				int adapterItemSize = adapterDataList.size();
				for (int i = 0; i < adapterItemSize; i++) {
					SelectedMedia adapterItem = adapterDataList.get(i);
					ClubWidgetImgDto imgDto = getCustomDataDto(adapterItem);
					if (imgDto != null && Integer.valueOf(IMG_TYPE_WALLPAPER).equals(imgDto.getImgType())) {
						mAdapter.remove(i);
						mAdapter.notifyItemRemoved(i);
						break;
					}
				}
			}
		}

		// Existing customData fields, such as a remote URL, are kept; only imgType is overwritten
		// with the requested kind.
		if (!isJudged) {
			ClubWidgetImgDto customData = getCustomDataDto(mediaInfo);
			if (customData == null) {
				customData = new ClubWidgetImgDto();
			}
			customData.setImgType(imgType);
			mediaInfo.setCustomData(FastJsonUtil.toString(customData));

			adapterDataList.add(mediaInfo);
			mAdapter.notifyItemInserted(mAdapter.getItemCount());
			initImgLinkStatus();
		}


		return true;
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		// Binds the views; initData and initEvent read these fields, so this must run first.
		super.initView();

		preview_img_rv = findViewById(R.id.preview_img_rv);
		title_et = findViewById(R.id.title_et);
		desc_et = findViewById(R.id.desc_et);
		row_et = findViewById(R.id.row_et);
		column_et = findViewById(R.id.column_et);
		price_et = findViewById(R.id.price_et);
		res_code_tv = findViewById(R.id.res_code_tv);
		file_size_tv = findViewById(R.id.file_size_tv);
		version_tv = findViewById(R.id.version_tv);

		preview_layout = findViewById(R.id.preview_layout);
		scrollview = findViewById(R.id.scrollview);

		add_img_layout = findViewById(R.id.add_img_layout);
		share_wallpaper_tv = findViewById(R.id.share_wallpaper_tv);
	}

	@Override
	public void initEvent() {
		// Depends on mAdapter from initData. A long press starts a drag through doStartItemDrag,
		// and DragItemTouchCallback handles the reordering of the adapter data.
		mAdapter.setOnItemClickListener(this);
		mItemTouchHelper = new ItemTouchHelper(new DragItemTouchCallback(this,
				mAdapter, null));
		mAdapter.setItemLongClickListener(this::doStartItemDrag);
		mItemTouchHelper.attachToRecyclerView(preview_img_rv);

		// This button is shown or hidden by initClubWidgetInfo and initWidgetData depending on
		// whether a local widget exists.
		TextView addShareBt = findViewById(R.id.add_default_img_tv);
		AppUtils.setUnderline(addShareBt);
		AppUtils.setUnderline(share_wallpaper_tv);

		addShareBt.setOnClickListener(this);
		share_wallpaper_tv.setOnClickListener(this);
		findViewById(R.id.publish_btn).setOnClickListener(this);
		findViewById(R.id.save_draft_btn).setOnClickListener(this);
		price_et.addTextChangedListener(new DecimalInputTextWatcher(2));

		findViewById(R.id.topic_bt).setOnClickListener(this);

		findViewById(R.id.emoji_show_bt).setOnClickListener(this);

	}

	/**
	 * 判断预览图中是否有壁纸
	 */
	public void initImgLinkStatus() {
		// The wallpaper link turns red_apple while any wallpaper-type image is in the grid, and
		// the accent colour otherwise.
		boolean isChecked = ListUtils.isAnyMatch(getAdapterDataList(), this::doIsWallpaperMedia);
		share_wallpaper_tv.setTextColor(MyTool.getColor(this,
				isChecked ? R.color.red_apple : R.color.colorAccent));
	}

	/**
	 * 初始化PostWidgetId
	 */
	public void initPostWidgetId() {
		// Loads the local widget for postWidgetId and starts its preview and zip. In non-generic
		// publish mode, it also asks the server whether this widget already has a listing, so the
		// user can choose to edit it. Finally it fills empty size fields from the widget's cell
		// size.
		MagicWidgetModel widgetModel = null;
		final WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(this);
		// With no widget id the model stays null, and initWidgetData below reports the widget as
		// missing.
		if (isHasWidgetId()) {
			widgetModel = widgetDao.queryCommWidgetInfoByWid(postWidgetId);
		}
		if (restoredFromDraft && widgetModel == null) {
			DialogUtils.showWarn(this, getString(R.string.widget_local_not_exist_draft));
		}
		if (widgetModel != null) {
			Integer versionInt = widgetModel.getVersion_int();
			version_tv.setText(String.valueOf(versionInt != null && versionInt > 0 ? versionInt : 1));

			String resCode = widgetModel.getRes_code();
			LogUtils.printKeyValue("resCode:", resCode, TAG);
			// Checked only for a non-generic new publish whose local widget already carries a
			// resCode; the answer is handled in onRequestComplete with
			// REQ_TYPE_QUERY_WIDGET_INFO_BY_CODE.
			if (!genericResourceMode && !isEdit && StringUtils.isNotEmpty(resCode)) {
				try {
					WidgetInfoQueryDto queryDto = new WidgetInfoQueryDto();
					queryDto.setResType("W");
					queryDto.setResCode(resCode);
					queryDto.setUserId(LoginUserModel.getUserId(this));

					showLoad(true);
					OkHttpUtils.doResultRequest(ApiReqParam.builder()
							.url("https://api.service.example/magical-server/widgetClub/queryWidgetInfoVoByResCode.apis")
							.json(FastJsonUtil.toString(queryDto))
							.isReqEnc(true)
							.activity(this).callBack(this).reqType(REQ_TYPE_QUERY_WIDGET_INFO_BY_CODE).build());
				} catch (Exception e) {
					AppUtils.printStackTrace(e);
				}
			}
		}
		// Called even with a null model so the image controls get hidden and the missing-widget
		// message is given; true requests a zip for upload.
		initWidgetData(widgetModel, true);

		// Size fields already filled from the server or a draft are kept. For a cell size of (4,
		// 2), empty column becomes 4 and empty row 2; nothing is filled unless x is positive, and
		// the row needs y positive too.
		Point point = WidgetSizeUtils.getWidgetCell(this, postWidgetId);
		if (point != null && point.x > 0) {
			if (StringUtils.isEmpty(AppUtils.getString(column_et))) {
				column_et.setText(String.valueOf(point.x));
			}
			if (point.y > 0 && StringUtils.isEmpty(AppUtils.getString(row_et))) {
				row_et.setText(String.valueOf(point.y));
			}
		}
	}

	/**
	 * 插件数据初始化
	 *
	 * @param widgetModel  插件
	 * @param isUploadWght 是否需要压缩文件
	 */
	public void initWidgetData(MagicWidgetModel widgetModel, boolean isUploadWght) {
		// The add-image controls are visible only when a local widget exists.
		AppUtils.setViewVisibility(add_img_layout, widgetModel != null);
		AppUtils.setViewVisibility(findViewById(R.id.add_default_img_tv), widgetModel != null);
		// A null model stops here, and DialogUtils.isTrue receives the not-exist message.
		if (!DialogUtils.isTrue(this, widgetModel != null,
				getString(R.string.widget_not_exist))) {
			return;
		}
		//插件名称
		String widgetName = WidgetCommUtils.getWidgetName(this, widgetModel.getWidget_type());
		setSubTitle(widgetName);

		// Hidden again by doCheckFileSize or doHideLoad once the worker finishes.
		showLoad(true);
		new Thread(() -> doInitWidgetData(widgetModel, isUploadWght)).start();
	}

	private void doInitWidgetData(MagicWidgetModel widgetModel, boolean isUploadWght) {
		final Application context = getApplication();
		final WidgetPostUtils widgetPostUtils = WidgetPostUtils.getInstance(context);
		try {
			// Builds the widget's RemoteViews off the UI thread; a failure there is logged and
			// zipping still proceeds.
			int appWidgetId = widgetModel.getWidget_id();
			UpdateCommWidgetThread thread = new UpdateCommWidgetThread(context, appWidgetId);
			// Marks this as a first update before handleWidgetUpdate builds the views.
			thread.setFirst(true);
			RemoteViews remoteViews = thread.handleWidgetUpdate(context, widgetModel);
			if (remoteViews != null) {
				runOnUiThread(() -> renderWidgetPreview(widgetModel, context, appWidgetId, remoteViews));
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
		// Only the publish path zips; the preview-only path from initClubWidgetInfo just hides
		// loading.
		if (isUploadWght) {
			// 压缩插件
			try {
				// Written on this worker thread; onClick reads it after the UI-thread size check
				// has run.
				widgetUploadDto = widgetPostUtils.zipWidgetFile(widgetModel);
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
			} finally {
				// In finally so loading is hidden and the size check runs even when zipping
				// throws; a null dto then produces the fetch-failed warning.
				runOnUiThread(() -> doCheckFileSize());
			}
		} else {
			// Preview-only path: loading is hidden without a size check.
			runOnUiThread(() -> doHideLoad());
		}
	}

	private void doHideLoad() {
		try {
			showLoad(false);
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

	private void renderWidgetPreview(MagicWidgetModel widgetModel, Context context, int appWidgetId, RemoteViews remoteViews) {
		try {
			// Clears any earlier preview, e.g. after a widget replacement, before adding a new
			// one.
			preview_layout.removeAllViews();
			widget_layout = null;
			String widget_type = widgetModel.getWidget_type();
			int[] widgetSize = WidgetSizeUtils.getWidgetSize(context, appWidgetId);
			int h = 0;
			int w = 0;
			// These six types inflate their RemoteViews directly into preview_layout; every other
			// type is hosted in an AppWidgetHostView so collection adapters work.
			if ("WIDGET_TYPE_TEXT".equals(widget_type) || "WIDGET_TYPE_BIG_TEXT".equals(widget_type)
					|| "WIDGET_TYPE_STEP".equals(widget_type) || "WIDGET_TYPE_BATTERY".equals(widget_type)
					|| "WIDGET_TYPE_SEARCH".equals(widget_type) || "WIDGET_TYPE_WOODEN_FISH".equals(widget_type)) {
				// 直接应用 RemoteViews 的卡片
				widget_layout = remoteViews.apply(context, preview_layout);
				preview_layout.addView(widget_layout);
			} else {
				// 正常卡片
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				// A host object is created for each render; only createView is used from it.
				AppWidgetHost appWidgetHost = new AppWidgetHost(context, 999);
				AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);

				// Provider info fallback chain: the widget's own info, then on API 26+ the first
				// provider of this package, then any installed provider whose package name ends
				// this package's name, then an empty info object.
				if (info == null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						List<AppWidgetProviderInfo> list = appWidgetManager.getInstalledProvidersForPackage(getPackageName(), null);
						if (!list.isEmpty()) {
							info = list.get(0);
						}
					}
					if (info == null) {
						List<AppWidgetProviderInfo> list = appWidgetManager.getInstalledProviders();
						if (list != null && !list.isEmpty()) {
							String packageName = getPackageName();
							for (AppWidgetProviderInfo item : list) {
								if (packageName.endsWith(item.provider.getPackageName())) {
									info = item;
									break;
								}
							}
						}
					}
					if (info == null) {
						info = new AppWidgetProviderInfo();
					}
				}
				// The measured widget height overrides the provider's minimum height when known.
				if (widgetSize != null && widgetSize.length >= 2 && widgetSize[1] > 0) {
					info.minHeight = widgetSize[1];
				}
				// The host view's minimum height is never below 110.
				if (info.minHeight < 110) {
					info.minHeight = 110;
				}
				AppWidgetHostView widgetHostView = appWidgetHost.createView(context, appWidgetId, info);
				preview_layout.addView(widgetHostView);

				// The remote views are applied after the host view is added to preview_layout.
				widgetHostView.updateAppWidget(remoteViews);
				// Sizing targets the layout's background view when present, otherwise the whole
				// host view.
				widget_layout = widgetHostView.findViewById(android.R.id.background);
				if (widget_layout == null) {
					widget_layout = widgetHostView;
				}

				// Number of list rows measured for the preview height: 5 for widget_listView and
				// wlc_gridview, 3 for the other lists.
				int maxRows = 3;
				AbsListView absListView = widgetHostView.findViewById(R.id.widget_listView);
				if (absListView != null) {
					maxRows = 5;
				} else {
					absListView = widgetHostView.findViewById(R.id.wlt_list_view);
					if (absListView == null) {
						absListView = widgetHostView.findViewById(R.id.wlf_gridview);
					}
					if (absListView == null) {
						absListView = widgetHostView.findViewById(R.id.wlc_gridview);
						if (absListView != null) {
							maxRows = 5;
						}
					}
				}
				MyTool.printLog(TAG, "maxRows:" + maxRows);
				// No list view: the height comes from the widget type or the measured widget size.
				// h and w hold pixels, MATCH_PARENT, or 0 for not yet decided.
				if (absListView == null) {
					if ("WIDGET_TYPE_WEATHER".equals(widget_type)) {
						// A weather widget with a known height above 20 px gets 12 dp more height,
						// and its width plus 6 dp capped at the screen width minus the preview
						// paddings.
						if (widgetSize != null && widgetSize.length >= 2 && widgetSize[1] > 20) {
							int heightOffset = DensityUtils.dip2px2(context, 12);
							int widthOffset = DensityUtils.dip2px2(context, 6);
							h = heightOffset + widgetSize[1];
							if (widgetSize[0] > 0) {
								int width = AppUtils.getDisplayWidth(context) - preview_layout.getPaddingStart()
										- preview_layout.getPaddingEnd() - preview_layout.getPaddingLeft() - preview_layout.getPaddingRight();
								w = Math.min(widthOffset + widgetSize[0], width);
							}
						} else {
							// Without a measured size, weather height is 3 cells for styles D_9,
							// D_10, D_4 and D_7, and 2 cells for the others.
							String styleMode = widgetModel.getStyleMode();
							if ("D_9".equals(styleMode)
									|| "D_10".equals(styleMode)
									|| "D_4".equals(styleMode)
									|| "D_7".equals(styleMode)) {
								maxRows = 3;
							} else {
								maxRows = 2;
							}
							h = WidgetSizeUtils.getWidgetCellPx(context, maxRows, false);
						}
					} else if ("WIDGET_TYPE_ANDROID_X".equals(widget_type)) {
						// Fixed three-cell height.
						h = WidgetSizeUtils.getWidgetCellPx(context, 3, false);
					} else if (widgetSize != null && widgetSize.length >= 2) {
						int heightOffset = DensityUtils.dip2px2(context, 12);
						int widthOffset = DensityUtils.dip2px2(context, 6);
						if (widgetSize[1] > 0) {
							h = heightOffset + widgetSize[1];
						}
						if (widgetSize[0] > 0) {
							int width = AppUtils.getDisplayWidth(context) - preview_layout.getPaddingStart()
									- preview_layout.getPaddingEnd() - preview_layout.getPaddingLeft() - preview_layout.getPaddingRight();
							w = Math.min(widthOffset + widgetSize[0], width);
						}
					}
				} else {
					// Registered so onTouch can stop the scroll view from taking drags inside the
					// list.
					absListView.setOnTouchListener(this);
					ListAdapter adapter = (ListAdapter) absListView.getAdapter();
					// Measures the first rows, at most maxRows, to size the preview. E.g. 7 items,
					// maxRows 3, rows of 50 px, no padding and a 2 px divider: 10 + 150 + 2 × 3 =
					// 166 px.
					if (adapter != null && adapter.getCount() > 0) {
						int count = adapter.getCount();
						if (count > maxRows) {
							count = maxRows;
						}

						MyTool.printLog(TAG, "count:" + count);
						try {
							int childHeight = 10;
							for (int i = 0; i < count; i++) {
								View childView = adapter.getView(i, null, absListView);
								if (childView != null) {
									childView.measure(0, 0);
									childHeight += childView.getMeasuredHeight();
								}
							}
							int totalHeight = absListView.getPaddingTop() + absListView.getPaddingBottom()
									+ absListView.getListPaddingTop() + absListView.getListPaddingBottom() + childHeight;
							if (absListView instanceof ListView) {
								totalHeight += ((ListView) absListView).getDividerHeight() * count;
							} else if (absListView instanceof GridView) {
								totalHeight += ((GridView) absListView).getVerticalSpacing() * count;
							}
							// The list is widened to the widget width when that is above 10 px,
							// otherwise it matches its parent.
							ViewGroup.LayoutParams layoutParams = absListView.getLayoutParams();
							layoutParams.width = widgetSize != null && widgetSize.length >= 2
									&& widgetSize[0] > 10 ? widgetSize[0] : FrameLayout.LayoutParams.MATCH_PARENT;
							layoutParams.height = totalHeight;
							// A non-trivial list height lets the outer pass fill the parent; 0
							// leaves it to the final fallback.
							h = totalHeight > 20 ? FrameLayout.LayoutParams.MATCH_PARENT : 0;
							w = FrameLayout.LayoutParams.MATCH_PARENT;
							if (widget_layout != null && totalHeight > 20) {
								int layoutHeight;
								// Outer height is the widget height plus 20 dp when that covers
								// the list, otherwise the list plus 90 dp, clamped to 120–400 dp.
								// At density 1 a 166 px list with a 100 px widget gives 90 + 166 =
								// 256 px, inside the bounds.
								if (widgetSize != null && widgetSize.length > 1 && widgetSize[1] >= totalHeight) {
									layoutHeight = widgetSize[1] + DensityUtils.dip2px2(context, 20);
								} else {
									layoutHeight = DensityUtils.dip2px2(context, 90) + totalHeight;
								}
								int defaultHeight = DensityUtils.dip2px2(context, 120);
								int maxHeight = DensityUtils.dip2px2(context, 400);
								widget_layout.getLayoutParams().height = Math.max(defaultHeight, Math.min(layoutHeight, maxHeight));
							}
						} catch (Exception e) {
							AppUtils.printStackTrace(e);
						}
					} else {
						// An empty list still reserves two cells of height, so the preview does
						// not collapse.
						ViewGroup.LayoutParams layoutParams = absListView.getLayoutParams();
						if (layoutParams != null) {
							int height = WidgetSizeUtils.getWidgetCellPx(context, 2, false);
							if (height > layoutParams.height) {
								layoutParams.height = height;
								h = FrameLayout.LayoutParams.MATCH_PARENT;
							}
						}
					}
				}
			}

			// Final sizing pass: a width or height still 0 falls back to the measured widget size,
			// while MATCH_PARENT (-1) is left unchanged by both checks.
			if (widget_layout != null && widgetSize != null && widgetSize.length >= 2) {
				if (w <= 0 && w != FrameLayout.LayoutParams.MATCH_PARENT) {
					w = widgetSize[0];
				}
				if (h <= 0 && h != FrameLayout.LayoutParams.MATCH_PARENT) {
					h = widgetSize[1];
				}

				// Only a real pixel width above 10 is applied; a MATCH_PARENT width skips the
				// whole block.
				if (w > 10) {
					ViewGroup.LayoutParams layoutParams = widget_layout.getLayoutParams();
					if (layoutParams != null) {
						// Available width is the preview view's width minus its paddings and a
						// further 6 px; a requested width at or above that becomes MATCH_PARENT.
						int parentWidth = AppUtils.getViewWidth(preview_layout) - preview_layout.getPaddingStart()
								- preview_layout.getPaddingEnd() - preview_layout.getPaddingLeft() - preview_layout.getPaddingRight()
								- 6;
						MyTool.printLog(TAG, "parentWidth: " + parentWidth);
						MyTool.printLog(TAG, "minWidth: " + w);
						layoutParams.width = w >= parentWidth
								? FrameLayout.LayoutParams.MATCH_PARENT : w;
						// Height is only raised, never lowered, and gets 5 px extra.
						if (h > 40 && h > layoutParams.height) {
							layoutParams.height = h + 5;
						}
						if (layoutParams instanceof FrameLayout.LayoutParams) {
							((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
						} else if (layoutParams instanceof LinearLayout.LayoutParams) {
							((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
						}
					}
				}
			}
			// Corners are rounded with the same radius used for the desktop composite; image
			// widgets also get their inner image view rounded.
			final int corners = DensityUtils.getDimensionInt(context, R.dimen.widget_background_radius);
			ViewUtils viewUtils = ViewUtils.getInstance();
			viewUtils.setRoundedCornersView(widget_layout, corners);
			if ("WIDGET_TYPE_IMG".equals(widget_type)) {
				View imgWidgetV = widget_layout.findViewById(R.id.sun_img_widget_v);
				if (imgWidgetV != null) {
					viewUtils.setRoundedCornersView(imgWidgetV, corners);
				}
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	/**
	 * Items of view type 1 are never dragged; ItemTouchHelper.startDrag checks that the callback
	 * allows dragging and that the holder is a child of the attached RecyclerView.
	 */
	private void doStartItemDrag(RecyclerView.ViewHolder viewHolder, int position, View pressView) {
		// Starting a drag here ties reordering to the adapter's long-click callback.
		if (viewHolder.getItemViewType() != 1) {
			// 开始拖拽排序
			mItemTouchHelper.startDrag(viewHolder);
		}
	}

	private void doAddMediaToList(SelectedMedia media) {
		try {
			// The toast appears only when the image was accepted; a full grid returns false and
			// shows nothing here.
			if (addAdapterDataList(media, IMG_TYPE_PREVIEW)) {
				MyTool.ToastTip(this, R.string.add_success);
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

	private void doCheckFileSize() {
		try {
			// Runs on the UI thread after zipping; a missing zip path counts as 0 bytes.
			showLoad(false);
			long fileSize = 0;
			if (widgetUploadDto == null) {
				DialogUtils.showWarn(this, getString(R.string.get_widget_info_fail));
			} else if (StringUtils.isNotEmpty(widgetUploadDto.getZipFilePath())) {
				MagicFile magicFile = MagicFile.getMagicFile(this, widgetUploadDto.getZipFilePath());
				fileSize = magicFile.length();
			}
			file_size_tv.setText(MyTool.convertFileSize(fileSize));
			// The limit is 30 × 1024 × 1024 = 31,457,280 bytes; this only warns, and onClick
			// repeats the check before publishing.
			boolean canUse = fileSize <= maxFileSize;
			DialogUtils.isTrue(this, canUse,
					getString(R.string.prompt_widget_file_size_max, MyTool.convertFileSize(maxFileSize)));
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

	private void doHandleWallpaperResult(Result result, int requestCode) {
		try {
			// Callback from the add-wallpaper dialog; codes other than "200" and "304" do nothing.
			String code = result.getCode();
			String uploadDir = FilePathUtils.getInstance(this).getCachePath("widget/upload");
			String cacheDir = uploadDir + "/" + postWidgetId;
			if ("200".equals(code)) {
				// 授权成功
				Drawable wallpaper = SetWallpaper.getWallpaper(this);
				if (wallpaper == null) {
					// 获取壁纸失败，改为从相册选择
					MyTool.ToastTip(this, R.string.fail_get_wallpaper);

					SelectImgParamDto paramDto = SelectImgParamDto
							.builder().maxSelect(1).isOriginal(true).build();
					ChooseImgActivity.startChooseImg(this, REQ_TYPE_CHOOSE_WALLPAPER, paramDto);
				} else {
					// The wallpaper is saved into the per-widget cache folder. The do_fail toast
					// appears for an empty path or a full grid; a duplicate path still counts as
					// success.
					String wallpaperFilePath = BitmapUtil.saveDrawable2(wallpaper, cacheDir);
					if (StringUtils.isNotEmpty(wallpaperFilePath)
							&& addAdapterDataList(wallpaperFilePath, IMG_TYPE_WALLPAPER)) {
						MyTool.ToastTip(this, R.string.add_success);
					} else {
						MyTool.ToastTip(this, R.string.do_fail);
					}
				}
			} else if ("304".equals(code)) {
				// 授权被拒绝
				SelectImgParamDto paramDto = SelectImgParamDto
						.builder().maxSelect(1).isOriginal(true).build();
				// Album result returns through onActivityResult with REQ_TYPE_CHOOSE_WALLPAPER and
				// is added as the single wallpaper.
				ChooseImgActivity.startChooseImg(this, REQ_TYPE_CHOOSE_WALLPAPER, paramDto);
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	/**
	 * Wraps a local file path in a SelectedMedia and applies the same limits as the media
	 * overload.
	 */
	public boolean addAdapterDataList(String wallpaperFilePath, int imgWallpaper) {
		return addAdapterDataList(SelectedMedia.generateLocalMedia(this, wallpaperFilePath), imgWallpaper);
	}

	@Override
	public void onItemClick(View v, int position) {
		try {
			// The preview screen receives the whole list and the tapped position; its edited list
			// comes back as REQ_TYPE_PREVIEW and replaces the grid.
			MediaPreviewActivity.startForResult(this, REQ_TYPE_PREVIEW, mAdapter.getData(), position);
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	public void onPreviewDelete(int position) {
		if (mAdapter != null) {
			try {
				// Removal is followed by a check for the footer cell.
				mAdapter.remove(position);
				mAdapter.notifyItemRemoved(position);
				// Dropping from the maximum to one below brings the add-footer cell back: with a
				// maximum of 5, removing from 5 leaves 4 and inserts the footer at position 4.
				if (mAdapter.getData().size() == mAdapter.getSelectMax() - 1) mAdapter.notifyItemInserted(mAdapter.getData().size());
				initImgLinkStatus();
			} catch (Exception e) {
				AppUtils.doException(this, TAG, e);
			}
		}
	}

	@Override
	public void openPicture() {
		// The picker is seeded with the current grid and allows up to five images with cropping;
		// its result replaces the whole list in onActivityResult.
		SelectImgParamDto paramDto = new SelectImgParamDto();
		paramDto.setMaxSelect(maxSelect);
		paramDto.setOriginal(true);
		paramDto.setCrop(true);

		if (mAdapter != null) {
			paramDto.setSelectionData(mAdapter.getData());
		}
		ChooseImgActivity.startChooseImg(this, REQ_TYPE_CHOOSE_IMG, paramDto);
	}

	@Override
	public void onClick(View view) {
		// Publish and draft buttons are checked first; the other buttons are dispatched below. Any
		// exception goes to a single handler.
		final int viewId = view.getId();
		try {
			if (viewId == R.id.save_draft_btn) {
				saveDraft();
				return;
			}
			if (viewId == R.id.publish_btn) {
				// Ignores taps while a publish thread is running.
				if (publishing) {
					return;
				}
				// Checks run in order (login, zip info, zip size, title, at least one image, row
				// and column, price), and the first failure stops the publish with its message.
				boolean isLogin = LoginUserModel.isPromptLogin(this);
				if (!isLogin
						|| !DialogUtils.isTrue(this, widgetUploadDto != null, getString(R.string.get_widget_info_fail))) {
					return;
				}
				// An edit without a local widget has an empty dto with no zip path, so the size
				// check is skipped.
				String zipFilePath = widgetUploadDto.getZipFilePath();
				if (StringUtils.isNotEmpty(zipFilePath)) {
					MagicFile magicFile = MagicFile.getMagicFile(this, zipFilePath);
					if (!DialogUtils.isTrue(this, magicFile.length() <= maxFileSize, getString(
							R.string.prompt_widget_file_size_max, MyTool.convertFileSize(maxFileSize)))) {
						return;
					}
				}

				if (!DialogUtils.isTrue(this, StringUtils.isNotEmpty(
						StringUtils.trim(AppUtils.getString(title_et))),
						getString(R.string.prompt_please_for, getString(R.string.publish_widget_title)))) {
					return;
				}

				if (!DialogUtils.isTrue(this,
						!mAdapter.getData().isEmpty(),
						getString(R.string.prompt_preview_picture, 1))) {
					return;
				}

				final String price = StringUtils.trim(AppUtils.getString(price_et));
				final String row = StringUtils.trim(AppUtils.getString(row_et));
				final String column = StringUtils.trim(AppUtils.getString(column_et));
				boolean has = StringUtils.isNotEmpty(row) && StringUtils.isNotEmpty(column);
				if (!DialogUtils.isTrue(this, has,
						getString(R.string.prompt_please_input_for, getString(R.string.suggest_size)))) {
					return;
				}

				if (!DialogUtils.isTrue(this,
						StringUtils.isNotEmpty(price),
						getString(R.string.prompt_please_input_for, getString(R.string.price)))) {
					return;
				}

				// Set before the thread starts so a second tap during upload is ignored; run
				// resets it in its finally.
				publishing = true;
				showLoad(true);
				new Thread(this).start();

			} else if (viewId == R.id.add_default_img_tv) {
				// Snapshot of the rendered preview; it is null when no preview was rendered, which
				// stops here with the image-failed message.
				Bitmap blankBitmap = WidgetCommUtils.getPreviewImgBitmap(this, widget_layout, 0);

				if (!DialogUtils.isTrue(this, blankBitmap != null,
						getString(R.string.get_widget_img_fail))) {
					return;
				}
				showLoad(true);
				new Thread(() -> saveWallpaperPreview(blankBitmap)).start();
			} else if (viewId == R.id.topic_bt) {
				// 在EditText中插入话题符号
				HashtagUtils.insertHashtagSymbol(desc_et, true);
			} else if (viewId == R.id.emoji_show_bt) {
				// 隐藏虚拟键盘（如果显示的话）
				boolean keyboardVisible = AppUtils.isKeyboardShowing(this);

				// When the keyboard is up it is hidden first and the popup is shown 150 ms later,
				// after the keyboard has gone.
				if (keyboardVisible) {
					MyTool.printLog(TAG, "isKeyboardShown...");
					AppUtils.hideSoftInput(this, desc_et);
					EmojiPopup emojiPopup = new EmojiPopup(this, desc_et);
					emojiPopup.setShowEditSoftInput(true);
					desc_et.postDelayed(() -> emojiPopup.show(view), 150);
				} else {
					// 显示原有的EmojiPopup
					EmojiPopup emojiPopup = new EmojiPopup(this, desc_et);
					emojiPopup.show(view);
				}

			} else if (viewId == R.id.share_wallpaper_tv) {
				// The dialog's result arrives in doHandleWallpaperResult.
				showAddWallpaperDialog();
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	private void doShowClickException(Exception e) {
		AppUtils.doException(this, TAG, e);
	}

	/**
	 * Opens a saved draft in generic resource mode; initData then reads the widget id from the
	 * draft.
	 */
	public static Intent buildDraftIntent(Context context, String draftId) {
		Intent intent = new Intent(context, PostWidgetActivity.class);
		intent.putExtra(KEY_DRAFT_ID, draftId);
		intent.putExtra(KEY_GENERIC_RESOURCE_MODE, true);
		return intent;
	}

	/**
	 * Edit by server id in generic mode, which uses the resource detail and update endpoints.
	 */
	private static Intent buildGenericEditIntent(Context context, long resourceId) {
		Intent intent = new Intent(context, PostWidgetActivity.class);
		intent.putExtra("PARAM_CLUB_WIDGET_INFO_ID", resourceId);
		intent.putExtra(KEY_GENERIC_RESOURCE_MODE, true);
		return intent;
	}

	/**
	 * Publish a local widget in generic mode, which skips the existing-listing query in
	 * initPostWidgetId.
	 */
	private static Intent buildPublishIntent(Activity activity, int widgetId) {
		Intent intent = new Intent(activity, PostWidgetActivity.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.putExtra(KEY_GENERIC_RESOURCE_MODE, true);
		return intent;
	}

	/**
	 * Edit without the generic flag, so the widget-club detail and update endpoints are used.
	 */
	public static void toEdit(Activity activity, long resId, int requestCode) {
		Intent intent = new Intent(activity, PostWidgetActivity.class);
		intent.putExtra("PARAM_CLUB_WIDGET_INFO_ID", resId);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Edit plus a local widget id: once the detail loads, initPostWidgetId reloads and rezips that
	 * widget instead of searching the local table.
	 */
	public static void toEditUpdate(Activity activity, long resId, int requestCode, int widgetId) {
		Intent intent = new Intent(activity, PostWidgetActivity.class);
		intent.putExtra("PARAM_CLUB_WIDGET_INFO_ID", resId);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Null contexts and ids of 0 or below are ignored, so nothing is started.
	 */
	public static void toGenericEdit(Context context, long resourceId) {
		if (context != null && resourceId > 0) {
			context.startActivity(buildGenericEditIntent(context, resourceId));
		}
	}

	public static void toGenericEditForResult(Activity activity, long resourceId, int requestCode) {
		if (activity != null && resourceId > 0) {
			activity.startActivityForResult(buildGenericEditIntent(activity, resourceId), requestCode);
		}
	}

	public static void toPublish(Activity activity, int widgetId) {
		if (activity != null && widgetId > 0) {
			activity.startActivity(buildPublishIntent(activity, widgetId));
		}
	}

	public static void toPublishForResult(Activity activity, int widgetId, int requestCode) {
		if (activity != null && widgetId > 0) {
			activity.startActivityForResult(buildPublishIntent(activity, widgetId), requestCode);
		}
	}

	/**
	 * Maps the widget upload shape to the generic resource shape used by the publish and update
	 * endpoints. The widget type becomes the category code, a single detail is sent, and images
	 * are copied field by field with FastJsonUtil.copy.
	 */
	private ClubResourcePublishDto toResourcePublishDto(UploadClubWidgetDto widgetDto) {
		ClubResourcePublishDto publishDto = new ClubResourcePublishDto();
		ClubWidgetInfo widgetInfo = widgetDto.getWidgetInfo();
		ClubResourceInfoDto resourceInfo = new ClubResourceInfoDto();
		resourceInfo.setResType("W");
		// The id is sent only when editing, so a new publish carries no id.
		resourceInfo.setId(isEdit ? resId : null);
		resourceInfo.setResCode(widgetInfo.getResCode());
		resourceInfo.setCategoryCode(widgetInfo.getWidgetType());
		resourceInfo.setTitle(widgetInfo.getWidgetTitle());
		resourceInfo.setDescription(widgetInfo.getDescribe());
		resourceInfo.setPrice(widgetInfo.getPrice());
		resourceInfo.setCoverUrl(widgetInfo.getPreviewImgUrl());
		resourceInfo.setAppVersionCode(widgetInfo.getAppVersionCode());
		resourceInfo.setAppVersionName(widgetInfo.getAppVersionName());
		resourceInfo.setVersionInt(widgetInfo.getVersionInt());
		resourceInfo.setPackageSize(widgetInfo.getZipFileSize());
		resourceInfo.setCopyright(widgetInfo.getCopyright());
		publishDto.setResourceInfo(resourceInfo);
		ArrayList<ClubWidgetDetail> detailList = new ArrayList<>();
		detailList.add(widgetDto.getWidgetDetail());
		publishDto.setWidgetDetailList(detailList);
		ArrayList<ClubResourceImgDto> requestImgList = new ArrayList<>();
		if (widgetDto.getImgList() != null) {
			for (ClubWidgetImgDto imgDto : widgetDto.getImgList()) {
				requestImgList.add(FastJsonUtil.copy(imgDto, ClubResourceImgDto.class));
			}
		}
		publishDto.setImgList(requestImgList);
		publishDto.setHashtagsList(widgetDto.getHashtagsList());
		return publishDto;
	}

	/**
	 * Inverse of toResourcePublishDto for a detail fetched in generic mode. It returns null when
	 * there is no resource info; resource fields override any widget info returned, and only the
	 * first widget detail is used.
	 */
	private UploadClubWidgetDto toUploadClubWidgetDto(ClubResourceDetailDto detailDto) {
		if (detailDto == null || detailDto.getResourceInfo() == null) {
			return null;
		}
		ClubResourceInfoDto resourceInfo = detailDto.getResourceInfo();
		UploadClubWidgetDto widgetDto = new UploadClubWidgetDto();
		// A missing widget info becomes an empty one so the resource fields can still be copied
		// onto it.
		ClubWidgetInfo widgetInfo = detailDto.getWidgetInfo() == null ? new ClubWidgetInfo() : detailDto.getWidgetInfo();
		widgetInfo.setId(resourceInfo.getId());
		widgetInfo.setResCode(resourceInfo.getResCode());
		widgetInfo.setWidgetTitle(resourceInfo.getTitle());
		widgetInfo.setDescribe(resourceInfo.getDescription());
		widgetInfo.setPrice(resourceInfo.getPrice());
		widgetInfo.setPreviewImgUrl(resourceInfo.getCoverUrl());
		widgetInfo.setZipFileSize(resourceInfo.getPackageSize());
		widgetInfo.setVersionInt(resourceInfo.getVersionInt());
		widgetInfo.setAppVersionCode(resourceInfo.getAppVersionCode());
		widgetInfo.setAppVersionName(resourceInfo.getAppVersionName());
		widgetInfo.setCopyright(resourceInfo.getCopyright());
		widgetDto.setWidgetInfo(widgetInfo);
		if (detailDto.getWidgetDetailList() != null && !detailDto.getWidgetDetailList().isEmpty()) {
			widgetDto.setWidgetDetail(detailDto.getWidgetDetailList().get(0));
		}
		ArrayList<ClubWidgetImgDto> imgList = new ArrayList<>();
		if (detailDto.getImgList() != null) {
			for (ClubResourceImgDto imgDto : detailDto.getImgList()) {
				imgList.add(FastJsonUtil.copy(imgDto, ClubWidgetImgDto.class));
			}
		}
		widgetDto.setImgList(imgList);
		widgetDto.setHashtagsList(detailDto.getHashtagsList());
		return widgetDto;
	}

	private void doOnPublishSuccess(ClubWidgetInfo widgetInfo) {
		MyTool.ToastLongTip(this, R.string.publish_success);
		// Stamps the current date-time as the publish time before returning it to the caller.
		widgetInfo.setPublishTime(DateUtils.getTodayDateTime());
		finishPostResult(widgetInfo);
	}

	/**
	 * Errors from showing the exception dialog are only logged.
	 */
	private void doShowPublishException(Exception e) {
		try {
			DialogUtils.showException(this, e);
		} catch (Exception ex) {
			AppUtils.printStackTrace(ex);
		}
	}

	private void doHideLoadingAfterPublish() {
		showLoad(false);
	}

	/**
	 * Used by run to pick the cover image; it expects a non-null dto.
	 */
	private boolean doIsPreviewImgDto(ClubWidgetImgDto imgDto) {
		return Integer.valueOf(IMG_TYPE_PREVIEW).equals(imgDto.getImgType());
	}

	public boolean onLongPressDownload(Context context, SelectedMedia selectedMedia) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the wlt_list_view list blocks the scroll view; returning false lets the list handle
		// the touch itself.
		if (v.getId() == R.id.wlt_list_view) {//列表bug保存发布区域禁止父容器滚动
			scrollview.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}

	/**
	 * 壁纸设置点击事件
	 */
	public void showAddWallpaperDialog() {
		// Offers the current wallpaper or an album image; the choice is passed to
		// doHandleWallpaperResult.
		BaseMagicAlertDialog alertDialog = new BaseMagicAlertDialog(this, getString(R.string.add_wallpaper_share),
				getString(R.string.add_wallpaper_choose_method), 0, this::doHandleWallpaperResult);
		alertDialog.setOkBtnText(R.string.add_current_wallpaper)
				.setMiddleBtnTextBtnText(R.string.select_from_album).setContentCenter().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely.
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.printIntValue(requestCode, "requestCode is ：", TAG);
		LogUtils.printIntValue(resultCode, "resultCode is ：", TAG);
		if (resultCode == RESULT_OK) {
			ArrayList<SelectedMedia> mediaList;
			try {
				// Another widget is accepted only when it differs from the current one and exists
				// locally. The zip, size fields and images are then reset before initPostWidgetId
				// reloads everything.
				if (requestCode == REQ_REPLACE_WIDGET) {
					if (data != null) {
						int replaceWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
						if (replaceWidgetId > 0 && replaceWidgetId != postWidgetId
								&& WidgetDaoImpl.getInstance(this).queryCommWidgetInfoByWid(replaceWidgetId) != null) {
							postWidgetId = replaceWidgetId;
							// The extra is updated too, since initData reads its ids from the
							// intent.
							getIntent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, replaceWidgetId);
							widgetUploadDto = null;
							row_et.setText("");
							column_et.setText("");
							mData.clear();
							mAdapter.getData().clear();
							mAdapter.notifyDataSetChanged();
							initPostWidgetId();
						}
					}
				} else if (requestCode == REQ_TYPE_PREVIEW) {
					// The preview screen's returned list, after deletions or reordering there,
					// replaces the grid.
					mediaList = data == null ? null : data.getParcelableArrayListExtra("extra_media_list");
					if (mediaList != null && mAdapter != null) {
						mAdapter.getData().clear();
						mAdapter.getData().addAll(mediaList);
						mAdapter.notifyDataSetChanged();
						initImgLinkStatus();
					}
				} else if (requestCode == REQ_TYPE_CHOOSE_IMG) {
					// Picker results replace the grid; items without a stored kind become preview
					// images. With 2 old items and 5 new ones (the maximum), 3 rows are removed (2
					// plus the footer) before the 5 are added.
					mediaList = ChooseImgActivity.obtainSelectorList(data);
					if (mediaList != null && !mediaList.isEmpty()) {
						for (SelectedMedia media : mediaList) {
							ClubWidgetImgDto imgDto = getCustomDataDto(media);
							if (imgDto == null) {
								imgDto = new ClubWidgetImgDto();
							}
							if (imgDto.getImgType() == null) {
								imgDto.setImgType(IMG_TYPE_PREVIEW);
							}
							media.setCustomData(FastJsonUtil.toString(imgDto));
						}
						mData.clear();
						mData.addAll(mediaList);
						if (mAdapter != null) {
							boolean isReachMaxCount = mediaList.size() == mAdapter.getSelectMax();//当前数据是否达到最大张数，是：不包含footView、否：直接刷新
							int oldItemCount = mAdapter.getData().size();
							mAdapter.getData().clear();
							mAdapter.notifyItemRangeRemoved(0, isReachMaxCount ? oldItemCount + 1 : oldItemCount);   //+1： 包含footView
							mAdapter.getData().addAll(mediaList);
							mAdapter.notifyItemRangeChanged(0, isReachMaxCount ? mAdapter.getItemCount() : mAdapter.getItemCount() - 1);
						}
					}
				} else if (requestCode == REQ_TYPE_CHOOSE_WALLPAPER) {
					// Only the first picked image is used, and it replaces any existing wallpaper.
					mediaList = ChooseImgActivity.obtainSelectorList(data);
					if (mediaList != null && !mediaList.isEmpty()) {
						addAdapterDataList(mediaList.get(0), IMG_TYPE_WALLPAPER);
					}
				}
			} catch (Exception e) {
				AppUtils.doException(this, TAG, e);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// An empty list is not saved, so onCreate then starts with an empty mData.
		if (mAdapter != null && mAdapter.getData() != null && !mAdapter.getData().isEmpty()) {
			outState.putParcelableArrayList(KEY_DATA_LIST, mAdapter.getData());
		}
	}

	public void finishPostResult(ClubWidgetInfo widgetInfo) {
		// Publishing consumes the draft, so it is deleted before the result is set.
		if (draftStore != null && StringUtils.isNotEmpty(draftId)) {
			draftStore.remove(draftId);
		}
		// The caller receives the published info as a JSON string under clubWidgetInfo.
		if (widgetInfo != null) {
			Intent intent = new Intent();
			intent.putExtra("clubWidgetInfo", FastJsonUtil.toString(widgetInfo));
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTransparentBar(true);

		setContentView(R.layout.activity_post_widget_layout);
		try {
			// The saved list is put into mData before initData builds the adapter over it.
			if (savedInstanceState != null
					&& (ArrayList) savedInstanceState.getParcelableArrayList(KEY_DATA_LIST) != null) {
				try {
					ArrayList<SelectedMedia> parcelableArrayList = savedInstanceState.getParcelableArrayList(KEY_DATA_LIST);
					mData.clear();
					if (parcelableArrayList != null && !parcelableArrayList.isEmpty()) {
						mData.addAll(parcelableArrayList);
					}
				} catch (Exception e) {
					AppUtils.doException(this, TAG, e);
				}
			}
			// Order matters: initData needs the views, initEvent needs the adapter, and the draft
			// restore needs both.
			initView();
			initData();
			initEvent();

			if (restoredFromDraft && StringUtils.isNotEmpty(draftId)) {
				restoreDraftForm(draftStore.read(draftId));
			}

			// The menu is rebuilt once resId is known, since canReplaceWidget depends on it.
			invalidateOptionsMenu();
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Widget replacement is offered only when not editing an existing listing.
			if (canReplaceWidget()) {
				getMenuInflater().inflate(R.menu.action_post_widget_menu, menu);
				MenuItem replaceItem = menu.findItem(R.id.action_replace_widget);
				if (replaceItem != null && replaceItem.getActionView() != null) {
					replaceItem.getActionView().setOnClickListener(this::doReplaceWidgetClick);
				}
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
		return super.onCreateOptionsMenu(menu);
	}

	private boolean canReplaceWidget() {
		return resId <= 0;
	}

	private void doReplaceWidgetClick(View view) {
		chooseReplaceWidget();
	}

	private void chooseReplaceWidget() {
		try {
			// The chosen widget returns through onActivityResult with REQ_REPLACE_WIDGET.
			Intent intent = ManageWidgetActivity.getChooseIntent(this,
					ChooseWidgetParamDto.builder()
							.type(ChooseWidgetParamDto.TYPE_SELECT)
							.from(ChooseWidgetParamDto.FROM_POST)
							.build());
			startActivityForResult(intent, REQ_REPLACE_WIDGET);
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes the per-widget upload folder and its contents when the screen is destroyed.
		String uploadDir = WidgetPostUtils.getInstance(this).getUploadDir(postWidgetId);
		try {
			File file = new File(uploadDir);
			MyTool.printLog(TAG, "clean dir:" + uploadDir);
			if (file.exists()) {
				FileUtils.deleteFiles(file, true);
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

	public final boolean isHasWidgetId() {
		// 0 is the default when the extra is missing and -1 also counts as no widget.
		return postWidgetId != 0 && -1 != postWidgetId;
	}

	/**
	 * Also switches the bar title between edit and publish.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;

		setBarTitle(isEdit ? getString(R.string.edit_publish_widget)
				: getString(R.string.publish_widget));
	}

	/**
	 * Publish worker started from onClick. It uploads the zip and local images, builds the
	 * request, runs a server pre-check, then publish or update, writes the new resource code into
	 * the local widget row, and finishes on the UI thread. Errors are shown in a dialog;
	 * publishing and the loading indicator are reset in every path.
	 */
	@Override
	public void run() {
		try {
			// With no upload dto nothing is sent and only the finally block runs.
			if (widgetUploadDto != null) {// widget 信息与文件部分
				WidgetPostUtils postUtils = WidgetPostUtils.getInstance(this);
				// zip 文件上传
				String zipOssPath = null;
				Long zipFileSize = null;
				// With no zip path, as in an edit without a local widget, zipOssPath stays null
				// and the detail carries no package path.
				if (StringUtils.isNotEmpty(widgetUploadDto.getZipFilePath())) {
					String zipFilePath = widgetUploadDto.getZipFilePath();
					MyTool.printLog(TAG, "--------------start upload zipFilePath:" + zipFilePath);
					File zipFile = new File(zipFilePath);
					zipFileSize = zipFile.length();
					String ossUrlMapKey = zipFile.getPath() + zipFile.length();
					zipOssPath = ossUrlMap.get(ossUrlMapKey);
					MyTool.printLog(TAG, "zipOssPath:" + zipOssPath);
					// The remote path is cached only after upload returns, so a failed upload is
					// retried on the next publish.
					if (StringUtils.isEmpty(zipOssPath)) {
						zipOssPath = postUtils.getOssFilePath(zipFile.getName(), 1);
						String zipFileUrl = getOssUtils().upload(zipFilePath, zipOssPath);
						MyTool.printLog(TAG, "zipFileUrl:" + zipFileUrl);
						ossUrlMap.put(ossUrlMapKey, zipOssPath);
					}
				}

				// 预览图
				List<SelectedMedia> selectedMediaList = getAdapterDataList();
				ArrayList<ClubWidgetImgDto> imgDtoList = new ArrayList<>();

				if (!selectedMediaList.isEmpty()) {
					for (SelectedMedia item : selectedMediaList) {
						ClubWidgetImgDto imgDto = getCustomDataDto(item);
						// Images already hosted, with an http URL, are sent as they are.
						if (imgDto != null && StringUtils.isNotEmpty(imgDto.getImgUrl())
								&& imgDto.getImgUrl().contains("http")) {
							imgDtoList.add(imgDto);
							continue;
						}

						String imgFilePath = ChooseImgActivity.getFilePath(item);
						MagicFile magicFile = MagicFile.getMagicFile(this, imgFilePath);
						// A file whose name cannot be resolved is skipped rather than failing the
						// publish.
						if (StringUtils.isEmpty(magicFile.getName())) {
							continue;
						}
						String ossUrlMapKey = magicFile.getPath() + magicFile.length();
						String ossUrl = ossUrlMap.get(ossUrlMapKey);
						if (StringUtils.isEmpty(ossUrl)) {
							String ossFilePath = postUtils.getOssFilePath(magicFile.getName(), 0);
							ossUrl = getOssUtils().upload(imgFilePath, ossFilePath, true);
							ossUrlMap.put(ossUrlMapKey, ossUrl);
						}
						if (imgDto == null) {
							imgDto = new ClubWidgetImgDto();
						}
						// The remote URL is written back into the item so a retried publish sees
						// an http URL and skips the upload.
						imgDto.setImgUrl(StringUtils.trimToNull(ossUrl));
						item.setCustomData(FastJsonUtil.toString(imgDto));

						imgDtoList.add(imgDto);
					}
				}

				String title = StringUtils.trim(AppUtils.getString(title_et));
				String describe = StringUtils.trim(AppUtils.getString(desc_et));
				String price = StringUtils.trim(AppUtils.getString(price_et));
				String row = StringUtils.trim(AppUtils.getString(row_et));
				String column = StringUtils.trim(AppUtils.getString(column_et));

				UploadClubWidgetDto uploadClubWidgetDto = new UploadClubWidgetDto();
				//插件信息
				ClubWidgetInfo clubWidgetInfo = new ClubWidgetInfo();
				if (widgetUploadDto.getWidget_type() != null) {
					clubWidgetInfo.setWidgetType(widgetUploadDto.getWidget_type());
					String widgetName = WidgetCommUtils.getWidgetName(this, widgetUploadDto.getWidget_type());
					clubWidgetInfo.setWidgetName(widgetName);
				}
				clubWidgetInfo.setWidgetTitle(title);
				// Cover is the first preview-type image URL, or failing that the first non-null
				// URL of any kind.
				if (!imgDtoList.isEmpty()) {
					String filterUrl = ListUtils.findFirst(imgDtoList,
							this::doIsPreviewImgDto, ClubWidgetImgDto::getImgUrl);
					if (filterUrl == null || filterUrl.isEmpty()) {
						filterUrl = ListUtils.findFirstNonNull(imgDtoList, ClubWidgetImgDto::getImgUrl);
					}
					clubWidgetInfo.setPreviewImgUrl(filterUrl);
				}
				clubWidgetInfo.setDescribe(describe);
				// Price text was checked as non-empty in onClick; text that is not a number makes
				// BigDecimal throw, which the outer catch reports.
				clubWidgetInfo.setPrice(new BigDecimal(price));
				clubWidgetInfo.setWRow(StringUtils.toInteger(row));
				clubWidgetInfo.setWColumn(StringUtils.toInteger(column));

				clubWidgetInfo.setZipFileSize(zipFileSize);
				clubWidgetInfo.setVersionInt(widgetUploadDto.getVersion_int());
				clubWidgetInfo.setAppVersionCode(widgetUploadDto.getApp_version_code());
				clubWidgetInfo.setAppVersionName(widgetUploadDto.getApp_version_name());
				String ownerCopyright = clubWidgetDto != null
						&& clubWidgetDto.getWidgetInfo() != null
						? clubWidgetDto.getWidgetInfo().getCopyright() : null;
				clubWidgetInfo.setCopyright(isEdit ? StringUtils.or(ownerCopyright, "0") : "0");
				// Only a new publish fills the app version from the installed package when the dto
				// lacks it, and adds the phone model.
				if (!isEdit) {
					// 应用版本信息 已更新 可能非 widgetUploadDto 中数据
					if (clubWidgetInfo.getAppVersionCode() == null) {
						try {
							PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
							if (packageInfo != null) {
								clubWidgetInfo.setAppVersionCode(packageInfo.versionCode);
								clubWidgetInfo.setAppVersionName(packageInfo.versionName);
							}
						} catch (Exception e) {
							AppUtils.printStackTrace(e);
						}
					}
					clubWidgetInfo.setPhoneModel(StringUtils.trimToNull(AppUtils.getPhoneModel()));
				}

				// 上传配置
				ClubWidgetDetail clubWidgetDetail = FastJsonUtil.copy(widgetUploadDto, ClubWidgetDetail.class);
				// The file path map is sent as a JSON string, and the local zip path copied from
				// the dto is replaced by the remote one.
				if (widgetUploadDto.getFilePathMap() != null) {
					clubWidgetDetail.setFileKeyMap(FastJsonUtil.toString(widgetUploadDto.getFilePathMap()));
				}
				clubWidgetDetail.setZipFilePath(zipOssPath);

				uploadClubWidgetDto.setWidgetInfo(clubWidgetInfo);
				uploadClubWidgetDto.setWidgetDetail(clubWidgetDetail);
				uploadClubWidgetDto.setImgList(imgDtoList);
				// Hashtag extraction failures are only logged, and the publish continues without
				// hashtags.
				try {
					uploadClubWidgetDto.setHashtagsList(desc_et.getHashtags());
				} catch (Exception e) {
					AppUtils.printStackTrace(e);
				}

				// Server-side validation. A failed result shows its dialog and stops, while the
				// finally block still resets the state; an exception during the check is only
				// logged and publishing continues.
				try {
					Result verificationResult = OkHttpUtils.sendResult(ApiReqBaseParam.builder()
							.url("https://api.service.example/magical-server/widgetClub/checkWidgetInfo.apis")
							.json(FastJsonUtil.toString(uploadClubWidgetDto))
							.isReqEnc(true).build());
					if (!ResultUtils.isSucceed(verificationResult)) {
						runOnUiThread(() -> DialogUtils.showResultDialog(this, verificationResult));
						return;
					}
				} catch (Exception e) {
					AppUtils.printStackTrace(e);
				}

				Result result;
				// Generic edit uses the resource update endpoint, plain edit the widget update
				// endpoint, and a new publish always the generic publish endpoint.
				if (isEdit && genericResourceMode) {
					clubWidgetInfo.setId(resId);
					result = OkHttpUtils.sendResult(ApiReqBaseParam.builder()
							.url("https://api.service.example/magical-server/clubResource/update.apis")
							.json(FastJsonUtil.toString(toResourcePublishDto(uploadClubWidgetDto)))
							.isReqEnc(true).build());
				} else if (isEdit) {
					clubWidgetInfo.setId(resId);
					result = OkHttpUtils.sendResult(ApiReqBaseParam.builder()
							.url("https://api.service.example/magical-server/widgetClub/updateWidget.apis")
							.json(FastJsonUtil.toString(uploadClubWidgetDto))
							.isReqEnc(true)
							.build());
				} else {
					result = OkHttpUtils.sendResult(ApiReqBaseParam.builder()
							.url("https://api.service.example/magical-server/clubResource/publish.apis")
							.json(FastJsonUtil.toString(toResourcePublishDto(uploadClubWidgetDto)))
							.isReqEnc(true)
							.build());
				}

				// A failed result throws with the server message, which the outer catch shows.
				Assert.isTrue(result.isSucceed(), FastJsonUtil.toString(result.getMessage()));

				// The returned code, user and version are stored on the local widget row, so a
				// later publish of the same widget finds its listing by resCode.
				if (result.getData() != null
						&& widgetUploadDto != null && widgetUploadDto.get_id() != null) {
					try {
						ClubWidgetInfo newWidgetInfo = FastJsonUtil.toJavaObject(result.getData(), ClubWidgetInfo.class);
						if (newWidgetInfo != null && StringUtils.isNotEmpty(newWidgetInfo.getResCode())) {
							boolean isUpdateResCode = WidgetDaoImpl.getInstance(this)
									.updateCommWidgetResCodeById(widgetUploadDto.get_id(),
											newWidgetInfo.getResCode(), newWidgetInfo.getUserId(), newWidgetInfo.getVersionInt());
							MyTool.printLog(TAG, "updateCommWidgetResCodeById:" + isUpdateResCode);
						}
					} catch (Exception e) {
						AppUtils.doException(this, TAG, e);
					}
				}

				// Success closes the screen and returns the info built here to the caller.
				runOnUiThread(() -> doOnPublishSuccess(clubWidgetInfo));
			}
		} catch (Exception e) {
			AppUtils.savePrintException(this, e);
			runOnUiThread(() -> doShowPublishException(e));
		} finally {
			// Reset on the worker thread; the volatile field makes it visible to the next tap.
			publishing = false;
			runOnUiThread(() -> doHideLoadingAfterPublish());
		}
	}

	/**
	 * Saves the form as a JSON draft under draftId, creating a random UUID the first time so later
	 * saves overwrite the same draft. Each image is copied into draft storage and its path
	 * rewritten in place, so the draft survives cache cleanup in onDestroy; the first image is
	 * also stored as the cover.
	 */
	private void saveDraft() {
		try {
			if (!LoginUserModel.isPromptLogin(this)) {
				return;
			}
			if (StringUtils.isEmpty(draftId)) {
				draftId = UUID.randomUUID().toString();
			}
			JSONObject draft = new JSONObject();
			draft.put("resourceType", DRAFT_RES_TYPE);
			draft.put("postWidgetId", postWidgetId);
			// Always saved in generic mode, matching buildDraftIntent, which reopens drafts that
			// way.
			draft.put("genericResourceMode", true);
			draft.put("title", StringUtils.trim(AppUtils.getString(title_et)));
			draft.put("description", AppUtils.getString(desc_et));
			draft.put("price", StringUtils.trim(AppUtils.getString(price_et)));
			draft.put("row", StringUtils.trim(AppUtils.getString(row_et)));
			draft.put("column", StringUtils.trim(AppUtils.getString(column_et)));
			JSONArray mediaArray = new JSONArray();
			ArrayList<SelectedMedia> mediaList = mAdapter.getData();
			for (SelectedMedia media : mediaList) {
				if (media == null) {
					continue;
				}
				try {
					// If keeping a file fails, the original path is stored unchanged.
					String keptPath = draftStore.keepFile(draftId, media.getPath());
					media.setPath(keptPath);
				} catch (Exception e) {
					AppUtils.printStackTrace(e);
				}
				mediaArray.add(JSON.parseObject(FastJsonUtil.toString(media)));
			}
			draft.put("media", mediaArray);
			if (!mediaArray.isEmpty()) {
				JSONArray covers = new JSONArray();
				covers.add(mediaArray.getJSONObject(0));
				draft.put("covers", covers);
			}
			draftStore.save(draftId, draft);
			MyTool.ToastTip(this, R.string.club_draft_saved);
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	/**
	 * Refills the form from a draft. Grid images are replaced only when the draft has media, so a
	 * draft without images leaves any images already loaded.
	 */
	private void restoreDraftForm(JSONObject draft) {
		if (draft == null) {
			return;
		}
		try {
			title_et.setText(draft.getString("title"));
			desc_et.setText(draft.getString("description"));
			price_et.setText(draft.getString("price"));
			row_et.setText(draft.getString("row"));
			column_et.setText(draft.getString("column"));
			JSONArray mediaArray = draft.getJSONArray("media");
			if (mediaArray == null || mediaArray.isEmpty()) {
				return;
			}
			mAdapter.getData().clear();
			for (int i = 0; i < mediaArray.size(); i++) {
				SelectedMedia media = mediaArray.getObject(i, SelectedMedia.class);
				if (media != null) {
					mAdapter.getData().add(media);
				}
			}
			mAdapter.notifyDataSetChanged();
			initImgLinkStatus();
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	/**
	 * Cache hits skip the base handling; both branches continue only when
	 * DialogUtils.showResultDialog returns true.
	 */
	@Override
	public void onRequestComplete(Result result, int reqType) {
		if (result == null || !result.isCache()) {
			super.onRequestComplete(result, reqType);
		}
		try {
			if (reqType == REQ_TYPE_QUERY_BY_ID) {
				if (DialogUtils.showResultDialog(this, result)) {
					// Generic mode converts the resource detail from the data field; otherwise the
					// widget dto is parsed from the message field.
					clubWidgetDto = genericResourceMode
							? toUploadClubWidgetDto(FastJsonUtil.toJavaObject(result.getData(), ClubResourceDetailDto.class))
							: FastJsonUtil.toJavaObject(result.getMessage(), UploadClubWidgetDto.class);

					boolean hasWidgetId = isHasWidgetId();
					MyTool.printLog(TAG, "isHasWidgetId:" + hasWidgetId);
					// The local table is searched only when no widget id was given; with one,
					// initPostWidgetId reloads and rezips that widget instead.
					initClubWidgetInfo(clubWidgetDto, !hasWidgetId);
					if (hasWidgetId) {
						initPostWidgetId();
					} else {
						// An empty dto lets an edit publish metadata and images without a zip.
						widgetUploadDto = new MagicWidgetUploadDto();
					}
				}
			} else if (reqType == REQ_TYPE_QUERY_WIDGET_INFO_BY_CODE) {
				if (DialogUtils.showResultDialog(this, result) && result.getData() != null) {
					UploadClubWidgetDto uploadClubWidgetDto = FastJsonUtil
							.toJavaObject(result.getData(), UploadClubWidgetDto.class);
					DialogInterface.OnClickListener clickListener = (dialogInterface, which) ->
							doHandleEditChoice(uploadClubWidgetDto, dialogInterface, which);

					// Non-cancelable choice: posting a new listing just closes the dialog, while
					// editing adopts the existing listing.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setIcon(R.drawable.ask_icon_56);
					builder.setTitle(R.string.tip_title);
					builder.setMessage(getString(R.string.prompt_post_or_edit_widget,
							uploadClubWidgetDto.getWidgetInfo().getResCode()));
					builder.setNegativeButton(R.string.post_new_widget, clickListener);
					builder.setPositiveButton(R.string.edit_post_widget, clickListener);
					builder.setCancelable(false);
					builder.show();
				}
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	private void doHandleEditChoice(UploadClubWidgetDto uploadClubWidgetDto,
			DialogInterface dialogInterface, int which) {
		try {
			// Adopts the existing listing: resId becomes its id and the form is refilled without a
			// local lookup. The widgetUploadDto from the local zip stays in place, so the update
			// carries the fresh package.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				clubWidgetDto = uploadClubWidgetDto;
				resId = clubWidgetDto.getWidgetInfo().getId();
				initClubWidgetInfo(clubWidgetDto, false);
				setIsEdit(true);
			}
		} finally {
			// The dialog is dismissed in every case, including when adopting the listing throws.
			try {
				dialogInterface.dismiss();
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
			}
		}
	}
}

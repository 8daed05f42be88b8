/*
 * Shows the signed-in user's creator space: a collapsible header with profile and statistics,
 * above a two-tab pager of works and local drafts. onCreate binds views, then fills the header
 * from stored login data, then attaches listeners and requests a server summary that overwrites
 * the header and statistics. Publishing, editing and shelf changes all end in the same refresh:
 * both pager fragments reload and the summary is fetched again. Child fragments are reached by
 * scanning the fragment manager for CreatorWorksFragment and CreatorDraftsFragment, and they call
 * back into this activity through its public methods.
 */
package com.sun.magic.widget.activity.club;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sun.adapter.club.ClubCreatorSectionPagerAdapter;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.common.model.dto.club.CreatorSummaryDto;
import com.sun.common.model.dto.widget.club.ChooseWidgetParamDto;
import com.sun.common.model.dto.widget.club.req.UpdateOnShelfStatusReq;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.ManageWidgetActivity;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.club.PublishResourceTypeDialog;
import com.sun.magic.widget.fragment.club.CreatorDraftsFragment;
import com.sun.magic.widget.fragment.club.CreatorWorksFragment;
import com.sun.magic.widget.utils.club.ClubPublishDraftStore;
import com.sun.quickpay.R;
import com.sun.sentence.PersonalPageActivity;

import java.util.List;
import java.util.WeakHashMap;

import androidx.core.graphics.Insets;
import com.google.android.material.tabs.TabLayoutMediator;
import androidx.core.view.ViewCompat;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * 创作者空间：
 * <ul>
 *   <li>上方：创作者资料（头像/用户名/认证/入驻天数/统计 + 新建发布）</li>
 *   <li>下方 TabLayout：作品 / 草稿（ViewPager2 预加载相邻一页）</li>
 * </ul>
 */
public class CreatorCenterActivity extends BaseCompatActivity {
	private final String TAG = getClass().getSimpleName();

	/** 选择组件返回 */
	private static final int REQ_CHOOSE_PUBLISH_WIDGET = 3;
	/** 发布/编辑页返回 */
	private static final int REQ_EDIT_RESOURCE = 5;
	/** 上架/下架操作结果回调 */
	private static final int REQ_SHELF = 2;
	/** 创作者摘要卡片数据 */
	private static final int REQ_SUMMARY = 1;

	private ImageView creator_avatar_iv;
	private TextView creator_name_tv;
	private View creator_cert_iv;
	private TextView creator_join_tv;
	private TextView stat_works_tv;
	private TextView stat_downloads_tv;
	private TextView stat_collects_tv;
	private TabLayout creator_sections;
	private ViewPager2 creator_pager;

	private String userId;

	/** AppBar 展开状态, 由 OnOffsetChangedListener 维护 */
	private boolean appBarExpanded = true;

	/** AppBar 是否处于展开状态 */
	public boolean isHeaderExpanded() {
		return appBarExpanded;
	}

	/** 草稿 Tab 标题 (含本地草稿数量) */
	private String getDraftTabText() {
		// Reads the local draft store on every call; for example, 3 stored drafts give the counted
		// title formatted with 3, and 0 drafts fall back to the plain drafts title.
		int count = new ClubPublishDraftStore(this).list().size();
		if (count > 0) {
			return getString(R.string.creator_drafts_count, count);
		}
		return getString(R.string.club_drafts);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 状态栏/导航栏透明
		setTransparentBar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_creator_center);
		// The order matters: initData writes into views bound by initView, and initEvent's summary
		// request uses the userId set by initData. One try covers all three, so an exception in an
		// earlier step skips the later ones.
		try {
			initView();
			initData();
			initEvent();
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	@Override
	public void initView() {
		super.initView();
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		// 按系统版本选择系统栏控制实现
		WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
		controller.setAppearanceLightStatusBars(true);
		controller.setAppearanceLightNavigationBars(true);

		View main = findViewById(R.id.main);
		// Draws edge to edge, so the root view takes the system bar insets as padding itself.
		ViewCompat.setOnApplyWindowInsetsListener(main, this::applyWindowInsets);
		main.requestApplyInsets();

		initMaterialToolbar();
		creator_avatar_iv = findViewById(R.id.creator_avatar_iv);
		creator_name_tv = findViewById(R.id.creator_name_tv);
		creator_cert_iv = findViewById(R.id.creator_cert_iv);
		creator_join_tv = findViewById(R.id.creator_join_tv);
		stat_works_tv = findViewById(R.id.stat_works_tv);
		stat_downloads_tv = findViewById(R.id.stat_downloads_tv);
		stat_collects_tv = findViewById(R.id.stat_collects_tv);
		creator_sections = findViewById(R.id.creator_sections);
		creator_pager = findViewById(R.id.creator_pager);

		creator_pager.setAdapter(new ClubCreatorSectionPagerAdapter(this));
		// 作品 + 草稿 两页, 预加载相邻一页
		creator_pager.setOffscreenPageLimit(1);
		// Position 1 is the drafts tab; onResume and updateDraftCount rely on that index when they
		// retitle it.
		new TabLayoutMediator(creator_sections, creator_pager, (tab, position) -> {
			try {
				tab.setText(position == 1 ? getDraftTabText() : getString(R.string.club_works));
			} catch (Exception e) {
				AppUtils.doException(this, TAG, e);
			}
		}).attach();
	}

	private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat windowInsets) {
		try {
			// Pads by the union of system bars and display cutout on each side.
			Insets statusBar = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
			v.setPadding(statusBar.left, statusBar.top, statusBar.right, statusBar.bottom);
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
		// Returning CONSUMED stops the same insets from reaching child views and being applied
		// twice.
		return WindowInsetsCompat.CONSUMED;
	}

	@Override
	public void initData() {
		// When the user is not signed in the activity finishes, but finish() does not end
		// onCreate, so initEvent still runs with userId left null.
		if (!LoginUserModel.isPromptLogin(this, true)) {
			finish();
			return;
		}
		userId = LoginUserModel.getUserId(this);
		// Gives the header the locally stored name and photo straight away; bindSummary later
		// replaces them only with non-empty server values.
		bindCreatorHeader(LoginDataUtils.getLoginUserData(this));
	}

	@Override
	public void initEvent() {
		AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
		appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
			try {
				// 展开时 verticalOffset == 0
				appBarExpanded = (verticalOffset == 0);
				// 通知子 Fragment 头部展开状态
				for (Fragment f : getSupportFragmentManager().getFragments()) {
					if (f instanceof CreatorWorksFragment) {
						((CreatorWorksFragment) f).setHeaderExpanded(appBarExpanded);
					} else if (f instanceof CreatorDraftsFragment) {
						((CreatorDraftsFragment) f).setHeaderExpanded(appBarExpanded);
					}
				}
			} catch (Exception e) {
				AppUtils.doException(this, TAG, e);
			}
		});

		findViewById(R.id.creator_home_btn).setOnClickListener(v -> {
			try {
				openHomePage();
			} catch (Exception e) {
				AppUtils.doException(this, TAG, e);
			}
		});

		loadSummary();
	}

	/** 打开当前用户的个人主页 (userId 非空时) */
	private void openHomePage() {
		try {
			if (StringUtils.isNotEmpty(userId)) {
				PersonalPageActivity.open(this, userId);
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	private void bindCreatorHeader(UserInfo userInfo) {
		if (userInfo != null) {
			// Skips everything when no login data is stored, leaving the layout's defaults.
			creator_name_tv.setText(StringUtils.trim(userInfo.getUsername()));
			String userPhotoUrl = LoginUserModel.getUserPhotoUrl(userInfo.getUserphoto());
			if (StringUtils.isNotEmpty(userPhotoUrl)) {
				LoginUserModel.loadCirclePhoto(this, creator_avatar_iv, userPhotoUrl);
			}
		}
	}

	/** 拉取创作者摘要卡片数据(作品数/下载/收藏/认证/入驻天数) */
	private void loadSummary() {
		// The cache key appends userId to the request address, so cached summaries are kept
		// separately for each user.
		OkHttpUtils.doResultRequest(ApiReqParam.builder().url("https://api.creator-hub.example/magical-server/clubResource/creatorSummary.apis").activity(this)
			.callBack(this).reqType(REQ_SUMMARY).isCache(true).cacheKey("https://api.creator-hub.example/magical-server/clubResource/creatorSummary.apis" + userId)
			.build());
	}

	/** 重新触发作品/草稿各页首刷新 (走 ViewPager 子 Fragment) */
	private void reloadFromStart() {
		// Fragments not yet created are skipped; they load on their own when they are created.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof CreatorWorksFragment) {
				((CreatorWorksFragment) f).reload();
			} else if (f instanceof CreatorDraftsFragment) {
				((CreatorDraftsFragment) f).reload();
			}
		}
	}

	@Override
	public void onRequestComplete(Result result, int reqType) {
		// REQ_SUMMARY and REQ_SHELF are network request types; the other two constants are
		// activity request codes handled in onActivityResult.
		super.onRequestComplete(result, reqType);
		try {
			if (reqType == REQ_SUMMARY) {
				bindSummary(result);
			} else if (reqType == REQ_SHELF) {
				// Hides the loading indicator shown by confirmShelf before sending the request.
				showLoad(false);
				// Only when the result helper returns true are both pages and the summary
				// refreshed, so the shelf change shows in both the list and the counts.
				if (DialogUtils.showResultToastAlways(this, result)) { reloadFromStart(); loadSummary(); }
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	private void bindSummary(Result result) {
		// A failed or empty response leaves the header as initData or an earlier summary left it.
		if (!ResultUtils.isSucceed(result)) {
			return;
		}
		CreatorSummaryDto summary = result.data2Bean(CreatorSummaryDto.class);
		if (summary == null) {
			return;
		}
		if (StringUtils.isNotEmpty(summary.getAuthorName())) {
			creator_name_tv.setText(summary.getAuthorName());
		}
		String url = LoginUserModel.getUserPhotoUrl(summary.getAuthorAvatarUrl());
		if (StringUtils.isNotEmpty(url)) {
			LoginUserModel.loadCirclePhoto(this, creator_avatar_iv, url);
		}
		// A null or false certified flag hides the badge.
		creator_cert_iv.setVisibility(Boolean.TRUE.equals(summary.getCertified()) ? View.VISIBLE : View.GONE);
		creator_join_tv.setText(getString(R.string.creator_joined_days,
			summary.getJoinDays() == null ? 0L : summary.getJoinDays()));
		// Each null count is shown as 0 rather than failing in the formatter.
		stat_works_tv.setText(NumUtils.formatDownloadCount(summary.getWorkCount() == null ? 0L : summary.getWorkCount()));
		stat_downloads_tv.setText(NumUtils.formatDownloadCount(summary.getDownloadCount() == null ? 0L : summary.getDownloadCount()));
		stat_collects_tv.setText(NumUtils.formatDownloadCount(summary.getCollectCount() == null ? 0L : summary.getCollectCount()));
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// 回到前台时刷新草稿 Tab 标题
			if (creator_sections != null && creator_sections.getTabCount() > 1) {
				TabLayout.Tab draftTab = creator_sections.getTabAt(1);
				if (draftTab != null) {
					draftTab.setText(getDraftTabText());
				}
			}
			// Drafts are stored locally and may have changed in another screen, so the drafts page
			// reloads on every resume.
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f instanceof CreatorDraftsFragment) {
					((CreatorDraftsFragment) f).reload();
				}
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	/** 创作者中心菜单: 权益介绍 + 发布 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.action_creator_center_menu, menu);
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/** 权益介绍(打开权益列表网页) + 发布(弹出发布类型弹窗) */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (item.getItemId() == R.id.action_equity) {
				String md_magic_desk = "https://md.creator-hub.example/magic-desk/"; //魔法桌面
				// Builds the rights page address by appending a fixed path to the base address.
				String _url = md_magic_desk + "creator/equityList";
				MyTool.openSunWeb(this, _url, false);
				return true;
			}
			if (item.getItemId() == R.id.action_publish) {
				showPublishDialog();
				return true;
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
		return super.onOptionsItemSelected(item);
	}

	/** 弹出发布类型弹窗(组件/桌面方案/壁纸/风扇屏) */
	private void showPublishDialog() {
		new PublishResourceTypeDialog(this, this::dispatchPublishClick).show();
	}

	/** 发布弹窗各入口分发, 参数为所点选项的 view id */
	private void dispatchPublishClick(int id) {
		try {
			// Widgets go through the local widget chooser first, because publishing one needs a
			// local widget id; onActivityResult continues that flow. The other three types open
			// the publisher directly with a type string, and all of them come back under
			// REQ_EDIT_RESOURCE.
			if (id == R.id.publish_widget_layout) {
				// 选择本地组件
				startActivityForResult(ManageWidgetActivity.getChooseIntent(this, ChooseWidgetParamDto.builder()
					.type(ChooseWidgetParamDto.TYPE_SELECT).from(ChooseWidgetParamDto.FROM_POST)
					.reqCode(REQ_CHOOSE_PUBLISH_WIDGET).build()), REQ_CHOOSE_PUBLISH_WIDGET);
			} else if (id == R.id.publish_widget_group_layout) {
				startActivityForResult(ClubResourcePublishActivity.buildPublishIntent(this, "DESKTOP_PLAN"), REQ_EDIT_RESOURCE);
			} else if (id == R.id.publish_wallpaper_layout) {
				startActivityForResult(ClubResourcePublishActivity.buildPublishIntent(this, "WALLPAPER"), REQ_EDIT_RESOURCE);
			} else if (id == R.id.publish_fan_screen_layout) {
				startActivityForResult(ClubResourcePublishActivity.buildPublishIntent(this, "LED_DISPLAY"), REQ_EDIT_RESOURCE);
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	private void confirmShelf(ClubResourceInfoDto item) {
		// Status 0 means the request takes the item off the shelf; any other status, including
		// null, puts it on sale. For example, status 0 gives a dialog naming off_shelf and
		// offShelf true.
		boolean toOffShelf = Integer.valueOf(0).equals(item.getStatus());
		DialogUtils.showConfirm(this, getString(R.string.tip_title),
			getString(R.string.prompt_confirm_operate_for,
				getString(toOffShelf ? R.string.off_shelf : R.string.on_sale)),
			(dialog, which) -> {
				// The request is sent only when the dialog reports BUTTON_NEGATIVE; any other
				// button closes without a request.
				if (which != DialogInterface.BUTTON_NEGATIVE) {
					return;
				}
				try {
					UpdateOnShelfStatusReq req = new UpdateOnShelfStatusReq();
					req.setResId(item.getId());
					req.setOffShelf(toOffShelf);
					// The loading indicator stays up until onRequestComplete handles REQ_SHELF.
					showLoad(true);
					OkHttpUtils.doResultRequest(ApiReqParam.builder().url("https://api.creator-hub.example/magical-server/clubResource/updateShelfStatus.apis")
						.json(FastJsonUtil.toString(req)).isReqEnc(true)
						.activity(this).callBack(this).reqType(REQ_SHELF).build());
				} catch (Exception e) {
					AppUtils.doException(this, TAG, e);
				}
			});
	}

	/** 作品项点击分发: 上下架 / 升级 / 编辑 / 预览, 其余进详情 */
	public void onCreatorItemClick(View v, ClubResourceInfoDto item) {
		try {
			// Dispatches on the clicked view's id; any id not listed, such as the row itself,
			// opens the detail page.
			int id = v.getId();
			if (id == R.id.shelf_btn) {
				confirmShelf(item);
			} else if (id == R.id.upgrade_btn) {
				upgradeWidget(item);
			} else if (id == R.id.edit_btn) {
				// Resource type "W" uses the widget editor; every other type uses the generic
				// publish editor in edit mode. Both return under REQ_EDIT_RESOURCE, so a
				// successful edit triggers the shared refresh.
				if ("W".equals(item.getResType())) {
					// 组件: 组件编辑
					PostWidgetActivity.toGenericEditForResult(this, item.getId(), REQ_EDIT_RESOURCE);
				} else {
					// 非组件: 通用编辑器编辑
					startActivityForResult(ClubResourcePublishActivity.buildEditIntent(this, item.getId(), item.getResType()), REQ_EDIT_RESOURCE);
				}
			} else if (id == R.id.preview_btn) {
				ClubResourceDetailActivity.go(this, item.getId(), item.getResType(), 1);
			} else {
				ClubResourceDetailActivity.go(this, item.getId(), item.getResType());
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	/**
	 * 按资源编码与分类在本地查找组件, 有则进入更新发布(PostWidgetActivity#toEditUpdate),
	 * 无则提示本地组件不存在
	 */
	private void upgradeWidget(ClubResourceInfoDto item) {
		String categoryCode = StringUtils.trim(item.getCategoryCode());
		// Looks up local widgets by resource code, the current userId and the trimmed category
		// code.
		List<MagicWidgetModel> widgets = WidgetDaoImpl.getInstance(this).queryCommWidgetInfoByWid(item.getResCode(), null, userId, categoryCode, true);
		if (widgets == null || widgets.isEmpty()) {
			DialogUtils.showConfirm(this, getString(R.string.tip_title),
				getString(R.string.update_widget_local_not_exist),
				(dialog, which) -> {
					// When no local widget is found, the negative button of the dialog opens the
					// item's detail page instead.
					if (which == DialogInterface.BUTTON_NEGATIVE) {
						try {
							ClubResourceDetailActivity.go(this, item.getId(), item.getResType());
						} catch (Exception e) {
							AppUtils.doException(this, TAG, e);
						}
					}
				});
			return;
		}
		// Uses the first match when several local widgets share the resource code.
		PostWidgetActivity.toEditUpdate(this, item.getId(), REQ_EDIT_RESOURCE, widgets.get(0).getWidget_id());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == REQ_CHOOSE_PUBLISH_WIDGET && resultCode == RESULT_OK && data != null) {
				// 选定本地组件后进入组件发布
				int widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
				if (widgetId > 0) {
					// The publish screen returns under REQ_EDIT_RESOURCE, so a successful publish
					// reaches the refresh branch below.
					PostWidgetActivity.toPublishForResult(this, widgetId, REQ_EDIT_RESOURCE);
				}
			} else if (requestCode == REQ_EDIT_RESOURCE && resultCode == RESULT_OK) {
				// 发布/编辑返回后, 两页与摘要统一刷新
				reloadFromStart();
				loadSummary();
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	/** 发布成功后两页与摘要同时刷新 */
	public void onCreatorPublished() {
		try {
			// Same refresh as a successful edit result, for callers that finish publishing without
			// going through an activity result.
			reloadFromStart();
			loadSummary();
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	/** 按草稿数量刷新草稿 Tab 标题 */
	public void updateDraftCount(int count) {
		// Takes the count from the caller instead of reading the draft store as getDraftTabText
		// does, but gives the same title for the same number.
		TabLayout.Tab draftTab = creator_sections.getTabAt(1);
		if (draftTab != null) {
			draftTab.setText(count > 0 ? getString(R.string.creator_drafts_count, count) : getString(R.string.club_drafts));
		}
	}
}

/*
 * Lets one Runnable class carry many small deferred jobs. The constructor stores a target and a
 * kind byte; run casts the target to the type that kind expects and does that job. Most kinds call
 * a single method on the target. A few do the work inline: attaching a tile image cache to a zoom
 * view, continuing a list item or side sheet settle, and sending pause and stop events from a
 * process lifecycle tracker. Kind and target must match, or the cast fails; any kind above 28
 * takes the default branch.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.github.drarilio.zoomimage.GlideZoomImageView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.sun.accessibility.service.MagicWidgetAccessibilityService;
import com.sun.browser.SunBrowserActivity;
import com.sun.browser.utils.SunJsBridge;
import com.sun.cus.view.MarqueeTextView;
import com.sun.magic.dynamic.fruit.edgelight.activity.ThemeActivity;
import com.sun.magic.widget.activity.file.ImageCropActivity;
import com.sun.magic.widget.configure.PetdexWidgetConfigureActivity;
import com.sun.magic.widget.configure.StorageWidgetConfigureActivity;
import com.sun.magic.widget.configure.WeatherWidgetConfigureActivity;
import com.sun.magic.widget.db.listener.NoteDatabaseHelperListener;
import com.sun.magic.widget.dialog.MemberDialog;
import com.sun.magic.widget.dialog.SearchInputDialog;
import com.sun.magic.widget.dialog.comm.MagicInputDialog;
import com.sun.magic.widget.dialog.ir.IrMatchDialog;
import com.sun.magic.widget.fragment.WidgetTabFragment;
import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.magic.widget.view.LedDanmakuEdgeView;
import com.sun.notepad.MagicNotepadActivity;
import com.sun.notepad.ShareActivity;
import com.sun.notepad.ToDoItemActivity;

import java.util.Objects;

// Runs one of several posted actions on the target, chosen by kind.
public final class DispatchRunnable implements Runnable
{
  public final Object target;
  public final byte kind;

  public DispatchRunnable(Object paramObject, byte paramByte)
  {
    this.kind = paramByte;
    this.target = paramObject;
  }

  @Override
  public final void run()
  {
    byte dispatchKind = this.kind;
    Object e = this.target;
    switch (dispatchKind) {
      case 0:
        GlideZoomImageView view = (GlideZoomImageView) e;
        int flags = GlideZoomImageView.o;
        // A detached view only has view.n set to true, and the rest is skipped.
        if (!view.isAttachedToWindow()) {
          view.n = true;
          return;
        }
        ViewSubsamplingEngine engine = view.get_subsamplingEngine();
        if (engine != null) {
          // A tile image cache is created at most once per engine: only when none is stored does a
          // new holder built from the Glide instance get saved in the engine and pushed into its
          // core.
          if (engine.tileImageCacheState.getValue() == null) {
            ChoreographerHolder imageCache = new ChoreographerHolder(Objects.requireNonNull(Glide.get(view.getContext())));
            engine.tileImageCacheHolder.setValue(imageCache);
            SubsamplingCore cache = engine.core;
            cache.getClass();
            // The main-thread requirement is checked before the core's cache reference is read or
            // changed.
            FontFileMapper.requireMainThread();
            ValueRef ref = cache.tileImageCacheRef;
            // The reference is replaced, and a debug line logged, only when the new holder differs
            // from the stored one.
            if (!DisposedMarker.areEqual((ChoreographerHolder) ref.value, imageCache)) {
              ZoomLogger logger = cache.logger;
              logger.getClass();
              LogLevel level = LogLevel.Debug;
              if (logger.isLoggable(level)) {
                String name = cache.getImageKey();
                String msg = "SubsamplingEngine. tileImageCache=" + imageCache + ". '" + name + "'";
                LogPrinter.print(level, logger.tag, msg);
              }
              ref.value = imageCache;
            }
          }

          TaskScope scope = view.getCoroutineScope();
          scope.getClass();
          // The image request kept in the view's tag decides the next step. A completed request
          // with a key and a shown drawable launches a coroutine that updates the image source. If
          // any piece is missing, the three values are logged at verbose level and view.i(null) is
          // called.
          Object tag = view.getTag(2131297566);
          ImageRequest src = tag instanceof ImageRequest ? (ImageRequest) tag : null;
          Object imageKey = src != null ? ImageUtils.getRequestKey(src) : null;
          Drawable drawable = view.getDrawable();
          if (src != null && src.isComplete() && imageKey != null && drawable != null) {
            EmojiFontTable.launch(3, null, scope,
                    new ImageSourceUpdateBlock(view, imageKey, drawable, null));
          } else {
            ZoomLogger logger = view.getLogger();
            LogMessageSupplier verbose = new LogMessageSupplier(src, imageKey, drawable, (byte) 2);
            logger.getClass();
            logger.log(LogLevel.Verbose, verbose);
            view.i(null);
          }
        }

        break;
      case 1:
        ImageCropActivity.runPostedAction(
                (ImageCropActivity) e);
        break;
      case 2:
        IrMatchDialog.runPostedAction((IrMatchDialog) e);
        break;
      case 3:
        LedDanmakuEdgeView.runPostedAction(
            (LedDanmakuEdgeView) e);
        break;
      case 4:
        // The posted flag is cleared first so the job can post itself again. While the drag helper
        // keeps settling, settleRunnable is reposted. Once settling stops, layout.g gets the saved
        // x and y, but only when layout.k equals 2.
        ListItemSettleRunnable task = (ListItemSettleRunnable) e;
        task.posted = false;
        ListItemLayout itemLayout = task.layout;
        DragHelper dragHelper = itemLayout.a;
        if ((dragHelper != null) && (dragHelper.continueSettling())) {
          int x = task.x;
          int y = task.y;
          task.x = x;
          task.y = y;
          if (!task.posted) {
            itemLayout.post(task.settleRunnable);
            task.posted = true;
          }
        } else if (itemLayout.k == 2) {
          itemLayout.g(task.x, task.y);
        }
        break;
      case 5:
        MagicInputDialog.runPostedAction((MagicInputDialog) e);
        break;
      case 6:
        MagicNotepadActivity.runPostedAction((MagicNotepadActivity) e);
        break;
      case 7:
        MagicWidgetAccessibilityService.runPostedAction((MagicWidgetAccessibilityService) e);
        break;
      case 8:
        MarqueeTextView.runPostedAction((MarqueeTextView) e);
        break;
      case 9:
        MaterialButton button = (MaterialButton) e;
        int[] states = MaterialButton.T;
        button.q();
        break;
      case 10:
        MemberDialog.runPostedAction((MemberDialog) e);
        break;
      case 11:
        ((MusicCore) e).addMediaSessionChangedListener();
        break;
      case 12:
        ((StateUpdater) e).update(true);
        break;
      case 13:
        NoteDatabaseHelperListener.runPostedAction(
                (NoteDatabaseHelperListener) e);
        break;
      case 14:
        PetdexWidgetConfigureActivity.runPostedAction(
            (PetdexWidgetConfigureActivity) e);
        break;
      case 15:
        // A resumed count of 0 sends ON_PAUSE and sets pauseSent. A started count of 0 then sends
        // ON_STOP, but only once a pause has been sent. Example: resumed 0 and started 0 sends
        // ON_PAUSE then ON_STOP; resumed 1 and started 0 with no earlier pause sends nothing.
        ProcessLifecycleTracker lifecycleObserver = (ProcessLifecycleTracker) e;
        LifecycleEventRegistry lifecycle = lifecycleObserver.registry;
        if (lifecycleObserver.resumedCount == 0) {
          lifecycleObserver.pauseSent = true;
          lifecycle.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
        }
        if ((lifecycleObserver.startedCount == 0) && (lifecycleObserver.pauseSent)) {
          lifecycle.handleLifecycleEvent(LifecycleEvent.ON_STOP);
          lifecycleObserver.stopSent = true;
        }
        break;
      case 16:
        SearchInputDialog.runPostedAction(
            (SearchInputDialog) e);
        break;
      case 17:
        ((EditText) e).requestFocus();
        break;
      case 18:
        ShareActivity.runPostedAction(
            (ShareActivity) e);
        break;
      case 19:
        // Works like the list item settle: the posted flag is cleared, and settling continues
        // toward targetState while the helper reports progress. Otherwise x(targetState) is
        // called, but only when the behavior's h equals 2.
        SideSheetSettleRunnable swipeDismissBehavior = (SideSheetSettleRunnable) e;
        swipeDismissBehavior.posted = false;
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) swipeDismissBehavior.behavior;
        DragHelper sideSheetCallback = sideSheetBehavior.i;
        if ((sideSheetCallback != null) && (sideSheetCallback.continueSettling())) {
          swipeDismissBehavior.settleToState(swipeDismissBehavior.targetState);
        } else if (sideSheetBehavior.h == 2) {
          sideSheetBehavior.x(swipeDismissBehavior.targetState);
        }
        break;
      case 20:
        ((StorageWidgetConfigureActivity) e).loadWidgetData();
        break;
      case 21:
        SunBrowserActivity.checkCacheSize((SunBrowserActivity) e);
        break;
      case 22:
        SunJsBridge.showMemberDialog(
                (SunJsBridge) e);
        break;
      case 23:
        View overlay = ((OverlayHolder) e).view;
        // The overlay is removed only when its parent is a ViewGroup; with no parent, nothing
        // happens.
        ViewParent parent = overlay.getParent();
        if ((parent instanceof ViewGroup)) {
          ((ViewGroup) parent).removeView(overlay);
        }
        break;
      case 24:
        TextInputLayout inputLayout = (TextInputLayout) e;
        int[][] stateSets = TextInputLayout.J0;
        inputLayout.editText.requestLayout();
        break;
      case 25:
        ((ThemeActivity) e).refreshList();
        break;
      case 26:
        ToDoItemActivity.runShowKeyboard((ToDoItemActivity) e);
        break;
      case 27:
        WeatherWidgetConfigureActivity.showDownloadFailDialog((WeatherWidgetConfigureActivity) e);
        break;
      case 28:
        WidgetNotificationListenerService.startCollectorAndRefresh((WidgetNotificationListenerService) e);
        break;
      default:
        WidgetTabFragment.onLoadTimeoutDispatch((WidgetTabFragment) e);
    }
  }
}

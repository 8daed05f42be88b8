/*
 * Acts as a single callback object for many listener interfaces. Each instance stores a target and
 * a kind byte, and each callback casts target to the type it needs and forwards its arguments to a
 * helper for that type. Only onSelectionChanged and onApplyInsets branch on kind, and every other
 * callback ignores it, so the creator must pair the target type with the interface the instance is
 * registered under. A mismatch appears as a ClassCastException when the callback fires, not when
 * the handler is built.
 */
package unnamed;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatEditText;

import com.alipay.sdk.app.H5PayActivity;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.internal.CheckableImageButton;
import com.sun.adapter.grid.GridImageAdapter;
import com.sun.adapter.pager.TabViewPager2FragmentStateAdapter;
import com.sun.common.model.vo.ai.AIPersonalityVo;
import com.sun.common.model.widget.data.PetdexPetInfo;
import com.sun.cus.view.LeftRightItemView;
import com.sun.cus.view.emoji.Emoji;
import com.sun.cus.view.emoji.EmojiAdapter;
import com.sun.cus.view.emoji.EmojiPopup;
import com.sun.magic.dynamic.fruit.DynamicMusicSpectrumWindow;
import com.sun.magic.dynamic.fruit.edgelight.activity.EdgeLightStyleActivity;
import com.sun.magic.dynamic.fruit.edgelight.activity.led.LedDanmakuActivity;
import com.sun.magic.dynamic.fruit.view.AttachWindowFrameLayout;
import com.sun.magic.widget.activity.club.ClubResourceDetailActivity;
import com.sun.magic.widget.activity.club.ClubResourcePreviewActivity;
import com.sun.magic.widget.activity.club.MyResourcesActivity;
import com.sun.magic.widget.activity.club.PostWidgetActivity;
import com.sun.magic.widget.activity.file.ImageCropActivity;
import com.sun.magic.widget.adapter.MagicWidgetGridAdapter;
import com.sun.magic.widget.configure.MagicWidgetConfigureActivity;
import com.sun.magic.widget.configure.PetdexWidgetConfigureActivity;
import com.sun.magic.widget.dialog.AIChatInputDialog;
import com.sun.magic.widget.dialog.AIPersonalityDialog;
import com.sun.magic.widget.dialog.PetdexSearchDialog;
import com.sun.magic.widget.dialog.club.RechargeLeCoinDialog;
import com.sun.magic.widget.dialog.ir.AirControlDialog;
import com.sun.magic.widget.dialog.ir.IrMatchDialog;
import com.sun.magic.widget.dialog.note.NoteRecycleBinListDialog;
import com.sun.magic.widget.fragment.search.SearchOverviewFragment;
import com.sun.magic.widget.pay.GpBillingRestoreHelper;
import com.sun.notepad.ToDoItemActivity;

import java.util.ArrayList;

public final class UnifiedCallbackHandler implements AIPersonalityDialog.OnPersonalitySelectedListener, IrMatchDialog.OnMatchResultListener, CancelListener, LinkClickListener, InsetsListener, ResultCallback, AttachWindowFrameLayout.onTouchEventListener, EmojiAdapter.OnEmojiClickListener, InstanceSupplier, TabConfigurator, LeftRightItemView.OnItemSelectedListener, MagicWidgetGridAdapter.OnWidgetClickListener, MenuItemClickListener, PetdexSearchDialog.OnPetSelectedListener, GridImageAdapter.OnItemLongClickListener, GpBillingRestoreHelper.RestoreFeedback, OnLoadMoreListener, ContentCommitListener, UpdateCallback, AccessibilityActionHandler {
    /**
     * Within this class, only onSelectionChanged (17, 18, otherwise default) and onApplyInsets (4,
     * 7, 11, 26, otherwise default) read this value.
     */
    public final byte kind;
    /**
     * Its runtime type decides which callbacks can be used; a String[] target, for example, suits
     * only onSelectionChanged with kind 17.
     */
    public final Object target;

    public UnifiedCallbackHandler(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSelectionChanged(Tab tab, int i) {
        // Kind 17 treats target as a String[], 18 as a NoteRecycleBinListDialog, and every other
        // kind as a TabViewPager2FragmentStateAdapter, while tab and index pass through unchanged.
        switch (this.kind) {
            case 17:
                MyResourcesActivity.applyTabTitle((String[]) this.target, tab, i);
                return;
            case 18:
                NoteRecycleBinListDialog.applyTabTitle((NoteRecycleBinListDialog) this.target, tab, i);
                return;
            default:
                TabViewPager2FragmentStateAdapter.bindTitleAt((TabViewPager2FragmentStateAdapter) this.target, tab, i);
                return;
        }
    }

    @Override
    public boolean onDragHandleTouch(View view) {
        BottomSheetDragHandleView handleView = (BottomSheetDragHandleView) this.target;
        int handleTouch = BottomSheetDragHandleView.k;
        return handleView.c();
    }

    /**
     * Performs the same tooltip refresh as CheckableIconUpdater, but for the start icon of a
     * TextInputStartIconLayout target, with the description read at call time.
     */
    @Override
    public void updateIcon() {
        TextInputStartIconLayout viewManager = (TextInputStartIconLayout) this.target;
        CheckableImageButton iconView = viewManager.startIconView;
        CropCompat.setTooltipCompat(iconView, viewManager.longClickListener, iconView.getContentDescription());
    }

    /**
     * Turns content committed by an input method into a receive-content request on the
     * AppCompatEditText target, copying the extras, the clip and the link URI into a ContentInfo
     * builder, and the returned boolean reports whether the content was taken.
     */
    public boolean onCommitContent(DecorViewHolder holder, int flags, Bundle extra) {
        AppCompatEditText editText = (AppCompatEditText) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        Bundle mutableExtras = extra;
        // Applies only on API 25 and later when bit 1 of flags is set. Permission is requested
        // first, and if that throws, the failure is logged and false is returned without inserting
        // anything.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((ContentInfoImpl) holder.content).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat","Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable result = (Parcelable) ((ContentInfoImpl) holder.content).getInputContentInfo();
            // The caller's Bundle is copied rather than modified, and a null one is replaced by a
            // new Bundle, before the input content info is added under the androidx key.
            if (extra == null) {
                mutableExtras = new Bundle();
            } else {
                mutableExtras = new Bundle(extra);
            }
            mutableExtras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", result);
        }
        ContentInfoImpl content = (ContentInfoImpl) holder.content;
        // The clip holds a single item built from the content URI and is labelled with the
        // content's description.
        ClipData clipData = new ClipData(content.getDescription(), new ClipData.Item(content.getContentUri()));
        ContentInfoBuilder builder;
        // API 31 and later use ContentInfoBuilderApi31, while older versions use the compat
        // builder with its fields set directly, and both get the same clip and source value 2.
        if (sdkInt >= 31) {
            builder = new ContentInfoBuilderApi31(clipData, 2);
        } else {
            ContentInfoBuilderCompat compatBuilder = new ContentInfoBuilderCompat();
            builder = compatBuilder;
            compatBuilder.clip = clipData;
            compatBuilder.source = 2;
        }
        builder.setLinkUri(content.getLinkUri());
        builder.setExtras(mutableExtras);
        // performReceiveContent returns whatever the view left unconsumed, so true means the whole
        // payload was accepted, and a partial or refused receive gives false.
        return ViewCompat.performReceiveContent(editText, builder.build()) == null;
    }

    /**
     * Returns a new SuppliedInstance on every call and reads neither kind nor target.
     */
    @Override
    public Object get() {
        return new SuppliedInstance();
    }

    @Override
    public WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 4:
                return ClubResourcePreviewActivity.applyInsetsPadding((ClubResourcePreviewActivity) this.target, view, insets);
            case 7:
                return EdgeLightStyleActivity.applyWindowInsets((EdgeLightStyleActivity) this.target, view, insets);
            case 11:
                return H5PayActivity.a((View) this.target, view, insets);
            case 26: {
                InsetsObserverRegistry viewManager = (InsetsObserverRegistry) this.target;
                ArrayList list = viewManager.observers;
                WindowInsetsImpl windowInsetsImpl = insets.mImpl;
                // Combines the insets for type masks 519 and 64 with Insets.max, once for the
                // current insets and once ignoring visibility.
                Insets currentInsets = Insets.max(windowInsetsImpl.getInsets(519), windowInsetsImpl.getInsets(64));
                Insets visibleInsets = Insets.max(windowInsetsImpl.getInsetsIgnoringVisibility(519), windowInsetsImpl.getInsetsIgnoringVisibility(64));
                // The stored values change only when either combined value differs, so a repeated
                // dispatch with identical insets skips the observer walk.
                if (!currentInsets.equals(viewManager.lastInsets) || !visibleInsets.equals(viewManager.lastStableInsets)) {
                    viewManager.lastInsets = currentInsets;
                    viewManager.lastStableInsets = visibleInsets;
                    // Observer groups are visited from last to first, and a group with no
                    // listeners is skipped.
                    int i = list.size() - 1;
                    for (; i >= 0; i--) {
                        ArrayList list2 = ((InsetsObserverGroup) list.get(i)).listeners;
                        int lastIndex = list2.size() - 1;
                        if (lastIndex < 0) {
                            continue;
                        } else {
                            throw BatteryDebugLogger.elementCastError(lastIndex, list2);
                        }
                    }
                }
                // The incoming insets are returned as given, without consuming any of them.
                return insets;
            }
            default:
                return ToDoItemActivity.applyInsetPadding((ToDoItemActivity) this.target, view, insets);
        }
    }

    /**
     * Picks an image URI for the CropImageActivity held by the picker state's host. When field a
     * equals -1, it takes the data URI of the Intent in b, falls back to cameraUri, and loads the
     * result. Every other outcome ends in j() on that activity.
     */
    @Override
    public void onActivityResult(Object obj) {
        CropImagePickerState pickerState = (CropImagePickerState) this.target;
        ActivityResult result = (ActivityResult) obj;
        CropImageActivity cropImageActivity = (CropImageActivity) pickerState.host.activity;
        if (result.a == -1) {
            Intent resultData = result.b;
            Uri uri = null;
            if (resultData != null) {
                uri = resultData.getData();
            }
            // For example, a result with a null Intent but a stored cameraUri still loads that
            // camera URI, and with both missing, j() is called just as for any other result.
            if (uri == null) {
                uri = pickerState.cameraUri;
            }
            
            if (uri != null) {
                cropImageActivity.b = uri;
                CropImageView cropImageView = cropImageActivity.d;
                // The URI is saved on the activity before this check, so it is stored even when
                // field d is null.
                if (cropImageView != null) {
                    cropImageView.setImageUriAsync(cropImageActivity.b);
                }
                return;
            }
            cropImageActivity.j();
        } else {
            cropImageActivity.j();
        }
    }

    @Override
    public void onCancel() {
        ((androidx.fragment.app.z) this.target).a();
    }

    /**
     * Forwards the clicked text and its link styling to the ClubResourceDetailActivity target;
     * like every callback below, it ignores kind.
     */
    @Override
    public void onClick(LinkStyleSettings textView, CharSequence text) {
        ClubResourceDetailActivity.onHashtagClicked((ClubResourceDetailActivity) this.target, textView, text);
    }

    /**
     * Passes the restore outcome and its message unchanged to the RechargeLeCoinDialog target.
     */
    @Override
    public void onComplete(boolean success, String message) {
        RechargeLeCoinDialog.showRestoreResult((RechargeLeCoinDialog) this.target, success, message);
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        EmojiPopup.handleEmojiInsert((EmojiPopup) this.target, emoji);
    }

    /**
     * Passes the holder, the position and the pressed view unchanged to the PostWidgetActivity
     * target.
     */
    @Override
    public void onItemLongClick(androidx.recyclerview.widget.y holder, int i, View view) {
        PostWidgetActivity.startItemDrag((PostWidgetActivity) this.target, holder, i, view);
    }

    @Override
    public void onItemSelected2(View view, AdapterView adapterView, View itemView, int position, long id) {
        LedDanmakuActivity.onFrameRateSelected((LedDanmakuActivity) this.target, view, adapterView, itemView, position, id);
    }

    /**
     * The coordinates pass through unchanged to the DynamicMusicSpectrumWindow target.
     */
    @Override
    public void onLayoutMove(int x, int y) {
        DynamicMusicSpectrumWindow.setSpectrumLocation((DynamicMusicSpectrumWindow) this.target, x, y);
    }

    @Override
    public void onMatched(String str, String str2) {
        AirControlDialog.onIrBrandMatched((AirControlDialog) this.target, str, str2);
    }

    /**
     * The helper's boolean is returned as is, so the helper decides whether the click counts as
     * handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return ImageCropActivity.handleMenuItemClick((ImageCropActivity) this.target, item);
    }

    @Override
    public void onPetSelected(PetdexPetInfo petInfo, String str) {
        PetdexWidgetConfigureActivity.onPetSelectedFromSearch((PetdexWidgetConfigureActivity) this.target, petInfo, str);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        SearchOverviewFragment.onRefreshRequested((SearchOverviewFragment) this.target, refreshLayout);
    }

    @Override
    public void onSelected(AIPersonalityVo personality) {
        AIChatInputDialog.updatePersonalityEmoji((AIChatInputDialog) this.target, personality);
    }

    /**
     * Only the item index is forwarded, and the MagicWidgetConfigureActivity target receives it
     * unchanged.
     */
    @Override
    public void onWidgetClick(int i) {
        MagicWidgetConfigureActivity.invokeWidgetItemClick((MagicWidgetConfigureActivity) this.target, i);
    }
}

/*
 * Builds and manages the leading area of a text input layout: a checkable start icon button
 * followed by a prefix text view in one horizontal row. The constructor reads styled attributes
 * for tint, drawable, description, size, scale type and prefix text, then adds both children.
 * Showing or hiding the icon or prefix goes through setIconVisible and updateVisibility. These
 * keep this container gone when both children are gone, and then call the input layout's s().
 * updateEditTextPadding lines the prefix up with the edit text's padding and runs again after
 * every measure.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

public final class TextInputStartIconLayout extends LinearLayout {

  public final TextInputLayout inputLayout;
  public final AppCompatTextView prefixTextView;
  public final CheckableImageButton startIconView;
  public ImageView.ScaleType iconScaleType;
  public View.OnLongClickListener longClickListener;
  public ColorStateList iconTintList;
  public PorterDuff.Mode iconTintMode;
  public CharSequence prefixText;
  public int iconSize;
  public boolean hidden;

  public TextInputStartIconLayout(TextInputLayout inputLayout, StyledAttributes attributes) {
    super(inputLayout.getContext());
    this.inputLayout = inputLayout;
    setVisibility(GONE);
    setOrientation(HORIZONTAL);
    setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
    startIconView = (CheckableImageButton) LayoutInflater.from(getContext()).inflate(2131493021, this, false);

    prefixTextView = new AppCompatTextView(getContext());

    // With a large font scale, the icon's end margin is set to 0.
    if (ResourceHelper.isFontScaleLarge(getContext())) {
      MarginLayoutParams startIconParams = (MarginLayoutParams) startIconView.getLayoutParams();
      startIconParams.setMarginEnd(0);
    }

    // Click and long-click listeners are cleared so the icon starts with no handlers, and the
    // clickable state is refreshed after each change.
    View.OnLongClickListener listener = longClickListener;
    startIconView.setOnClickListener(null);
    CropCompat.updateClickableState(startIconView, listener);
    longClickListener = null;
    startIconView.setOnLongClickListener(null);
    CropCompat.updateClickableState(startIconView, null);

    TypedArray a = (TypedArray) attributes.array;
    // Tint is read before the drawable so that setIconDrawable can apply it straight away.
    if (a.hasValue(70)) iconTintList = ResourceHelper.getColorStateList(getContext(), attributes, 70);

    if (a.hasValue(71))
      iconTintMode = DisposedMarker.parseTintMode(a.getInt(71, -1), null);

    // Description and checkable state are read only when a drawable attribute exists; checkable
    // defaults to true.
    if (a.hasValue(67)) {
      setIconDrawable(attributes.getDrawable(67));
      if (a.hasValue(66)) setIconContentDescription(a.getText(66));

      startIconView.setCheckable(a.getBoolean(65, true));
    }

    // Size falls back to a dimension resource, and a negative size is rejected. Minimum width and
    // height change only when the size differs from iconSize, which starts at 0.
    int startIconSize = a.getDimensionPixelSize(68, getResources().getDimensionPixelSize(2131166341));
    if (startIconSize < 0) {
      ErrorReporter.throwIllegalArgument("startIconSize cannot be less than 0");
      throw null;
    }
    if (startIconSize != iconSize) {
      iconSize = startIconSize;
      startIconView.setMinimumWidth(startIconSize);
      startIconView.setMinimumHeight(startIconSize);
    }

    if (a.hasValue(69)) {
      iconScaleType = CropCompat.toScaleType(a.getInt(69, -1));
      startIconView.setScaleType(iconScaleType);
    }

    prefixTextView.setVisibility(GONE);
    prefixTextView.setId(2131299285);
    prefixTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    prefixTextView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
    prefixTextView.setTextAppearance(a.getResourceId(61, 0));
    if (a.hasValue(62)) prefixTextView.setTextColor(attributes.getColorStateList(62));
    CharSequence text = a.getText(60);
    // Empty prefix text is stored as null so that updateVisibility treats it as absent.
    this.prefixText = TextUtils.isEmpty(text) ? null : text;
    prefixTextView.setText(text);

    // Visibility is settled before the children are added, using the icon state the attributes
    // produced.
    updateVisibility();

    addView(startIconView);
    addView(prefixTextView);

    startIconView.setOnFocusableChangedListener(new UnifiedCallbackHandler( this, (byte) 25 ));
  }

  /**
   * Start area width: container start padding plus prefix start padding, plus the icon's measured
   * width and end margin only while the icon is visible. Example: padding 16, prefix padding 0,
   * icon 48 and margin 8 give 72.
   */
  public final int getTotalWidth() {
    int totalStartWidth = 0;

    if (startIconView.getVisibility() == VISIBLE) {
      MarginLayoutParams lp = (MarginLayoutParams) startIconView.getLayoutParams();
      totalStartWidth = startIconView.getMeasuredWidth() + lp.getMarginEnd();
    }

    return getPaddingStart() + prefixTextView.getPaddingStart() + totalStartWidth;
  }

  public final void setIconContentDescription(CharSequence contentDescription) {
    // The comparison is by reference, so an equal but distinct CharSequence still resets the
    // description and tooltip.
    if (startIconView.getContentDescription() != contentDescription) {
      startIconView.setContentDescription(contentDescription);
      CropCompat.updateIconTooltip(startIconView, longClickListener, contentDescription);
    }
  }

  public final void setIconVisible(boolean visible) {
    final boolean wasVisible = startIconView.getVisibility() == VISIBLE;
    if (visible != wasVisible) {
      // Hiding a focused icon first moves focus to the edit text, if there is one, so focus does
      // not stay on a gone view.
      if (!visible && startIconView.hasFocus()) {
        EditText editText = inputLayout.getEditText();
        if (editText != null) editText.requestFocus();
      }

      startIconView.setVisibility(visible ? VISIBLE : GONE);
      updateEditTextPadding();
      updateVisibility();
    }
  }

  public final void updateEditTextPadding() {
    if (inputLayout.editText == null) return;
    // A visible icon gives the prefix no start padding; without the icon, the prefix takes the
    // edit text's start padding so their texts line up.
    int paddingStart = (startIconView.getVisibility() == View.VISIBLE) ? 0 : inputLayout.editText.getPaddingStart();
    final int paddingEnd = getContext().getResources().getDimensionPixelSize(2131166207);
    final int paddingTop = inputLayout.editText.getCompoundPaddingTop();
    final int paddingBottom = inputLayout.editText.getCompoundPaddingBottom();
    prefixTextView.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
  }

  public final void updateVisibility() {
    // The prefix shows only when it has text and hidden is false; the container stays visible
    // while either the icon or the prefix is visible.
    final int newVisibility = (prefixText == null || hidden) ? GONE : VISIBLE;
    setVisibility(startIconView.getVisibility() == VISIBLE || newVisibility == VISIBLE ? VISIBLE : GONE);
    prefixTextView.setVisibility(newVisibility);
    inputLayout.s();
  }

  public final void setIconDrawable(Drawable iconDrawable) {
    final CheckableImageButton startIconView = this.startIconView;
    startIconView.setImageDrawable(iconDrawable);
    boolean hasIcon = iconDrawable != null;
    // With a drawable, tint is applied, the icon is shown, and tint is applied again for state. A
    // null drawable hides the icon, drops both listeners and clears the description.
    if (hasIcon) {
      ColorStateList iconTintList = this.iconTintList;
      PorterDuff.Mode iconTintMode = this.iconTintMode;
      TextInputLayout inputLayout = this.inputLayout;
      CropCompat.applyIconTint(inputLayout, startIconView, iconTintList, iconTintMode);
      setIconVisible(true);
      final TextInputLayout textInputLayout = this.inputLayout;
      CropCompat.applyIconTintForState(textInputLayout, startIconView, this.iconTintList);
    } else {
      setIconVisible(false);
      View.OnLongClickListener listener = longClickListener;
      startIconView.setOnClickListener(null);
      CropCompat.updateClickableState(startIconView, listener);
      longClickListener = null;
      startIconView.setOnLongClickListener(null);
      CropCompat.updateClickableState(startIconView, null);
      setIconContentDescription(null);
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Padding is recomputed after each measure, because the edit text's compound padding may have
    // changed.
    updateEditTextPadding();
  }
}

/*
 * Lets the user create or edit an edge-light theme and shows each change on a live EdgeLightView.
 * getData loads a Theme from the intent into fields and widgets. The user can then change border
 * size, speed, corner radii, six colors, a shape type, a background, and one of three cut-out
 * outlines: notch, hole or infility. Each widget listener writes its value to EdgeLightConfig,
 * then to the matching field, then to the preview. Saving turns the fields into an INSERT or
 * UPDATE statement for ThemeDataBase and then leaves through the back dispatcher. getCurrTheme
 * packs the same fields into a Theme for preview or applying.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.sun.common.model.dto.img.SelectImgParamDto;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Assert;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StatusBarUtil;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.database.ThemeDataBase;
import com.sun.magic.dynamic.fruit.edgelight.dialog.ChooseEmojiStyleDialog;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.magic.dynamic.fruit.edgelight.views.CustomImage;
import com.sun.magic.dynamic.fruit.edgelight.views.EdgeLightView;
import com.sun.magic.dynamic.fruit.edgelight.views.SquareImageView;
import com.sun.magic.dynamic.fruit.edgelight.window.EdgeLightWindowService;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.dialog.comm.BaseMagicAlertDialog;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.BaseConfig;

import java.util.ArrayList;

import unnamed.LogUtils;

/**
 * Besides being the screen, the activity is the click listener for the two background options
 * registered in initEvent. Its public fields hold the theme being edited, and saving, previewing
 * and applying all read them.
 */
public class CustomThemeCreateActivity extends BaseCompatActivity implements View.OnClickListener {
    private final String TAG = CustomThemeCreateActivity.class.getSimpleName();
    /**
     * Request code for ChooseImgActivity. When it comes back with RESULT_OK, onActivityResult
     * copies the picked image into the EdgeLight/bg folder and makes it the background.
     */
    private static final int PICK_IMAGE = 1234;
    /**
     * Request code shared by AppUtils.requestPermissions and onRequestPermissionsResult for the
     * storage or media read permission.
     */
    private static final int STORAGE_PERMISSION = 56789;
    /**
     * Request code for ChooseColorActivity. The pending checkColor value decides which of the six
     * swatches the returned color fills.
     */
    private final int CHOOSE_COLOR_CODE = 6;

    /**
     * Border corner radii in slider units. They come from the loaded theme or, when neither a
     * theme nor a drag has set them, from the device radius found in applyDefaultCornerRadius.
     */
    public int cornerBottom;
    public int cornerTop;
    /**
     * Color ints read by index 0 to 5 for the six swatches, in both initColor and the save
     * statements. Picking the first swatch also writes index 6 with the same value.
     */
    public int[] color; //Gia tri mau
    public int size; //kích cỡ viền
    /**
     * Holds half the speed bar's progress. For example, progress 9 stores 4, and initBorder sets
     * the bar back to speed * 2, which is 8.
     */
    public int speed; //tốc độ viền
    public int notchHeight;
    /**
     * notchTop and notchBottom are the notch's top and bottom widths. The width listeners move
     * notchBottom along with notchTop, and they only accept a bottom value up to notchTop.
     */
    public int notchTop;
    public int notchBottom;
    public int notchRadiusBottom;
    public int notchRadiusTop;
    /**
     * Set when sbWidthTop has moved notchBottom. While it is true, sbWidthBottom ignores the bar
     * until its progress reaches notchBottom again, which clears the flag.
     */
    public boolean checkBottom = false;
    public boolean checkNotch; //con san kíp mở hay đóng
    /**
     * Set each time one of the width listeners rewrites notchRadiusBottom.
     */
    public boolean checkRadiusBottom = false;
    /**
     * holeRadius is the X radius and is saved as holeRadiusX. holeRadiusY is the Y radius.
     * initHole limits both bars to 200.
     */
    public int holeRadius;
    public int holeRadiusY;
    public int holeX; //Toa do X o trong
    public int holeY;
    /**
     * The listeners write "No", "circle" or "round" here, and "No" draws no hole. A null value
     * from the theme becomes "No" in initHole.
     */
    public String holeShape;
    public int holeCorner;
    /**
     * Infility sizes. infilityTop and infilityBottom are fed by sbInfilityRadius and
     * sbInfilityRadiusB, and they are saved as infilityRadiusTop and infilityRadiusBottom.
     */
    public int infilityWidth;
    public int infilityHeight;
    public int infilityTop;
    public int infilityBottom;
    /**
     * Set by the listeners to "No", "infilityU" or "infilityV". Only the V shape shows the
     * bottom-radius label and slider.
     */
    public String infilityShape;
    /**
     * Background color code. On save its first character is dropped, and an empty value is stored
     * as an empty string.
     */
    public String colorBg;
    /**
     * Background mode passed to CustomImage.changeBitmap. It is 1 after choosing
     * default_bg_layout, and 2 after choose_photo_layout or after a picked image is copied.
     */
    public int checkBackground;
    /**
     * Radius in pixels found by applyDefaultCornerRadius after the first layout pass.
     */
    private int defaultCornerRadius;
    /**
     * True once a loaded theme has set the radii or the user has dragged a radius bar. While it is
     * true, the posted default radius leaves cornerTop and cornerBottom alone.
     */
    private boolean radiusCustomized;
    Context context;
    /**
     * Database Id of the loaded theme, used in the UPDATE WHERE clause. A value above zero also
     * switches the name dialog title to modify_name.
     */
    private int themeId;
    public ImageView imgTypesquare;
    CardView cv1, cv2, cv3, cv4, cv5;
    /**
     * Screen size in pixels, read in init(). chooseImage uses it as the crop size for a background
     * image.
     */
    private int height = 0;
    private int width = 0;
    /**
     * Request code handed to the emoji sheet. The sheet passes it back through onRequestComplete
     * together with the chosen type string.
     */
    private final int REQ_TYPE_CHOOSE_BD_STYLE = 1;

    /**
     * Path of the background image. After an image is picked, it points at the copy under
     * EdgeLight/bg.
     */
    public String linkBG;
    /**
     * Border shape name: line, dot, heart, flower, square, or a string returned by the emoji
     * sheet. initType and chooseType call equals on it, so it must be non-null when they run.
     */
    public String type;
    /**
     * Names the swatch, color1 to color6, that the next color-picker result belongs to. Each
     * swatch handler sets it before pickColor.
     */
    public String checkColor = "";
    /**
     * True for the default background option and false for picking a photo. After the permission
     * step, it decides between loading the background and opening the image picker.
     */
    public boolean checkWallpaper = false;

    public CheckBox checkCircle;
    public CheckBox checkRound;

    public CheckBox checkInfilityU, checkInfilityV;

    /**
     * Value of the intent extra "active". Only "update" makes saving run UPDATE with the existing
     * name; any other value creates a new theme through the name dialog.
     */
    public String active = "";
    /**
     * Set by saveThemeData. The back callback then disables itself, re-dispatches the back press
     * and clears checkExit instead of calling finish directly.
     */
    public boolean checkBack = false;
    /**
     * Title used when saving. It is prefilled from the theme in update mode and shown in the name
     * dialog when the dialog opens.
     */
    public String nameTheme = "";


    CardView txtMoreType;
    /**
     * Whether confirming the name dialog should also apply the theme. doSaveThemeData sets it, and
     * the enter_name menu item clears it.
     */
    private boolean isApplyTheme;
    /**
     * False while this app's live wallpaper is the active wallpaper, as found in
     * checkSetupLiveWallpaper.
     */
    public boolean checkSwichWallpaper = true;
    /**
     * While true, onStop sends the live-wallpaper broadcast with true. After a save, the back
     * callback sets it to false.
     */
    public boolean checkExit = true;
    /**
     * onSaveRequested shows the confirm dialog only while this is false.
     */
    public boolean checkPreview = false;
    /**
     * Back handler registered in onCreate. After a save it disables itself, so the re-dispatched
     * back press reaches the handling behind it.
     */
    private OnBackPressedCallback customThemeBackCallback;

    /**
     * Opened in init() and closed in onDestroy. addTheme and updateDatabase pass their SQL text to
     * its queryData.
     */
    private ThemeDataBase themeDataBase;

    public Dialog dialogTheme;
    public Dialog dialogUpdate;
    public ChooseEmojiStyleDialog sheetEmojiDialog;
    public EdgeLightView elvColorLight;
    public CustomImage imgBackground;
    public SquareImageView imgColor1;
    public SquareImageView imgColor2;
    public SquareImageView imgColor3;
    public SquareImageView imgColor4;
    public SquareImageView imgColor5;
    public SquareImageView imgColor6;
    public ImageView imgTypeDot;
    public ImageView imgTypeHeart;
    public ImageView imgTypeflower;
    public ImageView imgTypetriangle;
    public LinearLayout lnApply;
    public LinearLayout lnBack;
    public LinearLayout lnBottom;
    public LinearLayout lnControlHole;
    public LinearLayout lnControlInfility;
    public LinearLayout lnControlNotch;
    public LinearLayout lnRound;
    SeekBar sbCenterX;
    public SeekBar sbCenterY;
    public SeekBar sbHeightNotch;
    public SeekBar sbHoleCorner;
    public SeekBar sbHoleRadius;
    public SeekBar sbHoleRadiusY;
    public SeekBar sbInfilityHeight;
    public SeekBar sbInfilityRadius;
    public SeekBar sbInfilityRadiusB;
    public SeekBar sbInfilityWidth;
    public SeekBar sbNotchRadiusBottom;
    public SeekBar sbNotchRadiusTop;
    public SeekBar sbRadiusBottom;
    public SeekBar sbRadiusTop;
    public SeekBar sbSize;
    public SeekBar sbSpeed;
    public SeekBar sbWidthBottom;
    public SeekBar sbWidthTop;
    public Switch swEnableOverlayApp;
    public Switch swEnableWallpaper;
    public Switch swHole;
    public Switch swInfility;
    public Switch swNotch;
    public TextView txtApply;
    public TextView txtCorner;
    public TextView txtInfilityRadiusB;
    public TextView txtRadiusX;

    @Override
    public void initView() {
        super.initView();
        init1();
        getData();
        init();
        setupDialogUpdate();
        setupDialog();
        setupDialogEmoji();
        eventClick();
        eventSeebarNotch();
        eventSeebarHole();
        eventSeekbarInfility();
        eventSeekbarBorder();
        eventClickColor();
        eventChooseType();
        // The toolbar gets top padding of half the status bar height, and only when that height is
        // above 2 pixels. For example, 96 px gives 48 px of padding.
        Toolbar rootView = findViewById(R.id.base_toolbar);
        if (rootView != null) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            if (statusBarHeight > 2) {
                rootView.setPadding(0, statusBarHeight / 2, 0, 0);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent(){
        findViewById(R.id.default_bg_layout).setOnClickListener(this);
        findViewById(R.id.choose_photo_layout).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EdgeLightUtils.getInstance(this).setPreviewMode(false);
            if (themeDataBase != null) {
                themeDataBase.close();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Back goes through the dispatcher, so the back callback decides how to leave. Apply opens the
     * confirm dialog, and txtMoreType opens the emoji style sheet.
     */
    private void eventClick() {
        lnBack.setOnClickListener(view -> onBackClicked(view));
        lnApply.setOnClickListener(view -> onSaveRequested(view));
        txtMoreType.setOnClickListener(view -> onEmojiSheetClicked(view));
    }

    /**
     * Each swatch records its slot name in checkColor and opens the color picker. onActivityResult
     * reads that name later to place the result.
     */
    private void eventClickColor() {
        imgColor1.setOnClickListener(view -> onColor1Clicked(view));
        imgColor2.setOnClickListener(view -> onColor2Clicked(view));
        imgColor3.setOnClickListener(view -> onColor3Clicked(view));
        imgColor4.setOnClickListener(view -> onColor4Clicked(view));
        imgColor5.setOnClickListener(view -> onColor5Clicked(view));
        imgColor6.setOnClickListener(view -> onColor6Clicked(view));
    }

    /**
     * Each built-in shape button sets type and refreshes the selection highlight and the preview.
     */
    private void eventChooseType() {
        imgTypetriangle.setOnClickListener(view -> onLineTypeClicked(view));
        imgTypeDot.setOnClickListener(view -> onDotTypeClicked(view));
        imgTypeHeart.setOnClickListener(view -> onHeartTypeClicked(view));
        imgTypeflower.setOnClickListener(view -> onFlowerTypeClicked(view));
        imgTypesquare.setOnClickListener(view -> onSquareTypeClicked(view));
    }

    private void eventSeekbarBorder() {
        sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    // Integer division halves the progress, so progress 7 and progress 6 both
                    // store speed 3. Config, field and preview all receive the halved value.
                    int speedNew = progress / 2;
                    EdgeLightConfig.putInt(EdgeLightConfig.SPEED, speedNew, CustomThemeCreateActivity.this);
                    speed = speedNew;
                    elvColorLight.changeSpeed(speedNew);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    // Size is stored exactly as the bar's progress, with no scaling.
                    EdgeLightConfig.putInt(EdgeLightConfig.SIZE, progress, CustomThemeCreateActivity.this);
                    size = progress;
                    elvColorLight.changeSize(progress);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbRadiusTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    // Only a user drag (b true) marks the radius as customised. Programmatic
                    // setProgress calls from initBorder and applyDefaultCornerRadius leave the
                    // flag unchanged.
                    if (b) {
                        radiusCustomized = true;
                    }
                    EdgeLightConfig.putInt(EdgeLightConfig.RADIUSTOP, progress, CustomThemeCreateActivity.this);
                    cornerTop = progress;
                    // changeBorder needs both radii, so the bottom value comes from its field
                    // while the top comes from this bar.
                    elvColorLight.changeBorder(progress, cornerBottom);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbRadiusBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    if (b) {
                        radiusCustomized = true;
                    }
                    EdgeLightConfig.putInt(EdgeLightConfig.RADIUSBOTTOM, progress, CustomThemeCreateActivity.this);
                    cornerBottom = progress;
                    // Mirror of the top handler: the bar sets the bottom radius, and the top
                    // radius is read from cornerTop.
                    elvColorLight.changeBorder(cornerTop, progress);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void eventSeekbarInfility() {
        swInfility.setOnCheckedChangeListener((compoundButton, b) -> {
            try {
                // Turning infility on first switches notch and hole off, so after a user toggle
                // only one outline is on. Each setChecked(false) also runs that switch's own
                // listener with false. Those off paths hide a panel and store an off value without
                // touching the other switches, so the calls do not loop.
                if (b) {
                    if (swNotch.isChecked()) {
                        lnControlNotch.setVisibility(View.GONE);
                        swNotch.setChecked(false);
                        EdgeLightConfig.putBoolean(EdgeLightConfig.CHECKNOTCH, false, CustomThemeCreateActivity.this);
                        checkNotch = false;
                        elvColorLight.changeNotch(false, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                    }
                    if (swHole.isChecked()) {
                        swHole.setChecked(false);
                        lnControlHole.setVisibility(View.GONE);
                        EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.HOLESHARP, "No");
                        lnControlHole.setVisibility(View.GONE);
                        holeShape = "No";
                        elvColorLight.changeHole("No", holeX, holeY, holeRadius, holeRadiusY, holeCorner);
                    }
                    // A newly enabled infility starts as the U shape, and both check boxes are set
                    // to match it.
                    lnControlInfility.setVisibility(View.VISIBLE);
                    EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.INFILITYSHARP, "infilityU");
                    checkInfilityU.setChecked(true);
                    checkInfilityV.setChecked(false);
                    infilityShape = "infilityU";
                } else {
                    lnControlInfility.setVisibility(View.GONE);
                    EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.INFILITYSHARP, "No");
                    infilityShape = "No";
                }
                // Both branches end by redrawing with the current shape; a shape of "No" draws no
                // infility.
                elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
            } catch (Exception e) {
                AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
            }
        });
        // The U and V check boxes work as a pair: clicking one clears the other. U hides the
        // bottom-radius label and slider.
        checkInfilityU.setOnClickListener(view -> {
            try {
                if (checkInfilityV.isChecked()) {
                    checkInfilityV.setChecked(false);
                }
                txtInfilityRadiusB.setVisibility(View.GONE);
                sbInfilityRadiusB.setVisibility(View.GONE);
                EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.INFILITYSHARP, "infilityU");
                infilityShape = "infilityU";
                elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
            } catch (Exception e) {
                AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
            }
        });
        // V shows the bottom-radius label and slider, then stores and draws the V shape with all
        // four current infility sizes.
        checkInfilityV.setOnClickListener(view -> {
            try {
                if (checkInfilityU.isChecked()) {
                    checkInfilityU.setChecked(false);
                }
                txtInfilityRadiusB.setVisibility(View.VISIBLE);
                sbInfilityRadiusB.setVisibility(View.VISIBLE);
                EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.INFILITYSHARP, "infilityV");
                infilityShape = "infilityV";
                elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
            } catch (Exception e) {
                AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
            }
        });
        // Each of the four infility sliders stores one value and redraws with all five current
        // infility values, so the order in which bars move does not matter.
        sbInfilityWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    EdgeLightConfig.putInt(EdgeLightConfig.INFILITYWIDTH, i, CustomThemeCreateActivity.this);
                    infilityWidth = i;
                    elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbInfilityHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    EdgeLightConfig.putInt(EdgeLightConfig.INFILITYHEIGHT, i, CustomThemeCreateActivity.this);
                    infilityHeight = i;
                    elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbInfilityRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    // This bar feeds infilityTop, stored under the INFILITYRADIUS key. The next
                    // bar feeds infilityBottom under INFILITYRADIUSB.
                    EdgeLightConfig.putInt(EdgeLightConfig.INFILITYRADIUS, i, CustomThemeCreateActivity.this);
                    infilityTop = i;
                    elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbInfilityRadiusB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    EdgeLightConfig.putInt(EdgeLightConfig.INFILITYRADIUSB, i, CustomThemeCreateActivity.this);
                    infilityBottom = i;
                    elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The switch delegates to onHoleCheckedChanged. The circle and round check boxes act as a
     * pair, and five sliders set position, both radii and the corner of the hole.
     */
    private void eventSeebarHole() {
        swHole.setOnCheckedChangeListener((compoundButton, b) -> onHoleCheckedChanged(compoundButton, b));
        checkCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (checkRound.isChecked()) {
                        checkRound.setChecked(false);
                    }
                    // Circle hides the round-only row and labels the first radius bar hole_radius.
                    lnRound.setVisibility(View.GONE);
                    txtRadiusX.setText(R.string.hole_radius);
                    EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.HOLESHARP, "circle");
                    holeShape = "circle";
                    elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }
        });
        checkRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (checkCircle.isChecked()) {
                        checkCircle.setChecked(false);
                    }
                    // Round shows the extra row and the corner controls, and relabels the first
                    // bar hole_length because that bar then sets a length.
                    lnRound.setVisibility(View.VISIBLE);
                    txtCorner.setVisibility(View.VISIBLE);
                    sbHoleCorner.setVisibility(View.VISIBLE);
                    txtRadiusX.setText(R.string.hole_length);
                    EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.HOLESHARP, "round");
                    holeShape = "round";
                    elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }
        });
        sbCenterX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    // Center X and Y are pixel positions, because initHole sets these bars' maxima
                    // to the screen width and height in pixels.
                    EdgeLightConfig.putInt(EdgeLightConfig.HOLEX, progress, CustomThemeCreateActivity.this);
                    holeX = progress;
                    elvColorLight.changeHole(holeShape, progress, holeY, holeRadius, holeRadiusY, holeCorner);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbCenterY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    EdgeLightConfig.putInt(EdgeLightConfig.HOLEY, progress, CustomThemeCreateActivity.this);
                    holeY = progress;
                    elvColorLight.changeHole(holeShape, holeX, progress, holeRadius, holeRadiusY, holeCorner);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbHoleRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    EdgeLightConfig.putInt(EdgeLightConfig.HOLERADIUS, progress, CustomThemeCreateActivity.this);
                    holeRadius = progress;
                    elvColorLight.changeHole(holeShape, holeX, holeY, progress, holeRadiusY, holeCorner);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbHoleRadiusY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    EdgeLightConfig.putInt(EdgeLightConfig.HOLERADIUSY, progress, CustomThemeCreateActivity.this);
                    holeRadiusY = progress;
                    elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, progress, holeCorner);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbHoleCorner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    EdgeLightConfig.putInt(EdgeLightConfig.HOLECORNER, progress, CustomThemeCreateActivity.this);
                    holeCorner = progress;
                    elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, progress);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void eventSeebarNotch() {
        swNotch.setOnCheckedChangeListener((compoundButton, b) -> {
            try {
                // Enabling notch clears hole and infility the same way those switches clear notch,
                // each through its own off listener.
                if (b) {
                    if (swHole.isChecked()) {
                        swHole.setChecked(false);
                        lnControlHole.setVisibility(View.GONE);
                        EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.HOLESHARP, "No");
                        holeShape = "No";
                        elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
                    }
                    if (swInfility.isChecked()) {
                        lnControlInfility.setVisibility(View.GONE);
                        swInfility.setChecked(false);
                        EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.INFILITYSHARP, "No");
                        infilityShape = "No";
                        elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
                    }
                    lnControlNotch.setVisibility(View.VISIBLE);
                } else {
                    lnControlNotch.setVisibility(View.GONE);
                }
                // Both on and off store the flag and redraw. Turning the notch off keeps its sizes
                // for when it is turned on again.
                EdgeLightConfig.putBoolean(EdgeLightConfig.CHECKNOTCH, b, CustomThemeCreateActivity.this);
                checkNotch = b;
                elvColorLight.changeNotch(b, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
            } catch (Exception e) {
                AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
            }
        });
        sbWidthTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    // Each notch slider change stores "No" as the hole shape in EdgeLightConfig.
                    // The holeShape field and the preview hole are not changed.
                    EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.HOLESHARP, "No");
                    // Read before NOTCHTOP is written at the end of this handler, so it holds the
                    // top width from before this change.
                    int widthminmax = EdgeLightConfig.getInt(EdgeLightConfig.NOTCHTOP, CustomThemeCreateActivity.this);
                    // Progress below 55 changes nothing, not even the preview.
                    if (progress >= 55) {
                        // When the top passes the bottom, the bottom moves by the same step as the
                        // top. Example: stored top 100, notchBottom 80, progress 110 gives
                        // realWidth 20 and rWidth 90. A negative rWidth leaves notchBottom as it
                        // was.
                        if (progress > notchBottom) {
                            int notchWidth = notchBottom;
                            int mWidth = widthminmax;
                            int realWidth = mWidth - notchWidth;
                            int rWidth = progress - realWidth;
                            if (rWidth >= 0) {
                                checkBottom = true;
                                EdgeLightConfig.putInt(EdgeLightConfig.NOTCHBOTTOM, rWidth, CustomThemeCreateActivity.this);
                                notchBottom = rWidth;
                            }
                        } else {
                            checkBottom = true;
                            EdgeLightConfig.putInt(EdgeLightConfig.NOTCHBOTTOM, progress, CustomThemeCreateActivity.this);
                            notchBottom = progress;
                        }
                        // The bottom radius follows the same shift-or-clamp rule, measured against
                        // the old top width.
                        if (progress > notchRadiusBottom) {
                            int notchRadius = notchRadiusBottom;
                            int mWidth = widthminmax;
                            int realRadius = mWidth - notchRadius;
                            int rRadius = progress - realRadius;
                            if (rRadius >= 0) {
                                checkRadiusBottom = true;
                                EdgeLightConfig.putInt(EdgeLightConfig.NOTCHRADIUSBOTTOM, rRadius, CustomThemeCreateActivity.this);
                                notchRadiusBottom = rRadius;
                            }
                        } else {
                            checkRadiusBottom = true;
                            EdgeLightConfig.putInt(EdgeLightConfig.NOTCHRADIUSBOTTOM, progress, CustomThemeCreateActivity.this);
                            // When the bar is not already at 0, this setProgress(0) runs
                            // sbNotchRadiusBottom's listener at once, and that listener writes its
                            // own value first. The assignment on the next line then sets the
                            // field.
                            sbNotchRadiusBottom.setProgress(0);
                            notchRadiusBottom = progress;
                        }
                        EdgeLightConfig.putInt(EdgeLightConfig.NOTCHTOP, progress, CustomThemeCreateActivity.this);
                        notchTop = progress;
                        elvColorLight.changeNotch(checkNotch, progress, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                    }
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbWidthBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.HOLESHARP, "No");
                    // Reaching or passing notchBottom clears checkBottom, which gives control of
                    // the bottom width back to this bar after the top slider moved it.
                    if (progress >= notchBottom) {
                        checkBottom = false;
                    }
                    // Changes are accepted only from 50 up to notchTop. Example: notchTop 120,
                    // notchBottom 80, notchRadiusBottom 60, progress 100 gives realRadius 20 and
                    // rRadius 80, and notchBottom then becomes 100.
                    if (!checkBottom && progress >= 50 && progress <= notchTop) {
                        if (progress > notchRadiusBottom) {
                            int notchRadius = notchRadiusBottom;
                            int mWidth = notchBottom;
                            int realRadius = mWidth - notchRadius;
                            int rRadius = progress - realRadius;
                            if (rRadius >= 0) {
                                checkRadiusBottom = true;
                                EdgeLightConfig.putInt(EdgeLightConfig.NOTCHRADIUSBOTTOM, rRadius, CustomThemeCreateActivity.this);
                                notchRadiusBottom = rRadius;
                            }
                        } else {
                            checkRadiusBottom = true;
                            sbNotchRadiusBottom.setProgress(0);
                            EdgeLightConfig.putInt(EdgeLightConfig.NOTCHRADIUSBOTTOM, progress, CustomThemeCreateActivity.this);
                            notchRadiusBottom = progress;
                        }
                        EdgeLightConfig.putInt(EdgeLightConfig.NOTCHBOTTOM, progress, CustomThemeCreateActivity.this);
                        notchBottom = progress;
                        elvColorLight.changeNotch(checkNotch, notchTop, progress, notchHeight, notchRadiusTop, notchRadiusBottom);
                    }
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbHeightNotch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.HOLESHARP, "No");
                    EdgeLightConfig.putInt(EdgeLightConfig.NOTCHHEIGHT, progress, CustomThemeCreateActivity.this);
                    notchHeight = progress;
                    // Height is stored as the raw progress; initNotch limits the bar to 150.
                    elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, progress, notchRadiusTop, notchRadiusBottom);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbNotchRadiusTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.HOLESHARP, "No");
                    EdgeLightConfig.putInt(EdgeLightConfig.NOTCHRADIUSTOP, progress, CustomThemeCreateActivity.this);
                    notchRadiusTop = progress;
                    elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, notchHeight, progress, notchRadiusBottom);
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbNotchRadiusBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                try {
                    EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.HOLESHARP, "No");
                    // This bar works in reverse: radius = notchBottom - progress. With notchBottom
                    // 80, progress 30 stores 50 and progress 80 stores 0. Progress above
                    // notchBottom is ignored.
                    if (progress <= notchBottom) {
                        int rprogress = notchBottom - progress;
                        if (rprogress >= 0) {
                            EdgeLightConfig.putInt(EdgeLightConfig.NOTCHRADIUSBOTTOM, rprogress, CustomThemeCreateActivity.this);
                            notchRadiusBottom = rprogress;
                            elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, notchHeight, notchRadiusTop, rprogress);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.doException(CustomThemeCreateActivity.this, TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The theme arrives as a Serializable under "theme" inside the "bundle" extra. Without both,
     * the fields keep their defaults and the widgets keep their layout values.
     */
    private void getData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null && bundle.containsKey("theme")) {
            Theme theme = null;
            // API 33 and later use the typed getSerializable overload; older versions use the
            // untyped call and a cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                theme = (Theme) bundle.getSerializable("theme", Theme.class);
            } else {
                theme = (Theme) bundle.getSerializable("theme");
            }
            if (theme != null) {
                active = intent.getStringExtra("active");
                // Any value of active other than "update" means a new theme: the button reads
                // create and nameTheme stays empty.
                if ("update".equals(active) == false) {
                    txtApply.setText(R.string.create);
                } else {
                    txtApply.setText(R.string.update);
                    nameTheme = theme.getTitle();
                }
                themeId = theme.getId();
                // The subtitle shows the title only for a theme with a non-zero Id and a non-empty
                // title.
                if (themeId != 0 && StringUtils.isNotEmpty(theme.getTitle()) != false) {
                    setSubTitle(theme.getTitle());
                }
                checkNotch = theme.isNotchCheck();
                notchTop = theme.getNotchTop();
                notchBottom = theme.getNotchBottom();
                notchRadiusTop = theme.getNotchRadiusTop();
                notchRadiusBottom = theme.getNotchRadiusBottom();
                notchHeight = theme.getNotchHeight();
                holeShape = theme.getHoleShape();
                holeX = theme.getHoleX();
                holeY = theme.getHoleY();
                holeRadius = theme.getHoleRadiusX();
                holeRadiusY = theme.getHoleRadiusY();
                holeCorner = theme.getHoleCorner();
                infilityShape = theme.getInfilityShape();
                infilityWidth = theme.getInfilityWidth();
                infilityHeight = theme.getInfilityHeight();
                infilityTop = theme.getInfilityRadiusTop();
                infilityBottom = theme.getInfilityRadiusBottom();
                size = theme.getSize();
                speed = theme.getSpeed();
                cornerTop = theme.getCornerTop();
                cornerBottom = theme.getCornerBottom();
                color = theme.getColor();
                type = theme.getShape();
                checkBackground = theme.getCheckBackground();
                colorBg = theme.getColorBg();
                linkBG = theme.getLinkBg();
                // These calls push the fields into the widgets and the preview. initColor needs
                // color entries 0 to 5, and initType needs a non-null type. initBorder runs last
                // and sets radiusCustomized.
                initColor();
                initType();
                initNotch();
                initHole();
                initInfility();
                initBorder();
            }
        }
    }

    /**
     * Binds every widget by id. All later setup and the listeners use these fields, so this must
     * run before getData.
     */
    private void init1() {
        checkCircle = findViewById(R.id.checkCircle);
        checkInfilityU = findViewById(R.id.checkInfilityU);
        checkInfilityV = findViewById(R.id.checkInfilityV);
        checkRound = findViewById(R.id.checkRound);
        elvColorLight = findViewById(R.id.elvColorLight);
        imgBackground = findViewById(R.id.imgBackground);
        imgColor1 = findViewById(R.id.imgColor1);
        imgColor2 = findViewById(R.id.imgColor2);
        imgColor3 = findViewById(R.id.imgColor3);
        imgColor4 = findViewById(R.id.imgColor4);
        imgColor5 = findViewById(R.id.imgColor5);
        imgColor6 = findViewById(R.id.imgColor6);
        imgTypetriangle = findViewById(R.id.imgTypetriangle);
        imgTypeDot = findViewById(R.id.imgTypeDot);
        imgTypeHeart = findViewById(R.id.imgTypeHeart);
        imgTypeflower = findViewById(R.id.imgTypeflower);
        imgTypesquare = findViewById(R.id.imgTypesquare);
        cv1 = findViewById(R.id.cv1);
        cv2 = findViewById(R.id.cv2);
        cv3 = findViewById(R.id.cv3);
        cv4 = findViewById(R.id.cv4);
        cv5 = findViewById(R.id.cv5);
        lnApply = findViewById(R.id.lnApply);
        lnBack = findViewById(R.id.lnBack);
        lnBottom = findViewById(R.id.lnBottom);
        lnControlHole = findViewById(R.id.lnControlHole);
        lnControlInfility = findViewById(R.id.lnControlInfility);
        lnControlNotch = findViewById(R.id.lnControlNotch);
        lnRound = findViewById(R.id.lnRound);
        sbCenterX = findViewById(R.id.sbCenterX);
        sbCenterY = findViewById(R.id.sbCenterY);
        sbHeightNotch = findViewById(R.id.sbHeightNotch);
        sbHoleCorner = findViewById(R.id.sbHoleCorner);
        sbHoleRadius = findViewById(R.id.sbHoleRadius);
        sbHoleRadiusY = findViewById(R.id.sbHoleRadiusY);
        sbInfilityHeight = findViewById(R.id.sbInfilityHeight);
        sbInfilityRadius = findViewById(R.id.sbInfilityRadius);
        sbInfilityRadiusB = findViewById(R.id.sbInfilityRadiusB);
        sbInfilityWidth = findViewById(R.id.sbInfilityWidth);
        sbNotchRadiusBottom = findViewById(R.id.sbNotchRadiusBottom);
        sbNotchRadiusTop = findViewById(R.id.sbNotchRadiusTop);
        sbRadiusBottom = findViewById(R.id.sbRadiusBottom);
        sbRadiusTop = findViewById(R.id.sbRadiusTop);
        sbSize = findViewById(R.id.sbSize);
        sbSpeed = findViewById(R.id.sbSpeed);
        sbWidthBottom = findViewById(R.id.sbWidthBottom);
        sbWidthTop = findViewById(R.id.sbWidthTop);
        swEnableOverlayApp = findViewById(R.id.swEnableOverlayApp);
        swEnableWallpaper = findViewById(R.id.swEnableWallpaper);
        swHole = findViewById(R.id.swHole);
        swInfility = findViewById(R.id.swInfility);
        swNotch = findViewById(R.id.swNotch);
        txtApply = findViewById(R.id.txtApply);
        txtCorner = findViewById(R.id.txtCorner);
        txtInfilityRadiusB = findViewById(R.id.txtInfilityRadiusB);
        txtMoreType = findViewById(R.id.txtMoreType);
        txtRadiusX = findViewById(R.id.txtRadiusX);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucent(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edge_custom_theme_create);
        try {
            context = this;
            customThemeBackCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // If a save already happened, back disables this callback, re-dispatches so
                    // the next handler processes the press, and clears checkExit so onStop skips
                    // its broadcast. Before any save, back simply finishes.
                    if (checkBack) {
                        checkExit = false;
                        this.setEnabled(false);
                        getOnBackPressedDispatcher().onBackPressed();
                    } else {
                        finish();
                    }
                }
            };
            getOnBackPressedDispatcher().addCallback(this, customThemeBackCallback);
            initView();
            initData();
            initEvent();
            EdgeLightUtils.getInstance(this).doEdgeLightWindow(this, false, 0);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }

    }

    private void init() {
        // Gets the database, reads the screen size in pixels for the image crop, counts one more
        // opening in TIME_COUNTER_RATE, and posts the default radius lookup.
        this.themeDataBase = ThemeDataBase.getInstance(CustomThemeCreateActivity.this);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        BaseConfig instance = EdgeLightConfig.getInstance(this);
        int count = instance.getInt(EdgeLightConfig.TIME_COUNTER_RATE);
        // Read, add one, write back: a stored count of 4 becomes 5 each time this screen is set
        // up.
        instance.putInt(EdgeLightConfig.TIME_COUNTER_RATE, count + 1);
        detectDefaultCornerRadius();
    }

    private void detectDefaultCornerRadius() {
        // Posting to the preview view delays the lookup until the view's message queue runs. By
        // then this setup has finished and the radius bar listeners are attached.
        elvColorLight.post(new Runnable() {
            @Override
            public void run() {
                applyDefaultCornerRadius();
            }
        });
    }

    /**
     * Converts dp to pixels with rounding. At density 2.75, dp(12) is 33 and dp(32) is 88.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * radiusCustomized is set before the radius bars are filled, so the later default lookup keeps
     * the theme's radii. Speed is doubled back to progress; speed 4 gives 8.
     */
    private void initBorder() {
        sbSize.setProgress(size);
        int speedNew = speed * 2;
        sbSpeed.setProgress(speedNew);
        radiusCustomized = true;
        sbRadiusTop.setProgress(cornerTop);
        sbRadiusBottom.setProgress(cornerBottom);
        elvColorLight.changeSize(size);
        elvColorLight.changeSpeed(speed);
        elvColorLight.changeBorder(cornerTop, cornerBottom);
    }

    private void initColor() {
        // Each swatch shows its color parsed from the toColorCode string. The same codes are
        // written to COLOR1 to COLOR6 so the config matches the loaded theme before any edit.
        imgColor1.setBackgroundColor(Color.parseColor(EdgeLightUtils.toColorCode(color[0])));
        imgColor2.setBackgroundColor(Color.parseColor(EdgeLightUtils.toColorCode(color[1])));
        imgColor3.setBackgroundColor(Color.parseColor(EdgeLightUtils.toColorCode(color[2])));
        imgColor4.setBackgroundColor(Color.parseColor(EdgeLightUtils.toColorCode(color[3])));
        imgColor5.setBackgroundColor(Color.parseColor(EdgeLightUtils.toColorCode(color[4])));
        imgColor6.setBackgroundColor(Color.parseColor(EdgeLightUtils.toColorCode(color[5])));
        BaseConfig instance = EdgeLightConfig.getInstance(CustomThemeCreateActivity.this);
        instance.putString(EdgeLightConfig.COLOR1, EdgeLightUtils.toColorCode(color[0]));
        instance.putString(EdgeLightConfig.COLOR2, EdgeLightUtils.toColorCode(color[1]));
        instance.putString(EdgeLightConfig.COLOR3, EdgeLightUtils.toColorCode(color[2]));
        instance.putString(EdgeLightConfig.COLOR4, EdgeLightUtils.toColorCode(color[3]));
        instance.putString(EdgeLightConfig.COLOR5, EdgeLightUtils.toColorCode(color[4]));
        instance.putString(EdgeLightConfig.COLOR6, EdgeLightUtils.toColorCode(color[5]));
        elvColorLight.changeColor(color);
    }

    private void initHole() {
        // A null shape becomes "No" without touching the switch. "No" turns the switch off and
        // preselects circle for the next time it is turned on. "circle" or "round" turns it on and
        // shows the matching controls.
        if (holeShape == null) {
            holeShape = "No";
        } else if (holeShape.equals("No")) {
            swHole.setChecked(false);
            lnControlHole.setVisibility(View.GONE);
            if (checkRound.isChecked()) {
                checkRound.setChecked(false);
            }
            lnRound.setVisibility(View.GONE);
            checkCircle.setChecked(true);
        } else {
            swHole.setChecked(true);
            lnControlHole.setVisibility(View.VISIBLE);
            if (holeShape.equals("circle")) {
                txtRadiusX.setText(R.string.hole_radius);
                checkCircle.setChecked(true);
                checkRound.setChecked(false);
                lnRound.setVisibility(View.GONE);
                txtCorner.setVisibility(View.GONE);
                sbHoleCorner.setVisibility(View.GONE);
            } else if (holeShape.equals("round")) {
                txtRadiusX.setText(R.string.hole_length);
                lnRound.setVisibility(View.VISIBLE);
                txtCorner.setVisibility(View.VISIBLE);
                sbHoleCorner.setVisibility(View.VISIBLE);
                checkCircle.setChecked(false);
                checkRound.setChecked(true);
            }
        }
        // The center bars take the screen size in pixels as their maximum, for example 1080 by
        // 2400, so holeX and holeY are pixel positions.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthRaw = displayMetrics.widthPixels;
        int heightRaw = displayMetrics.heightPixels;
        sbCenterX.setMax(widthRaw);
        sbCenterX.setProgress(holeX);
        sbCenterY.setMax(heightRaw);
        sbCenterY.setProgress(holeY);
        // Maxima are set before progress because setProgress clamps to the current maximum. Stored
        // radii up to 200 and corners up to 70 are kept as they are.
        sbHoleRadius.setMax(200);
        sbHoleRadiusY.setMax(200);
        sbHoleRadiusY.setProgress(holeRadiusY);
        sbHoleRadius.setProgress(holeRadius);
        sbHoleCorner.setMax(70);
        sbHoleCorner.setProgress(holeCorner);
        elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
    }

    private void initInfility() {
        // Same pattern as initHole. A null shape becomes "No", "No" switches off with U
        // preselected, and U or V switches on and shows or hides the bottom-radius controls to
        // match.
        if (infilityShape == null) {
            infilityShape = "No";
        } else if (infilityShape.equals("No")) {
            swInfility.setChecked(false);
            lnControlInfility.setVisibility(View.GONE);
            if (checkInfilityV.isChecked()) {
                checkInfilityV.setChecked(false);
            }
            checkInfilityU.setChecked(true);
        } else {
            swInfility.setChecked(true);
            lnControlInfility.setVisibility(View.VISIBLE);
            if (infilityShape.equals("infilityU")) {
                txtInfilityRadiusB.setVisibility(View.GONE);
                sbInfilityRadiusB.setVisibility(View.GONE);
                checkInfilityU.setChecked(true);
                checkInfilityV.setChecked(false);
            } else if (infilityShape.equals("infilityV")) {
                checkInfilityU.setChecked(false);
                checkInfilityV.setChecked(true);
                txtInfilityRadiusB.setVisibility(View.VISIBLE);
                sbInfilityRadiusB.setVisibility(View.VISIBLE);
            }
        }
        // Width max is 150, and height and both radii max is 100. These are set before progress so
        // stored values within those limits are not clamped.
        sbInfilityWidth.setMax(150);
        sbInfilityHeight.setMax(100);
        sbInfilityRadius.setMax(100);
        sbInfilityRadiusB.setMax(100);
        sbInfilityWidth.setProgress(infilityWidth);
        sbInfilityHeight.setProgress(infilityHeight);
        sbInfilityRadius.setProgress(infilityTop);
        sbInfilityRadiusB.setProgress(infilityBottom);
        elvColorLight.changeInfility(infilityShape, infilityWidth, infilityHeight, infilityTop, infilityBottom);
    }

    private void initNotch() {
        swNotch.setChecked(checkNotch);
        lnControlNotch.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Both width bars share a maximum of half the screen width minus 200 pixels. For example,
        // 1080 px gives 540 - 200 = 340.
        int widthNotch = (displayMetrics.widthPixels / 2) - 200;
        sbWidthTop.setMax(widthNotch);
        sbWidthBottom.setMax(widthNotch);
        sbHeightNotch.setMax(150);
        sbWidthTop.setProgress(notchTop);
        sbWidthBottom.setProgress(notchBottom);
        sbNotchRadiusTop.setProgress(notchRadiusTop);
        sbNotchRadiusBottom.setProgress(notchRadiusBottom);
        sbHeightNotch.setProgress(notchHeight);
        // The panel is made visible above and then hidden here when the notch is off, so its
        // visibility ends up following checkNotch.
        if (checkNotch == false) {
            lnControlNotch.setVisibility(View.GONE);
        } else {
            lnControlNotch.setVisibility(View.VISIBLE);
        }
        elvColorLight.changeNotch(checkNotch, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
    }

    /**
     * Builds the name dialog once. Its title reads themeId, so it must be built after getData. OK
     * hands the text field to onThemeNameConfirmed, which checks the name.
     */
    private void setupDialog() {
        dialogTheme = new Dialog(this, R.style.FullHeightDialog);
        dialogTheme.setContentView(R.layout.dialog_edge_new_theme);
        dialogTheme.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView titleTv = (TextView) dialogTheme.findViewById(R.id.title_tv);
        AppUtils.setText(titleTv, getString(themeId > 0 ? R.string.modify_name : R.string.new_theme));
        EditText etName = (EditText) dialogTheme.findViewById(R.id.edt_themetxt);
        CardView okButton = dialogTheme.findViewById(R.id.txtYes);
        View cancelButton = dialogTheme.findViewById(R.id.txtNO);
        cancelButton.setOnClickListener(view -> {
            onThemeDialogCancel(view);
        });
        okButton.setOnClickListener(view -> {
            onThemeNameConfirmed(etName, view);
        });

    }


    /**
     * The emoji sheet reports its choice through onRequestComplete with REQ_TYPE_CHOOSE_BD_STYLE.
     */
    private void setupDialogEmoji() {
        sheetEmojiDialog = new ChooseEmojiStyleDialog(this);
        sheetEmojiDialog.setCallBack(this, REQ_TYPE_CHOOSE_BD_STYLE);

    }

    /**
     * Callback of the storage explanation dialog. Success opens this app's settings page, and any
     * other result does nothing.
     */
    private void onStoragePermissionResult(Result result, int requestCode) {
        if (result.isSucceed()) {
            AppUtils.goAppDetailSetting(this);
            return;
        }
    }


    /**
     * Takes the radius from StatusBarUtil.getRoundedRadius and falls back to 32 dp when it is
     * below 12 dp. Both bars get a maximum of at least 200. Example: at density 3, a reported 0
     * gives 96 px and a maximum of 200, while a reported 250 gives a maximum of 250. The radii are
     * replaced only while radiusCustomized is false.
     */
    private void applyDefaultCornerRadius() {
        try {
            int systemRadius = StatusBarUtil.getRoundedRadius(this);
            if (systemRadius < dp(12)) {
                systemRadius = dp(32);
            }
            defaultCornerRadius = systemRadius;
            int maxRadius = Math.max(200, systemRadius);
            sbRadiusTop.setMax(maxRadius);
            sbRadiusBottom.setMax(maxRadius);
            if (!radiusCustomized) {
                cornerTop = defaultCornerRadius;
                cornerBottom = defaultCornerRadius;
                sbRadiusTop.setProgress(defaultCornerRadius);
                sbRadiusBottom.setProgress(defaultCornerRadius);
                elvColorLight.changeBorder(cornerTop, cornerBottom);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Each built-in shape handler sets type, redraws the selection and the preview through
     * initType, and then calls changeId(-1) on the emoji sheet.
     */
    private void onLineTypeClicked(View view) {
        try {
            type = "line";
            initType();
            sheetEmojiDialog.changeId(-1);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onDotTypeClicked(View view) {
        try {
            type = "dot";
            initType();
            sheetEmojiDialog.changeId(-1);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onHeartTypeClicked(View view) {
        try {
            type = "heart";
            initType();
            sheetEmojiDialog.changeId(-1);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onFlowerTypeClicked(View view) {
        try {
            type = "flower";
            initType();
            sheetEmojiDialog.changeId(-1);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onSquareTypeClicked(View view) {
        try {
            type = "square";
            initType();
            sheetEmojiDialog.changeId(-1);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Going through the dispatcher means the same callback as the system back button decides
     * between finishing and re-dispatching.
     */
    private void onBackClicked(View view) {
        try {
            getOnBackPressedDispatcher().onBackPressed();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * The confirm dialog's OK leads to doSaveThemeData(true).
     */
    private void onSaveRequested(View view) {
        try {
            if (!checkPreview) {
                dialogUpdate.show();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onEmojiSheetClicked(View view) {
        try {
            sheetEmojiDialog.show();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * The six swatch handlers differ only in the slot name they store before opening the picker.
     */
    private void onColor1Clicked(View view) {
        try {
            checkColor = "color1";
            pickColor();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onColor2Clicked(View view) {
        try {
            checkColor = "color2";
            pickColor();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onColor3Clicked(View view) {
        try {
            checkColor = "color3";
            pickColor();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onColor4Clicked(View view) {
        try {
            checkColor = "color4";
            pickColor();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onColor5Clicked(View view) {
        try {
            checkColor = "color5";
            pickColor();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void onColor6Clicked(View view) {
        try {
            checkColor = "color6";
            pickColor();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Turning the hole on clears notch and infility, shows the hole panel, and resets the shape to
     * circle with the hole_radius label. Turning it off stores "No". Both paths redraw the preview
     * with the current hole values.
     */
    private void onHoleCheckedChanged(CompoundButton compoundButton, boolean b) {
        try {
            if (b) {
                if (swNotch.isChecked()) {
                    lnControlNotch.setVisibility(View.GONE);
                    swNotch.setChecked(false);
                    EdgeLightConfig.putBoolean(EdgeLightConfig.CHECKNOTCH, false, CustomThemeCreateActivity.this);
                    checkNotch = false;
                    elvColorLight.changeNotch(false, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
                }
                if (swInfility.isChecked()) {
                    swInfility.setChecked(false);
                    lnControlInfility.setVisibility(View.GONE);
                    EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.INFILITYSHARP, "No");
                    infilityShape = "No";
                    elvColorLight.changeInfility("No", infilityWidth, infilityHeight, infilityTop, infilityBottom);
                }
                lnControlHole.setVisibility(View.VISIBLE);
                if (checkRound.isChecked()) {
                    checkRound.setChecked(false);
                }
                lnRound.setVisibility(View.GONE);
                txtRadiusX.setText(R.string.hole_radius);
                checkCircle.setChecked(true);
                EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.HOLESHARP, "circle");
                holeShape = "circle";
            } else {
                lnControlHole.setVisibility(View.GONE);
                EdgeLightConfig.setString(CustomThemeCreateActivity.this, EdgeLightConfig.HOLESHARP, "No");
                holeShape = "No";
            }
            elvColorLight.changeHole(holeShape, holeX, holeY, holeRadius, holeRadiusY, holeCorner);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Stores the preview view's measured size under WIDTH and HEIGHT. The local variables shadow
     * the screen-size fields, so those stay as init() set them. onResume posts this call so it
     * runs after layout, when the sizes are known.
     */
    private void saveViewSize() {
        int width = elvColorLight.getWidth();
        int height = elvColorLight.getHeight();
        BaseConfig instance = EdgeLightConfig.getInstance(CustomThemeCreateActivity.this);
        instance.putInt(EdgeLightConfig.WIDTH, width);
        instance.putInt(EdgeLightConfig.HEIGHT, height);
    }


    private void onThemeDialogCancel(View view) {
        dialogTheme.dismiss();
    }

    /**
     * An empty name shows a toast and leaves the dialog open. Otherwise the name is stored, the
     * dialog closes and the theme is saved. It is applied only if the path that opened the dialog
     * set isApplyTheme.
     */
    private void onThemeNameConfirmed(EditText nameEditText, View view) {
        String themeName = AppUtils.getString(nameEditText);
        if (StringUtils.isEmpty(themeName)) {
            MyTool.ToastLongTip(CustomThemeCreateActivity.this, getString(R.string.prompt_please_input_for, getString(R.string.theme_name)));
            return;
        }

        nameTheme = themeName;
        dialogTheme.dismiss();
        saveThemeData();
        if (isApplyTheme) {
            applyEdgeLightTheme();
        }
    }

    /**
     * The confirm dialog passes true, so this path saves and then applies the theme.
     */
    private void onUpdateDialogConfirmed(View view) {
        dialogUpdate.dismiss();
        doSaveThemeData(true);
    }

    private void onUpdateDialogCancel(View view) {
        dialogUpdate.dismiss();
    }

    /**
     * In update mode the theme is saved right away under the existing name. Otherwise the name
     * dialog opens, and isApplyTheme carries the apply choice to that dialog's confirm.
     */
    private void doSaveThemeData(boolean applyTheme) {
        isApplyTheme = applyTheme;
        if ("update".equals(active)) {
            saveThemeData();
            if (isApplyTheme) {
                applyEdgeLightTheme();
            }
        } else {
            showEnterNameDialog();
        }
    }

    /**
     * Built after getData, so the title and button text follow active: update wording for
     * "update", create wording otherwise.
     */
    private void setupDialogUpdate() {
        dialogUpdate = new Dialog(this);
        dialogUpdate.setContentView(R.layout.edge_dialog_update_theme);
        dialogUpdate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle = (TextView) dialogUpdate.findViewById(R.id.txtTitleUpdate);
        View txtDismiss = dialogUpdate.findViewById(R.id.dismiss_layout);
        View txtOk = dialogUpdate.findViewById(R.id.ok_layout);
        TextView confirmTv = (TextView) dialogUpdate.findViewById(R.id.txtUpdate);
        if ("update".equals(active)) {
            txtTitle.setText(R.string.do_you_want_to_update_theme);
            confirmTv.setText(R.string.update);
        } else {
            txtTitle.setText(R.string.do_you_want_to_add_new_theme);
            confirmTv.setText(R.string.create);
        }
        txtDismiss.setOnClickListener(view -> {
            onUpdateDialogCancel(view);
        });
        txtOk.setOnClickListener(view -> {
            onUpdateDialogConfirmed(view);

        });
    }

    /**
     * Empty input gives "". Otherwise each single quote is doubled, as SQL string literals
     * require, so It's becomes It''s.
     */
    private String sqlEscape(String value) {
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        return value.replace("'", "''");
    }

    /**
     * The picked color comes back in onActivityResult under CHOOSE_COLOR_CODE.
     */
    public void pickColor() {
        ChooseColorActivity.startChoose(this, CHOOSE_COLOR_CODE);
    }


    /**
     * The text field is looked up after show(). A stored name is prefilled, and the soft keyboard
     * is opened for that field.
     */
    public void showEnterNameDialog() {
        dialogTheme.show();
        EditText nameEditText = (EditText) dialogTheme.findViewById(R.id.edt_themetxt);
        if (nameEditText != null) {
            if (StringUtils.isNotEmpty(nameTheme)) {
                AppUtils.setEditText(nameEditText, nameTheme);
            }
            AppUtils.showSoftInput(this, nameEditText, true);
        }
    }

    /**
     * Builds one INSERT whose values are placed by position, starting with null for the Id, so
     * their order must match the Themes table columns. Every value, numbers included, is written
     * as a quoted literal, and the notch flag becomes 1 or 0.
     */
    private void addTheme(String title) {
        int notch = checkNotch == true ? 1 : 0;
        // substring(1) drops the first character of each color code, so "#FF0000" becomes
        // "FF0000".
        String color1 = EdgeLightUtils.toColorCode(color[0]).substring(1);
        String color2 = EdgeLightUtils.toColorCode(color[1]).substring(1);
        String color3 = EdgeLightUtils.toColorCode(color[2]).substring(1);
        String color4 = EdgeLightUtils.toColorCode(color[3]).substring(1);
        String color5 = EdgeLightUtils.toColorCode(color[4]).substring(1);
        String color6 = EdgeLightUtils.toColorCode(color[5]).substring(1);

        // An empty background color is stored as "" instead of calling substring on it.
        String resultColorBg = StringUtils.isNotEmpty(colorBg) ? colorBg.substring(1) : "";
        StringBuilder value = new StringBuilder();
        value.append("INSERT INTO Themes VALUES(null,");
        value.append("'").append(sqlEscape(title)).append("'");
        value.append(",");
        value.append("'").append(speed).append("'");
        value.append(",");
        value.append("'").append(size).append("'");
        value.append(",");
        value.append("'").append(cornerTop).append("'");
        value.append(",");
        value.append("'").append(cornerBottom).append("'");
        value.append(",");
        value.append("'").append(color1).append("'");
        value.append(",");
        value.append("'").append(color2).append("'");
        value.append(",");
        value.append("'").append(color3).append("'");
        value.append(",");
        value.append("'").append(color4).append("'");
        value.append(",");
        value.append("'").append(color5).append("'");
        value.append(",");
        value.append("'").append(color6).append("'");
        value.append(",");
        value.append("'").append(sqlEscape(type)).append("'");
        value.append(",");
        value.append("'").append(checkBackground).append("'");
        value.append(",");
        value.append("'").append(sqlEscape(resultColorBg)).append("'");
        value.append(",");
        value.append("'").append(sqlEscape(linkBG)).append("'");
        value.append(",");
        value.append("'").append(notchTop).append("'");
        value.append(",");
        value.append("'").append(notchBottom).append("'");
        value.append(",");
        value.append("'").append(notchHeight).append("'");
        value.append(",");
        value.append("'").append(notchRadiusBottom).append("'");
        value.append(",");
        value.append("'").append(notchRadiusTop).append("'");
        value.append(",");
        value.append("'").append(notch).append("'");
        value.append(",");
        value.append("'").append(holeX).append("'");
        value.append(",");
        value.append("'").append(holeY).append("'");
        value.append(",");
        value.append("'").append(holeRadius).append("'");
        value.append(",");
        value.append("'").append(holeRadiusY).append("'");
        value.append(",");
        value.append("'").append(holeCorner).append("'");
        value.append(",");
        value.append("'").append(sqlEscape(holeShape)).append("'");
        value.append(",");
        value.append("'").append(infilityWidth).append("'");
        value.append(",");
        value.append("'").append(infilityHeight).append("'");
        value.append(",");
        value.append("'").append(infilityTop).append("'");
        value.append(",");
        value.append("'").append(infilityBottom).append("'");
        value.append(",");
        value.append("'").append(sqlEscape(infilityShape)).append("'");
        value.append(")");
        themeDataBase.queryData(value.toString());
    }

    /**
     * Refreshes both the selection highlight and the preview shape from the current type.
     */
    public void initType() {
        chooseType(type);
        elvColorLight.changeType(type);
    }

    /**
     * Resets all five icons and cards to the unselected grey card, then gives the card that
     * matches the name the "#1a539d" background. A type from the emoji sheet that matches none of
     * the five leaves every card unselected.
     */
    private void chooseType(String type) {
        imgTypetriangle.setColorFilter(Color.parseColor("#ffffff"));
        imgTypeDot.setColorFilter(Color.parseColor("#ffffff"));
        imgTypeHeart.setColorFilter(Color.parseColor("#ffffff"));
        imgTypeflower.setColorFilter(Color.parseColor("#ffffff"));
        imgTypesquare.setColorFilter(Color.parseColor("#ffffff"));
        cv1.setCardBackgroundColor(Color.parseColor("#707070"));
        cv2.setCardBackgroundColor(Color.parseColor("#707070"));
        cv3.setCardBackgroundColor(Color.parseColor("#707070"));
        cv4.setCardBackgroundColor(Color.parseColor("#707070"));
        cv5.setCardBackgroundColor(Color.parseColor("#707070"));

        if (type.equals("line")) {
            imgTypetriangle.setColorFilter(Color.parseColor("#ffffff"));
            cv1.setCardBackgroundColor(Color.parseColor("#1a539d"));
        } else if (type.equals("dot")) {
            imgTypeDot.setColorFilter(Color.parseColor("#ffffff"));
            cv2.setCardBackgroundColor(Color.parseColor("#1a539d"));
        } else if (type.equals("heart")) {
            imgTypeHeart.setColorFilter(Color.parseColor("#ffffff"));
            cv3.setCardBackgroundColor(Color.parseColor("#1a539d"));
        } else if (type.equals("flower")) {
            imgTypeflower.setColorFilter(Color.parseColor("#ffffff"));
            cv4.setCardBackgroundColor(Color.parseColor("#1a539d"));
        } else if (type.equals("square")) {
            imgTypesquare.setColorFilter(Color.parseColor("#ffffff"));
            cv5.setCardBackgroundColor(Color.parseColor("#1a539d"));
        }
    }

    /**
     * Writes the same values as addTheme, but as named assignments with WHERE Id = themeId. Some
     * field names differ from the columns: type goes to shape, checkNotch to notchCheck,
     * holeRadius to holeRadiusX, and infilityTop and infilityBottom to infilityRadiusTop and
     * infilityRadiusBottom.
     */
    private void updateDatabase(String title) {
        int notch = checkNotch == true ? 1 : 0;
        String color1 = EdgeLightUtils.toColorCode(color[0]).substring(1);
        String color2 = EdgeLightUtils.toColorCode(color[1]).substring(1);
        String color3 = EdgeLightUtils.toColorCode(color[2]).substring(1);
        String color4 = EdgeLightUtils.toColorCode(color[3]).substring(1);
        String color5 = EdgeLightUtils.toColorCode(color[4]).substring(1);
        String color6 = EdgeLightUtils.toColorCode(color[5]).substring(1);

        String resultColorBg = StringUtils.isNotEmpty(colorBg) ? colorBg.substring(1) : "";
        StringBuilder value = new StringBuilder();
        value.append("UPDATE Themes SET title =");
        value.append("'").append(sqlEscape(title)).append("'");
        value.append(",");
        value.append("speed =");
        value.append("'").append(speed).append("'");
        value.append(",");
        value.append("size =");
        value.append("'").append(size).append("'");
        value.append(",");
        value.append("cornerTop =");
        value.append("'").append(cornerTop).append("'");
        value.append(",");
        value.append("cornerBottom =");
        value.append("'").append(cornerBottom).append("'");
        value.append(",");
        value.append("color1 =");
        value.append("'").append(color1).append("'");
        value.append(",");
        value.append("color2 =");
        value.append("'").append(color2).append("'");
        value.append(",");
        value.append("color3 =");
        value.append("'").append(color3).append("'");
        value.append(",");
        value.append("color4 =");
        value.append("'").append(color4).append("'");
        value.append(",");
        value.append("color5 =");
        value.append("'").append(color5).append("'");
        value.append(",");
        value.append("color6 =");
        value.append("'").append(color6).append("'");
        value.append(",");
        value.append("shape =");
        value.append("'").append(sqlEscape(type)).append("'");
        value.append(",");
        value.append("checkBackground =");
        value.append("'").append(checkBackground).append("'");
        value.append(",");
        value.append("colorBg =");
        value.append("'").append(sqlEscape(resultColorBg)).append("'");
        value.append(",");
        value.append("linkBg =");
        value.append("'").append(sqlEscape(linkBG)).append("'");
        value.append(",");
        value.append("notchTop =");
        value.append("'").append(notchTop).append("'");
        value.append(",");
        value.append("notchBottom =");
        value.append("'").append(notchBottom).append("'");
        value.append(",");
        value.append("notchHeight =");
        value.append("'").append(notchHeight).append("'");
        value.append(",");
        value.append("notchRadiusBottom =");
        value.append("'").append(notchRadiusBottom).append("'");
        value.append(",");
        value.append("notchRadiusTop =");
        value.append("'").append(notchRadiusTop).append("'");
        value.append(",");
        value.append("notchCheck =");
        value.append("'").append(notch).append("'");
        value.append(",");
        value.append("holeX =");
        value.append("'").append(holeX).append("'");
        value.append(",");
        value.append("holeY =");
        value.append("'").append(holeY).append("'");
        value.append(",");
        value.append("holeRadiusX =");
        value.append("'").append(holeRadius).append("'");
        value.append(",");
        value.append("holeRadiusY =");
        value.append("'").append(holeRadiusY).append("'");
        value.append(",");
        value.append("holeCorner =");
        value.append("'").append(holeCorner).append("'");
        value.append(",");
        value.append("holeShape =");
        value.append("'").append(sqlEscape(holeShape)).append("'");
        value.append(",");
        value.append("infilityWidth =");
        value.append("'").append(infilityWidth).append("'");
        value.append(",");
        value.append("infilityHeight =");
        value.append("'").append(infilityHeight).append("'");
        value.append(",");
        value.append("infilityRadiusTop =");
        value.append("'").append(infilityTop).append("'");
        value.append(",");
        value.append("infilityRadiusBottom =");
        value.append("'").append(infilityBottom).append("'");
        value.append(",");
        value.append("infilityShape =");
        value.append("'").append(sqlEscape(infilityShape)).append("'");
        value.append(" WHERE Id =");
        value.append("'").append(themeId).append("'");
        themeDataBase.queryData(value.toString());
    }

    /**
     * checkBack is set first so that the back press at the end leaves through the callback's saved
     * path. active chooses UPDATE or INSERT, and RESULT_OK tells the caller that a theme was
     * stored.
     */
    public void saveThemeData() {
        checkBack = true;
        if ("update".equals(active)) {
            updateDatabase(nameTheme);
        } else {
            addTheme(nameTheme);
        }
        setResult(RESULT_OK);
        MyTool.ToastTip(CustomThemeCreateActivity.this, R.string.save_success);
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onStop() {
        // After a save the broadcast is skipped, because the back callback has cleared checkExit.
        super.onStop();
        if (checkExit == true) {
            EdgeLightUtils.getInstance(this).doLiveWallpaperBroadcast(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSetupLiveWallpaper();
        elvColorLight.post(new Runnable() {
            @Override
            public void run() {
                saveViewSize();
            }
        });
    }

    private void checkSetupLiveWallpaper() {
        // If the current live wallpaper comes from this package, the switch is turned on and the
        // broadcast is sent with false. Otherwise the switch is turned off. The overlay switch
        // shows whether EdgeLightWindowService is running.
        WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
        if (info != null && info.getPackageName().equals(getPackageName())) {
            checkSwichWallpaper = false;
            swEnableWallpaper.setChecked(true);
            EdgeLightUtils.getInstance(this).doLiveWallpaperBroadcast(false);
        } else {
            checkSwichWallpaper = true;
            swEnableWallpaper.setChecked(false);
        }
        swEnableOverlayApp.setChecked(isMyServiceRunning(EdgeLightWindowService.class));
    }

    /**
     * Compares the given class name with each running service's class name. Since Android 8.0,
     * getRunningServices lists only the caller's own services.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Packs the current fields into a new Theme for preview or applying. The title is not set
     * here.
     */
    public final Theme getCurrTheme() {
        Theme theme = new Theme();
        theme.setId(themeId);
        theme.setSize(size);
        theme.setSpeed(speed);
        theme.setCheckBackground(checkBackground);
        theme.setColor(color);
        theme.setColorBg(colorBg);
        theme.setCornerBottom(cornerBottom);
        theme.setCornerTop(cornerTop);
        theme.setHoleCorner(holeCorner);
        theme.setHoleRadiusX(holeRadius);
        theme.setHoleRadiusY(holeRadiusY);
        theme.setHoleShape(holeShape);
        theme.setHoleX(holeX);
        theme.setHoleY(holeY);
        theme.setInfilityHeight(infilityHeight);
        theme.setInfilityRadiusBottom(infilityBottom);
        theme.setInfilityRadiusTop(infilityTop);
        theme.setInfilityShape(infilityShape);
        theme.setInfilityWidth(infilityWidth);
        theme.setLinkBg(linkBG);
        theme.setNotchBottom(notchBottom);
        theme.setNotchCheck(checkNotch);
        theme.setNotchHeight(notchHeight);
        theme.setNotchRadiusBottom(notchRadiusBottom);
        theme.setNotchRadiusTop(notchRadiusTop);
        theme.setNotchTop(notchTop);
        theme.setShape(type);
        return theme;
    }

    /**
     * Shows the unsaved theme as a live-wallpaper preview. onDestroy turns the preview mode set
     * here off again.
     */
    public void applyPreviewWallpaper() {
        Theme theme = getCurrTheme();
        EdgeLightUtils utils = EdgeLightUtils.getInstance(this);
        utils.applyPreviewTheme(theme);
        utils.setPreviewMode(true);
        utils.doLiveWallpaper(this, true);
    }

    /**
     * Applies the fields as they are now, whether or not they have been saved.
     */
    public void applyEdgeLightTheme() {
        Theme theme = getCurrTheme();
        EdgeLightUtils utils = EdgeLightUtils.getInstance(this);
        utils.applyTheme(theme);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edge_menu_create_theme, menu);
        return true;
    }

    /**
     * preview shows the theme without saving. enter_name clears isApplyTheme, so confirming the
     * name only saves. save_apply stops when the member check fails; otherwise it saves and
     * applies, then falls through to super's return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        try {
            if (itemId == R.id.preview) {
                applyPreviewWallpaper();
                return true;
            } else if (itemId == R.id.enter_name) {
                isApplyTheme = false;
                showEnterNameDialog();
                return true;
            } else if (itemId == R.id.save_apply) {
                if (LoginDataUtils.checkMemberTip(this) == false) {
                    return true;
                }
                doSaveThemeData(true); // save and apply
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_COLOR_CODE) {
            try {
                if (resultCode == RESULT_OK && data != null) {
                    int colorRet = ChooseColorActivity.getColorResult(data);
                    MyTool.printLog(TAG, "---------------colorInt:" + colorRet);
                    String hexCode = EdgeLightUtils.toColorCode(colorRet);
                    MyTool.printLog(TAG, "---------------hexCode:" + hexCode);
                    if (checkColor.equals("color1")) {
                        imgColor1.setBackgroundColor(colorRet);
                        EdgeLightConfig.setString(this, EdgeLightConfig.COLOR1, hexCode);
                        color[0] = colorRet;
                        color[6] = colorRet;
                    } else if (checkColor.equals("color2")) {
                        imgColor2.setBackgroundColor(colorRet);
                        EdgeLightConfig.setString(this, EdgeLightConfig.COLOR2, hexCode);
                        color[1] = colorRet;
                    } else if (checkColor.equals("color3")) {
                        imgColor3.setBackgroundColor(colorRet);
                        EdgeLightConfig.setString(this, EdgeLightConfig.COLOR3, hexCode);
                        color[2] = colorRet;
                    } else if (checkColor.equals("color4")) {
                        imgColor4.setBackgroundColor(colorRet);
                        EdgeLightConfig.setString(this, EdgeLightConfig.COLOR4, hexCode);
                        color[3] = colorRet;
                    } else if (checkColor.equals("color5")) {
                        imgColor5.setBackgroundColor(colorRet);
                        EdgeLightConfig.setString(this, EdgeLightConfig.COLOR5, hexCode);
                        color[4] = colorRet;
                    } else if (checkColor.equals("color6")) {
                        imgColor6.setBackgroundColor(colorRet);
                        EdgeLightConfig.setString(this, EdgeLightConfig.COLOR6, hexCode);
                        color[5] = colorRet;
                    }
                    elvColorLight.changeColor(color);
                    // When type is non-empty and is not line, refreshShape is also called after
                    // the new colors are set.
                    if (type != null && type.isEmpty() == false && "line".equals(type) == false) {
                        elvColorLight.refreshShape();
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        } else if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            try {
                String filePath = ChooseImgActivity.getFilePath(data);
                MyTool.printLog(TAG, "filePath:" + filePath);
                // An empty or missing path returns here with nothing changed.
                if (filePath == null || filePath.isEmpty()) {
                    return;
                }
                final MagicFile file = MagicFile.getMagicFile(this, filePath);
                final String fileName = file.getName();
                // The copy goes to EdgeLight/bg/ plus the source file name under the app path, so
                // two images with the same file name are copied to the same path.
                String newFilePath = FilePathUtils.getInstance(this).getPath("EdgeLight/bg" + "/" + fileName);
                MyTool.printLog(TAG, "newFilePath:" + newFilePath);
                boolean saveSuccess = FileUtils.copyFile(this, filePath, newFilePath);
                // Assert.isTrue receives the copy result and the save-failure message before any
                // background setting is changed.
                Assert.isTrue(saveSuccess, getString(R.string.save_fail_for, newFilePath));
                BaseConfig instance = EdgeLightConfig.getInstance(this);
                instance.putInt(EdgeLightConfig.BACKGROUND, 2);
                checkBackground = 2;
                instance.putString(EdgeLightConfig.BACKGROUNDLINK, newFilePath);
                linkBG = newFilePath;
                imgBackground.changeBitmap(2, colorBg, newFilePath);
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        super.onRequestComplete(result, requestCode);
        if (requestCode == REQ_TYPE_CHOOSE_BD_STYLE) {
            try {
                type = (String) result.getMessage();
                MyTool.printLog(TAG, "CHOOSE_BD_STYLE:" + type);
                initType();
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    /**
     * The flags are set before the permission check, because both checkPermissionStorage and
     * onRequestPermissionsResult read checkWallpaper to choose the next step.
     */
    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        try {
            if (viewId == R.id.default_bg_layout) {
                checkBackground = 1;
                checkWallpaper = true;
                checkPermissionStorage();
                EdgeLightConfig.putInt(EdgeLightConfig.BACKGROUND, 1, this);
            } else if (viewId == R.id.choose_photo_layout) {
                checkBackground = 2;
                checkWallpaper = false;
                checkPermissionStorage();
                EdgeLightConfig.putInt(EdgeLightConfig.BACKGROUND, 2, this);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (checkWallpaper) {
                    imgBackground.changeBitmap(checkBackground, colorBg, linkBG);
                } else {
                    chooseImage();
                }
            }
        }
    }

    /**
     * Up to API 32 it asks for READ_EXTERNAL_STORAGE. From API 33 it asks for READ_MEDIA_IMAGES
     * unless ChannelUtils reports the global version; in that case the list stays empty, no
     * request is made and it goes straight to the next step.
     */
    public void checkPermissionStorage() {
        ArrayList<String> requestList = new ArrayList<>();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            requestList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ChannelUtils.isGlobalVersion() == false) {
            requestList.add(Manifest.permission.READ_MEDIA_IMAGES);
        }
        if (ListUtils.isNotEmpty(requestList)) {
            int requestCount = AppUtils.requestPermissions(this, STORAGE_PERMISSION, requestList);
            LogUtils.m(requestCount, "requestPermissions count:", TAG);
            // A count of zero or less shows the storage explanation dialog and stops here. Any
            // other count goes on to the wallpaper or image step below.
            if (requestCount <= 0) {
                BaseMagicAlertDialog dialog = new BaseMagicAlertDialog(this, getString(R.string.storage_permission), getString(R.string.permission_desc_read_storage), 0,
                        (result, code) -> onStoragePermissionResult(result, code)
                );
                dialog.show();
                return;
            }
        }

        // For the default option it loads the background with the current link. If that throws, it
        // shows a failure toast and falls back to the image picker.
        if (checkWallpaper) {
            try {
                imgBackground.changeBitmap(checkBackground, colorBg, linkBG);
                MyTool.ToastTip(CustomThemeCreateActivity.this, R.string.add_wallpaper);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.ToastTip(CustomThemeCreateActivity.this, R.string.fail_get_wallpaper);
                chooseImage();
            }
        } else {
            chooseImage();
        }
    }

    /**
     * Asks for one cropped image sized to the screen pixels read in init(). The result returns to
     * onActivityResult under PICK_IMAGE.
     */
    private void chooseImage() {
        SelectImgParamDto paramDto = SelectImgParamDto.builder().isCrop(true).maxSelect(1).width(width).height(height).build();
        ChooseImgActivity.startChooseImg(this, PICK_IMAGE, paramDto);
    }
}

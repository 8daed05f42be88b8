/*
 * Shows the edge-light themes stored in a local SQLite table as a two-column grid. It seeds five
 * sample rows the first time, then reloads every row on a background task at each resume. onCreate
 * runs initView, initData and initEvent in that order, and initData reads the launch extras before
 * init builds the adapter, because the adapter's click listener depends on select mode. After each
 * load, checkThemeUsing compares the live colors and shape in EdgeLightConfig with every theme to
 * highlight the one in use. Imported themes arrive as JSON through onRequestComplete, and in
 * select mode a tap returns the chosen theme's id as the activity result and, when a broadcast
 * code was given, as a broadcast.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StatusBarUtil;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.dynamic.fruit.edgelight.adapter.ThemeAdapter;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.database.ThemeDataBase;
import com.sun.magic.dynamic.fruit.edgelight.dialog.EdgeThemeImportDialog;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.magic.dynamic.fruit.edgelight.ultis.MenuUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import unnamed.LogUtils;

/**
 * Acts as its own switch listener and, in select mode, as the grid's item click listener.
 * themeArrayList, themeAdapter and themeDataBase are shared by the main-thread callbacks and the
 * loading task, whose doInBackground reads themeDataBase off the main thread.
 */
public class ThemeActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener, ByRecyclerView.OnItemClickListener {
    public ByRecyclerView rclTheme;
    public ThemeAdapter themeAdapter;
    public ProgressDialog progressDialog;
    /**
     * Set to this in onCreate; onCheckedChanged passes it when reporting an exception.
     */
    Context context;
    public Switch swEnableWallpaper;
    /**
     * Holds Theme objects typed as Object. Each load replaces it with a fresh list, and
     * checkThemeUsing casts every entry back to Theme.
     */
    public List<Object> themeArrayList;
    public ThemeDataBase themeDataBase;
    private final String TAG = "ThemeActivity";
    /**
     * broadcastCode, broadcastReqType and isSelectMode are filled from the launch intent in
     * initData. A null or empty broadcastCode means setCallResult sets the result but sends no
     * broadcast.
     */
    private String broadcastCode;
    private int broadcastReqType;
    private boolean isSelectMode;

    public ThemeActivity() {
    }

    /**
     * Opens the list in select mode. The three extra keys must stay equal to those read in
     * initData, and reqType comes back as the REQ_TYPE extra of the broadcast that setCallResult
     * sends. A null or empty broadcastCode still lets a tap set the result, but no broadcast goes
     * out.
     */
    public static void startChoose(Context ctx, String broadcastCode, int reqType) {
        Intent intent = new Intent(ctx, ThemeActivity.class);
        intent.putExtra("PARAM_IS_SELECT_MODE", true);
        intent.putExtra("PARAM_BROADCAST_CODE", broadcastCode);
        intent.putExtra("REQ_TYPE", reqType);
        ctx.startActivity(intent);
    }

    /**
     * Bound to the main looper, so the delayed refreshList posted from onResume runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The list position of the theme whose settings match the live ones, or -1 for none. It is an
     * index into themeArrayList, not a database Id, and it is what the adapter receives through
     * changeId.
     */
    private int usingThemeId = -1;

    /**
     * Returns indext when the first seven color entries and the shape all match. Otherwise it
     * returns the current usingThemeId unchanged, so a miss never clears an earlier hit. Both
     * arrays need at least seven entries. Example: with usingThemeId at 2, an item at index 3
     * whose fourth color differs yields 2; if all seven colors and the shape match, it yields 3.
     */
    private int compareMang(int[] arrayHienTai, int[] arrayItem, String shapeHienTai, String shapeTheme, int indext) {
        for (int j = 0; j < 7; j++) {
            // The shape test gives the same outcome on every pass, so a theme with a different
            // shape already fails at j = 0.
            if (arrayHienTai[j] == arrayItem[j] && shapeHienTai.equals(shapeTheme)) {
                continue;
            } else {
                return usingThemeId;
            }
        }
        return indext;
    }

    /**
     * Recomputes usingThemeId from scratch and passes it to the adapter. It reads themeArrayList,
     * so it must run after a load has filled the list, as onPostExecute does.
     */
    public void checkThemeUsing() {
        try {
            // Reset first so that a theme that no longer matches does not stay highlighted.
            usingThemeId = -1;
            EdgeLightUtils edgeLightUtils = EdgeLightUtils.getInstance(this);
            // Compares only while the edge light runs as a window or as a wallpaper. Otherwise the
            // adapter receives -1 and no theme is highlighted.
            if (edgeLightUtils.isEdgeLightWindowRun() || edgeLightUtils.isEdgeLightWallpaperRun()) {
                int[] arrayHienTai = new int[7];
                String color1 = EdgeLightConfig.getString(EdgeLightConfig.COLOR1, this);
                String color2 = EdgeLightConfig.getString(EdgeLightConfig.COLOR2, this);
                String color3 = EdgeLightConfig.getString(EdgeLightConfig.COLOR3, this);
                String color4 = EdgeLightConfig.getString(EdgeLightConfig.COLOR4, this);
                String color5 = EdgeLightConfig.getString(EdgeLightConfig.COLOR5, this);
                String color6 = EdgeLightConfig.getString(EdgeLightConfig.COLOR6, this);
                String shapeHienTai = EdgeLightConfig.getString(EdgeLightConfig.SHAPE, this);

                // Color.parseColor throws IllegalArgumentException on a string it can't read. That
                // exception lands in the catch below, skips changeId and leaves the adapter's
                // previous highlight in place.
                arrayHienTai[0] = Color.parseColor(color1);
                arrayHienTai[1] = Color.parseColor(color2);
                arrayHienTai[2] = Color.parseColor(color3);
                arrayHienTai[3] = Color.parseColor(color4);
                arrayHienTai[4] = Color.parseColor(color5);
                arrayHienTai[5] = Color.parseColor(color6);
                // The seventh slot repeats color1, so a theme matches only when its seventh color
                // equals its first.
                arrayHienTai[6] = Color.parseColor(color1);

                // Starts at 0, so every entry is compared. When several themes
                // match, the last one wins, because compareMang keeps the previous id only on a
                // mismatch.
                for (int i = 0; i < themeArrayList.size(); i++) {
                    int indext = i;
                    // The cast relies on every entry being a Theme, which holds for lists built by
                    // GetDataFromDataBase.
                    Theme item = (Theme) themeArrayList.get(i);
                    int[] arrayItem = item.getColor();
                    String shapeTheme = item.getShape();
                    usingThemeId = compareMang(arrayHienTai, arrayItem, shapeHienTai, shapeTheme, indext);

                }
            }
            // Runs whether or not any comparison was made, so the adapter gets -1 while the edge
            // light is off.
            themeAdapter.changeId(usingThemeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after isSelectMode is set, because select mode decides whether the adapter and the
     * grid get this activity as click listener. width is read before createDatabase because the
     * seed rows derive their notch and hole positions from it.
     */
    private void init() {
        width = AppUtils.getDisplayWidth(this);
        themeArrayList = new ArrayList<>();
        createDatabase();
        // The grid has two columns: view type 0 takes one column and view type 1 spans the whole
        // row. The lookup reads themeAdapter only when the grid lays out, so assigning the adapter
        // after this block works.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (themeAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }

            }
        });
        // Outside select mode the adapter receives null instead of this activity as its listener.
        themeAdapter = new ThemeAdapter(themeArrayList, this, isSelectMode ? this : null);
        rclTheme.setLayoutManager(gridLayoutManager);
        rclTheme.setAdapter(themeAdapter);
        if (isSelectMode) {
            rclTheme.setOnItemClickListener(this);
        }
    }

    /**
     * Display width from AppUtils, assigned in init. It stays 0 until then, and insertDataBase
     * depends on init having set it first.
     */
    private int width = 0;

    /**
     * Creates the Themes table if it is absent, then seeds it. IF NOT EXISTS leaves an existing
     * table as it is, so a column added here does not reach a database that already exists. The
     * table has 33 columns with Id first, and every positional INSERT below must follow that
     * column order.
     */
    private void createDatabase() {
        themeDataBase = ThemeDataBase.getInstance(this);
        String sql = "CREATE TABLE IF NOT EXISTS Themes(" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "speed INTEGER, " +
                "size INTEGER," +
                "cornerTop INTEGER, " +
                "cornerBottom INTEGER, " +
                "color1 TEXT, " +
                "color2 TEXT, " +
                "color3 TEXT, " +
                "color4 TEXT, " +
                "color5 TEXT, " +
                "color6 TEXT, " +
                "shape TEXT, " +
                "checkBackground INTEGER, " +
                "colorBg TEXT, " +
                "linkBg TEXT, " +
                "notchTop INTEGER, " +
                "notchBottom INTEGER, " +
                "notchHeight INTEGER, " +
                "notchRadiusBottom INTEGER, " +
                "notchRadiusTop INTEGER, " +
                "notchCheck INTEGER, " +
                "holeX INTEGER, " +
                "holeY INTEGER, " +
                "holeRadiusX INTEGER, " +
                "holeRadiusY INTEGER, " +
                "holeCorner INTEGER, " +
                "holeShape TEXT, " +
                "infilityWidth INTEGER, " +
                "infilityHeight INTEGER, " +
                "infilityRadiusTop INTEGER, " +
                "infilityRadiusBottom INTEGER, " +
                "infilityShape TEXT" +
                ")";
        themeDataBase.queryData(sql);
        insertDataBase();
    }

    /**
     * Seeds five sample themes once. The START_DATABASE flag is set only after the last insert,
     * and later calls return at once while the flag is true.
     */
    private void insertDataBase() {
        boolean startDatabase = EdgeLightConfig.getBooleanValue(EdgeLightConfig.START_DATABASE, this);
        if (startDatabase) {
            return;
        }
        // Worked example: a width of 1080 gives point = 540 - 200 = 340 for notchTop and
        // notchBottom, and width / 2 = 540 for holeX.
        int point = width / 2 - 200;
        // The VALUES list is positional. null lets AUTOINCREMENT assign Id, and the remaining
        // values follow the table's column order, so notchTop and notchBottom take point and holeX
        // takes width / 2. Numbers are written as quoted text, and SQLite's INTEGER affinity
        // stores them as integers.
        String sql0 = "INSERT INTO Themes VALUES(null," +
                "'Color sample 0'," +
                "'7'," +
                "'40'," +
                "'50'," +
                "'50'," +
                "'" + getString("EB1111") + "'," +
                "'" + getString("1A11EB") + "'," +
                "'" + getString("EB11DA") + "'," +
                "'" + getString("11D6EB") + "'," +
                "'" + getString("EBDA11") + "'," +
                "'" + getString("11EB37") + "'," +
                "'" + getString("line") + "'," +
                "'0'," +
                "'" + getString("000000") + "'," +
                "'" + getString("link") + "'," +
                "'" + point + "'," +
                "'" + point + "'," +
                "'150'," +
                "'50'," +
                "'50'," +
                "'0'," +
                "'" + width / 2 + "'," +
                "'100'," +
                "'60'," +
                "'60'," +
                "'50'," +
                "'" + getString("No") + "'," +
                "'100'," +
                "'50'," +
                "'30'," +
                "'30'," +
                "'" + getString("No") + "')";
        String sql1 = "INSERT INTO Themes VALUES(null," +
                "'Color sample 1'," +
                "'7'," +
                "'40'," +
                "'50'," +
                "'50'," +
                "'" + getString("ee0979") + "'," +
                "'" + getString("ff6a00") + "'," +
                "'" + getString("ee0979") + "'," +
                "'" + getString("ff6a00") + "'," +
                "'" + getString("ee0979") + "'," +
                "'" + getString("ff6a00") + "'," +
                "'" + getString("heart") + "'," +
                "'0'," +
                "'" + getString("000000") + "'," +
                "'" + getString("link") + "'," +
                "'" + point + "'," +
                "'" + point + "'," +
                "'150'," +
                "'50'," +
                "'50'," +
                "'0'," +
                "'" + width / 2 + "'," +
                "'100'," +
                "'60'," +
                "'60'," +
                "'50'," +
                "'" + getString("No") + "'," +
                "'100'," +
                "'50'," +
                "'30'," +
                "'30'," +
                "'" + getString("No") + "')";
        String sql2 = "INSERT INTO Themes VALUES(null," +
                "'Color sample 2'," +
                "'7'," +
                "'40'," +
                "'50'," +
                "'50'," +
                "'" + getString("ff1926") + "'," +
                "'" + getString("ff1926") + "'," +
                "'" + getString("ff1926") + "'," +
                "'" + getString("ff28af") + "'," +
                "'" + getString("ff28af") + "'," +
                "'" + getString("ff28af") + "'," +
                "'" + getString("dot") + "'," +
                "'0'," +
                "'" + getString("000000") + "'," +
                "'" + getString("link") + "'," +
                "'" + point + "'," +
                "'" + point + "'," +
                "'150'," +
                "'50'," +
                "'50'," +
                "'0'," +
                "'" + width / 2 + "'," +
                "'100'," +
                "'60'," +
                "'60'," +
                "'50'," +
                "'" + getString("No") + "'," +
                "'100'," +
                "'50'," +
                "'30'," +
                "'30'," +
                "'" + getString("No") + "')";
        String sql3 = "INSERT INTO Themes VALUES(null," +
                "'Color sample 3'," +
                "'7'," +
                "'40'," +
                "'50'," +
                "'50'," +
                "'" + getString("00fdff") + "'," +
                "'" + getString("00fdff") + "'," +
                "'" + getString("00fdff") + "'," +
                "'" + getString("b7f348") + "'," +
                "'" + getString("00fdff") + "'," +
                "'" + getString("00fdff") + "'," +
                "'" + getString("flower") + "'," +
                "'0'," +
                "'" + getString("000000") + "'," +
                "'" + getString("link") + "'," +
                "'" + point + "'," +
                "'" + point + "'," +
                "'150'," +
                "'50'," +
                "'50'," +
                "'0'," +
                "'" + width / 2 + "'," +
                "'100'," +
                "'60'," +
                "'60'," +
                "'50'," +
                "'" + getString("No") + "'," +
                "'100'," +
                "'50'," +
                "'30'," +
                "'30'," +
                "'" + getString("No") + "')";

        // The samples are inserted in the order 0, 2, 1, 3, 4, so sample 2 gets a lower Id than
        // sample 1.
        themeDataBase.queryData(sql0);
        themeDataBase.queryData(sql2);
        themeDataBase.queryData(sql1);
        themeDataBase.queryData(sql3);
        String sql4 = "INSERT INTO Themes VALUES(null," +
                "'Color sample 4'," +
                "'7'," +
                "'40'," +
                "'50'," +
                "'50'," +
                "'" + getString("f9b642") + "'," +
                "'" + getString("f9b642") + "'," +
                "'" + getString("f9b642") + "'," +
                "'" + getString("9c5c04") + "'," +
                "'" + getString("f9b642") + "'," +
                "'" + getString("f9b642") + "'," +
                "'" + getString("square") + "'," +
                "'0'," +
                "'" + getString("000000") + "'," +
                "'" + getString("link") + "'," +
                "'" + point + "'," +
                "'" + point + "'," +
                "'150'," +
                "'50'," +
                "'50'," +
                "'0'," +
                "'" + width / 2 + "'," +
                "'100'," +
                "'60'," +
                "'60'," +
                "'50'," +
                "'" + getString("No") + "'," +
                "'100'," +
                "'50'," +
                "'30'," +
                "'30'," +
                "'" + getString("No") + "')";
        themeDataBase.queryData(sql4);

        EdgeLightConfig.putBoolean(EdgeLightConfig.START_DATABASE, true, this);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns its argument unchanged. It overloads only by parameter type, so getString with an
     * int resource id, as in onResume and initData, still resolves to the Activity's resource
     * lookup.
     */
    private String getString(String str) {
        return str;
    }

    /**
     * Closes the database taken from ThemeDataBase.getInstance. The null check covers an onCreate
     * that failed before init ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (themeDataBase != null) {
            themeDataBase.close();
        }
    }


    /**
     * Runs on every return to the screen. It syncs the switch with the running state, shows a
     * loading dialog and starts the load 300 ms later. onPostExecute dismisses whichever dialog
     * progressDialog references at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkSetupCreate();
        progressDialog = new ProgressDialog(this, R.style.MyDialogAlert);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        handler.postDelayed(this::refreshList, 300);
    }

    /**
     * Reads the launch extras. Without an intent, select mode stays false and broadcastCode stays
     * null.
     */
    @Override
    public void initData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            isSelectMode = mIntent.getBooleanExtra("PARAM_IS_SELECT_MODE", false);
            broadcastCode = mIntent.getStringExtra("PARAM_BROADCAST_CODE");
            broadcastReqType = mIntent.getIntExtra("REQ_TYPE", 0);
            if (isSelectMode) {
                setBarTitle(getString(R.string.choose_theme));
            }
        }
        // Called even when there is no intent, so the grid and the database are set up in every
        // case.
        init();
    }

    @Override
    public void initEvent() {
        // Registered after initView has found the switch. setChecked calls from checkSetupCreate
        // also reach this listener.
        swEnableWallpaper.setOnCheckedChangeListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        this.rclTheme = findViewById(R.id.rclTheme);
        this.swEnableWallpaper = findViewById(R.id.swEnableWallpaper);
    }

    /**
     * Acts only when the user presses the switch. That way the setChecked calls from
     * checkSetupCreate in onResume neither start nor stop the edge light. Any exception goes to
     * AppUtils.doException.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int switchId = buttonView.getId();
        try {
            switch (switchId) {
                case R.id.swEnableWallpaper:
                    if (buttonView.isPressed()) {
                        EdgeLightUtils.getInstance(this).doEdgeLight(this, isChecked, 0, false);

                    }
                    break;

            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * The status bar is made translucent before super.onCreate. The layout is set before initView
     * because the views are looked up from it. If one setup step throws, the failure is reported
     * and the remaining steps are skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucent(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edge_activity_theme);
        context = this;
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(ThemeActivity.this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edge_menu_theme_list, menu);
        return true;
    }

    /**
     * The import entry opens the import dialog with REQ_TYPE_IMPORT, and its result returns
     * through onRequestComplete. Any other id goes to MenuUtils, and an id it does not handle
     * falls through to the base class. After opening the dialog, the method also returns the base
     * class's answer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        try {
            if (id == R.id.import_theme) {
                Intent mIntent = new Intent();
                mIntent.putExtra("isImport", true);
                EdgeThemeImportDialog dialog = new EdgeThemeImportDialog(this, mIntent, this, REQ_TYPE_IMPORT);
                dialog.show();
            } else {
                if (MenuUtils.doOptionsItemSelected(this, id)) {
                    return true;
                }
            }
        } catch (Exception e) {
            AppUtils.doException(ThemeActivity.this, TAG, e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a new load task on each call. Rows are read off the main thread and applied in
     * onPostExecute.
     */
    public void refreshList() {
        new GetDataFromDataBase().execute("");
    }

    /**
     * Request code that links the import dialog opened in onOptionsItemSelected to its branch in
     * onRequestComplete.
     */
    private final int REQ_TYPE_IMPORT = 1;

    /**
     * Handles only import responses whose code is "200"; other codes are ignored without a
     * message. The message is turned into a JSON string and parsed into a Theme. An empty string
     * or a null parse result shows an invalid-input toast and stores nothing. A valid theme is
     * inserted and the grid reloaded.
     */
    @Override
    public void onRequestComplete(Result response, int reqType) {
        super.onRequestComplete(response, reqType);
        LogUtils.logInt(reqType, "---------------reqType:", TAG);
        if (reqType == REQ_TYPE_IMPORT) {
            try {
                String code = response.getCode();
                if ("200".equals(code)) {
                    String str = FastJsonUtil.toString(response.getMessage());
                    if (StringUtils.isEmpty(str)) {
                        MyTool.ToastTip(this, R.string.invalid_input);
                        return;
                    }
                    Theme item = FastJsonUtil.toJavaObject(str, Theme.class);
                    if (item == null) {
                        MyTool.ToastTip(this, R.string.invalid_input);
                        return;
                    }
                    // The insert comes before refreshList so the reload includes the new row.
                    themeDataBase.insert(item);
                    refreshList();
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    /**
     * Does nothing for a null intent. The result is set first. Then, only with a non-empty
     * broadcastCode, the same intent is limited to this package, given broadcastCode as its action
     * and the REQ_TYPE from startChoose, and broadcast.
     */
    public final void setCallResult(Intent mIntent) {
        if (mIntent != null) {
            setResult(RESULT_OK, mIntent);
            if (StringUtils.isNotEmpty(broadcastCode)) {
                // setPackage limits delivery of the broadcast to receivers inside this app.
                mIntent.setPackage(getPackageName());
                mIntent.setAction(broadcastCode);
                mIntent.putExtra("REQ_TYPE", broadcastReqType);
                sendBroadcast(mIntent);
                LogUtils.log(new StringBuilder("sendBroadcast:"), broadcastCode, TAG);
            }
        }
    }

    /**
     * Reads every theme row in doInBackground and swaps the list into the adapter on the main
     * thread in onPostExecute.
     */
    public class GetDataFromDataBase extends AsyncTask<String, Void, List<Object>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<Object> doInBackground(String... strings) {
            // Each row becomes a Theme through toTheme. The cursor is closed in finally even when
            // a conversion throws.
            Cursor cursor = themeDataBase.getAllData(true, 0);
            List<Object> list = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    Theme theme = themeDataBase.toTheme(cursor);
                    list.add(theme);
                }
            } finally {
                FileUtils.closeStream(cursor);
            }
            return list;
        }

        @Override
        public void onPostExecute(List<Object> objects) {
            super.onPostExecute(objects);
            // A new list replaces the old one instead of the old one being cleared. Inserting at a
            // rising index appends, so the query order is kept.
            themeArrayList = new ArrayList<>();
            int index = 0;
            for (Object obj : objects) {
                themeArrayList.add(index, obj);
                index++;
            }
            // changeList must run before checkThemeUsing so the highlight index refers to the new
            // list.
            themeAdapter.changeList(themeArrayList);
            checkThemeUsing();
            // Checked for null because onResume creates the dialog, while a load started by an
            // import does not.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Wired up only in select mode. Returns the tapped theme's id under the "id" extra through
     * setCallResult and then closes the screen. If any step throws, the failure is reported and
     * the screen stays open.
     */
    @Override
    public void onClick(View view, int position) {
        LogUtils.logInt(position, "-----------onClick:", TAG);
        try {
            Theme item = themeAdapter.getItem(position);
            Intent mIntent = new Intent();
            mIntent.putExtra("id", item.getId());
            setCallResult(mIntent);
            finish();
        } catch (Exception e) {
            AppUtils.doException(ThemeActivity.this, TAG, e);
        }
    }

    /**
     * The switch is checked when the edge light runs either as a wallpaper or as a window, and
     * unchecked only when neither runs.
     */
    private void checkSetupCreate() {
        EdgeLightUtils edgeLightUtils = EdgeLightUtils.getInstance(this);
        boolean isWallpaperRun = edgeLightUtils.isEdgeLightWallpaperRun();
        boolean isWindowRun = edgeLightUtils.isEdgeLightWindowRun();

        if (!isWallpaperRun && !isWindowRun) {
            swEnableWallpaper.setChecked(false);
        } else {
            swEnableWallpaper.setChecked(true);
        }
    }

    /**
     * Copies every display field of a theme into the plain EdgeLightConfig keys, the same keys
     * checkThemeUsing reads color and shape from. Only the first six colors are stored, each
     * converted with toColorCode, so the theme needs at least six color entries.
     */
    private void applyBorderOverlay(Theme item) {
        EdgeLightConfig.setInt(EdgeLightConfig.SIZE, item.getSize(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.RADIUSTOP, item.getCornerTop(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.RADIUSBOTTOM, item.getCornerBottom(), this);

        EdgeLightConfig.setInt(EdgeLightConfig.NOTCHTOP, item.getNotchTop(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.NOTCHRADIUSTOP, item.getNotchRadiusTop(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.NOTCHRADIUSBOTTOM, item.getNotchRadiusBottom(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.NOTCHBOTTOM, item.getNotchBottom(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.NOTCHHEIGHT, item.getNotchHeight(), this);

        EdgeLightConfig.setInt(EdgeLightConfig.HOLEX, item.getHoleX(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.HOLEY, item.getHoleY(), this);
        // The hole's X radius goes to HOLERADIUS, which has no axis suffix, and the Y radius goes
        // to HOLERADIUSY.
        EdgeLightConfig.setInt(EdgeLightConfig.HOLERADIUS, item.getHoleRadiusX(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.HOLERADIUSY, item.getHoleRadiusY(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.HOLECORNER, item.getHoleCorner(), this);

        EdgeLightConfig.setInt(EdgeLightConfig.INFILITYWIDTH, item.getInfilityWidth(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.INFILITYHEIGHT, item.getInfilityHeight(), this);
        // INFILITYRADIUS receives the top radius, and INFILITYRADIUSB receives the bottom one.
        EdgeLightConfig.setInt(EdgeLightConfig.INFILITYRADIUS, item.getInfilityRadiusTop(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.INFILITYRADIUSB, item.getInfilityRadiusBottom(), this);

        int[] color = item.getColor();
        EdgeLightConfig.setString(this, EdgeLightConfig.COLOR1, EdgeLightUtils.toColorCode(color[0]));
        EdgeLightConfig.setString(this, EdgeLightConfig.COLOR2, EdgeLightUtils.toColorCode(color[1]));
        EdgeLightConfig.setString(this, EdgeLightConfig.COLOR3, EdgeLightUtils.toColorCode(color[2]));
        EdgeLightConfig.setString(this, EdgeLightConfig.COLOR4, EdgeLightUtils.toColorCode(color[3]));
        EdgeLightConfig.setString(this, EdgeLightConfig.COLOR5, EdgeLightUtils.toColorCode(color[4]));
        EdgeLightConfig.setString(this, EdgeLightConfig.COLOR6, EdgeLightUtils.toColorCode(color[5]));
        EdgeLightConfig.setString(this, EdgeLightConfig.HOLESHARP, item.getHoleShape());
        EdgeLightConfig.setString(this, EdgeLightConfig.INFILITYSHARP, item.getInfilityShape());
        EdgeLightConfig.setInt(EdgeLightConfig.SPEED, item.getSpeed(), this);
        // The notch flag is stored as a boolean, while the background choice below is stored as an
        // int.
        EdgeLightConfig.putBoolean(EdgeLightConfig.CHECKNOTCH, item.isNotchCheck(), this);
        EdgeLightConfig.setString(this, EdgeLightConfig.SHAPE, item.getShape());

        EdgeLightConfig.setInt(EdgeLightConfig.BACKGROUND, item.getCheckBackground(), this);
        EdgeLightConfig.setString(this, EdgeLightConfig.BACKGROUNDCOLOR, item.getColorBg());
        EdgeLightConfig.setString(this, EdgeLightConfig.BACKGROUNDLINK, item.getLinkBg());
    }

    /**
     * Writes the same fields as applyBorderOverlay, in the same order, but under the FINISH_ keys.
     * The plain keys that checkThemeUsing compares against are left unchanged.
     */
    private void applyBorderLiveWallpaper(Theme item) {
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_SIZE, item.getSize(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_RADIUSTOP, item.getCornerTop(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_RADIUSBOTTOM, item.getCornerBottom(), this);

        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_NOTCHTOP, item.getNotchTop(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_NOTCHRADIUSTOP, item.getNotchRadiusTop(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_NOTCHRADIUSBOTTOM, item.getNotchRadiusBottom(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_NOTCHBOTTOM, item.getNotchBottom(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_NOTCHHEIGHT, item.getNotchHeight(), this);

        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_HOLEX, item.getHoleX(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_HOLEY, item.getHoleY(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_HOLERADIUS, item.getHoleRadiusX(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_HOLERADIUSY, item.getHoleRadiusY(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_HOLECORNER, item.getHoleCorner(), this);

        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_INFILITYWIDTH, item.getInfilityWidth(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_INFILITYHEIGHT, item.getInfilityHeight(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_INFILITYRADIUS, item.getInfilityRadiusTop(), this);
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_INFILITYRADIUSB, item.getInfilityRadiusBottom(), this);

        // As in applyBorderOverlay, only color entries 0 to 5 are written.
        int[] color = item.getColor();
        EdgeLightConfig.setString(this, EdgeLightConfig.FINISH_COLOR1, EdgeLightUtils.toColorCode(color[0]));
        EdgeLightConfig.setString(this, EdgeLightConfig.FINISH_COLOR2, EdgeLightUtils.toColorCode(color[1]));
        EdgeLightConfig.setString(this, EdgeLightConfig.FINISH_COLOR3, EdgeLightUtils.toColorCode(color[2]));
        EdgeLightConfig.setString(this, EdgeLightConfig.FINISH_COLOR4, EdgeLightUtils.toColorCode(color[3]));
        EdgeLightConfig.setString(this, EdgeLightConfig.FINISH_COLOR5, EdgeLightUtils.toColorCode(color[4]));
        EdgeLightConfig.setString(this, EdgeLightConfig.FINISH_COLOR6, EdgeLightUtils.toColorCode(color[5]));
        EdgeLightConfig.setString(this, EdgeLightConfig.FINISH_HOLESHARP, item.getHoleShape());
        EdgeLightConfig.setString(this, EdgeLightConfig.FINISH_INFILITYSHARP, item.getInfilityShape());
        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_SPEED, item.getSpeed(), this);
        EdgeLightConfig.putBoolean(EdgeLightConfig.FINISH_CHECKNOTCH, item.isNotchCheck(), this);
        EdgeLightConfig.setString(this, EdgeLightConfig.FINISH_SHAPE, item.getShape());

        EdgeLightConfig.setInt(EdgeLightConfig.FINISH_BACKGROUND, item.getCheckBackground(), this);
        EdgeLightConfig.setString(this, EdgeLightConfig.FINISH_BACKGROUNDCOLOR, item.getColorBg());
        EdgeLightConfig.setString(this, EdgeLightConfig.FINISH_BACKGROUNDLINK, item.getLinkBg());

    }
}

/*
 * Shows stored edge-light themes in a two-column grid, with a switch that turns the edge light on
 * or off. When the view is created, it binds the grid, creates the Themes table if it is absent,
 * and adds five sample rows once, guarded by a stored flag. Each resume sets the switch from
 * EdgeLightUtils and reloads the rows on a background AsyncTask, whose result replaces the
 * adapter's list. The database handle taken in init is closed in onDestroy.
 */
package com.sun.magic.dynamic.fruit.edgelight.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.dynamic.fruit.edgelight.adapter.ThemeAdapter;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.database.ThemeDataBase;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the switch's checked-change listener, and eventClick registers it after
 * init.
 */
public class ThemeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    public List<Object> themeArrayList;
    public RecyclerView rclTheme;
    public ThemeAdapter themeAdapter;
    public ThemeDataBase themeDataBase;
    public CompoundButton swEnableWallpaper;
    private final String TAG = "ThemeFragment";
    /**
     * Display width from AppUtils; the sample rows derive notch and hole values from it, so it
     * must be set before createDatabase runs.
     */
    private int width = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edge_fragment_theme, container, false);
        rclTheme = view.findViewById(R.id.rclTheme);
        swEnableWallpaper = view.findViewById(R.id.swEnableWallpaper);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context must be assigned before init, which reads the display width through it.
        context = getActivity();
        init();
        eventClick();
    }


    /**
     * Checks the switch when either the wallpaper or the window form of the edge light is running,
     * so the switch follows the running state on every resume.
     */
    private void checkSetupCreate() {
        EdgeLightUtils edgeLightUtils = EdgeLightUtils.getInstance(this.context);
        if (edgeLightUtils.isEdgeLightWallpaperRun() || edgeLightUtils.isEdgeLightWindowRun()) {
            swEnableWallpaper.setChecked(true);
        } else {
            swEnableWallpaper.setChecked(false);
        }
    }

    private void eventClick() {
        swEnableWallpaper.setOnCheckedChangeListener(this);
    }


    /**
     * Order matters: width is read before createDatabase uses it, and the span lookup refers to
     * themeAdapter, which is assigned below before the grid is laid out.
     */
    private void init() {
        width = AppUtils.getDisplayWidth(context);
        themeArrayList = new ArrayList<>();
        createDatabase();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes one of the two columns, and type 1 spans the whole row.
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
        // The adapter starts with an empty list; rows arrive later from GetDataFromDataBase.
        themeAdapter = new ThemeAdapter(themeArrayList, getContext(), null);
        rclTheme.setLayoutManager(gridLayoutManager);
        rclTheme.setAdapter(themeAdapter);

    }

    private void createDatabase() {
        themeDataBase = ThemeDataBase.getInstance(getContext());
        // IF NOT EXISTS lets this run on every view creation; the column order here must match the
        // positional values in insertDataBase.
        themeDataBase.queryData("CREATE TABLE IF NOT EXISTS Themes(Id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, speed INTEGER, size INTEGER," +
                "cornerTop INTEGER, cornerBottom INTEGER, color1 TEXT, color2 TEXT, color3 TEXT, color4 TEXT, color5 TEXT, color6 TEXT, shape TEXT," +
                " checkBackground INTEGER, colorBg TEXT, linkBg TEXT, notchTop INTEGER, notchBottom INTEGER, notchHeight INTEGER, notchRadiusBottom INTEGER," +
                " notchRadiusTop INTEGER, notchCheck INTEGER, holeX INTEGER, holeY INTEGER, holeRadiusX INTEGER, holeRadiusY INTEGER, holeCorner INTEGER," +
                " holeShape TEXT, infilityWidth INTEGER, infilityHeight INTEGER, infilityRadiusTop INTEGER, infilityRadiusBottom INTEGER, infilityShape TEXT)");
        //lan dau tien insert 5 data default
        insertDataBase();
    }

    private void insertDataBase() {
        // Once START_DATABASE is stored as true, later calls skip seeding; it is set only after
        // all five inserts have run.
        boolean isExecuted = EdgeLightConfig.getBooleanValue(EdgeLightConfig.START_DATABASE, getContext());
        if (isExecuted) {
            return;
        }
        // With a width of 1080, width1 is 540 and width2 is 340; width2 fills notchTop and
        // notchBottom, and width1 fills holeX. A width below 400 gives a negative width2.
        int width1 = width / 2,
                width2 = (width1 - 200);
        // All 33 columns are given by position, and null lets AUTOINCREMENT assign Id; the five
        // samples differ only in title, the six colours and shape.
        String query1 = "INSERT INTO Themes VALUES(null,'Color sample 0','7','40','50','50'," +
                "'EB1111','1A11EB','EB11DA','11D6EB','EBDA11','11EB37','line','0','000000','link'," +
                "'" + width2 + "','" + width2 + "'," +
                "'150','50','50','0','" + width1 + "','100','60','60','50','No','100','50','30','30','No')";
        String query2 = "INSERT INTO Themes VALUES(null,'Color sample 1','7','40','50','50'," +
                "'ee0979','ff6a00','ee0979','ff6a00','ee0979','ff6a00','heart','0','000000','link'," +
                "'" + width2 + "','" + width2 + "'," +
                "'150','50','50','0','" + width1 + "','100','60','60','50','No','100','50','30','30','No')";

        String query3 = "INSERT INTO Themes VALUES(null,'Color sample 2','7','40','50','50'," +
                "'ff1926','ff1926','ff1926','ff28af','ff28af','ff28af','dot','0','000000','link'," +
                "'" + width2 + "','" + width2 + "'," +
                "'150','50','50','0','" + width1 + "','100','60','60','50','No','100','50','30','30','No')";
        String query4 = "INSERT INTO Themes VALUES(null,'Color sample 3','7','40','50','50'," +
                "'00fdff','00fdff','00fdff','b7f348','00fdff','00fdff','flower','0','000000','link'," +
                "'" + width2 + "','" + width2 + "'," +
                "'150','50','50','0','" + width1 + "','100','60','60','50','No','100','50','30','30','No')";
        String query5 = "INSERT INTO Themes VALUES(null,'Color sample 4','7','40','50','50'," +
                "'f9b642','f9b642','f9b642','9c5c04','f9b642','f9b642','square','0','000000','link'," +
                "'" + width2 + "','" + width2 + "'," +
                "'150','50','50','0','" + width1 + "','100','60','60','50','No','100','50','30','30','No')";
        themeDataBase.queryData(query1);
        themeDataBase.queryData(query3);
        themeDataBase.queryData(query2);
        themeDataBase.queryData(query4);
        themeDataBase.queryData(query5);
        EdgeLightConfig.putBoolean(EdgeLightConfig.START_DATABASE, true, getContext());
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        try {
            if (id == R.id.swEnableWallpaper) {
                //enable đc set wall paper
                if (buttonView.isPressed()) {
                    // isPressed is true only for a user touch, so the setChecked calls in
                    // checkSetupCreate do not start or stop the edge light.
                    EdgeLightUtils.getInstance(getActivity()).doEdgeLight(getActivity(), isChecked, 0, false);
                }
            }
        } catch (Exception e) {
            // Exceptions from doEdgeLight go to AppUtils.doException instead of leaving the
            // listener.
            AppUtils.doException(context, TAG, e);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the reload so the switch shows any change made while the fragment was
        // paused.
        checkSetupCreate();
        new GetDataFromDataBase().execute("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (themeDataBase != null) {
            // Null check covers a destroy that happens before init has obtained the database.
            themeDataBase.close();
        }
    }

    /**
     * Reads rows off the main thread, then hands them to the adapter in onPostExecute, which runs
     * on the main thread.
     */
    public class GetDataFromDataBase extends AsyncTask<String, Void, List<Object>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<Object> doInBackground(String... strings) {
            Cursor cursor = themeDataBase.getAllData(true, 10);
            List<Object> themeList = new ArrayList<>();
            try {
                // The finally block closes the cursor even if toTheme throws partway through.
                while (cursor.moveToNext()) {
                    themeList.add(themeDataBase.toTheme(cursor));
                }
            } finally {
                FileUtils.closeStream(cursor);
            }

            return themeList;
        }

        @Override
        public void onPostExecute(List<Object> themeList) {
            super.onPostExecute(themeList);
            // A new list replaces themeArrayList, so changeList is needed for the adapter to see
            // it; rows keep the query order.
            themeArrayList = new ArrayList<>();
            int position = 0;
            for (Object theme : themeList) {
                themeArrayList.add(position, theme);
                position++;
            }
            themeAdapter.changeList(themeArrayList);
        }
    }

}

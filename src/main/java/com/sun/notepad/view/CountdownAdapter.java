/*
 * List adapter over a countdown cursor that shows each event name and, in long-press mode, a
 * selection circle on each row. setPressState switches the mode and setCheckStyle toggles a row.
 * Both call notifyDataSetChanged, so bindView redraws every circle from the selectDatas map.
 */
package com.sun.notepad.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import com.sun.magic.widget.db.DBUtils;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CountdownModel_Table;
import com.sun.quickpay.R;

import java.util.HashMap;
import java.util.Map;

public class CountdownAdapter extends SimpleCursorAdapter {

    private final String TAG = "CountdownAdapter";
    private Context context;
    private boolean isLongPress = false;
    /**
     * Selected rows, keyed by cursor position, with the row's _id as the value.
     */
    public Map<Integer, Integer> selectDatas = new HashMap<>();
    private NoteDataDaoImpl noteDataDao;

    public CountdownAdapter(Context context, Cursor c) {
        super(context, R.layout.item_countdown_list_view, c, new String[]{DBUtils.getColumnName(CountdownModel_Table.event_name)}, new int[]{R.id.icv_name_tv}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        this.context = context;
        noteDataDao = NoteDataDaoImpl.getInstance(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        SureCircleView sureCircleView = (SureCircleView) view.findViewById(R.id.icv_sureCircleView);
        // INVISIBLE rather than GONE keeps the row layout the same in both modes.
        if (isLongPress) {
            sureCircleView.setVisibility(View.VISIBLE);
        } else {
            sureCircleView.setVisibility(View.INVISIBLE);
        }

        int position = cursor.getPosition();

        if (selectDatas.containsKey(position)) {
            sureCircleView.setStyle(SureCircleView.FILL);
        } else {
            sureCircleView.setStyle(SureCircleView.STROKE);
        }
    }


    public void setCheckStyle(Integer position) {
        // The first call for a position stores its _id; getItem moves the cursor to that row
        // before the read. A second call for the same position removes it.
        if (!selectDatas.containsKey(position)) {
            Cursor cur =  (Cursor) getItem(position);
            int noteId = cur.getInt(cur.getColumnIndexOrThrow(DBUtils.getColumnName(CountdownModel_Table._id)));
            selectDatas.put(position, noteId);
        } else {
            selectDatas.remove(position);
        }
        notifyDataSetChanged();
    }

    public void setPressState(boolean state) {
        isLongPress = state;
        // Leaving long-press mode drops every selection, so the next selection starts empty.
        if (!isLongPress) {
            selectDatas.clear();
        }
        notifyDataSetChanged();
    }
}

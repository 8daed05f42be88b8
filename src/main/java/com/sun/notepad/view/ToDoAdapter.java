/*
 * Cursor adapter for the to-do list that binds the content text and adds a selection circle, a pin
 * icon, a completion checkbox and a date line to each row. The adapter is its own checkbox
 * listener. bindView tags each checkbox with its cursor position, and onClick reads that tag to
 * find the row, flips its status through NoteDataDaoImpl and requeries the cursor. Selection
 * follows setPressState and setCheckStyle, with selectDatas read on every bind.
 */
package com.sun.notepad.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.db.DBUtils;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.magic.widget.db.table.ToDoModel_Table;
import com.sun.notepad.todo.database.NoteUtils;
import com.sun.quickpay.R;

import java.util.HashMap;
import java.util.Map;

public class ToDoAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private final String TAG = "ToDoAdapter";
    private final Context context;
    private boolean isLongPress = false;
    /**
     * Maps cursor position to the selected to-do's _id.
     */
    public Map<Integer, Integer> selectDatas = new HashMap<>();
    private final NoteDataDaoImpl noteDataDao;
    private final int default_text_color;
    private final int delete_text_color;

    public ToDoAdapter(Context context, Cursor c) {
        super(context, R.layout.to_do_item_view, c, new String[]{DBUtils.getColumnName(ToDoModel_Table.content)}, new int[]{R.id.tdiv_textView_title}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        this.context = context;
        // Both colors are resolved once here. Completed items use delete_text_color and open ones
        // use default_text_color.
        default_text_color = context.getColor(R.color.black_xxh);
        delete_text_color = context.getColor(R.color.black_h);
        noteDataDao = NoteDataDaoImpl.getInstance(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        SureCircleView sureCircleView = (SureCircleView) view.findViewById(R.id.tdiv_sureCircleView);
        ImageView pinImageView = (ImageView) view.findViewById(R.id.tdiv_pin_iv);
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

        // A cursor without an is_top column gives -1 here, and the pin is simply hidden.
        int pinIndex = cursor.getColumnIndex(DBUtils.getColumnName(ToDoModel_Table.is_top));
        if (pinIndex >= 0) {
            int pinValue = cursor.getInt(pinIndex);
            pinImageView.setVisibility(pinValue == 1 ? View.VISIBLE : View.GONE);
        } else {
            pinImageView.setVisibility(View.GONE);
        }

        // formatTargetDate turns "-1" into the everyday label and null or short values into "".
        // Longer dates are then wrapped in target_date_for, while the everyday label and "" stay
        // as they are.
        String target_date = NoteUtils.formatTargetDate(context, cursor.getString(cursor.getColumnIndexOrThrow(DBUtils.getColumnName(ToDoModel_Table.target_date))));
        if (target_date != null && target_date.length() > 2 && !target_date.equals(context.getString(R.string.everyday))) {
            target_date = context.getString(R.string.target_date_for, target_date);
        }
        TextView completeTimeTv = (TextView) view.findViewById(R.id.tdiv_complete_time_tv);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.tdiv_checkbox);
        // Rows are recycled, so the tag is reset on every bind to the row's current position;
        // onClick depends on it.
        checkBox.setTag(position);

        int item_status = cursor.getInt(cursor.getColumnIndexOrThrow(DBUtils.getColumnName(ToDoModel_Table.item_status)));

        TextView textViewTitle = (TextView) view.findViewById(R.id.tdiv_textView_title);
        int strikeIndex = textViewTitle.getPaintFlags();

        // Status 1 marks the item done. The row shows a checked box, the dim color,
        // strike-through, and a line of complete_for with the completetime value, plus " | " and
        // the target text when there is one.
        if (1 == item_status) {
            checkBox.setChecked(true);
            textViewTitle.setTextColor(delete_text_color);
            textViewTitle.setPaintFlags(strikeIndex | Paint.STRIKE_THRU_TEXT_FLAG);

            StringBuilder sb = new StringBuilder(32);
            sb.append(String.format(context.getString(R.string.complete_for), cursor.getString(cursor.getColumnIndex(DBUtils.getColumnName(ToDoModel_Table.completetime)))));
            if (target_date != null && !target_date.isEmpty()) {
                sb.append(" | ").append(target_date);
            }
            completeTimeTv.setText(sb.toString());
            completeTimeTv.setVisibility(View.VISIBLE);
        } else {
            checkBox.setChecked(false);
            // Clearing the flag with AND NOT removes strike-through left on a recycled view while
            // keeping its other paint flags.
            textViewTitle.setPaintFlags(strikeIndex & (~Paint.STRIKE_THRU_TEXT_FLAG));
            textViewTitle.setTextColor(default_text_color);
            // Open items show only the target text, or hide the line when there is none.
            if (target_date == null || target_date.isEmpty()) {
                completeTimeTv.setVisibility(View.GONE);
            } else {
                completeTimeTv.setText(target_date);
                completeTimeTv.setVisibility(View.VISIBLE);
            }
        }

        // One adapter instance handles every checkbox; the row comes from the tag, not from the
        // listener.
        checkBox.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        try {
            // getItem moves the cursor to the tagged row before the id and status reads below.
            Integer getCheckedItemPosition = (Integer) v.getTag();
            MyTool.printLog("==============getCheckedItemPosition：" + getCheckedItemPosition);
            Cursor item = (Cursor) getItem(getCheckedItemPosition);

            Property<Integer> idKey = ToDoModel_Table._id;
            MyTool.printLog("==============idKey：" + DBUtils.getColumnName(idKey));
            Integer _id = item.getInt(item.getColumnIndex(DBUtils.getColumnName(idKey)));

            int old_status = item.getInt(item.getColumnIndex(DBUtils.getColumnName(ToDoModel_Table.item_status)));
            // Status toggles: an old value of 1 becomes 0, and any other value becomes 1, so 0
            // becomes 1 and 1 becomes 0.
            int item_status = 1;
            if (1 == old_status){
                item_status = 0;
            }

            // Only the id, old status and new status are set before updateToDo is called. requery
            // then refreshes the cursor so bindView shows the new state.
            ToDoModel toDoModel = new ToDoModel();
            toDoModel.set_id(_id);
            toDoModel.setOld_status(old_status);
            toDoModel.setItem_status(item_status);

            noteDataDao.updateToDo(toDoModel, true);
            item.requery();
        } catch (Exception e) {
            // Any failure is printed and also passed to MyTool.doException with this adapter's
            // TAG.
            e.printStackTrace();
            MyTool.doException(context, TAG, e);
        }
    }

    /**
     * Toggles the row's selection: the first call stores its _id, and a second call removes it.
     */
    public void setCheckStyle(Integer position) {
        if (!selectDatas.containsKey(position)) {
            Cursor cur = (Cursor) getItem(position);
            Property<Integer> idK = ToDoModel_Table._id;
            int noteId = cur.getInt(cur.getColumnIndex(DBUtils.getColumnName(idK)));
            selectDatas.put(position, noteId);
        } else {
            selectDatas.remove(position);
        }
        notifyDataSetChanged();
    }

    public void setPressState(boolean state) {
        isLongPress = state;
        // Leaving long-press mode empties the selection so circles redraw unselected.
        if (!isLongPress) {
            selectDatas.clear();
        }
        notifyDataSetChanged();
    }
}

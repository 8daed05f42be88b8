/*
 * Cursor adapter for the note list. SimpleCursorAdapter fills the time, title, content and
 * category views, then bindView replaces the time and title and adds the pin icon and the
 * selection circle. setPressState toggles long-press mode and setCheckStyle toggles a row's entry
 * in selectDatas. bindView reads both each time it redraws a row.
 */
package com.sun.notepad.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.sun.idea.util.DateUtils;
import com.sun.magic.widget.db.DBUtils;
import com.sun.magic.widget.db.table.NoteModel_Table;
import com.sun.quickpay.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NoteAdapter extends SimpleCursorAdapter {

    private boolean isLongPress = false;
    /**
     * Maps cursor position to the selected note's _id.
     */
    public final Map<Integer, Integer> selectDatas = new HashMap<>();

    public NoteAdapter(Context context, Cursor c) {
        super(context, R.layout.magic_note_item_view, c, new String[]{
                DBUtils.getColumnName(NoteModel_Table.createtime),
                DBUtils.getColumnName(NoteModel_Table.title),
                DBUtils.getColumnName(NoteModel_Table.content),
                DBUtils.getColumnName(NoteModel_Table.category_name)
        }, new int[]{R.id.textView_time, R.id.textView_title, R.id.textView_content, R.id.mni_category_tv}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        TextView textViewTime = (TextView) view.findViewById(R.id.textView_time);
        SureCircleView sureCircleView = (SureCircleView) view.findViewById(R.id.sureCircleView);
        ImageView pinImageView = (ImageView) view.findViewById(R.id.mni_pin_iv);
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

        // getColumnIndex returns -1 when the cursor has no is_top column, so the pin stays hidden
        // instead of the lookup throwing.
        int pinIndex = cursor.getColumnIndex(DBUtils.getColumnName(NoteModel_Table.is_top));
        if (pinIndex >= 0){
            int pinValue = cursor.getInt(pinIndex);
            pinImageView.setVisibility(pinValue == 1 ? View.VISIBLE : View.GONE);
        }else {
            pinImageView.setVisibility(View.GONE);
        }

        // super fills the time view from createtime, but it is overwritten here with the formatted
        // modifytime. If formatting throws, the view shows an empty string.
        long modifytime = cursor.getLong(cursor.getColumnIndexOrThrow(DBUtils.getColumnName(NoteModel_Table.modifytime)));
        String time = "";
        try {
            time = DateUtils.getFormatTime(context, new Date(modifytime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        textViewTime.setText(time);

        TextView textViewTitle = (TextView) view.findViewById(R.id.textView_title);
        String title = cursor.getString(cursor.getColumnIndexOrThrow(DBUtils.getColumnName(NoteModel_Table.title)));
        // A null or blank title falls back to the content, so a note without a title still shows
        // text on the title line.
        if (title != null && title.trim().length() > 0){
            textViewTitle.setText(title);
        }else {
            String content = cursor.getString(cursor.getColumnIndexOrThrow(DBUtils.getColumnName(NoteModel_Table.content)));
            textViewTitle.setText(content);
        }
    }

    /**
     * Toggles a row: an unselected position gets its _id stored, a selected one is removed.
     */
    public void setCheckStyle(Integer position) {
        if (!selectDatas.containsKey(position)) {
            Cursor cur =  (Cursor) getItem(position);
            int noteId = cur.getInt(cur.getColumnIndexOrThrow(DBUtils.getColumnName(NoteModel_Table._id)));
            selectDatas.put(position, noteId);
        } else {
            selectDatas.remove(position);
        }
        notifyDataSetChanged();
    }

    public void setPressState(boolean state) {
        isLongPress = state;
        // Turning long-press mode off clears the selection map before the list redraws.
        if (!isLongPress) {
            selectDatas.clear();
        }
        notifyDataSetChanged();
    }
}

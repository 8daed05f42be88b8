/*
 * Connects a recycle-bin screen to the NoteDataDaoImpl singleton for notes, to-dos and countdowns
 * that are marked deleted. The three load methods each fetch one page of ten rows and report
 * whether another page may follow. restoreData and deleteDataPermanently route a DataType to the
 * matching DAO call. Every method runs on the calling thread and does nothing when its callback is
 * null. A DAO exception reaches the caller as onError with the exception message.
 */
package com.sun.magic.widget.presenter;

import android.content.Context;

import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.notepad.constant.DataType;

import java.util.List;

public class RecycleBinPresenter {
    private final NoteDataDaoImpl noteDataDao;
    /**
     * Set to 10 in the constructor and used by all three load methods, so every type pages in
     * blocks of ten.
     */
    private final int pageSize;
    
    // 数据加载回调接口
    public interface LoadDataCallback<T> {
        /**
         * dataList can be null when the DAO returns null; hasMore is then false.
         */
        void onSuccess(List<T> dataList, boolean hasMore);
        void onError(String error);
    }
    
    // 操作回调接口
    public interface OperationCallback {
        void onSuccess();
        void onError(String error);
    }
    
    public RecycleBinPresenter(Context context) {
        noteDataDao = NoteDataDaoImpl.getInstance(context);
        pageSize = 10; // 每页加载10条数据
    }
    
    /**
     * 加载已删除的笔记数据
     */
    public void loadDeletedNotes(int page, LoadDataCallback<NoteModel> callback) {
        // Returning before the try means a null callback triggers no database query at all.
        if (callback == null) return;
        
        try {
            List<NoteModel> notes = noteDataDao.getDeletedNotes(page, pageSize);
            
            // A page is assumed to have a successor only when it came back full. For example, 10
            // rows gives true and 7 gives false. With exactly 20 deleted rows, the request for the
            // third page returns an empty list with hasMore false.
            boolean hasMore = notes != null && notes.size() >= pageSize;
            callback.onSuccess(notes, hasMore);
        } catch (Exception e) {
            // getMessage can be null, so onError may receive a null string.
            callback.onError(e.getMessage());
        }
    }
    
    /**
     * 加载已删除的待办事项数据
     */
    public void loadDeletedTodos(int page, LoadDataCallback<ToDoModel> callback) {
        if (callback == null) return;
        
        try {
            List<ToDoModel> todos = noteDataDao.getDeletedTodos(page, pageSize);
            
            boolean hasMore = todos != null && todos.size() >= pageSize;
            callback.onSuccess(todos, hasMore);
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }
    
    /**
     * 加载已删除的倒计时数据
     */
    public void loadDeletedCountdowns(int page, LoadDataCallback<CountdownModel> callback) {
        if (callback == null) return;
        
        try {
            List<CountdownModel> countdowns = noteDataDao.getDeletedCountdowns(page, pageSize);
            
            boolean hasMore = countdowns != null && countdowns.size() >= pageSize;
            callback.onSuccess(countdowns, hasMore);
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }
    
    /**
     * 恢复数据
     */
    public void restoreData(DataType type, int id, OperationCallback callback) {
        if (callback == null) return;
        
        try {
            // Starts false, so an enum constant with no case below reports failure. A null type
            // makes the switch throw NullPointerException, which the catch turns into onError.
            boolean success = false;
            switch (type) {
                case NOTE:
                    success = noteDataDao.restoreNote(id);
                    break;
                case TODO:
                    success = noteDataDao.restoreTodo(id);
                    break;
                case COUNTDOWN:
                    success = noteDataDao.restoreCountdown(id);
                    break;
            }
            if (success) {
                callback.onSuccess();
            } else {
                // A DAO result of false yields this fixed message, unlike the exception path,
                // which passes the exception's own message.
                callback.onError("恢复失败");
            }
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

    /**
     * 永久删除数据
     */
    public void deleteDataPermanently(DataType type, int id, OperationCallback callback) {
        if (callback == null) return;
        
        try {
            // Same dispatch and failure rules as restoreData, except that the DAO removes the row
            // instead of undeleting it.
            boolean success = false;
            switch (type) {
                case NOTE:
                    success = noteDataDao.deleteNotePermanently(id);
                    break;
                case TODO:
                    success = noteDataDao.deleteTodoPermanently(id);
                    break;
                case COUNTDOWN:
                    success = noteDataDao.deleteCountdownPermanently(id);
                    break;
            }
            if (success) {
                callback.onSuccess();
            } else {
                // Reached when the DAO reports false for the chosen type.
                callback.onError("删除失败");
            }
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }
}

/*
 * Bottom sheet that lists emoji images in a five-column grid and reports the picked one through a
 * ResultCallBack. The constructor inflates the layout and calls initView, which wires an
 * EmojiAdapter to this dialog as its position listener. It then fills the shared emojiList from
 * EdgeLightUtils. When the adapter reports a position, getPosition looks up that path and sends
 * its file name with the request type given to setCallBack.
 */
package com.sun.magic.dynamic.fruit.edgelight.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Result;
import com.sun.magic.dynamic.fruit.edgelight.adapter.EmojiAdapter;
import com.sun.magic.dynamic.fruit.edgelight.lisener.LisenerGetPostion;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.magic.widget.dialog.BaseBottomSheetDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseEmojiStyleDialog extends BaseBottomSheetDialog implements LisenerGetPostion {
    private final String TAG = "ChooseEmojiStyleDialog";
    private final Context context;
    public ChooseEmojiStyleDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // Any failure while inflating or loading goes to doException, which leaves the dialog
        // partly built instead of throwing.
        try {
            setContentView(R.layout.item_edge_bottomsheet_emoji);
            initView();
        }catch (Exception e){
            AppUtils.doException(context,TAG,e);
        }
    }

    private RecyclerView rclEmoji;

    /**
     * Relies on initView having created the adapter; if setup failed, emojiAdapter is null here.
     */
    public void changeId(int id){
        emojiAdapter.changeId(id);
    }


    private EmojiAdapter emojiAdapter;
    private final List<String> emojiList = new ArrayList<>();

    private int callReqType;
    private ResultCallBack callBack;
    @Override
    public void getPosition(int pos) {
        if(callBack != null){
            String path = emojiList.get(pos);
            File file = new File(path);
            String name = file.getName();
            String message = "emoji_name:" + name;
            callBack.onRequestComplete(Result.success(message),callReqType);
        }
    }

    public void initView(){
        rclEmoji = findViewById(R.id.rclEmoji);
        emojiAdapter = new EmojiAdapter(emojiList, context,this);
        rclEmoji.setLayoutManager(new GridLayoutManager(context, 5));
        rclEmoji.setAdapter(emojiAdapter);
        readAllAssetImage();
    }

    public void readAllAssetImage() {
        try {
            // Appends instead of replacing, so a second call duplicates every entry.
            emojiList.addAll(EdgeLightUtils.getInstance(context).getEmojiList());
            if(emojiAdapter != null){
                emojiAdapter.changeList(emojiList);
            }
        }catch (Exception e){
            AppUtils.doException(context,TAG,e);
        }

    }

    public void setCallBack(ResultCallBack callBack,int callReqType) {
        this.callBack = callBack;
        this.callReqType = callReqType;
    }
}

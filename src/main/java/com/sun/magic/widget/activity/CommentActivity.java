/*
 * Hosts one comment fragment, built from a resource type string and a numeric id that arrive as
 * intent extras. The static start method packs those extras and launches the activity in a new
 * task. onCreate sets the layout, then calls initView before initData; initData reads the extras
 * and adds the fragment to the container. Any exception during that setup goes to
 * AppUtils.doException, tagged with the class's simple name.
 */
package com.sun.magic.widget.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sun.idea.util.AppUtils;
import com.sun.magic.widget.fragment.CommentFragment;
import com.sun.quickpay.R;

public class CommentActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private static final String EXTRA_RES_TYPE = "resType";
    private static final String EXTRA_RES_ID = "resId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        try {
            initView();
            initData();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void initData() {
        String resType = getIntent().getStringExtra(EXTRA_RES_TYPE);
        long resId = getIntent().getLongExtra(EXTRA_RES_ID, 0);
        // After recreation the fragment manager restores the existing fragment, so adding only
        // when the container is empty avoids stacking a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.comment_fragment_container) == null) {
            FragmentManager mFragmentTransaction = getSupportFragmentManager();
            FragmentTransaction transaction = mFragmentTransaction.beginTransaction();
            // A missing type extra becomes an empty string; a missing id has already fallen back
            // to 0.
            transaction.add(R.id.comment_fragment_container, CommentFragment.newInstance(resType == null ? "" : resType, resId), null);
            transaction.commit();
        }
    }

    private void initView() {
    }

    public static void start(Context context, String type, long id) {
        try {
            Intent starter = new Intent(context, CommentActivity.class);
            starter.putExtra(EXTRA_RES_TYPE, type);
            starter.putExtra(EXTRA_RES_ID, id);
            // FLAG_ACTIVITY_NEW_TASK lets callers launch this screen from a context that is not an
            // activity.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(starter);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is handled as a back press, so it returns to whatever screen came before.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}

/*
 * Shows the recycle bin as a dialog with three pages, one each for notes, to-dos and countdowns,
 * which the user switches between with tabs. The constructor needs a FragmentActivity host because
 * the pager adapter is built from it. Setup then runs in a fixed order: inflate the layout, look
 * up the views, build the pager and tabs, and wire the close button. The adapter makes a
 * RecycleBinFragment for each page position, and the mediator labels each tab with the title at
 * that same position. Tapping the close view dismisses the dialog.
 */
package com.sun.magic.widget.dialog.note;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.fragment.note.RecycleBinFragment;
import com.sun.notepad.constant.DataType;
import com.sun.quickpay.R;

import unnamed.ErrorReporter;

/**
 * 回收站列表对话框，使用 ViewPager2+TabLayout 切换便签/待办/倒计时
 */
public class NoteRecycleBinListDialog extends BaseDialog implements View.OnClickListener {

    private final String TAG = "NoteRecycleBinListDialog";

    private TextView tvClose;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    /**
     * These three fields are assigned once in initView and again each time the pager asks the
     * adapter for a page.
     */
    private RecycleBinFragment noteFragment;
    private RecycleBinFragment todoFragment;
    private RecycleBinFragment countdownFragment;

    /**
     * The order here must match the adapter's positions: 0 is notes, 1 is to-dos, 2 is countdowns.
     */
    private final String[] tabTitles = {"便签", "待办", "倒计时"};

    /**
     * Host activity kept so that FragmentStateAdapter can be constructed from it.
     */
    private final FragmentActivity activity;

    public NoteRecycleBinListDialog(Context context) {
        super(context);
        // Any other kind of context is reported, and construction stops with an exception before
        // any setup runs.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else {
            ErrorReporter.fail("Context must be FragmentActivity");
            throw null;
        }
        initDialog();
    }

    /**
     * initView must run before setupTabs and initEvent, because both use the views it looks up.
     */
    private void initDialog() {
        setContentView(R.layout.layout_dialog_recycle_bin);
        setTopStyle(false);
        initView();
        setupTabs();
        initEvent();
    }

    private void initView() {
        // The close view is looked up by iv_close, the same id onClick checks for.
        tvClose = findViewById(R.id.iv_close);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // 创建三个Fragment
        noteFragment = RecycleBinFragment.newInstance(DataType.NOTE);
        todoFragment = RecycleBinFragment.newInstance(DataType.TODO);
        countdownFragment = RecycleBinFragment.newInstance(DataType.COUNTDOWN);
    }

    private void setupTabs() {
        // 创建适配器
        FragmentStateAdapter adapter = new FragmentStateAdapter(activity) {
            @Override
            public int getItemCount() {
                // The page count must stay equal to the length of tabTitles, or setTabTitle would
                // index past the array.
                return 3;
            }

            @Override
            public Fragment createFragment(int position) {
                // Each call returns a new fragment instance and keeps it in the matching field.
                // A position outside 0 to 2 falls back to the note fragment.
                switch (position) {
                    case 0:
                        return noteFragment = RecycleBinFragment.newInstance(DataType.NOTE);
                    case 1:
                        return todoFragment = RecycleBinFragment.newInstance(DataType.TODO);
                    case 2:
                        return countdownFragment = RecycleBinFragment.newInstance(DataType.COUNTDOWN);
                    default:
                        return noteFragment = RecycleBinFragment.newInstance(DataType.NOTE);
                }
            }
        };
        // The adapter is set before the mediator is attached, because TabLayoutMediator.attach
        // requires the pager to already have an adapter.
        viewPager.setAdapter(adapter);

        // 关联TabLayout和ViewPager2
        TabLayoutMediator mediator = new TabLayoutMediator(
                tabLayout,
                viewPager,
                (tab, position) -> {
                    setTabTitle(tab, position);
                }
        );
        mediator.attach();

        // 默认选中第一个
        viewPager.setCurrentItem(0, false);
    }

    private void setTabTitle(TabLayout.Tab tab, int position) {
        // The position is always in the range 0 to 2, since the adapter reports three items.
        tab.setText(tabTitles[position]);
    }

    @Override
    public void initEvent() {
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close view is registered with this listener, so this check is the only branch
        // needed.
        if (id == R.id.iv_close) {
            dismiss();
        }
    }
}

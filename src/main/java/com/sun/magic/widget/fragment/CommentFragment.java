/*
 * Shows a paged, two-level comment thread for one resource (a type string plus an id passed
 * through newInstance) and lets the signed-in user post comments and replies, expand a comment's
 * replies and delete their own entries. Every request goes out through OkHttpUtils with this
 * fragment as the callback and a REQ_* code; onRequestComplete sends each response to the handler
 * for that code. Page fields drive paging. The reply fields are set by enterReplyMode and read by
 * the submit path. The pending fields remember what a submit or delete was about, so a success can
 * change commentList in place without reloading it. onViewCreated must run initView, initData and
 * initEvent in that order.
 */
package com.sun.magic.widget.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.common.model.dto.Page;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.adapter.CommentAdapter;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.model.vo.CommentVo;
import com.sun.quickpay.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 通用评论模块（Fragment 形式）
 * <p>
 * 特性：
 * - 支持发表评论
 * - 支持一级评论与回复（两级嵌套结构）
 * - 支持自己删除评论/回复
 * - 上拉加载、下拉刷新
 * - 记录待提交的评论内容，作为 submit 成功后本地插入的数据来源
 * - 删除判定：优先根据 userId 判断（使用 LoginDataUtils.getLoginUserData），若无法判断善意地默认可删除
 */
public class CommentFragment extends Fragment implements ResultCallBack, View.OnClickListener {

    /**
     * Passed with every caught exception to AppUtils.doException so errors can be told apart by
     * class.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Captured in onViewCreated and used as the context for every request, toast, dialog and
     * input-method lookup; it is null before then.
     */
    private Activity activity;

    // 执行成功
    private static final String CODE_SUCCESS = "200";

    // 每页数量
    private static final int PAGE_SIZE = 10;

    // Bundle参数
    private static final String ARG_RES_TYPE = "resType";
    /**
     * Bundle keys written by newInstance and read back in initData; the two must match.
     */
    private static final String ARG_RES_ID = "resId";

    // 请求类型
    private static final int REQ_PAGE_LIST = 1;
    /**
     * Request codes, with REQ_PAGE_LIST above, are handed to OkHttpUtils and come back in
     * onRequestComplete, which picks a handler by them, so each must stay distinct.
     */
    private static final int REQ_SUBMIT = 2;
    private static final int REQ_DELETE = 3;
    private static final int REQ_REPLY_LIST = 4;

    // View
    private SmartRefreshLayout comment_refresh_layout;  // 评论二级页面 刷新控件
    private RecyclerView comment_rv;                    // 评论二级页面 列表控件
    private View comment_empty_layout;                  // 评论二级页面 空状态布局
    private View comment_empty_first_btn;               // 评论二级页面 第一条评论按钮
    private EditText comment_input_et;                  // 评论二级页面 输入框
    private View comment_send_btn;                      // 评论二级页面 发送按钮
    private TextView comment_reply_hint_tv;             // 评论二级页面 回复提示文案
    private View comment_reply_cancel_btn;              // 评论二级页面 取消回复按钮
    private View comment_reply_hint_layout;             // 评论二级页面 回复提示布局

    // 业务参数
    private String resType;                             // 评论二级页面 业务类型
    /**
     * Stays 0, and resType stays null, when the fragment is built without arguments; both are then
     * sent as they are.
     */
    private long resId;                                 // 评论二级页面 业务ID

    // 列表数据
    private final List<CommentVo> commentList = new ArrayList<>();  // 评论二级页面 评论列表数据
    /**
     * Wraps the same commentList instance, so every change to the list below is followed by a
     * matching notify call.
     */
    private CommentAdapter commentAdapter;                          // 评论二级页面 评论列表适配器

    // 分页控制
    private int pageNum = 1;                    // 评论二级页面 当前分页页码
    /**
     * Taken from page.hasNext() after each successful page, forced false when a page comes back
     * empty, and set back to true on pull-to-refresh.
     */
    private boolean isCanLoadMore = true;       // 评论二级页面 是否还可以继续加载下一页

    // 回复状态控制
    private Long replyParentId = null;          // 评论二级页面 当前回复的一级评论ID
    /**
     * replyParentId, replyNickname and replyTargetUserId are set together in enterReplyMode and
     * cleared together in cancelReplyMode; a non-null replyParentId is what marks reply mode.
     */
    private String replyNickname = null;        // 评论二级页面 当前回复目标用户昵称
    private Long replyTargetUserId = null;      // 评论二级页面 当前回复目标用户ID
    /**
     * Only decides whether a locally inserted reply records the nickname it answers.
     */
    private boolean isReplyingToSubReply = false; // 评论二级页面 标记是否是回复二级评论

    // 请求状态控制
    private Long currentLoadingParentId = null; // 评论二级页面 当前正在加载的一级评论ID（防止重复请求）

    // 提交/删除上下文
    private String pendingSubmitContent = null; // 评论二级页面 待提交的评论内容（用于提交成功后本地插入）
    /**
     * Single slot set by deleteComment and cleared in handleDeleteResult's finally block, so only
     * the most recent delete target is remembered.
     */
    private Long pendingDeleteCommentId = null; // 评论二级页面 当前准备删除的评论ID

    /**
     * The framework rebuilds fragments through this no-argument constructor, which is why the
     * parameters travel in the arguments Bundle rather than in constructor fields.
     */
    public CommentFragment() {}

    /**
     * 创建评论二级页面实例
     *
     * @param resType 业务类型
     * @param resId   业务ID
     */
    public static CommentFragment newInstance(String resType, long resId) {
        // Arguments set here survive the fragment being recreated and are read back in initData.
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RES_TYPE, resType);
        args.putLong(ARG_RES_ID, resId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();

        // All three steps share one try block, so an exception in initView also skips initData and
        // initEvent, leaving the screen without data or listeners.
        try {
            // 初始化 View
            initView(view);

            // 初始化数据
            initData();

            // 初始化事件
            initEvent();

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 初始化 View
     *
     * @param view 根布局 View
     */
    private void initView(View view) {
        // findViewById returns null for an id missing from the layout; only comment_rv and
        // comment_empty_first_btn are checked for that, and the other views are used later as if
        // present.
        comment_refresh_layout = view.findViewById(R.id.comment_refresh_layout);    // 评论二级页面 刷新控件
        comment_rv = view.findViewById(R.id.comment_rv);                            // 评论二级页面 列表控件
        comment_empty_layout = view.findViewById(R.id.comment_empty_layout);        // 评论二级页面 空状态布局
        comment_empty_first_btn = view.findViewById(R.id.comment_empty_first_btn);  // 评论二级页面 第一条评论按钮
        comment_input_et = view.findViewById(R.id.comment_input_et);                // 评论二级页面 输入框
        comment_send_btn = view.findViewById(R.id.comment_send_btn);                // 评论二级页面 发送按钮
        comment_reply_hint_tv = view.findViewById(R.id.comment_reply_hint_tv);      // 评论二级页面 回复提示文案
        comment_reply_cancel_btn = view.findViewById(R.id.comment_reply_cancel_btn);// 评论二级页面 取消回复按钮
        comment_reply_hint_layout = view.findViewById(R.id.comment_reply_hint_layout);// 评论二级页面 回复提示布局

        if (comment_rv != null) {
            // 禁止内部滚动，让外层NestedScrollView统一滚动
            comment_rv.setNestedScrollingEnabled(false);
        }
    }

    /**
     * 初始化 数据
     */
    private void initData() {
        try {
            // 获取传参
            Bundle args = getArguments();
            // Without arguments resType stays null and resId stays 0.
            if (args != null) {
                resType = args.getString(ARG_RES_TYPE, "");
                resId = args.getLong(ARG_RES_ID, 0);
            }

            // 初始化 评论二级页面 列表适配器
            commentAdapter = new CommentAdapter(commentList, activity, new CommentAdapter.OnCommentActionListener() {

                // The adapter passes positions, but each handler works from the items themselves;
                // positions are looked up again by id when the list is updated.
                @Override
                public void onReplyClick(int position, CommentVo comment, CommentVo reply) {
                    // 回复一级评论（reply=null）或二级评论（reply!=null）
                    enterReplyMode(comment, reply);
                }

                @Override
                public void onLongPress(int position, CommentVo item) {
                    // 长按（一级评论）弹出删除选项
                    showDeleteDialog(item);
                }

                @Override
                public void onReplyLongPress(int position, CommentVo parent, CommentVo reply) {
                    // 长按（二级评论）弹出删除选项
                    showDeleteDialog(reply);
                }

                @Override
                public void onReplyCountClick(int position, CommentVo parent) {
                    // 点击回复数，展开二级评论
                    loadReplyList(parent.getId());
                }
            });

            // It must be a LinearLayoutManager, because scrollCommentToPosition casts the layout
            // manager to that type.
            comment_rv.setLayoutManager(new LinearLayoutManager(activity));
            comment_rv.setAdapter(commentAdapter);

            // 加载第一页
            loadComments(true);

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 初始化 事件
     */
    private void initEvent() {
        // 发送按钮
        comment_send_btn.setOnClickListener(this);
        // 取消回复按钮
        comment_reply_cancel_btn.setOnClickListener(this);
        // 列表空状态下第一条评论按钮
        if (comment_empty_first_btn != null) {
            comment_empty_first_btn.setOnClickListener(this);
        }

        // 下拉刷新 监听
        comment_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 重置分页参数
                pageNum = 1;
                isCanLoadMore = true;
                // Clears the no-more-data footer state left by an earlier last page; otherwise
                // load-more would stay disabled after refreshing.
                comment_refresh_layout.setNoMoreData(false);
                // 重新加载第一页
                loadComments(true);
            }
        });

        // 上拉加载监听
        comment_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                try {
                    // pageNum is raised before the request; if it fails, onRequestComplete or
                    // handlePageListResult lowers it again, so at page 3 a failed load returns
                    // pageNum to 2 and the next pull asks for page 3 again.
                    if (isCanLoadMore) {
                        // 页码 +1
                        pageNum++;
                        // 加载下一页
                        loadComments(false);
                    } else {
                        // 没有更多数据
                        SmartRefreshLayout smartRefresh = (SmartRefreshLayout) refreshLayout;
                        // Casts because finishLoadMoreWithNoMoreData is called on
                        // SmartRefreshLayout; this assumes the listener is only attached to that
                        // control.
                        smartRefresh.finishLoadMoreWithNoMoreData();
                    }

                } catch (Exception e) {
                    AppUtils.doException(activity, TAG, e);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            // Dispatches on the clicked view's id; the send and cancel branches return early, and
            // an unknown id falls through with no effect.
            int vId = v.getId();

            // 发送按钮
            if (vId == R.id.comment_send_btn) {
                submitComment();
                return;
            }

            // 取消回复按钮
            if (vId == R.id.comment_reply_cancel_btn) {
                cancelReplyMode();
                return;
            }

            // 空状态下第一条评论按钮
            if (vId == R.id.comment_empty_first_btn) {
                // 聚焦输入框
                if (comment_input_et != null) {
                    // Focus has to be on the input before showSoftInput is asked to open the
                    // keyboard for it.
                    comment_input_et.requestFocus();
                    // 弹出键盘
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(comment_input_et, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqCode) {
        // A null result is treated as a network failure for any request code; the refresh spinner
        // is stopped first in every case.
        try {
            // 确保停止刷新
            if (comment_refresh_layout.isRefreshing()) {
                comment_refresh_layout.finishRefresh();
            }

            if (result == null) {
                // 回复列表请求失败时释放请求锁
                if (reqCode == REQ_REPLY_LIST) {
                    currentLoadingParentId = null;
                }
                // 加载更多失败时回退页码，下次重新请求同一页
                if (reqCode == REQ_PAGE_LIST && pageNum > 1) {
                    pageNum--;
                }
                if (comment_refresh_layout.isLoading()) {
                    comment_refresh_layout.finishLoadMore();
                }
                MyTool.ToastTip(activity, getString(R.string.network_error));
                return;
            }

            // An unknown request code is silently ignored.
            if (reqCode == REQ_PAGE_LIST) {
                // 处理 评论级页面 列表
                handlePageListResult(result);
            } else if (reqCode == REQ_SUBMIT) {
                // 处理 评论级页面 提交
                handleSubmitResult(result);
            } else if (reqCode == REQ_DELETE) {
                // 处理 评论级页面 删除
                handleDeleteResult(result);
            } else if (reqCode == REQ_REPLY_LIST) {
                // 处理 评论级页面 显示更多回复
                handleReplyListResult(result);
            }

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 处理 评论级页面 列表的结果
     *
     * @param result 接口返回结果
     */
    private void handlePageListResult(Result result) {
        try {
            // On a failure code the existing list stays as it was, and a load-more page number is
            // stepped back so the same page is requested again.
            if (!CODE_SUCCESS.equals(result.getCode())) {
                if (pageNum > 1) {
                    pageNum--;
                }
                if (comment_refresh_layout.isLoading()) {
                    comment_refresh_layout.finishLoadMore();
                }
                // The message is turned into text with toString; when it is missing, the generic
                // network error string is shown instead.
                String msg = result.getMessage() != null ? result.getMessage().toString() : getString(R.string.network_error);
                MyTool.ToastTip(activity, msg);
                return;
            }

            // 解析分页数据
            Page<CommentVo> page = FastJsonUtil.toJavaObject2(result.getData(), new TypeReference<Page<CommentVo>>() {
            });
            // A null page or null records list is treated the same as an empty page.
            List<CommentVo> records = page != null ? page.getRecords() : null;

            // 如果是第一页，清除原有数据
            if (pageNum <= 1) {
                commentList.clear();
            }

            // 添加新数据
            if (records != null && !records.isEmpty()) {
                commentList.addAll(records);
                // hasNext comes from the page object; an empty page stops paging even if the
                // server reported more.
                isCanLoadMore = page.hasNext();
            } else {
                // 没有更多数据
                isCanLoadMore = false;
            }

            // Despite the local name, this reads whether the load-more footer is active. A first
            // page from the initial load or a pull-refresh lands in the else branch, where only
            // the no-more-data flag is set.
            boolean refreshing = comment_refresh_layout.isLoading();
            boolean refreshHasMoreData = isCanLoadMore;

            if (refreshing) {
                if (!refreshHasMoreData) {
                    // 没有更多数据
                    comment_refresh_layout.finishLoadMoreWithNoMoreData();
                } else {
                    // 还有更多数据
                    comment_refresh_layout.finishLoadMore();
                }
            } else {
                if (!refreshHasMoreData) {
                    // Marks the footer as finished so a further pull shows the end state;
                    // pull-refresh clears it again.
                    comment_refresh_layout.setNoMoreData(true);
                }
            }

            // 通知适配器刷新
            commentAdapter.notifyDataSetChanged();

            // 更新空列表状态布局
            updateEmptyState();

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 处理 评论级页面 提交
     *
     * @param result 接口返回结果
     */
    private void handleSubmitResult(Result result) {
        try {
            // On success the new entry is built locally from the submitted text and cached user
            // data instead of reloading the list.
            if (CODE_SUCCESS.equals(result.getCode())) {
                // 提交成功
                MyTool.ToastTip(activity, getString(R.string.comment_submit_success));

                // 获取 data（插入ID）
                String dataStr = StringUtils.toStr(result.getData());
                // The server returns the new comment's id in data, read as a string and converted
                // to a Long.
                Long newId = NumUtils.toLong(dataStr);

                // 本地插入（无需重新拉取列表）
                UserInfo loginInfo = LoginDataUtils.getLoginUserData(activity);
                // Reply state is read when the response arrives, which is why cancelReplyMode runs
                // only after the local insert: appendReplyLocally reads replyParentId,
                // replyNickname and isReplyingToSubReply.
                if (replyParentId != null) {
                    // 插入回复到对应一级评论的 replies 列表
                    appendReplyLocally(loginInfo, newId);
                } else {
                    // 插入到列表顶部
                    appendCommentLocally(loginInfo, newId);
                }

                // 清空输入框
                comment_input_et.setText("");
                // Cleared only after the insert, because both append methods take their text from
                // pendingSubmitContent.
                pendingSubmitContent = null;

                // 重置回复状态
                cancelReplyMode();

                // 关闭键盘
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(comment_input_et.getWindowToken(), 0);
                }

            } else {
                // 提交失败
                pendingSubmitContent = null;
                String msg = result.getMessage() != null ? result.getMessage().toString() : getString(R.string.network_error);
                MyTool.ToastTip(activity, msg);
            }

        } catch (Exception e) {
            // 提交异常也清空临时内容
            pendingSubmitContent = null;
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 处理 评论级页面 删除的结果
     *
     * @param result 接口返回结果
     */
    private void handleDeleteResult(Result result) {
        try {
            // pendingDeleteCommentId names the item to drop; the finally block clears it on
            // success, on a failure code and on an exception alike.
            if (CODE_SUCCESS.equals(result.getCode())) {
                MyTool.ToastTip(activity, getString(R.string.comment_delete_success));
                // 本地删除（无需重新加载列表）
                removeCommentLocally(pendingDeleteCommentId);
            } else {
                String msg = result.getMessage() != null ? result.getMessage().toString() : getString(R.string.network_error);
                MyTool.ToastTip(activity, msg);
            }

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        } finally {
            pendingDeleteCommentId = null;
        }
    }

    /**
     * 处理 评论级页面 显示更多回复/某条评论回复列表结果
     *
     * @param result 接口返回结果
     */
    private void handleReplyListResult(Result result) {
        try {
            // The lock still holds the parent id this response belongs to; if it is already null,
            // the success is dropped without a toast.
            if (CODE_SUCCESS.equals(result.getCode()) && currentLoadingParentId != null) {
                Page<CommentVo> page = FastJsonUtil.toJavaObject2(result.getData(), new TypeReference<Page<CommentVo>>() {
                });
                List<CommentVo> replies = page != null ? page.getRecords() : null;

                // 找到父评论并更新其 replies 数据
                for (int i = 0; i < commentList.size(); i++) {
                    CommentVo parent = commentList.get(i);
                    if (currentLoadingParentId.equals(parent.getId())) {
                        parent.setReplies(replies != null ? replies : new ArrayList<>());
                        parent.setRepliesExpanded(true);
                        // 通知适配器刷新该项
                        commentAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            } else {
                // 加载回复列表失败
                if (!CODE_SUCCESS.equals(result.getCode())) {
                    String msg = result.getMessage() != null ? result.getMessage().toString() : getString(R.string.network_error);
                    MyTool.ToastTip(activity, msg);
                }
            }

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        } finally {
            // 无论成功还是失败，都解除请求锁
            currentLoadingParentId = null;
        }
    }

    /**
     * 加载评论列表
     *
     * @param isFirstPage 是否加载第一页（用于重置分页数据）
     */
    private void loadComments(boolean isFirstPage) {
        try {
            // With false, the pageNum already raised by the load-more listener is used as it
            // stands.
            if (isFirstPage) {
                pageNum = 1;
            }

            JSONObject json = new JSONObject();
            json.put("resType", resType);
            json.put("resId", resId);
            json.put("pageNum", pageNum);
            json.put("pageSize", PAGE_SIZE);

            // The body carries resType, resId, pageNum and PAGE_SIZE (10); the response comes back
            // through onRequestComplete as REQ_PAGE_LIST.
            OkHttpUtils.doResultRequest("https://api.comments.example/magical-server/comment/pageList.api", json.toString(), activity, this, REQ_PAGE_LIST);

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        try {
            // 检查登录状态
            if (!LoginDataUtils.isLogin(activity)) {
                LoginDataUtils.showToLoginDialog(activity);
                return;
            }

            // 获取输入内容
            String content = comment_input_et.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty and shows
            // the comment hint instead.
            if (TextUtils.isEmpty(content)) {
                MyTool.ToastTip(activity, getString(R.string.comment_hint));
                return;
            }

            // 记录提交内容，用于成功后本地插入
            pendingSubmitContent = content;

            // 构建请求参数
            JSONObject json = new JSONObject();
            json.put("resType", resType);
            json.put("resId", resId);
            json.put("content", content);

            // 如果是回复模式，添加父ID和回复用户ID
            if (replyParentId != null) {
                // Top-level comments send neither field. When replying to a reply, parentId is
                // still the top-level comment's id and replyUserId names the reply's author, which
                // keeps the tree at two levels.
                json.put("parentId", replyParentId);
            }
            if (replyTargetUserId != null) {
                json.put("replyUserId", replyTargetUserId);
            }

            // 发送提交请求
            OkHttpUtils.doResultRequestEnc("https://api.comments.example/magical-server/comment/submit.apis", json.toString(), activity, this, REQ_SUBMIT);

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 显示删除选项弹层（只有本人评论才显示）
     * - 空指针前置判空
     * - 删除判定优先使用 userId，比较前判空
     *
     * @param item 评论项（一级评论或回复）
     */
    private void showDeleteDialog(CommentVo item) {
        try {
            // Every exit before the dialog simply returns, so a long press on someone else's item
            // does nothing.
            if (item == null) return;

            // 未登录用户不处理长按操作
            UserInfo loginUserData = LoginDataUtils.getLoginUserData(activity);
            if (loginUserData == null) return;

            Long currentUserId = loginUserData.getId();
            Long itemUserId = item.getUserId();

            // 仅当两者都非空且不相等时认为不是自己的评论 -> 忽略
            // 若任一为空则继续
            if (itemUserId != null && currentUserId != null && !itemUserId.equals(currentUserId)) {
                return;
            }

            // 若缺少评论ID，视为不完整数据直接早返回（避免后续误操作）
            Long commentId = item.getId();
            // Items without an id cannot be deleted; a loading toast is shown instead.
            if (commentId == null) {
                MyTool.ToastTip(activity, getString(R.string.comment_loading));
                return;
            }

            // 弹出确认删除
            DialogUtils.showConfirm(activity, getString(R.string.tip_title), getString(R.string.comment_delete_confirm),
                    (dialog, which) -> onDeleteConfirmed(item, dialog, which));

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 执行删除评论
     *
     * @param commentId 评论ID
     */
    private void deleteComment(Long commentId) {
        try {
            // 记录当前删除目标，用于删除成功后本地移除
            pendingDeleteCommentId = commentId;

            JSONObject json = new JSONObject();
            json.put("commentId", commentId);

            OkHttpUtils.doResultRequestEnc("https://api.comments.example/magical-server/comment/delete.apis", json.toString(), activity, this, REQ_DELETE);

        } catch (Exception e) {
            // Reset here because no response will arrive to clear it.
            pendingDeleteCommentId = null;
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 加载某条评论的回复列表
     *
     * @param parentId 父评论ID
     */
    private void loadReplyList(Long parentId) {
        try {
            // 防止重复提交
            if (currentLoadingParentId != null) return;

            currentLoadingParentId = parentId;

            JSONObject json = new JSONObject();
            json.put("parentId", parentId);
            // Always the first page of 50, so replies beyond the first 50 are never fetched here.
            json.put("pageNum", 1);
            json.put("pageSize", 50); // 显示更多回复

            OkHttpUtils.doResultRequest("https://api.comments.example/magical-server/comment/replyList.api", json.toString(), activity, this, REQ_REPLY_LIST);

        } catch (Exception e) {
            // 请求参数构建失败，释放锁
            currentLoadingParentId = null;
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 进入回复模式
     *
     * @param parent 父评论
     * @param target 目标回复评论（null表示回复一级评论）
     */
    private void enterReplyMode(CommentVo parent, CommentVo target) {
        try {
            // The parent id is always the top-level comment's, even when the target is a reply.
            replyParentId = parent.getId();

            if (target != null) {
                // 回复二级评论
                replyNickname = target.getNickname();
                replyTargetUserId = target.getUserId();
                isReplyingToSubReply = true;
            } else {
                // 回复一级评论
                replyNickname = parent.getNickname();
                replyTargetUserId = parent.getUserId();
                isReplyingToSubReply = false;
            }

            // 显示回复提示
            String hint = getString(R.string.comment_reply_to, replyNickname);
            comment_reply_hint_tv.setText(hint);
            AppUtils.setViewVisibility(comment_reply_hint_tv, true);
            AppUtils.setViewVisibility(comment_reply_cancel_btn, true);
            AppUtils.setViewVisibility(comment_reply_hint_layout, true);

            // 更新输入框提示
            comment_input_et.setHint(hint);

            // 聚焦输入框
            comment_input_et.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(comment_input_et, InputMethodManager.SHOW_IMPLICIT);
            }

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 取消回复模式
     */
    private void cancelReplyMode() {
        try {
            // All four reply fields are reset together so submitComment sends a top-level comment
            // next.
            replyParentId = null;
            replyNickname = null;
            replyTargetUserId = null;
            isReplyingToSubReply = false;

            comment_reply_hint_tv.setText("");
            AppUtils.setViewVisibility(comment_reply_hint_tv, false);
            AppUtils.setViewVisibility(comment_reply_cancel_btn, false);
            AppUtils.setViewVisibility(comment_reply_hint_layout, false);

            // 恢复输入框提示
            comment_input_et.setHint(R.string.comment_hint);

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 本地移除评论数据并刷新UI（包括更新父评论的回复数）
     *
     * @param commentId 待删除评论ID（可能为一级评论或子回复）
     */
    private void removeCommentLocally(Long commentId) {
        try {
            // A null id, for example when no delete is pending, changes nothing.
            if (commentId == null) return;

            for (int i = 0; i < commentList.size(); i++) {
                CommentVo parent = commentList.get(i);
                // 1) 命中一级评论则直接移除
                if (commentId.equals(parent.getId())) {
                    commentList.remove(i);
                    commentAdapter.notifyItemRemoved(i);
                    updateEmptyState();
                    return;
                }

                // 2) 若一级未命中，则遍历子回复列表尝试移除
                List<CommentVo> replies = parent.getReplies();
                if (replies == null) continue;

                for (int j = 0; j < replies.size(); j++) {
                    CommentVo reply = replies.get(j);
                    if (commentId.equals(reply.getId())) {
                        // Removes by index j. The parent's count drops by one but never below
                        // zero: a count of 3 becomes 2, and a null count is read as 0 and left as
                        // it is.
                        replies.remove(j);

                        // 同步父节点回复计数
                        int replyCount = parent.getReplyCount() != null ? parent.getReplyCount() : 0;
                        if (replyCount > 0) {
                            parent.setReplyCount(replyCount - 1);
                        }

                        // 刷新父节点，让回复数实时变化
                        commentAdapter.notifyItemChanged(i);
                        return;
                    }
                }
            }

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 更新空列表状态布局
     */
    private void updateEmptyState() {
        // When the list is empty the whole refresh layout is hidden, not just its rows, so
        // pull-to-refresh can't be used until a comment is added.
        if (commentList.isEmpty()) {
            AppUtils.setViewVisibility(comment_empty_layout, true);
            AppUtils.setViewVisibility(comment_refresh_layout, false);
        } else {
            AppUtils.setViewVisibility(comment_empty_layout, false);
            AppUtils.setViewVisibility(comment_refresh_layout, true);
        }
    }

    /**
     * 在本地列表插入顶层评论项
     *
     * @param loginInfo 当前登录用户信息
     * @param newId     服务器返回的评论ID
     */
    private void appendCommentLocally(UserInfo loginInfo, Long newId) {
        try {
            // Without saved text nothing is inserted, even though the success toast has already
            // been shown.
            if (TextUtils.isEmpty(pendingSubmitContent)) return;

            CommentVo item = new CommentVo();
            item.setId(newId);
            item.setContent(pendingSubmitContent);

            // 填充用户信息（来自登录缓存）
            if (loginInfo != null) {
                // Author fields come from the cached login data; if that is null, the item is
                // shown without a name, avatar or owner id.
                item.setNickname(loginInfo.getUsername());
                item.setAvatarUrl(loginInfo.getUserphoto());
                item.setUserId(loginInfo.getId());
            }

            // 初始化默认字段（避免空指针）
            item.setReplyCount(0);
            // The time comes from the device clock in the default locale, in the same yyyy-MM-dd
            // HH:mm:ss pattern used for new replies.
            item.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));

            // 将新评论插入到列表顶部
            commentList.add(0, item);
            commentAdapter.notifyItemInserted(0);
            comment_rv.scrollToPosition(0);

            updateEmptyState();

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 将回复插入到对应一级评论的 replies 列表（避免接口重拉）
     *
     * @param loginInfo 当前登录用户信息
     * @param newId     服务器返回的回复ID
     */
    private void appendReplyLocally(UserInfo loginInfo, Long newId) {
        try {
            // Reply mode must still be on when the response arrives, or no reply is added.
            if (replyParentId == null || TextUtils.isEmpty(pendingSubmitContent)) return;

            CommentVo reply = new CommentVo();
            reply.setId(newId);
            reply.setContent(pendingSubmitContent);
            reply.setParentId(replyParentId);

            // 填充用户信息
            if (loginInfo != null) {
                reply.setNickname(loginInfo.getUsername());
                reply.setAvatarUrl(loginInfo.getUserphoto());
                reply.setUserId(loginInfo.getId());
            }

            // 回复二级评论时，记录被回复人昵称
            if (isReplyingToSubReply && replyNickname != null) {
                reply.setReplyNickname(replyNickname);
            }

            reply.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));

            // 找到对应一级评论，刷新其回复数据
            for (int i = 0; i < commentList.size(); i++) {
                CommentVo parent = commentList.get(i);
                if (replyParentId.equals(parent.getId())) {
                    // 添加到父评论的 replies 列表
                    List<CommentVo> replies = parent.getReplies();
                    if (replies == null) {
                        replies = new ArrayList<>();
                        parent.setReplies(replies);
                    }
                    replies.add(reply);

                    // 展开回复并更新回复数 + 1
                    parent.setRepliesExpanded(true);
                    int replyCount = parent.getReplyCount() != null ? parent.getReplyCount() : 0;
                    parent.setReplyCount(replyCount + 1);

                    // 刷新父项回复区域
                    commentAdapter.notifyItemChanged(i);
                    // 滚动到该回复位置（延迟等待UI绘制完成）
                    final int position = i;
                    // Waits 100 ms so the changed row has been laid out again before scrolling;
                    // scrollCommentToPosition then waits a further 150 ms.
                    comment_rv.postDelayed(() -> scrollCommentToPosition(position), 100);
                    break;
                }
            }

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 滚动到指定位置（保证 item 触底可见）
     *
     * @param position 目标位置
     */
    private void scrollCommentToPosition(int position) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) comment_rv.getLayoutManager();
            if (layoutManager != null) {
                // Puts the top of the parent row at the top of the list, then checks its bottom
                // edge after the next delay.
                layoutManager.scrollToPositionWithOffset(position, 0);
                // 延迟后确保 item 完全可见
                comment_rv.postDelayed(() -> ensureItemVisible(layoutManager, position), 150);
            }
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * 确保指定的 item 完全可见
     *
     * @param layoutManager 布局管理器
     * @param position      目标位置
     */
    private void ensureItemVisible(LinearLayoutManager layoutManager, int position) {
        try {
            View targetView = layoutManager.findViewByPosition(position);
            if (targetView != null) {
                // With a row bottom of 1300, a list height of 1000 and padding 20, the list
                // scrolls down by 320 pixels; a row that already fits is left alone.
                int itemBottom = targetView.getBottom();
                int rvHeight = comment_rv.getHeight();
                int padding = 20;
                if (itemBottom > rvHeight) {
                    // item 底部被遮挡，向下滚动
                    int scrollY = itemBottom - rvHeight + padding;
                    comment_rv.smoothScrollBy(0, scrollY);
                }
            }
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * 确认删除弹窗的按钮点击事件
     *
     * @param item     目标评论项
     * @param dialog   弹窗实例
     * @param position 被点击的按钮
     */
    private void onDeleteConfirmed(CommentVo item, DialogInterface dialog, int position) {
        // 仅响应 which == -2（DialogInterface.BUTTON_NEGATIVE）
        if (position == -2) {
            try {
                deleteComment(item.getId());
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }
}

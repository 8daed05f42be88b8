package com.calrolix.channel;

/** @noinspection ALL*/
public final class R {
    private R() {
    }

    /**
     * Attribute resource IDs.
     */
    public static final class attr {
        /**
         * 频道每行个数属性
         */
        public static int channelColumn = 2130968796;

        /**
         * 频道编辑按钮背景属性
         */
        public static int channelEditBackground = 2130968797;

        /**
         * 频道固定按钮背景属性
         */
        public static int channelFixedBackground = 2130968798;

        /**
         * 频道固定按钮个数属性
         */
        public static int channelFixedCount = 2130968799;

        /**
         * 频道固定按钮文字颜色属性
         */
        public static int channelFixedTextColor = 2130968800;

        /**
         * 频道聚焦背景属性
         */
        public static int channelFocusedBackground = 2130968801;

        /**
         * 频道聚焦文字颜色属性
         */
        public static int channelFocusedTextColor = 2130968802;

        /**
         * 频道高度属性
         */
        public static int channelHeight = 2130968803;

        /**
         * 频道水平间距属性
         */
        public static int channelHorizontalSpacing = 2130968804;

        /**
         * 频道正常背景属性
         */
        public static int channelNormalBackground = 2130968805;

        /**
         * 频道正常文字颜色属性
         */
        public static int channelNormalTextColor = 2130968806;

        /**
         * 频道内边距属性
         */
        public static int channelPadding = 2130968807;

        /**
         * 频道文字大小属性
         */
        public static int channelTextSize = 2130968808;

        /**
         * 频道垂直间距属性
         */
        public static int channelVerticalSpacing = 2130968809;

        /**
         * 其他标题背景属性
         */
        public static int otherSubTitleBackground = 2130969807;

        /**
         * 其他标题名称属性
         */
        public static int otherSubTitleName = 2130969808;

        /**
         * 其他标题文字颜色属性
         */
        public static int otherSubTitleTextColor = 2130969809;

        /**
         * 其他标题文字大小属性
         */
        public static int otherSubTitleTextSize = 2130969810;

        /**
         * 标题背景属性
         */
        public static int platesTitleBackground = 2130969855;

        /**
         * 标题粗体属性
         */
        public static int platesTitleBold = 2130969856;

        /**
         * 标题文字颜色属性
         */
        public static int platesTitleColor = 2130969857;

        /**
         * 标题高度属性
         */
        public static int platesTitleHeight = 2130969858;

        /**
         * 标题左右内边距属性
         */
        public static int platesTitleLeftRightPadding = 2130969859;

        /**
         * 标题文字大小属性
         */
        public static int platesTitleSize = 2130969860;

        /**
         * 我的频道标题背景属性
         */
        public static int subTitleBackground = 2130970155;

        /**
         * 我的频道标题名称属性
         */
        public static int subTitleName = 2130970156;

        /**
         * 我的频道标题文字颜色属性
         */
        public static int subTitleTextColor = 2130970157;

        /**
         * 我的频道标题文字大小属性
         */
        public static int subTitleTextSize = 2130970158;

        /**
         * 提示编辑背景属性
         */
        public static int tipEditBackground = 2130970337;

        /**
         * 提示编辑文字颜色属性
         */
        public static int tipEditTextColor = 2130970338;

        /**
         * 提示编辑文字大小属性
         */
        public static int tipEditTextSize = 2130970339;

        /**
         * 提示完成背景属性
         */
        public static int tipFinishBackground = 2130970340;

        /**
         * 提示完成文字颜色属性
         */
        public static int tipFinishTextColor = 2130970341;

        /**
         * 提示完成文字大小属性
         */
        public static int tipFinishTextSize = 2130970342;

        private attr() {
        }
    }

    /**
     * Color resource IDs.
     */
    public static final class color {
        /**
         * 字体之固定
         */
        public static int channelFixedTextColor = 2131099801;

        /**
         * 字体之正常
         */
        public static int channelNormalTextColor = 2131099802;

        /**
         * 强调色
         */
        public static int colorAccent = 2131099814;

        /**
         * 主色
         */
        public static int colorPrimary = 2131099821;

        /**
         * 主色之深
         */
        public static int colorPrimaryDark = 2131099822;

        /**
         * 子标题字体颜色
         */
        public static int subTitleTextColor = 2131100859;

        private color() {
        }
    }

    /**
     * Dimension resource IDs.
     */
    public static final class dimen {
        /**
         * 高度
         */
        public static int channelHeight = 2131165285;

        /**
         * 间距之水平
         */
        public static int channelHorizontalSpacing = 2131165286;

        /**
         * 内边距
         */
        public static int channelPadding = 2131165287;

        /**
         * 大小之字体
         */
        public static int channelTextSize = 2131165288;

        /**
         * 间距之垂直
         */
        public static int channelVerticalSpacing = 2131165289;

        /**
         * 标题高度
         */
        public static int platesTitleHeight = 2131166436;

        /**
         * 标题之内边距
         */
        public static int platesTitleLeftRightPadding = 2131166437;

        /**
         * 大小之子标题字体
         */
        public static int subTitleTextSize = 2131166476;

        private dimen() {
        }
    }

    /**
     * Drawable resource IDs.
     */
    public static final class drawable {
        /**
         * 编辑
         */
        public static int bg_channel_edit = 2131230935;

        /**
         * 聚焦
         */
        public static int bg_channel_focused = 2131230936;

        /**
         * 正常
         */
        public static int bg_channel_normal = 2131230937;

        /**
         * 透明
         */
        public static int bg_channel_transparent = 2131230938;

        private drawable() {
        }
    }

    /**
     * View ID resource IDs.
     */
    public static final class id {
        /**
         * 子标题
         */
        public static int tv_sub_title = 2131299385;

        /**
         * 提示编辑
         */
        public static int tv_tip_edit = 2131299386;

        /**
         * 提示完成
         */
        public static int tv_tip_finish = 2131299387;

        /**
         * 标题
         */
        public static int tv_title = 2131299388;

        private id() {
        }
    }

    /**
     * Layout resource IDs.
     */
    public static final class layout {
        /**
         * 我的频道
         */
        public static int cgl_my_channel = 2131492979;

        private layout() {
        }
    }

    /**
     * Mipmap resource IDs.
     */
    public static final class mipmap {
        /**
         * 删除
         */
        public static int delete = 2131689472;

        private mipmap() {
        }
    }

    /**
     * String resource IDs.
     */
    public static final class string {
        /**
         * 应用名称
         */
        public static int app_name = 2131886252;

        /**
         * 频道编辑
         */
        public static int channelEdit = 2131886484;

        /**
         * 频道编辑完成
         */
        public static int channelEditFinish = 2131886485;

        /**
         * 我的频道
         */
        public static int myChannel = 2131887857;

        private string() {
        }
    }

    /**
     * Styleable resource IDs and attribute indices.
     */
    public static final class styleable {
        /**
         * channelView_channelColumn 频道每行个数属性
         */
        public static int ChannelView_channelColumn = 0;

        /**
         * channelView_channelEditBackground 频道编辑按钮背景属性
         */
        public static int ChannelView_channelEditBackground = 1;

        /**
         * channelView_channelFixedBackground 频道固定按钮背景属性
         */
        public static int ChannelView_channelFixedBackground = 2;

        /**
         * channelView_channelFixedCount 频道固定按钮个数属性
         */
        public static int ChannelView_channelFixedCount = 3;

        /**
         * channelView_channelFixedTextColor 频道固定按钮文字颜色属性
         */
        public static int ChannelView_channelFixedTextColor = 4;

        /**
         * channelView_channelFocusedBackground 频道聚焦背景属性
         */
        public static int ChannelView_channelFocusedBackground = 5;

        /**
         * channelView_channelFocusedTextColor 频道聚焦文字颜色属性
         */
        public static int ChannelView_channelFocusedTextColor = 6;

        /**
         * channelView_channelHeight 频道高度属性
         */
        public static int ChannelView_channelHeight = 7;

        /**
         * channelView_channelHorizontalSpacing 频道水平间距属性
         */
        public static int ChannelView_channelHorizontalSpacing = 8;

        /**
         * channelView_channelNormalBackground 频道正常背景属性
         */
        public static int ChannelView_channelNormalBackground = 9;

        /**
         * channelView_channelNormalTextColor 频道正常文字颜色属性
         */
        public static int ChannelView_channelNormalTextColor = 10;

        /**
         * channelView_channelPadding 频道内边距属性
         */
        public static int ChannelView_channelPadding = 11;

        /**
         * channelView_channelTextSize 频道文字大小属性
         */
        public static int ChannelView_channelTextSize = 12;

        /**
         * channelView_channelVerticalSpacing 频道垂直间距属性
         */
        public static int ChannelView_channelVerticalSpacing = 13;

        /**
         * channelView_otherSubTitleBackground 其他标题背景属性
         */
        public static int ChannelView_otherSubTitleBackground = 14;

        /**
         * channelView_otherSubTitleName 其他标题名称属性
         */
        public static int ChannelView_otherSubTitleName = 15;

        /**
         * channelView_otherSubTitleTextColor 其他标题文字颜色属性
         */
        public static int ChannelView_otherSubTitleTextColor = 16;

        /**
         * channelView_otherSubTitleTextSize 其他标题文字大小属性
         */
        public static int ChannelView_otherSubTitleTextSize = 17;

        /**
         * channelView_platesTitleBackground 标题背景属性
         */
        public static int ChannelView_platesTitleBackground = 18;

        /**
         * channelView_platesTitleBold 标题粗体属性
         */
        public static int ChannelView_platesTitleBold = 19;

        /**
         * channelView_platesTitleColor 标题文字颜色属性
         */
        public static int ChannelView_platesTitleColor = 20;

        /**
         * channelView_platesTitleHeight 标题高度属性
         */
        public static int ChannelView_platesTitleHeight = 21;

        /**
         * channelView_platesTitleLeftRightPadding 标题左右内边距属性
         */
        public static int ChannelView_platesTitleLeftRightPadding = 22;

        /**
         * channelView_platesTitleSize 标题文字大小属性
         */
        public static int ChannelView_platesTitleSize = 23;

        /**
         * channelView_subTitleBackground 我的频道标题背景属性
         */
        public static int ChannelView_subTitleBackground = 24;

        /**
         * channelView_subTitleName 我的频道标题名称属性
         */
        public static int ChannelView_subTitleName = 25;

        /**
         * channelView_subTitleTextColor 我的频道标题文字颜色属性
         */
        public static int ChannelView_subTitleTextColor = 26;

        /**
         * channelView_subTitleTextSize 我的频道标题文字大小属性
         */
        public static int ChannelView_subTitleTextSize = 27;

        /**
         * channelView_tipEditBackground 提示编辑背景属性
         */
        public static int ChannelView_tipEditBackground = 28;

        /**
         * channelView_tipEditTextColor 提示编辑文字颜色属性
         */
        public static int ChannelView_tipEditTextColor = 29;

        /**
         * channelView_tipEditTextSize 提示编辑文字大小属性
         */
        public static int ChannelView_tipEditTextSize = 30;

        /**
         * channelView_tipFinishBackground 提示完成背景属性
         */
        public static int ChannelView_tipFinishBackground = 31;

        /**
         * channelView_tipFinishTextColor 提示完成文字颜色属性
         */
        public static int ChannelView_tipFinishTextColor = 32;

        /**
         * channelView_tipFinishTextSize 提示完成文字大小属性
         */
        public static int ChannelView_tipFinishTextSize = 33;

        /**
         * Attributes that can be used with a ChannelView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ChannelView_channelColumn com.calrolix.channel:channelColumn}</code></td><td>频道每行个数属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelEditBackground com.calrolix.channel:channelEditBackground}</code></td><td>频道编辑按钮背景属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelFixedBackground com.calrolix.channel:channelFixedBackground}</code></td><td>频道固定按钮背景属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelFixedCount com.calrolix.channel:channelFixedCount}</code></td><td>频道固定按钮个数属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelFixedTextColor com.calrolix.channel:channelFixedTextColor}</code></td><td>频道固定按钮文字颜色属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelFocusedBackground com.calrolix.channel:channelFocusedBackground}</code></td><td>频道聚焦背景属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelFocusedTextColor com.calrolix.channel:channelFocusedTextColor}</code></td><td>频道聚焦文字颜色属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelHeight com.calrolix.channel:channelHeight}</code></td><td>频道高度属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelHorizontalSpacing com.calrolix.channel:channelHorizontalSpacing}</code></td><td>频道水平间距属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelNormalBackground com.calrolix.channel:channelNormalBackground}</code></td><td>频道正常背景属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelNormalTextColor com.calrolix.channel:channelNormalTextColor}</code></td><td>频道正常文字颜色属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelPadding com.calrolix.channel:channelPadding}</code></td><td>频道内边距属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelTextSize com.calrolix.channel:channelTextSize}</code></td><td>频道文字大小属性</td></tr>
         * <tr><td><code>{@link #ChannelView_channelVerticalSpacing com.calrolix.channel:channelVerticalSpacing}</code></td><td>频道垂直间距属性</td></tr>
         * <tr><td><code>{@link #ChannelView_otherSubTitleBackground com.calrolix.channel:otherSubTitleBackground}</code></td><td>其他标题背景属性</td></tr>
         * <tr><td><code>{@link #ChannelView_otherSubTitleName com.calrolix.channel:otherSubTitleName}</code></td><td>其他标题名称属性</td></tr>
         * <tr><td><code>{@link #ChannelView_otherSubTitleTextColor com.calrolix.channel:otherSubTitleTextColor}</code></td><td>其他标题文字颜色属性</td></tr>
         * <tr><td><code>{@link #ChannelView_otherSubTitleTextSize com.calrolix.channel:otherSubTitleTextSize}</code></td><td>其他标题文字大小属性</td></tr>
         * <tr><td><code>{@link #ChannelView_platesTitleBackground com.calrolix.channel:platesTitleBackground}</code></td><td>标题背景属性</td></tr>
         * <tr><td><code>{@link #ChannelView_platesTitleBold com.calrolix.channel:platesTitleBold}</code></td><td>标题粗体属性</td></tr>
         * <tr><td><code>{@link #ChannelView_platesTitleColor com.calrolix.channel:platesTitleColor}</code></td><td>标题文字颜色属性</td></tr>
         * <tr><td><code>{@link #ChannelView_platesTitleHeight com.calrolix.channel:platesTitleHeight}</code></td><td>标题高度属性</td></tr>
         * <tr><td><code>{@link #ChannelView_platesTitleLeftRightPadding com.calrolix.channel:platesTitleLeftRightPadding}</code></td><td>标题左右内边距属性</td></tr>
         * <tr><td><code>{@link #ChannelView_platesTitleSize com.calrolix.channel:platesTitleSize}</code></td><td>标题文字大小属性</td></tr>
         * <tr><td><code>{@link #ChannelView_subTitleBackground com.calrolix.channel:subTitleBackground}</code></td><td>我的频道标题背景属性</td></tr>
         * <tr><td><code>{@link #ChannelView_subTitleName com.calrolix.channel:subTitleName}</code></td><td>我的频道标题名称属性</td></tr>
         * <tr><td><code>{@link #ChannelView_subTitleTextColor com.calrolix.channel:subTitleTextColor}</code></td><td>我的频道标题文字颜色属性</td></tr>
         * <tr><td><code>{@link #ChannelView_subTitleTextSize com.calrolix.channel:subTitleTextSize}</code></td><td>我的频道标题文字大小属性</td></tr>
         * <tr><td><code>{@link #ChannelView_tipEditBackground com.calrolix.channel:tipEditBackground}</code></td><td>提示编辑背景属性</td></tr>
         * <tr><td><code>{@link #ChannelView_tipEditTextColor com.calrolix.channel:tipEditTextColor}</code></td><td>提示编辑文字颜色属性</td></tr>
         * <tr><td><code>{@link #ChannelView_tipEditTextSize com.calrolix.channel:tipEditTextSize}</code></td><td>提示编辑文字大小属性</td></tr>
         * <tr><td><code>{@link #ChannelView_tipFinishBackground com.calrolix.channel:tipFinishBackground}</code></td><td>提示完成背景属性</td></tr>
         * <tr><td><code>{@link #ChannelView_tipFinishTextColor com.calrolix.channel:tipFinishTextColor}</code></td><td>提示完成文字颜色属性</td></tr>
         * <tr><td><code>{@link #ChannelView_tipFinishTextSize com.calrolix.channel:tipFinishTextSize}</code></td><td>提示完成文字大小属性</td></tr>
         * </table>
         *
         * @see #ChannelView_channelColumn
         * @see #ChannelView_channelEditBackground
         * @see #ChannelView_channelFixedBackground
         * @see #ChannelView_channelFixedCount
         * @see #ChannelView_channelFixedTextColor
         * @see #ChannelView_channelFocusedBackground
         * @see #ChannelView_channelFocusedTextColor
         * @see #ChannelView_channelHeight
         * @see #ChannelView_channelHorizontalSpacing
         * @see #ChannelView_channelNormalBackground
         * @see #ChannelView_channelNormalTextColor
         * @see #ChannelView_channelPadding
         * @see #ChannelView_channelTextSize
         * @see #ChannelView_channelVerticalSpacing
         * @see #ChannelView_otherSubTitleBackground
         * @see #ChannelView_otherSubTitleName
         * @see #ChannelView_otherSubTitleTextColor
         * @see #ChannelView_otherSubTitleTextSize
         * @see #ChannelView_platesTitleBackground
         * @see #ChannelView_platesTitleBold
         * @see #ChannelView_platesTitleColor
         * @see #ChannelView_platesTitleHeight
         * @see #ChannelView_platesTitleLeftRightPadding
         * @see #ChannelView_platesTitleSize
         * @see #ChannelView_subTitleBackground
         * @see #ChannelView_subTitleName
         * @see #ChannelView_subTitleTextColor
         * @see #ChannelView_subTitleTextSize
         * @see #ChannelView_tipEditBackground
         * @see #ChannelView_tipEditTextColor
         * @see #ChannelView_tipEditTextSize
         * @see #ChannelView_tipFinishBackground
         * @see #ChannelView_tipFinishTextColor
         * @see #ChannelView_tipFinishTextSize
         */
        public static int[] ChannelView = new int[] {
                R.attr.channelColumn,
                R.attr.channelEditBackground,
                R.attr.channelFixedBackground,
                R.attr.channelFixedCount,
                R.attr.channelFixedTextColor,
                R.attr.channelFocusedBackground,
                R.attr.channelFocusedTextColor,
                R.attr.channelHeight,
                R.attr.channelHorizontalSpacing,
                R.attr.channelNormalBackground,
                R.attr.channelNormalTextColor,
                R.attr.channelPadding,
                R.attr.channelTextSize,
                R.attr.channelVerticalSpacing,
                R.attr.otherSubTitleBackground,
                R.attr.otherSubTitleName,
                R.attr.otherSubTitleTextColor,
                R.attr.otherSubTitleTextSize,
                R.attr.platesTitleBackground,
                R.attr.platesTitleBold,
                R.attr.platesTitleColor,
                R.attr.platesTitleHeight,
                R.attr.platesTitleLeftRightPadding,
                R.attr.platesTitleSize,
                R.attr.subTitleBackground,
                R.attr.subTitleName,
                R.attr.subTitleTextColor,
                R.attr.subTitleTextSize,
                R.attr.tipEditBackground,
                R.attr.tipEditTextColor,
                R.attr.tipEditTextSize,
                R.attr.tipFinishBackground,
                R.attr.tipFinishTextColor,
                R.attr.tipFinishTextSize
        };

        private styleable() {
        }
    }
}

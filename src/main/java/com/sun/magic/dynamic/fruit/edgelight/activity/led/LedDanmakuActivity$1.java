/*
 * Binds each LED danmaku scheme in the template list to a preview card, and applies that scheme to
 * the owning activity when the card is tapped. bindView builds the card from the scheme: its
 * background, rounded corners, LED text styling and a still edge preview. It then attaches a
 * SchemeClickListener of type 2, which goes through onSchemeClicked to handleSchemeClick. That
 * handler sets the scheme's edge radius and then passes the scheme to
 * LedDanmakuActivity.applySchemeTo. Both methods report exceptions through AppUtils.doException
 * with the activity's tag.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity.led;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.magic.widget.model.LedDanmakuEdgeConfig;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.magic.widget.view.LedDanmakuEdgeView;
import com.sun.magic.widget.view.LedTextView;
import com.sun.quickpay.R;

import java.util.List;

import unnamed.BaseItemAdapter;
import unnamed.BaseViewHolder2;

/**
 * LED 弹幕模板列表适配器：点击模板卡片即应用该方案。
 */
class LedDanmakuActivity$1 extends BaseItemAdapter<LedDanmakuScheme> {
    /**
     * Owning activity, which supplies the density conversion, log tag, default edge radius and the
     * apply step.
     */
    final LedDanmakuActivity activity;
    
    public LedDanmakuActivity$1(LedDanmakuActivity ledDanmakuActivity, int i, List list) {
        super(i, list);
        this.activity = ledDanmakuActivity;
    }

    /**
     * Static entry reached from the default branch of SchemeClickListener, so that the listener
     * can call the private handler.
     */
    public static void onSchemeClicked(LedDanmakuActivity$1 adapter, LedDanmakuScheme ledDanmakuScheme, View view) {
        adapter.handleSchemeClick(ledDanmakuScheme, view);
    }

    @Override
    public void bindView(BaseViewHolder2 baseViewHolder2, LedDanmakuScheme ledDanmakuScheme, int i) {
        try {
            View view = baseViewHolder2.getView(R.id.template_card_layout);
            LedTextView ledTextView = (LedTextView) baseViewHolder2.getView(R.id.template_text_tv);
            LedDanmakuEdgeView ledDanmakuEdgeView = (LedDanmakuEdgeView) baseViewHolder2.getView(R.id.template_edge_view);
            // A new drawable is built on every bind, so a recycled card takes the color of the
            // scheme now bound to it.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ledDanmakuScheme.getBackgroundColor());
            // The same converted value of 13 is used for the background, the view clipping and the
            // edge preview, so the three outlines match.
            gradientDrawable.setCornerRadius(LedDanmakuActivity.toDensityPixels(this.activity, 13));
            view.setBackground(gradientDrawable);
            ViewUtils.getInstance().setRoundedCornersView(view, LedDanmakuActivity.toDensityPixels(this.activity, 13));
            view.setContentDescription(ledDanmakuScheme.getName());
            ledTextView.setText(ledDanmakuScheme.getText());
            ledTextView.setTextColor(ledDanmakuScheme.getTextColor());
            ledTextView.setLedStyle(ledDanmakuScheme.getTextStyle());
            ledTextView.setLedSecondaryColor(ledDanmakuScheme.getLedSecondaryColor());
            LedDanmakuEdgeConfig edgeConfig = ledDanmakuScheme.getEdgeConfig();
            // The radius is set and flagged as customized before applyConfig, so the preview
            // follows the card corners.
            edgeConfig.setRadius(LedDanmakuActivity.toDensityPixels(this.activity, 13));
            edgeConfig.setRadiusCustomized(true);
            // Animation is turned off, so previews in the list draw a still edge.
            ledDanmakuEdgeView.setAnimationEnabled(false);
            ledDanmakuEdgeView.applyConfig(edgeConfig);
            // Type 2 matches no case in SchemeClickListener, so its default branch routes the
            // click back to onSchemeClicked.
            view.setOnClickListener(new SchemeClickListener(this, ledDanmakuScheme, (byte) 2));
        } catch (Exception e) {
            AppUtils.doException(this.activity, LedDanmakuActivity.getTag(this.activity), e);
        }
    }

    private void handleSchemeClick(LedDanmakuScheme ledDanmakuScheme, View view) {
        try {
            int defaultEdgeRadius = LedDanmakuActivity.getDefaultEdgeRadius(this.activity);
            // 没有默认边框圆角时回退为 32dp
            if (defaultEdgeRadius > 0) {
                ledDanmakuScheme.setEdgeRadius(LedDanmakuActivity.getDefaultEdgeRadius(this.activity));
            } else {
                ledDanmakuScheme.setEdgeRadius(LedDanmakuActivity.toDensityPixels(this.activity, 32));
            }
            // The edge radius is set just above, before this call, so the activity receives the
            // scheme with the radius already chosen.
            LedDanmakuActivity.applySchemeTo(this.activity, ledDanmakuScheme);
        } catch (Exception e) {
            AppUtils.doException(this.activity, LedDanmakuActivity.getTag(this.activity), e);
        }
    }
}

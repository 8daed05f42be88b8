/*
 * Immutable pair of flags saying whether a widget configuration may edit a background image and a
 * background color, built through a nested builder that records which flags were set explicitly.
 * On build, each unset flag falls back to its default, and both defaults are true, so defaults()
 * enables both.
 */
package com.sun.magic.widget.configure.unified;

/**
 * 统一小组件配置模型中不同入口支持的编辑能力。
 */
public final class WidgetConfigCapability {

    private final boolean imageBackground;
    private final boolean colorBackground;

    public WidgetConfigCapability(boolean imageBackground, boolean colorBackground) {
        this.imageBackground = imageBackground;
        this.colorBackground = colorBackground;
    }

    /**
     * 是否支持编辑背景图片。
     */
    public boolean isImageBackground() {
        return imageBackground;
    }

    /**
     * 是否支持编辑背景颜色。
     */
    public boolean isColorBackground() {
        return colorBackground;
    }

    /**
     * 获取能力配置构建器。
     */
    public static WidgetConfigCapabilityBuilder builder() {
        return new WidgetConfigCapabilityBuilder();
    }

    /**
     * 默认配置能力。
     */
    public static WidgetConfigCapability defaults() {
        return builder().build();
    }

    private static boolean imageBackgroundDefault() {
        return true;
    }

    private static boolean colorBackgroundDefault() {
        return true;
    }

    public static class WidgetConfigCapabilityBuilder {

        /**
         * The *Set flags tell an explicit false apart from a setter never called, because the
         * value fields alone also start as false.
         */
        private boolean imageBackgroundValue;
        private boolean colorBackgroundValue;
        private boolean imageBackgroundSet;
        private boolean colorBackgroundSet;

        WidgetConfigCapabilityBuilder() {
        }

        public WidgetConfigCapabilityBuilder imageBackground(boolean imageBackground) {
            this.imageBackgroundValue = imageBackground;
            this.imageBackgroundSet = true;
            return this;
        }

        public WidgetConfigCapabilityBuilder colorBackground(boolean colorBackground) {
            this.colorBackgroundValue = colorBackground;
            this.colorBackgroundSet = true;
            return this;
        }

        /**
         * For example builder().colorBackground(false).build() gives imageBackground true from the
         * default and colorBackground false.
         */
        public WidgetConfigCapability build() {
            boolean imageBackground = imageBackgroundValue;
            if (!imageBackgroundSet) {
                imageBackground = WidgetConfigCapability.defaultImageBackground();
            }
            boolean colorBackground = colorBackgroundValue;
            if (!colorBackgroundSet) {
                colorBackground = WidgetConfigCapability.defaultColorBackground();
            }
            return new WidgetConfigCapability(imageBackground, colorBackground);
        }

        @Override
        public String toString() {
            // Prints the raw stored values, so an unset flag shows false even though build would
            // yield true.
            return "WidgetConfigCapability.WidgetConfigCapabilityBuilder(imageBackground$value=" + this.imageBackgroundValue + ", colorBackground$value=" + this.colorBackgroundValue + ")";
        }
    }

    /**
     * Public accessors for the defaults the builder falls back to; both go through the private
     * default methods, which return true.
     */
    public static boolean defaultImageBackground() {
        return WidgetConfigCapability.imageBackgroundDefault();
    }

    public static boolean defaultColorBackground() {
        return WidgetConfigCapability.colorBackgroundDefault();
    }
}

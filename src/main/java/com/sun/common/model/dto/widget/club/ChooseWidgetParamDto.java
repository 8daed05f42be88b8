/*
 * Holds the parameters for choosing widgets: a source code, a copy or select mode, a request code,
 * a selection limit, and an optional widget id and type. Instances come from builder(); its
 * chained setters fill a builder, and build() copies the builder's values into a new object. The
 * plain setters can still change that object afterwards.
 */
package com.sun.common.model.dto.widget.club;

import java.io.Serializable;

public class ChooseWidgetParamDto implements Serializable {

    public static String FROM_BAK = "B";

    public static String FROM_POST = "P";

    /**
     * Mode values for type. A builder that never calls type() leaves it 0, which matches neither.
     */
    public static int TYPE_COPY = 1;

    public static int TYPE_SELECT = 2;

    private String from;

    private int maxSelectNum;

    private int reqCode;

    private int type;

    private Integer widgetId;

    private String widgetType;

    /**
     * Self-typed builder. B is the concrete builder type, so each setter returns self() and
     * chained calls keep that type, while C is what build() returns. Fields left unset keep Java
     * defaults: 0 for the ints, and null for widgetId, from and widgetType.
     */
    public static abstract class ChooseWidgetParamDtoBuilder<C extends ChooseWidgetParamDto, B extends ChooseWidgetParamDtoBuilder<C, B>> {

        private String from;

        private int maxSelectNum;

        private int reqCode;

        private int type;

        private Integer widgetId;

        private String widgetType;

        public B from(String from) {
            this.from = from;
            return self();
        }

        public B maxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return self();
        }

        public B reqCode(int reqCode) {
            this.reqCode = reqCode;
            return self();
        }

        public String toString() {
            return "ChooseWidgetParamDto.ChooseWidgetParamDtoBuilder(widgetType=" + this.widgetType + ", widgetId=" + this.widgetId + ", type=" + this.type + ", reqCode=" + this.reqCode + ", from=" + this.from + ", maxSelectNum=" + this.maxSelectNum + ")";
        }

        public B type(int type) {
            this.type = type;
            return self();
        }

        public B widgetId(Integer widgetId) {
            this.widgetId = widgetId;
            return self();
        }

        public B widgetType(String widgetType) {
            this.widgetType = widgetType;
            return self();
        }

        public abstract C build();

        public abstract B self();
    }

    /**
     * Reads only the builder's six fields and copies each one. Later changes to the builder do not
     * reach this object.
     */
    public ChooseWidgetParamDto(ChooseWidgetParamDtoBuilder<?, ?> chooseWidgetParamDtoBuilder) {
        this.widgetType = chooseWidgetParamDtoBuilder.widgetType;
        this.widgetId = chooseWidgetParamDtoBuilder.widgetId;
        this.type = chooseWidgetParamDtoBuilder.type;
        this.reqCode = chooseWidgetParamDtoBuilder.reqCode;
        this.from = chooseWidgetParamDtoBuilder.from;
        this.maxSelectNum = chooseWidgetParamDtoBuilder.maxSelectNum;
    }

    /**
     * For example, builder().type(TYPE_SELECT).maxSelectNum(3).build() gives type 2 and
     * maxSelectNum 3, with reqCode 0 and from, widgetId and widgetType null.
     */
    public static ChooseWidgetParamDtoBuilder<?, ?> builder() {
        return new ChooseWidgetParamDtoBuilderImpl();
    }

    public String getFrom() {
        return this.from;
    }

    public int getMaxSelectNum() {
        return this.maxSelectNum;
    }

    public int getReqCode() {
        return this.reqCode;
    }

    public int getType() {
        return this.type;
    }

    public Integer getWidgetId() {
        return this.widgetId;
    }

    public String getWidgetType() {
        return this.widgetType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setReqCode(int reqCode) {
        this.reqCode = reqCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidgetId(Integer widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public static final class ChooseWidgetParamDtoBuilderImpl extends ChooseWidgetParamDtoBuilder<ChooseWidgetParamDto, ChooseWidgetParamDtoBuilderImpl> {
        /**
         * Private, so only code inside ChooseWidgetParamDto, such as builder(), can create this
         * builder.
         */
        private ChooseWidgetParamDtoBuilderImpl() {
        }

        @Override
        public ChooseWidgetParamDto build() {
            return new ChooseWidgetParamDto(this);
        }

        @Override
        public ChooseWidgetParamDtoBuilderImpl self() {
            return this;
        }
    }
}

/*
 * Sits at the top of a nested holder: it points to one Limittext block and to lists of TheDay and
 * TheWeek entries, alongside plain strings. Unlike the beans above, it does not implement
 * Serializable.
 */
package com.sun.common.model.vo.car;

import java.util.List;

public class Limitinfo {
    private Limittext limitText;
    /**
     * The field names keep their underscores while the setters take camel-case parameters. Bean
     * properties follow the getters, so they are named mxx_text, the_day and the_week.
     */
    private String mxx_text;
    private String tab;
    /**
     * Both lists are stored by reference and stay null until set.
     */
    private List<TheDay> the_day;
    private List<TheWeek> the_week;
    private String type;

    public Limittext getLimitText() {
        return this.limitText;
    }

    public String getMxx_text() {
        return this.mxx_text;
    }

    public String getTab() {
        return this.tab;
    }

    public List<TheDay> getThe_day() {
        return this.the_day;
    }

    public List<TheWeek> getThe_week() {
        return this.the_week;
    }

    public String getType() {
        return this.type;
    }

    public void setLimitText(Limittext limitText) {
        this.limitText = limitText;
    }

    public void setMxx_text(String mxxText) {
        this.mxx_text = mxxText;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setThe_day(List<TheDay> theDay) {
        this.the_day = theDay;
    }

    public void setThe_week(List<TheWeek> theWeek) {
        this.the_week = theWeek;
    }

    public void setType(String type) {
        this.type = type;
    }
}

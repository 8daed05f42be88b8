/*
 * Holds one row of a medal table: a country's id and name, its rank, its gold, silver and bronze
 * counts, and a total count. Every field is a String, including the numeric ones, so any sorting
 * or summing must parse them first, and a field that was never set stays null.
 */
package com.sun.common.model;

public class OlyMedalData {

    private String bronze;
    private String count;
    private String countryid;
    private String countryname;
    private String gold;
    /**
     * The rank is text, so a plain string sort puts "10" before "2"; parse it to a number to order
     * rows by rank.
     */
    private String rank;
    private String silver;

    public String getBronze() {
        return bronze;
    }

    public String getCount() {
        return count;
    }

    public String getCountryid() {
        return countryid;
    }

    public String getCountryname() {
        return countryname;
    }

    public String getGold() {
        return gold;
    }

    public String getRank() {
        return rank;
    }

    public String getSilver() {
        return silver;
    }

    public void setBronze(String bronze) {
        this.bronze = bronze;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSilver(String silver) {
        this.silver = silver;
    }
}

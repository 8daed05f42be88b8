/*
 * Pairs a widget id with the text that describes its sentence source; the constructor stores both
 * as given, nulls included.
 */
package com.sun.sentence.model;

/** A text widget that a sentence can be pushed to: its id and the description of its sentence source. */
public class SentenceWidget {
    public String widgetid;
    public String sentence_source_mode_str;

    public SentenceWidget(String widgetid, String sentence_source_mode_str) {
        this.widgetid = widgetid;
        this.sentence_source_mode_str = sentence_source_mode_str;
    }
}

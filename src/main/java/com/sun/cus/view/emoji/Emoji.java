/*
 * A fixed pair of emoji text and name; only the text has a getter.
 */
package com.sun.cus.view.emoji;

/** One emoji of the picker: its text and its name. */
public class Emoji {
    private final String emoji;
    private final String name;

    public Emoji(String emoji, String name) {
        this.emoji = emoji;
        this.name = name;
    }

    public String getEmoji() { return emoji; }
}

// Stands in for the zoomimage library's logger (no registry serves the library): a tag for the view's log lines.
package com.github.drarilio.zoomimage;

public class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }
}

/*
 * Holds one launch intent read from a shortcut definition: its action, data, target and string
 * extras.
 */
package com.sun.idea.util.apps;

import java.io.Serializable;
import java.util.Map;

public class AppActivityBean implements Serializable {
    public String action;

    public Map<String, String> extraMap;

    public String data;

    public String targetClass;

    public String targetPackage;
}

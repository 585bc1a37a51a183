package com.seltavik.ed.model;

import java.util.HashMap;
import java.util.Map;

/** The record that a user uses this app: the app's record code, name and package. */
public class ContributionRecord {

    private final String code;
    private final String appName;
    private final String packageName;
    private final String note;

    public ContributionRecord(String code, String appName, String packageName, String note) {
        this.code = code;
        this.appName = appName;
        this.packageName = packageName;
        this.note = note;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("app_code", code);
        map.put("app_name", appName);
        map.put("package_name", packageName);
        map.put("note", note);
        return map;
    }
}

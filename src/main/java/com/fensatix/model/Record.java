/*
 * Holds four strings, each set on its own. Only key and extra have getters, so value and type are
 * written but cannot be read through this class.
 */
package com.fensatix.model;

public class Record {
    private String key;
    private String value;
    private String type;
    private String extra;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

/*
 * Holds a key and value as plain strings; only the value can be read back.
 */
package com.fensatix.model;

public class KeyValue {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

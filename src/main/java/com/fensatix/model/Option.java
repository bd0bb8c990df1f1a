/*
 * Holds a name and a code as strings; only the code can be read back.
 */
package com.fensatix.model;

public class Option {
    private String name;
    private String code;

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

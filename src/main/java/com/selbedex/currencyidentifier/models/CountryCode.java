/*
 * Holds a code, a name and a third text value; getters expose the code and the name.
 */
package com.selbedex.currencyidentifier.models;

public class CountryCode {
    private String code, name, extra;

    public CountryCode(String code, String name, String extra) {
        this.code = code;
        this.name = name;
        this.extra = extra;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

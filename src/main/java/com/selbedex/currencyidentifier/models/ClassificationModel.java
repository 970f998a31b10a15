package com.selbedex.currencyidentifier.models;

/**
 * One key/value row of the classification or facts section.
 */
public class ClassificationModel {
    private String name, value;

    public ClassificationModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

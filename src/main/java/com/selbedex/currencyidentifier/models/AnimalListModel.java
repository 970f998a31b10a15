package com.selbedex.currencyidentifier.models;

/**
 * One row of the full list. The name is the database key; the other values are the record's
 * children and are null when a child is missing.
 */
public class AnimalListModel {
    private String language, name, image, family, overlay, info, pronunciation;

    public AnimalListModel(String language, String name, String image, String family, String overlay, String info, String pronunciation) {
        this.language = language;
        this.name = name;
        this.image = image;
        this.family = family;
        this.overlay = overlay;
        this.info = info;
        this.pronunciation = pronunciation;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getFamily() {
        return family;
    }
}

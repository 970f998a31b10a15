/*
 * Holds one gallery picture's name, link and number; the link, its one getter, is what Glide
 * loads.
 */
package com.selbedex.currencyidentifier.models;

public class AnimalGalleryModel {
    private String name, link;
    private int id;

    public AnimalGalleryModel(String name, String link, int id) {
        this.name = name;
        this.link = link;
        this.id = id;
    }

    public String getLink() {
        return link;
    }
}

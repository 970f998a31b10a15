package com.selbedex.currencyidentifier.models;

/**
 * Element of AnimalsList's list. It carries no data, as nothing reads it.
 */
public class AnimalModel {
    public AnimalModel() {}
}

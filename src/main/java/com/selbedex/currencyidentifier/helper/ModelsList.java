/*
 * Declares an empty class with only a no-argument constructor.
 */
package com.selbedex.currencyidentifier.helper;

public class ModelsList {
    public ModelsList() {};
}

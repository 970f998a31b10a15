/*
 * Returns a new, empty AnimalModel list on every call; nothing is ever added to it.
 */
package com.selbedex.currencyidentifier.helper;

import com.selbedex.currencyidentifier.models.AnimalModel;

import java.util.ArrayList;
import java.util.List;

public class AnimalsList {
    public AnimalsList() {}

    public List<AnimalModel> AnimalCompleteList() {
        List<AnimalModel> animalModels = new ArrayList<AnimalModel>();

        return animalModels;
    }

}

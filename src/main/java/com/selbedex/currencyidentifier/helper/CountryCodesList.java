/*
 * Builds a fixed table of country entries, each with a two-letter lowercase code, a display name
 * and an empty third value, in alphabetical order by name.
 */
package com.selbedex.currencyidentifier.helper;

import com.selbedex.currencyidentifier.models.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class CountryCodesList {
    public CountryCodesList() {}
    public List<CountryCode> countryCodes() {
        // A new list is built on each call, so callers can change their copy freely.
        List<CountryCode> list = new ArrayList<CountryCode>();
        list.add(new CountryCode("af", "Afghanistan", ""));
        list.add(new CountryCode("al", "Albania", ""));
        list.add(new CountryCode("dz", "Algeria", ""));
        list.add(new CountryCode("ad", "Andorra", ""));
        list.add(new CountryCode("ao", "Angola", ""));
        list.add(new CountryCode("ag", "Antigua and Barbuda", ""));
        list.add(new CountryCode("ar", "Argentina", ""));
        list.add(new CountryCode("am", "Armenia", ""));
        list.add(new CountryCode("au", "Australia", ""));
        list.add(new CountryCode("at", "Austria", ""));
        list.add(new CountryCode("az", "Azerbaijan", ""));
        list.add(new CountryCode("br", "Brazil", ""));
        list.add(new CountryCode("cr", "Costa Rica", ""));
        list.add(new CountryCode("fr", "France", ""));
        list.add(new CountryCode("mx", "Mexico", ""));
        list.add(new CountryCode("za", "South Africa", ""));
        list.add(new CountryCode("us", "United States", ""));
        // The final entry is a catch-all keyed "world" rather than a country code.
        list.add(new CountryCode("world", "Unknown Location", ""));
        return list;
    }
}

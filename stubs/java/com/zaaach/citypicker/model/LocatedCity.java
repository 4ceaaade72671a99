// Stand-in for the city picker's LocatedCity: the city the device is in, shown above the list.
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}

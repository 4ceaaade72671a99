// Stand-in for the city picker's City model: a city name without "市" (province and code are not kept: unused).
package com.zaaach.citypicker.model;

public class City {
    private final String name;

    public City(String name, String province, String code) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

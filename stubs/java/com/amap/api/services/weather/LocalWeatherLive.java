// Stand-in for the AMap services SDK's LocalWeatherLive: city, weather text, temperature in °C.
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private final String city, weather, temperature;

    LocalWeatherLive(String city, String weather, String temperature) {
        this.city = city;
        this.weather = weather;
        this.temperature = temperature;
    }

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }
}

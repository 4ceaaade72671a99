/*
 * Wraps a live-weather query result from the AMap services library in one public field.
 */
package com.norrorel.hezhisu.traffic.event;

import com.amap.api.services.weather.LocalWeatherLiveResult;

public class WeatherEvent {

    public LocalWeatherLiveResult weather;

    public WeatherEvent(LocalWeatherLiveResult weather) {
        this.weather = weather;
    }
}

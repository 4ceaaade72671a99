// Stand-in for the AMap services SDK's LocalWeatherForecastResult: forecasts are never asked for, so it is never built.
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}

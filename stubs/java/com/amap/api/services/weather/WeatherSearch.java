// Stand-in for the AMap services SDK's WeatherSearch: the live weather of the query's city from the stand-in data file,
// delivered on the main thread.
package com.amap.api.services.weather;

import android.content.Context;

import com.amap.api.services.core.StubData;

public class WeatherSearch {
    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    private OnWeatherSearchListener mListener;
    private WeatherSearchQuery mQuery;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        mListener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        mQuery = query;
    }

    /**
     * Live queries only. Code 1000 for a city in the data file; otherwise 1901 with a result whose live weather names
     * the asked city and has empty weather and temperature (the result is never null).
     */
    public void searchWeatherAsyn() {
        String city = mQuery == null ? null : mQuery.getCity();
        StubData.Weather w = StubData.weather(city);
        final LocalWeatherLiveResult result = new LocalWeatherLiveResult(w == null
                ? new LocalWeatherLive(city, "", "") : new LocalWeatherLive(w.city, w.weather, w.temperature));
        final int code = w == null ? 1901 : 1000;
        StubData.post(() -> {
            if (mListener != null) {
                mListener.onWeatherLiveSearched(result, code);
            }
        });
    }
}

// Stand-in for the AMap services SDK's GeocodeResult: forward geocoding is never asked for, so it is never built.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

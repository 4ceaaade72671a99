// Stand-in for the AMap services SDK's SuggestionCity: the stand-in search never suggests other cities, so it is never built.
package com.amap.api.services.core;

public class SuggestionCity {
}

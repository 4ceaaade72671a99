// Stand-in for EasyHttp's CacheMode: this stand-in caches nothing, so only NO_CACHE exists.
package com.zhouyou.http.cache.model;

public enum CacheMode {
    NO_CACHE
}

// Stand-in for EasyHttp's disk-cache converter: accepted by EasyHttp.setCacheDiskConverter, unused (no cache).
package com.zhouyou.http.cache.converter;

public class SerializableDiskConverter {
}

// Stand-in for the AMap services SDK's PoiSearch: keyword search over the POIs of the stand-in data file
// (title or address contains the keyword, within the query's city), one page, delivered on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubData;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /** ctgr (the POI type filter) is ignored: the data file has no types. */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query mQuery;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    /** Code 1000 with a PoiResult whose getQuery() is the query passed in; 1901 and no result for an empty keyword. */
    public void searchPOIAsyn() {
        final Query query = mQuery;
        final PoiResult result;
        final int code;
        if (query.keyword == null || query.keyword.trim().isEmpty()) {
            result = null;
            code = 1901;
        } else {
            String keyword = query.keyword.trim().toLowerCase();
            List<PoiItem> matches = new ArrayList<>();
            for (StubData.Poi poi : StubData.pois()) {
                boolean text = poi.title.toLowerCase().contains(keyword) || poi.address.toLowerCase().contains(keyword);
                if (text && StubData.cityMatches(poi.city, query.city)) {
                    matches.add(StubData.toPoiItem(poi));
                }
            }
            int from = Math.min(Math.max(query.pageNum, 0) * query.pageSize, matches.size());
            int to = Math.min(from + Math.max(query.pageSize, 0), matches.size());
            result = new PoiResult(query, new ArrayList<>(matches.subList(from, to)));
            code = 1000;
        }
        StubData.post(() -> {
            if (mListener != null) {
                mListener.onPoiSearched(result, code);
            }
        });
    }
}

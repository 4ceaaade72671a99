/*
 * Loads one page of up to 20 notices of infoType 2 from infomanage/page and shows them in a list,
 * with a text view that appears whenever the list is empty. The request callbacks read mAdapter
 * and mTvNothing, which initView creates, so initView must have run before any reply arrives. The
 * empty-state view is updated after every reply, whether it succeeded or failed.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.adapter.TravelTipsAdapter;
import com.norrorel.hezhisu.traffic.bean.NoticeEntity;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Travel tips: the first page of notices of infoType 2. A row opens the notice's detail page.
 */
public class TravelTipsActivity extends BaseActivity {
    /**
     * Holds the notices. Its count alone decides whether the empty-state view is shown.
     */
    private TravelTipsAdapter mAdapter;
    private TextView mTvNothing;

    @Override
    public int intiLayout() {
        return R.layout.activity_travel_tips;
    }

    @Override
    public void initView() {
        setTitle("出行提示");
        mTvNothing = findViewById(R.id.tv_nothing);
        ListView lvTips = findViewById(R.id.lv_tips);
        mAdapter = new TravelTipsAdapter(this);
        lvTips.setAdapter(mAdapter);
        // getItem(position) assumes that list positions equal adapter positions. This holds while
        // lvTips has no header view added.
        lvTips.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://hzjp.huizhou.gov.cn:81/home/infoManage/detail/" + mAdapter.getItem(position).id);
            bundle.putInt("type", -1);
            bundle.putString("title", "交通资讯");
            bundle.putString("infoCollect", "appJTZX");
            ActivityUtil.next(TravelTipsActivity.this, CommonWebActivity.class, bundle, 0);
        });
    }

    @Override
    public void initData() {
        showLoading();
        // The request body asks for page 1 with size 20. Nothing here requests further pages.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("infoType", 2);
            jsonObject.put("size", 20);
            jsonObject.put("current", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EasyHttp.post("infomanage/page")
                .headers("context-type", "application/json")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        stopLoading();
                        // On a failed request the adapter keeps its earlier contents. On a first
                        // load it is still empty, so the empty-state view shows.
                        showNothingIfEmpty();
                        ToastUtil.showToast(e.getDisplayMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Both code 200 and success true are required. In any other case the
                            // server's message is toasted and the list is left as it was.
                            if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
                                // data is read back as text and parsed again. If data is absent,
                                // optString gives "", the JSONObject constructor throws, and the
                                // list stays unchanged.
                                JSONObject data = new JSONObject(jsonObject.optString("data"));
                                List<NoticeEntity> tips = new Gson().fromJson(data.optString("records"), new TypeToken<List<NoticeEntity>>() {
                                }.getType());
                                mAdapter.setData(tips);
                            } else {
                                ToastUtil.showToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs on every success path, including a non-200 reply and a parse
                        // error.
                        showNothingIfEmpty();
                    }
                });
    }

    private void showNothingIfEmpty() {
        mTvNothing.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}

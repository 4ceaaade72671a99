/*
 * Signs a user in with a phone number and password, and keeps the result. initView wires a
 * register menu entry, a forgot-password link and the login button. The button runs checkInput,
 * and only if that passes does it run login, which posts the account with an MD5 hash of the
 * password. A successful reply caches the user JSON under the user key, sets a parsed UserEntity
 * on the App and closes the screen. Any other outcome shows a toast and leaves the form as it was.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrorel.hezhisu.commonlibrary.data.ACache;
import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.AppUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.App;
import com.norrorel.hezhisu.traffic.R;
import com.norrorel.hezhisu.traffic.bean.UserEntity;
import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private TextView mTvMenu;
    private EditText mEtPhone, mEtPassword;
    /**
     * Filled by checkInput and read by login, so login depends on checkInput running first.
     */
    private String mPhone, mPassword;

    @Override
    public int intiLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setTitle("登录");
        mTvMenu = findViewById(R.id.tv_menu);
        mTvMenu.setVisibility(View.VISIBLE);
        mTvMenu.setText("注册");
        mTvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkInput()) {
                    login();
                }
            }
        });
        mEtPhone = findViewById(R.id.et_phone);
        mEtPassword = findViewById(R.id.et_password);
        findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.next(LoginActivity.this, ForgetPasswordActivity.class);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Checks the phone before the password and reports only the first empty field. The text is
     * taken as typed, with no trimming or format check, so a single space counts as filled.
     */
    private boolean checkInput() {
        boolean isValid = false;

        mPhone = mEtPhone.getText().toString();
        mPassword = mEtPassword.getText().toString();

        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.showToast("手机号码不能为空！");
        } else if (TextUtils.isEmpty(mPassword)) {
            ToastUtil.showToast("密码不能为空！");
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void login() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", mPhone);
            // The hash, not the typed text, goes into the request body.
            jsonObject.put("password", AppUtil.md5(mPassword));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks stop the loading indicator first, so it is hidden whatever the outcome.
        showLoading();

        EasyHttp.post("appuser/login")
                .headers("context-type", "application/json")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {
                        stopLoading();
                        ToastUtil.showToast("登录失败");
                    }

                    @Override
                    public void onSuccess(String s) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            // Success needs code 200 and success true; otherwise the server's
                            // message is shown and the screen stays open.
                            if (code == 200 && jsonObject.optBoolean("success")) {
                                ToastUtil.showToast("登录成功");
                                UserEntity user = new Gson().fromJson(jsonObject.optString("data"), UserEntity.class);
                                // The raw data string is cached, not a re-serialised UserEntity.
                                ACache.get(LoginActivity.this).put("user", jsonObject.optString("data"));
                                App.getApplication().setUser(user);
                                // Closing the screen returns to whichever screen opened the login.
                                finish();
                            } else {
                                ToastUtil.showToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

/*
 * Runs the sign-up screen: it loads an image captcha, sends an SMS code request, and submits the
 * registration. The captcha is fetched through DownloadManager into the public Downloads folder,
 * and a broadcast receiver shows it once that download completes. The get-code button sends the
 * phone number and the typed captcha to "checkcode/get". On success it locks the button behind a
 * 60-second countdown. The register button is enabled by the agreement checkbox; it validates the
 * form, then posts the account, the MD5 of the password and the code to "appuser/registry". The
 * timer and the current receiver are released in onDestroy.
 */
package com.norrorel.hezhisu.traffic.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.commonlibrary.util.ActivityUtil;
import com.norrorel.hezhisu.commonlibrary.util.AppUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.R;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private EditText mEtPhone;
    private EditText mEtVerifyCode;
    private EditText mEtPassword;
    private EditText mEtConfirmPassword;
    /**
     * mPhone is written both by the get-code click and by checkInput, and read when the code
     * request and the registration body are built.
     */
    private String mPhone, mVerifyCode, mPassword, mConfirmPassword, mRealVerifyCode;

    private Button mBtnGetVerifyCode;

    private CheckBox mCbPro;

    private EditText mEtGraphCode;
    private ImageView mIvGraph;

    /**
     * Listens only for the captcha download in progress; it is replaced on each download and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        setTitle("注册");
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        mBtnGetVerifyCode = (Button) findViewById(R.id.btn_get_verify_code);
        mBtnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhone = mEtPhone.getText().toString();
                String imgCode = mEtGraphCode.getText().toString();

                // Checks run in order, phone first and then the captcha; no request is sent unless
                // both are non-empty.
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showToast("请输入手机号码");
                } else if (TextUtils.isEmpty(imgCode)) {
                    ToastUtil.showToast("请输入图形验证码");
                } else {
                    getVerifyCode(imgCode);
                }
            }
        });
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInput()) {
                    register();
                }
            }
        });
        mCbPro = (CheckBox) findViewById(R.id.cb_pro);
        mCbPro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The register button's enabled state follows the agreement checkbox; its starting
                // state comes from the layout.
                findViewById(R.id.btn_register).setEnabled(b);
            }
        });
        mIvGraph = (ImageView) findViewById(R.id.iv_graph_code);
        mEtGraphCode = (EditText) findViewById(R.id.et_graph_code);

        mIvGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap fetches a fresh captcha, which replaces the receiver for the previous
                // download.
                downloadGraphCode();
            }
        });
        findViewById(R.id.tv_protect_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The agreement page URL is built from IMAGE_HOST plus a fixed path, and the title
                // is shown by the web screen.
                bundle.putString("url", com.norrorel.hezhisu.commonlibrary.BaseApplication.IMAGE_HOST + "/resource/services.html");
                bundle.putString("title", "保护个人服务与隐私协议");
                ActivityUtil.next(RegisterActivity.this, CommonWebActivity.class, bundle, 0);
            }
        });
    }

    @Override
    public void initData() {
        // The first captcha is requested once the views exist, because the receiver later writes
        // into mIvGraph.
        downloadGraphCode();
    }

    /**
     * 检查注册输入信息
     */
    public boolean checkInput() {
        // Stays false unless every check passes; the first failing check shows its toast and
        // stops. For example, with a phone filled in but no code, only the code message is shown
        // and false is returned.
        boolean isOk = false;
        mPhone = mEtPhone.getText().toString();
        mVerifyCode = mEtVerifyCode.getText().toString();
        mPassword = mEtPassword.getText().toString();
        mConfirmPassword = mEtConfirmPassword.getText().toString();

        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.showToast("手机号码不能为空！");
        } else if (TextUtils.isEmpty(mVerifyCode)) {
            ToastUtil.showToast("验证码不能为空！");
        } else if (TextUtils.isEmpty(mPassword)) {
            ToastUtil.showToast("密码不能为空！");
        } else if (TextUtils.isEmpty(mConfirmPassword)) {
            ToastUtil.showToast("确认密码不能为空！");
        } else if (!mPassword.equals(mConfirmPassword)) {
            ToastUtil.showToast("两次输入的密码不一致！");
        } else {
            isOk = true;
        }
        return isOk;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the screen is gone,
        // and the receiver is unregistered so it no longer gets broadcasts.
        timer.cancel();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 注册
     */
    private void register() {
        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", mPhone);
            // Only the MD5 digest from AppUtil is sent, never the typed password.
            jsonObject.put("password", AppUtil.md5(mPassword));
            jsonObject.put("checkCode", mVerifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EasyHttp.post("appuser/registry")
                .headers("context-type", "application/json")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        stopLoading();
                        ToastUtil.showToast("注册失败");
                    }

                    @Override
                    public void onSuccess(String s) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Success needs both code 200 and success true; any other reply shows
                            // the server's message field.
                            if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
                                ToastUtil.showToast("注册成功");
                                finish();
                            } else {
                                ToastUtil.showToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A body that cannot be parsed as JSON is treated as a failed
                            // registration.
                            ToastUtil.showToast("注册失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Counts down 60 seconds in 1-second ticks; onTick shows whole seconds left, for example 45000
     * ms shows "45s", and onFinish unlocks the button.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            mBtnGetVerifyCode.setText(l / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mBtnGetVerifyCode.setEnabled(true);
            mBtnGetVerifyCode.setText("获取验证码");
        }

    };

    /**
     * 获取验证码
     */
    private void getVerifyCode(String imgCode) {
        showLoading();
        EasyHttp.get("checkcode/get")
                .params("phoneNum", mPhone)
                .params("isForget", "false")
                .params("imgCode", imgCode)
                .headers("context-type", "application/json")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        stopLoading();
                        ToastUtil.showToast("获取验证码失败");
                    }

                    @Override
                    public void onSuccess(String s) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("success")) {
                                // The returned data field is stored in mRealVerifyCode.
                                mRealVerifyCode = jsonObject.optString("data");
                                // The button shows "60s" and is locked at once; the countdown
                                // itself starts 500 ms later.
                                mBtnGetVerifyCode.setText("60s");
                                mBtnGetVerifyCode.setEnabled(false);
                                mBtnGetVerifyCode.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        timer.start();
                                    }
                                }, 500);
                                ToastUtil.showToast("验证码发送成功");
                            } else {
                                // Any failed reply, including a wrong captcha, gets the same
                                // prompt to try a new captcha.
                                ToastUtil.showToast("不匹配！换个图形验证码试试～");
                            }
                        } catch (JSONException e) {
                            ToastUtil.showToast("不匹配！换个图形验证码试试～");
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void downloadGraphCode() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(com.norrorel.hezhisu.commonlibrary.BaseApplication.IMAGE_HOST + "/api/imageCode/get"));
        // A timestamped name gives every download its own file, and the path is kept so the
        // receiver decodes the right image.
        String fileName = System.currentTimeMillis() + "_code.png";
        mCurDownloadCodeFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        // enqueue returns the download id, which the receiver compares against each completion
        // broadcast.
        listenerDownloadComplete(downloadManager.enqueue(request));
    }

    /**
     * Set before each download is enqueued, and read when that download completes.
     */
    private String mCurDownloadCodeFilePath = "";

    private void listenerDownloadComplete(final long downloadId) {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Only the latest image code is listened for.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The id is -1 when the extra is absent; only the matching id triggers the update,
                // so other completed downloads are ignored.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == downloadId) {
                    // BitmapFactory.decodeFile returns null if the file cannot be decoded, which
                    // clears the image.
                    mIvGraph.setImageBitmap(BitmapFactory.decodeFile(mCurDownloadCodeFilePath));
                }
            }
        };
        // Registered at runtime, so it must be unregistered, either here on the next download or
        // in onDestroy.
        this.registerReceiver(broadcastReceiver, intentFilter);
    }

}

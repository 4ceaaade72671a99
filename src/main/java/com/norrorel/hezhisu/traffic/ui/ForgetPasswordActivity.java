/*
 * Runs a password-reset screen: the user loads an image captcha, sends it with a phone number to
 * request an SMS code, then submits that code with a new password. The captcha image is downloaded
 * through the system DownloadManager to a timestamped file in the public Downloads folder, and a
 * receiver registered for that download shows the bitmap when it finishes; tapping the image
 * repeats this. A successful code request disables its button until a 60-second CountDownTimer
 * re-enables it. Submission runs only after checkInput copies and validates the form fields, and
 * onDestroy cancels the timer and unregisters the current receiver.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.norrorel.hezhisu.commonlibrary.ui.BaseActivity;
import com.norrorel.hezhisu.commonlibrary.util.AppUtil;
import com.norrorel.hezhisu.commonlibrary.util.ToastUtil;
import com.norrorel.hezhisu.traffic.R;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
    private EditText mEtPhone;  // 输入的手机号码
    private EditText mEtVerifyCode; // 输入的验证码
    private EditText mEtPassword;   // 输入的密码
    private EditText mEtConfirmPassword;    // 二次输入的密码
    private Button mBtnGetVerifyCode;   // 获取验证码的按钮
    private EditText mEtGraphCode;   // 输入的图形验证码

    private String mPhone;
    private String mVerifyCode;
    private String mPassword;   // 输入的密码
    private String mConfirmPassword;    // 二次输入的密码
    /**
     * Filled from the "data" field of a successful code response.
     */
    private String mRealVerifyCode; // 后台返回的验证码
    private ImageView mIvGraph; // 图形验证码ImageView的引用
    /**
     * Holds the path of the latest download only; the completion receiver reads this field when
     * the broadcast arrives, so each new download overwrites it.
     */
    private String mCurDownloadCodeFilePath = "";   // 存放当前下载的验证码图片的保存路径

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView() {
        setTitle("忘记密码");
        mEtPhone = findViewById(R.id.et_phone);
        mEtVerifyCode = findViewById(R.id.et_verify_code);
        mEtPassword = findViewById(R.id.et_password);
        mEtConfirmPassword = findViewById(R.id.et_confirm_password);
        mBtnGetVerifyCode = findViewById(R.id.btn_get_verify_code);

        // 给"获取验证码"按钮添加点击事件处理
        mBtnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 到后台获取验证码
                mPhone = mEtPhone.getText().toString();  // 获取输入的手机号码
                // mEtGraphCode is looked up later in initView, but this handler only reads it when
                // clicked, after initView has finished.
                String imgCode = mEtGraphCode.getText().toString();

                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showToast("请输入手机号码");
                    return;
                }

                if (TextUtils.isEmpty(imgCode)) {
                    ToastUtil.showToast("请输入图形验证码");
                    return;
                }

                // getVerifyCode reads mPhone, so mPhone must be set above before this call.
                getVerifyCode(imgCode);
            }
        });

        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 提交修改密码信息给后台，包括手机号码、新密码、验证码
                if (checkInput()) {
                    // resetPassword sends the mPhone, mPassword and mVerifyCode values that
                    // checkInput has just read from the form.
                    resetPassword();
                }
            }
        });

        mIvGraph = findViewById(R.id.iv_graph_code);
        mEtGraphCode = findViewById(R.id.et_graph_code);

        mIvGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击刷新图形验证码
                downloadGraphCode();
            }
        });
    }

    @Override
    public void initData() {
        downloadGraphCode();
    }

    // 检查输入的验证信息
    public boolean checkInput() {
        // The checks run in a fixed order and only the first failure is reported; for example, a
        // filled form with passwords "abc" and "abd" passes the empty checks and shows only the
        // mismatch toast, returning false.
        boolean result = false;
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
            result = true;
        }

        return result;
    }

    // 提交新的密码信息到后台
    private void resetPassword() {
        showLoading();
        // 构造body json对象
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", mPhone);
            // The JSON body carries the result of AppUtil.md5 on the password, not the typed
            // password itself.
            jsonObject.put("newPassword", AppUtil.md5(mPassword));
            jsonObject.put("checkCode", mVerifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EasyHttp.post("password/update")
                .headers("context-type", "application/json")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        stopLoading();
                        ToastUtil.showToast("提交失败");
                    }

                    @Override
                    public void onSuccess(String s) {
                        stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int statuCode = jsonObject.optInt("code");
                            boolean flag = jsonObject.optBoolean("success");
                            // Both conditions must hold; optInt gives 0 and optBoolean gives false
                            // when a key is missing, so a response without them counts as a
                            // failure.
                            if (statuCode == 200 && flag) {
                                ToastUtil.showToast("修改密码成功");
                                ForgetPasswordActivity.this.finish();
                            } else {
                                // optString yields an empty string when "message" is absent, so
                                // the toast may show no text.
                                ToastUtil.showToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 到后台获取手机验证码
    // 后台校验图形验证码，校验通过则发送手机验证码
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
                            int statusCode = jsonObject.optInt("code");
                            boolean isSuccess = jsonObject.optBoolean("success");

                            // 如果获取验证码成功
                            if (statusCode == 200 && isSuccess) {
                                // The label shows "60s" at once because the timer's first tick
                                // comes only after the 500 ms delay below.
                                mBtnGetVerifyCode.setText("60s");
                                mRealVerifyCode = jsonObject.optString("data");
                                // The button stays disabled until the timer's onFinish runs.
                                mBtnGetVerifyCode.setEnabled(false);
                                mBtnGetVerifyCode.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        timer.start();  // 启动计时器
                                    }
                                }, 500);

                                ToastUtil.showToast("验证码发送成功");
                            } else {
                                ToastUtil.showToast("不匹配！换个图形验证码试试～");
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON gets the same toast as a rejected
                            // captcha.
                            ToastUtil.showToast("不匹配！换个图形验证码试试～");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Counts down 60 000 ms in 1 000 ms steps; the shared instance is started on each successful
     * request and cancelled in onDestroy.
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59 500 ms left shows "59s".
            mBtnGetVerifyCode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Re-enabling here is what lets the user request another code.
            mBtnGetVerifyCode.setEnabled(true);
            mBtnGetVerifyCode.setText("获取验证码");
        }
    };

    // 使用系统下载服务下载图形验证码图片
    private void downloadGraphCode() {
        // 构造DownloadManager.Request
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(com.norrorel.hezhisu.commonlibrary.BaseApplication.IMAGE_HOST + "/api/imageCode/get"));
        // 指定下载到哪个目录：public directory
        String fileName = System.currentTimeMillis() + "_code.png";
        // This path is built from the same directory and file name given to
        // setDestinationInExternalPublicDir, so decodeFile later reads exactly the file the
        // download writes; the millisecond prefix gives each refresh its own name, such as
        // "<millis>_code.png".
        mCurDownloadCodeFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // 将请求添加到队列中开始下载，返回的是下载表中的id，我们可以通过这个id继续查询执行情况
        long downloadId = downloadManager.enqueue(request);
        // The id returned by enqueue is what lets the receiver tell this download apart from any
        // other completed download.
        listenerDownloadComplete(downloadId);
    }

    private BroadcastReceiver broadcastReceiver;

    /**
     * Completion is reported by a system broadcast, so a receiver must be registered before the
     * image can be shown.
     */
    private void listenerDownloadComplete(final long downloadId) {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // 只监听最新一张图形验证码的下载
        if (broadcastReceiver != null) {
            // Dropping the previous receiver means an older, slower download cannot replace a
            // newer captcha on screen, and only one receiver is held at a time.
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the intent carries no id.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Other downloads finishing also send this broadcast, so only the id captured for
                // this request updates the image.
                if (id == downloadId) {
                    // 下载完毕，将下载下来的图形验证码图片显示在ImageView上
                    mIvGraph.setImageBitmap(BitmapFactory.decodeFile(mCurDownloadCodeFilePath));
                }
            }
        };
        // The receiver stays registered until the next captcha download replaces it or until
        // onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep updating the button after the screen is
        // destroyed.
        timer.cancel();
        if (broadcastReceiver != null) {
            // Unregistering here releases the receiver that listenerDownloadComplete left
            // registered for the latest download.
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }
}

/*
 * Second step of user registration: it collects a phone number or email and an SMS code, requests
 * the code and submits the registration on background threads through GetDataImpl, and on success
 * shows a login popup before returning the credentials to the caller. The field time and the
 * self-rescheduling runnable form a 120-second countdown on the get-code button, shared by the
 * click handler and both AsyncTasks. Every failure path runs the same reset: time back to 120,
 * pending ticks removed, and the button restored to clickable with its original label.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.entity.RegistCode;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Util;

public class UserRegisterNextActivity extends Activity implements View.OnClickListener {

    private EditText reg_phone;
    private EditText reg_code;
    private Button reg_getcode;
    private Button reg_submit;
    private String name;
    private String pwd;
    private String type;
    private LinearLayout ll_parent;
    /**
     * Created while the activity is being constructed on the main thread, so the countdown ticks
     * posted here run on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Seconds left in the countdown. It is set to 120 before each start and after every failed
     * request.
     */
    private long time = 120L;
    /**
     * Each run takes one second off time and reposts itself one second later. The removeCallbacks
     * at the top drops any pending tick, so calling run() directly from onClick never leaves two
     * chains running. Example: onClick sets 120, and the first run shows "119秒" at once, then 118
     * a second later. After 120 runs time reaches 0 and the button is restored.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(runnable);
            time--;
            if (time <= 0) {
                handler.removeCallbacks(runnable);
                reg_getcode.setVisibility(View.VISIBLE);
                reg_getcode.setText("获取验证码");
                reg_getcode.setClickable(true);
            } else {
                reg_getcode.setText(time + "秒");
                handler.postDelayed(this, 1000);
                // The button stays unclickable while the countdown shows, so a second code request
                // cannot start in the middle of it.
                reg_getcode.setClickable(false);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pw_verify);
        // These extras come from the previous step. name and pwd are later sent to userRegister
        // and handed back to the caller on success.
        name = getIntent().getStringExtra("name");
        pwd = getIntent().getStringExtra("pwd");
        type = getIntent().getStringExtra("type");
        initUI();
    }

    private void initUI() {
        reg_phone = (EditText) findViewById(R.id.reg_phone);
        reg_code = (EditText) findViewById(R.id.reg_code);
        reg_getcode = (Button) findViewById(R.id.reg_getcode);
        reg_submit = (Button) findViewById(R.id.reg_submit);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        // Back starts UserRegisterActivity again and finishes this screen, rather than popping the
        // back stack.
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserRegisterNextActivity.this, UserRegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Only a type of "0" leaves the phone field editable. Any other value, null included,
        // fills the field with name and locks it.
        if (!"0".equals(type)) {
            reg_phone.setText(name);
            reg_phone.setEnabled(false);
        }
    }

    //获取验证码
    public void getCode(final String phonenumber) {
        new AsyncTask<Void, Void, RegistCode>() {

            @Override
            protected RegistCode doInBackground(Void... voids) {
                // The second argument is always 1 here. A null result is treated below as a failed
                // request.
                return GetDataImpl.getInstance(getApplication()).getValidCode(phonenumber, 1);
            }

            @Override
            protected void onPostExecute(RegistCode registCode) {
                super.onPostExecute(registCode);
                if (registCode == null) {
                    Toast.makeText(UserRegisterNextActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    time = 120;
                    handler.removeCallbacks(runnable);
                    reg_getcode.setVisibility(View.VISIBLE);
                    reg_getcode.setText("获取验证码");
                    reg_getcode.setClickable(true);
                } else {
                    // "0" is handled like a null response. "1" is success and lets the countdown
                    // keep running. Any other code shows the server's message and resets the
                    // button.
                    if (registCode.getCode().equals("0")) {
                        Toast.makeText(UserRegisterNextActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        time = 120;
                        handler.removeCallbacks(runnable);
                        reg_getcode.setVisibility(View.VISIBLE);
                        reg_getcode.setText("获取验证码");
                        reg_getcode.setClickable(true);
                    } else if (!"1".equals(registCode.getCode())) {
                        time = 120;
                        handler.removeCallbacks(runnable);
                        reg_getcode.setVisibility(View.VISIBLE);
                        reg_getcode.setText("获取验证码");
                        reg_getcode.setClickable(true);
                        Util.showToast(UserRegisterNextActivity.this, registCode.getMsg());
                    }
                }
            }
        }.execute();

    }

    //提交注册
    public void regist(final String phonenumber, final String password, final String type, final String smsmobile, final String smscode) {
        new AsyncTask<Void, Void, RegistCode>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog opens before the background call and is dismissed first thing in
                // onPostExecute, so it closes on every outcome.
                DialogUtil.showDialog(UserRegisterNextActivity.this, "正在注册，请稍后...", false, this);
            }

            @Override
            protected RegistCode doInBackground(Void... voids) {
                // The account sent is name from the extras, while smsmobile is the number typed
                // into reg_phone.
                return GetDataImpl.getInstance(getApplication()).userRegister(phonenumber, password, smsmobile, smscode);
            }

            @Override
            protected void onPostExecute(RegistCode registCode) {
                super.onPostExecute(registCode);
                DialogUtil.dismissDialog();
                // On failure the countdown is also reset, so the user can request a fresh code at
                // once.
                if (registCode == null) {
                    Toast.makeText(UserRegisterNextActivity.this, "数据请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    time = 120;
                    handler.removeCallbacks(runnable);
                    reg_getcode.setVisibility(View.VISIBLE);
                    reg_getcode.setText("获取验证码");
                    reg_getcode.setClickable(true);
                } else {
                    // Only "1" counts as success. Any other code shows the server message and
                    // unlocks the get-code button.
                    if ("1".equals(registCode.getCode())) {
                        Toast.makeText(UserRegisterNextActivity.this, "注册成功!", Toast.LENGTH_SHORT).show();
                        showPopWindows(ll_parent);
                    } else {
                        Util.showToast(UserRegisterNextActivity.this, registCode.getMsg());
                        time = 120;
                        handler.removeCallbacks(runnable);
                        reg_getcode.setVisibility(View.VISIBLE);
                        reg_getcode.setText("获取验证码");
                        reg_getcode.setClickable(true);
                    }
                }
            }
        }.execute();
    }

    /**
     * The popup is centred over ll_parent and the activity window is dimmed to 60% opacity.
     * Closing the popup sets result 200 with usermobile and pwd, then finishes, so the caller
     * receives the new credentials. The dim is never undone because the activity ends.
     */
    private void showPopWindows(View ll_parent) {
        PopupWindow loginPopupwindow = new ShowLoginPopupwindow(this, ll_parent);
        loginPopupwindow.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.6f;
        window.setAttributes(lp);
        loginPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setResult(200, new Intent().putExtra("usermobile", name).putExtra("pwd", pwd));
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed before the switch, so whitespace-only input counts as
        // empty.
        String phonenumber = reg_phone.getText().toString().trim();
        String code = reg_code.getText().toString().trim();
        switch (v.getId()) {
            case R.id.reg_getcode:
                // With a non-empty number, time is reset and run() is called directly so the first
                // tick shows immediately. The code request is started after that.
                if (!"".equals(phonenumber)) {
                    time = 120;
                    runnable.run();
                    getCode(phonenumber);
                } else if ("".equals(phonenumber)) {
                    Util.showToast(this, "手机号/邮箱不能为空");
                }
                break;
            case R.id.reg_submit:
                // Submission also needs name and pwd from the extras to be non-empty, though the
                // toast mentions only the code.
                if (checkIsEmpty()) {
                    regist(name, pwd, type, phonenumber, code);
                } else {
                    Util.showToast(this, "验证码不能为空");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the phone field, the code field, name and pwd are all non-empty. It
     * returns false when any of them is empty or null.
     */
    public boolean checkIsEmpty() {
        String phonenumber = reg_phone.getText().toString().trim();
        String code = reg_code.getText().toString().trim();
        if (phonenumber != null && phonenumber.length() > 0) {
            if (code != null && code.length() > 0) {
                if (name != null && name.length() > 0) {
                    if (pwd != null && pwd.length() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

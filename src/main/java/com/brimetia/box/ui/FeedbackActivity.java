/*
 * Feedback form. The submit button checks, in order, login, network, a non-blank description, a
 * non-blank contact, and a description longer than five characters, stopping with a toast at the
 * first failure. Valid input goes to GetDataImpl.userBackInfo on an AsyncTask, and either outcome
 * shows a toast and closes the screen. The back icon, the back key and a finished submit all leave
 * with the same back animation pair.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;

/**
 * 意见反馈
 */

public class FeedbackActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private EditText et_problem_des;//问题反馈
    private EditText et_contact;//用户联系方式
    private TextView submit;//提交按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initUI();
    }

    private void initUI() {
        back = (ImageView) findViewById(R.id.iv_back_icon);
        et_problem_des = (EditText) findViewById(R.id.feedback_et);
        et_contact = (EditText) findViewById(R.id.qq_et);
        submit = (TextView) findViewById(R.id.submit_tv);

        submit.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_icon:
                finish();
                overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
                break;
            case R.id.submit_tv:
                // Checked first, because the request below reads the user name from
                // UserInfoService.userinfo.
                if (!UserInfoService.isLogin) {
                    Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(!NetworkImpl.isNetWorkConneted(getApplicationContext())){
                    Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络！", Toast.LENGTH_SHORT).show();
                    break;
                }

                final String content = et_problem_des.getText().toString();
                final String contact = et_contact.getText().toString();
                // The blank checks trim the text, but the length check below counts the untrimmed
                // text.
                if (TextUtils.isEmpty(content.trim())) {
                    Toast.makeText(getApplicationContext(), "问题描述不能为空哦", 1000).show();
                    et_problem_des.requestFocus();
                    break;
                }
                if (TextUtils.isEmpty(contact.trim())) {
                    Toast.makeText(getApplicationContext(), "联系不能为空哦", 1000).show();
                    et_contact.requestFocus();
                    break;
                }
                // Five characters or fewer are refused: "hello" fails, while "hello!" passes.
                if (content.length() <= 5) {
                    Toast.makeText(getApplicationContext(), "问题描述不能小于5个字符哦", 1000).show();
                    et_problem_des.requestFocus();
                    break;
                }
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {

                        // Arguments in order: the login name, an empty string, the description,
                        // the device model from Build.MODEL, and the contact.
                        return GetDataImpl.getInstance(getApplication()).userBackInfo(UserInfoService.userinfo.getUsername(), "", content, Build.MODEL, contact);
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // Success and failure both close the screen after the toast, so a failed
                        // submit loses the typed text.
                        String s = result ? "谢谢您宝贵的意见" : "提交失败，出意外啦";
                        Toast.makeText(getApplication(), s, Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
                    }
                }.execute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with the same animation pair as the back icon before handing the key to the
        // superclass.
        finish();
        overridePendingTransition(R.anim.act_back_out_in, R.anim.act_back_in_out);
        super.onBackPressed();
    }
}

/*
 * Lets a user set a new password for the phone number passed in the launching Intent under
 * "phonenumber". On confirm, changePwd checks both entries locally, then sends the phone number
 * and password on a background task behind a modal progress dialog. The returned code picks a
 * toast or a success dialog. That dialog's button leads to the login popup, and dismissing the
 * popup finishes the activity.
 */
package com.brimetia.box.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.entity.RegistCode;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 重置密码
 */
public class RetrievePwdActivity extends Activity implements View.OnClickListener {
    /**
     * Filled by xUtils injection in onCreate; these fields are null until then.
     */
    @ViewInject(R.id.et_new_pwd)
    TextView et_new_pwd;

    @ViewInject(R.id.ed_identifying_code_two)
    TextView ed_identifying_code_two;

    @ViewInject(R.id.tv_sure_two)
    TextView tv_sure_two;

    private LinearLayout ll;
    private RelativeLayout rl;

    /**
     * Replaced in onCreate by the Intent extra, which is null if the caller did not supply it.
     */
    String phonenumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset);

        ll = (LinearLayout) findViewById(R.id.ll);
        rl = (RelativeLayout) findViewById(R.id.rl);

        // Must run after setContentView so the annotated views exist, and before the listener is
        // attached.
        x.view().inject(this);
        
        tv_sure_two.setOnClickListener(this);

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //获得上级页面传过来的数据
        phonenumber = getIntent().getStringExtra("phonenumber");
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is wired to this listener.
        switch (v.getId()){
            //确定
            case R.id.tv_sure_two:
                changePwd();
                break;
        }
    }

    /**
     * 重置修改密码的方法
     */
    private void changePwd() {
        // Values are trimmed, so an entry of only spaces counts as empty.
        final String pwd = et_new_pwd.getText().toString().trim();
        final String rpwd = ed_identifying_code_two.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)&&!TextUtils.isEmpty(rpwd)){
            // The entries are compared first, and length is checked only once they match.
            if (!pwd.equals(rpwd)){
                Toast.makeText(this,"输入密码不一致",Toast.LENGTH_SHORT).show();
            }else if (pwd.length()<6||pwd.length()>16){
                Toast.makeText(getApplication(),"密码长度是6-16位",Toast.LENGTH_SHORT).show();
            }else if (rpwd.length()<6||rpwd.length()>16){
                Toast.makeText(getApplication(),"密码长度是6-16位",Toast.LENGTH_SHORT).show();
            }else {
                new AsyncTask<Void,Void,RegistCode>(){
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The progress dialog cannot be cancelled, so the user waits for the
                        // request to finish.
                        DialogUtil.showDialog(RetrievePwdActivity.this,"正在提交，请稍后...",false,this);
                    }

                    @Override protected RegistCode doInBackground(Void... params) {
                        return GetDataImpl.getInstance(RetrievePwdActivity.this).RetrievePwd(phonenumber,pwd);
                    }

                    @Override protected void onPostExecute(RegistCode o) {
                        super.onPostExecute(o);
                        // The progress dialog is closed before the result is checked, on every
                        // path.
                        DialogUtil.dismissDialog();
                        String codes = "";
                        if (o==null){
                            Toast.makeText(RetrievePwdActivity.this,"数据请求失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                        }else {
                            // A null code becomes "" and matches no case below, so nothing is
                            // shown.
                            codes = o.getCode() != null?o.getCode():"";
                            // "0" gives a generic failure toast, "-1" shows the server's message
                            // and "1" opens the success dialog; any other code shows nothing.
                            if (codes.equals("0")){
                                Toast.makeText(RetrievePwdActivity.this,"数据请求失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                            }else if (codes.equals("-1")){
                                Toast.makeText(RetrievePwdActivity.this,o.getMsg(),Toast.LENGTH_SHORT).show();
                            }else if (codes.equals("1")){
                                showDialog();//显示确认提交dialog
                            }
                        }
                    }
                }.execute();
            }
        }else {
            Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 修改密码成功后，显示popupwindow让用户去登陆
     */
    private void showPopWindows(View anchor) {
        // ll is hidden before the login popup opens.
        ll.setVisibility(View.GONE);
        PopupWindow loginPopupwindow = new ShowLoginPopupwindow(this,anchor);//登录弹出窗口
        loginPopupwindow.showAtLocation(anchor,Gravity.CENTER,0,0);
        //背景变暗
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the whole window to 60% opacity. The dim is never undone because dismissing the
        // popup finishes the activity.
        lp.alpha = 0.6f;
        window.setAttributes(lp);

        loginPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            /**
             * 退出activity
             */
            @Override
            public void onDismiss() {
                finish();
            }
        });
    }

    /**
     * 提交提示框
     */
    private void showDialog() {
        // Uses the custom style myDialogTheme.
        Dialog dialog = new Dialog(RetrievePwdActivity.this, R.style.myDialogTheme);
        View view = LayoutInflater.from(RetrievePwdActivity.this).inflate(R.layout.dlg_pwdreset_confirm, null);
        view.findViewById(R.id.btn_gotologin).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();
                // The login popup is anchored to rl and centred on screen.
                showPopWindows(rl);
            }
        });
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        float d = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to nearest: 250 dp at density 2.0 gives (int)(500.5) =
        // 500 px.
        params.width = (int)(250 * d + 0.5f);
        params.height = (int)(200 * d + 0.5f);
        dialog.getWindow().setAttributes(params);
        // Back presses and outside touches are ignored, so the only way forward is the go-to-login
        // button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}

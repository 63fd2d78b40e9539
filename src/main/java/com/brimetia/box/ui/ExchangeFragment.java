/*
 * Lets the user redeem a voucher code. The button sends the typed code and the saved login name to
 * GetDataImpl.voucherExchange on an AsyncTask, with a progress dialog shown before the call and
 * dismissed after it. A null reply shows a failure toast, a reply with code "1" and a message
 * opens a success dialog, and any other reply toasts the server's message. Confirming the success
 * dialog asks the voucher page to reload, through the refresh callback or through the parent
 * fragment.
 */
package com.brimetia.box.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.entity.ExchangeVoucher;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.SharePrefUtil;
import com.brimetia.box.util.Util;

public class ExchangeFragment extends Fragment {

    private EditText voucherCode;// 券码
    private Button exchangeVoucher; //兑换券按钮
    /**
     * Set only through the one-argument constructor; a fragment made with the empty constructor
     * has none.
     */
    private MyVoucherFragment.Refresh refresh;
    private Context context;

    /**
     * Empty constructor, the form the framework uses when it recreates a fragment, which leaves
     * refresh null.
     */
    public ExchangeFragment() {
    }

    public ExchangeFragment(MyVoucherFragment.Refresh refresh) {
        this.refresh = refresh;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.exchange_fragment, null);

        // The activity is stored here so that the toasts in onPostExecute have a context.
        context = getActivity();

        voucherCode = (EditText) view.findViewById(R.id.voucher_code_et);

        exchangeVoucher = (Button) view.findViewById(R.id.exchange_voucher_btn);

        exchangeVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is sent as typed, with no trimming or empty check.
                exchangeVoucher(voucherCode.getText().toString());
            }
        });

        return view;
    }

    // 兑换券
    private void exchangeVoucher(final String code) {
        // Read on the main thread before the task starts; a missing preference gives an empty
        // name.
        final String username = SharePrefUtil.getString(getActivity(), "login_username2", "");
        new AsyncTask<Void, Void, ExchangeVoucher>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtil.showDialog(getActivity(), "", false, this);
            }

            @Override
            protected ExchangeVoucher doInBackground(Void... params) {
                return GetDataImpl.getInstance(getActivity()).voucherExchange(code, username);
            }

            @Override
            protected void onPostExecute(ExchangeVoucher result) {
                super.onPostExecute(result);
                DialogUtil.dismissDialog();
                if (result == null) {
                    Util.showTextToast(context, "数据请求失败！");
                } else {
                    // getCode must not be null here. A success code with a null message falls
                    // through to the toast.
                    if (result.getCode().equals("1") && result.getMsg() != null) {
                        showDialog(result);
                    } else {
                        Util.showTextToast(context, result.getMsg());
                    }
                }
            }

            private void showDialog(ExchangeVoucher result) {
                final Dialog dialog = new Dialog(getActivity(), R.style.customDialog);

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.exchange_voucher_success_dialog, null);

                TextView info = (TextView) view.findViewById(R.id.success_tv);
                Button confirm = (Button) view.findViewById(R.id.success_confirm_btn);

                // The dialog text comes from the nested data object, not from the top-level
                // message checked above.
                info.setText(result.getData().getMsg());

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // A fragment the system restored was handed no refresh: the voucher page
                        // that holds it reloads instead.
                        if (refresh != null) {
                            refresh.notifyData();
                        } else {
                            ((MyVoucherFragment) getParentFragment()).initData();
                        }
                    }
                });

                dialog.setContentView(view);
                dialog.show();
            }
        }.execute();
    }
}

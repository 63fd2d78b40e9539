package com.brimetia.box.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.MyMessage;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.Util;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {
    private List<MyMessage> MyMessages = new ArrayList<>();
    private ImageView iv_loading, empty_iv;
    private LinearLayout loading;
    private View view;
    private Context context;
    private PullToRefreshListView message_list;
    private ListViewAdapter listViewAdapter;
    private int currentPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message, container, false);
        context = getActivity();
        initUI();
        if (UserInfoService.isLogin) {
            /*
			 * 加载信息
			 */
            initDateHF();
            createDialog();
            setListener();
        } else {
            empty_iv.setVisibility(View.VISIBLE);
            message_list.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * @return 实例
     */
    public static MessageFragment newInstance() {

        Bundle args = new Bundle();

        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initUI() {
        iv_loading = ((ImageView) view.findViewById(R.id.iv_loadding));
        loading = (LinearLayout) view.findViewById(R.id.loading);
        empty_iv = (ImageView) view.findViewById(R.id.empty_iv);
        message_list = (PullToRefreshListView) view.findViewById(R.id.message_list);
        message_list.setAdapter(new ListViewAdapter());
    }

    private void initDateHF() {
        showloadding();
        new AsyncTask<Void, Void, List<MyMessage>>() {
            @Override
            protected List<MyMessage> doInBackground(Void... params) {
                List<MyMessage> messageList = null;
                try {
                    messageList = GetDataImpl.getInstance(getContext()).getMessageList(
                            UserInfoService.userinfo.getId());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return messageList;
            }

            protected void onPostExecute(List<MyMessage> result) {
                super.onPostExecute(result);
                // Shows the list first, so an empty or failed load can hide it again below.
                dismissloadding();
                MyMessages = result;
                if (result != null) {
                    if (MyMessages.size() != 0) {
                        listViewAdapter = new ListViewAdapter();
                        message_list.setAdapter(listViewAdapter);
                    } else {
                        empty_iv.setVisibility(View.VISIBLE);
                        message_list.setVisibility(View.GONE);
                    }
                } else {
                    empty_iv.setVisibility(View.VISIBLE);
                    message_list.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * 回复过 刷新
     */
    private void updateHF() {
        new AsyncTask<Void, Void, List<MyMessage>>() {
            @Override
            protected List<MyMessage> doInBackground(Void... params) {
                try {
                    Thread.sleep(800);
                    return GetDataImpl.getInstance(getContext()).getMessageList(
                            UserInfoService.userinfo.getId());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(List<MyMessage> result) {
                super.onPostExecute(result);

                MyMessages = result;
                if (result != null) {
                    if (MyMessages.size() == 0) {
                        empty_iv.setVisibility(View.VISIBLE);
                        message_list.setVisibility(View.GONE);
                    } else {
                        if (listViewAdapter == null) {
                            listViewAdapter = new ListViewAdapter();
                            message_list.setAdapter(listViewAdapter);
                        } else {
                            listViewAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    empty_iv.setVisibility(View.VISIBLE);
                    message_list.setVisibility(View.GONE);
                }
                message_list.onRefreshComplete();// 刷新完成，更新数据
            }
        }.execute();
    }

    /**
     * 添加监听事件
     */
    private void setListener() {
        message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                updateHF();
            }
        });
        message_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });
        message_list.setScrollingWhileRefreshingEnabled(true);
        message_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 回复的帖子
                String note = ((MyMessage) parent.getItemAtPosition(position)).getNote();
                Intent intent = new Intent(getContext(), BBSWebActivity.class);
                intent.putExtra("id", note.substring(note.indexOf("tid=") + 4, note.indexOf("&", note.indexOf("tid="))));
                intent.putExtra("type", "myPostings");
                MessageFragment.this.startActivity(intent);
            }
        });

        //长按删除监听
        message_list.getRefreshableView().setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                                   long id) {
                        currentPosition = position;
                        dialog.show();
                        return true;
                    }
                });
    }

    public class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return MyMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return MyMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.message_list_item, null, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            long time = Long.parseLong(MyMessages.get(position).getDateline()) * 1000L;
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeStr = "";

            try {
                timeStr = myFmt.format(new Date(time));
            } catch (NumberFormatException ex) {

            }
            holder.time_tv.setText(timeStr);
            holder.title_tv.setText(Html.fromHtml(MyMessages.get(position).getNote()));
            holder.icon_iv.setImageResource(R.drawable.message_hf);

            return convertView;
        }

        public class ViewHolder {
            private TextView title_tv;
            private TextView time_tv;
            private ImageView icon_iv;

            public ViewHolder(View view) {
                title_tv = (TextView) view.findViewById(R.id.title_tv);
                time_tv = (TextView) view.findViewById(R.id.time_tv);
                icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
            }
        }
    }

    public void dismissloadding() {
        iv_loading.clearAnimation();
        loading.setVisibility(View.GONE);
        message_list.setVisibility(View.VISIBLE);
    }

    /**
     * 显示动画
     */
    public void showloadding() {
        message_list.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        iv_loading.startAnimation(DialogUtil.rotaAnimation());
    }

    /**
     * 删除确认dialog
     */
    private Dialog dialog;

    /**
     * 创建dialog
     */
    private void createDialog() {
        dialog = new Dialog(getActivity(), R.style.customDialog);// 创建自定义样式dialog
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View dialog_view = View.inflate(getActivity(), R.layout.remove_download_dialog, null);
        View cancel_btn, sure_btn;
        cancel_btn = dialog_view.findViewById(R.id.btn_cancel);
        sure_btn = dialog_view.findViewById(R.id.btn_sure);
        TextView textView = (TextView) dialog_view.findViewById(R.id.exit_tv);
        textView.setText("是否删除该消息？");
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteItem(currentPosition - 1);

                dialog.dismiss();
            }
        });
        dialog.setContentView(dialog_view);
    }

    private void deleteItem(final int position) {
        final String id = MyMessages.get(position).getId();
        final String userid = UserInfoService.userinfo.getId();
        final GetDataImpl getDataImpl = GetDataImpl.getInstance(getActivity());
        if (id == null || userid == null || "".equals(id) || "".equals(userid)) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {

            String code;
            String msg;
            String data;

            @Override
            protected Boolean doInBackground(Void... voids) {
                InputStream is =
                        getDataImpl.doRequest("http://bbs.example/BBS/delMyMessage?id=" + id
                                + "&uid=" + userid,
                                null);
                String s = getDataImpl.parseIs2Str(is);
                if (is == null || "null".equals(s) || "".equals(s)) {
                    return false;
                }

                try {
                    JSONObject json = new JSONObject(s);
                    code = (json.isNull("code")) ? "" : json.getString("code");
                    msg = (json.isNull("msg")) ? "" : json.getString("msg");
                    data = (json.isNull("data")) ? "" : json.getString("data");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if ("1".equals(code)) {
                    Util.showTextToast(context, msg);
                    MyMessages.remove(position);
                    listViewAdapter.notifyDataSetChanged();

                    if (MyMessages.size() == 0) {
                        empty_iv.setVisibility(View.VISIBLE);
                        message_list.setVisibility(View.GONE);
                    }
                } else {
                    Util.showTextToast(context, msg);
                }
            }
        }.execute();
    }

    public void updateUI(String msg) {
    }

}

/*
 * Shows the gift packs passed in under the "data" argument and lets a logged-in user claim a code
 * for one. An empty list inflates a placeholder layout, and initView is skipped. Each row's button
 * carries its GiftBean as a tag, and its label text works as the claim state. A tap runs getCode
 * in the background and then opens GiftDialog. GiftDialog's switch callback calls switchGiftCode,
 * which asks for another code for currentGift. Both tasks write the shared giftCode field and read
 * it back in onPostExecute.
 */
package com.brimetia.box.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brimetia.box.R;
import com.brimetia.box.engin.UserInfoService;
import com.brimetia.box.entity.GameDetail;
import com.brimetia.box.entity.GiftcodeData;
import com.brimetia.box.myui.CallBack;
import com.brimetia.box.myui.GiftDialog;
import com.brimetia.box.myui.ShowLoginPopupwindow;
import com.brimetia.box.util.DialogUtil;
import com.brimetia.box.util.GetDataImpl;
import com.brimetia.box.util.NetworkImpl;
import com.brimetia.box.util.Util;

import java.util.List;

/**
 * Implements CallBack so that it can be passed to ShowLoginPopupwindow; doEvent finishes the host
 * activity.
 */
public class GameGiftFragment extends Fragment implements CallBack {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	private Context ctx;
	private ListView lv_gamegift;
	private GameGiftListAdapter mygameupdate_adapter;
	private List<GameDetail.DataBean.GiftBean> gis;
	private SharedPreferences sp_appname;
	private GiftDialog giftDialog;
	/**
	 * Last response from either background task; whichever task finishes last overwrites it.
	 */
	private GiftcodeData giftCode;
	private RelativeLayout content;
	/**
	 * Set only by a successful claim in getCode; switchGiftCode reads its id, so a claim must
	 * succeed before a switch request.
	 */
	private GameDetail.DataBean.GiftBean currentGift;
	private GameDetail.DataBean.GiftBean gift;
	private FrameLayout tip;
	public GameGiftFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment GameGiftFragment.
	 */
	public static GameGiftFragment newInstance(String param1, String param2) {
		GameGiftFragment fragment = new GameGiftFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.ttw_mainload_gamegift, null);
		// The arguments must hold a parcelable list under "data", or gis.size() throws.
		gis = getArguments().getParcelableArrayList("data");
		// On an empty list, ctx, giftDialog and the adapter stay null, because initView and the
		// listener setup run only in the other branch.
		if (gis.size() == 0) {
			view = inflater.inflate(R.layout.nogift, null);
		} else {
			ctx = getActivity();
			initView(view);
			setupListener();
		}

		return view;
	}

	private void setupListener() {
	}

	private void initView(View view) {

		// The "game" dialog sends its switch requests back here, so switchGiftCode updates the
		// dialog's own text views.
		giftDialog = new GiftDialog("game", getContext(), new GiftDialog.SwitchCodeListener() {
			@Override
			public void switchCode(TextView tv_code, TextView tv_tao) {
				switchGiftCode(tv_code, tv_tao);
			}
		});
		lv_gamegift = (ListView) view.findViewById(R.id.lv_gamegift);
		content = (RelativeLayout) view.findViewById(R.id.content);
		tip = (FrameLayout) view.findViewById(R.id.tip);
		if (gis != null) {
			mygameupdate_adapter = new GameGiftListAdapter(gis);
			lv_gamegift.setAdapter(mygameupdate_adapter);
			lv_gamegift.setOnItemClickListener(onitemclickListener);
		}
	}

	private Dialog gift_dialog;
	private ShowLoginPopupwindow loginPopupwindow;
	/**
	 * The button label decides the action: the claimed label only shows a toast, the in-progress
	 * label is ignored, and any other label starts a claim or asks for login.
	 */
	private View.OnClickListener gamegiftOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.tv_get:
					TextView tv_get = (TextView) v;
					gift = (GameDetail.DataBean.GiftBean) v.getTag();
					if(tv_get.getText().equals("已\n领\n取")) {
						Util.showTextToast(ctx,"已领取过礼包");
				}else{
					if(tv_get.getText().equals("领\n取\n中")) {
					}else {
						if(UserInfoService.isLogin){
						// The label changes before the request starts, so repeat taps fall into
						// the empty in-progress branch until onPostExecute sets the label again.
						tv_get.setText("领\n取\n中");
						Util.showTextToast(ctx,"正在领取，请稍后");
						getCode(gift,tv_get);
						if(!NetworkImpl.isNetWorkConneted(ctx)){
							Util.showTextToast(ctx,"网络链接错误！请检查当前网络状态！");
						}

					}else{
						Util.showTextToast(ctx,"请先登录");
						// The first tap without login only creates the popup, with tip as anchor
						// and this fragment as callback; later taps show the same popup centred on
						// tip and dim the activity window to alpha 0.6.
						if(loginPopupwindow==null){
							loginPopupwindow = new ShowLoginPopupwindow(getActivity(),tip,GameGiftFragment.this);

						}else{
							loginPopupwindow.showAtLocation(tip, Gravity.CENTER, 0, 0);
							final Window window = getActivity().getWindow();
							WindowManager.LayoutParams lp = window.getAttributes();
							lp.alpha=0.6f;

							window.setAttributes(lp);
						}
					}
				}
				}
					break;
				default:
					break;
			}
		}
	};
	private void getCode(final GameDetail.DataBean.GiftBean gift, final TextView tv_get){
		new AsyncTask<Void,Void,Void>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				DialogUtil.showDialog(getActivity(),"正在领取，请稍候...",false);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The restcount string picks the endpoint: exactly "0" calls getGiftCodeTao, and
				// any other text, such as "00" or "5", calls getGiftCodeLing.
				if(gift.getRestcount().equals("0")){
					giftCode = GetDataImpl.getInstance(getContext()).getGiftCodeTao(UserInfoService.userinfo.getId(),gift.getId());
				}else{
					giftCode = GetDataImpl.getInstance(getContext()).getGiftCodeLing(UserInfoService.userinfo.getId(),gift.getId());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				super.onPostExecute(v);
				DialogUtil.dismissDialog();
				// The loading dialog is dismissed first, so it never stays open after the fragment
				// has been detached.
				if(!isAdded()){
					return;
				}
				String code = giftCode != null ? giftCode.getCode() : null;
				// Only a response code of "1" counts as success; a null response or any other code
				// gives the failure toast and gives the button its label back.
				if(!"1".equals(code)){
					Toast.makeText(ctx,"数据请求失败，请稍后重试！",Toast.LENGTH_SHORT).show();
				}
				if("1".equals(code)){
					// Remembers which gift the open dialog belongs to, for later switchGiftCode
					// calls.
					currentGift = gift;
					if(gift.getRestcount().equals("0")) {
						giftDialog.showDialog1(giftCode.getData().getCode(), giftCode.getData().getTao(),gift.getGameid(),tv_get,giftCode.getMsg(),null);
					}else{
						// Updates the bean locally so the next getView shows the claimed label;
						// for example, restcount "5" becomes "4", and the progress bar drops with
						// it.
						gift.setGetGiftCount("1");
						int restcount = Integer.parseInt(gift.getRestcount());
						gift.setRestcount(String.valueOf(restcount-1));
						mygameupdate_adapter.notifyDataSetChanged();
						giftDialog.showDialog2(giftCode.getData().getCode(),gift.getGameid(),tv_get,giftCode.getMsg(),null);
					}
				}else{
					// On failure, the label goes back to the one getView would give an unclaimed
					// gift, so the user can tap again.
					if(gift.getRestcount().equals("0")) {
						tv_get.setText("淘\n号");
					}else{
						tv_get.setText("领\n取");
					}
				}
			}
		}.execute();
	}
	/**
	 * Asks getGiftCodeTao for currentGift and puts the new code and view count into the dialog's
	 * text views; on failure they keep their old text.
	 */
	public void switchGiftCode(final TextView tv_code, final TextView tv_tao){
		new AsyncTask<Void,Void,Void>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				DialogUtil.showDialog(getActivity(),"正在淘号，请稍候...",false);
			}

			@Override
			protected Void doInBackground(Void... params) {
				giftCode = GetDataImpl.getInstance(getContext()).getGiftCodeTao(UserInfoService.userinfo.getId(),currentGift.getId());
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				super.onPostExecute(v);
				DialogUtil.dismissDialog();
				if(giftCode!=null&&"1".equals(giftCode.getCode())){
					tv_code.setText(giftCode.getData().getCode());
					tv_tao.setText("该卡号已被查看"+giftCode.getData().getTao()+"次");
				}
			}
		}.execute();
	}

	public void putString(String gift_name, String gift_code) {
		// commit writes synchronously on the calling thread and returns only after the write.
		SharedPreferences.Editor editor = sp_appname.edit();
		editor.putString(gift_name, gift_code);
		editor.commit();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the dialog reference when the fragment is destroyed.
		giftDialog = null;
	}

	/**
	 * Wraps the same list object as gis, so the bean changes made in getCode show up after
	 * notifyDataSetChanged.
	 */
	private class GameGiftListAdapter extends BaseAdapter {
		private List<GameDetail.DataBean.GiftBean> objs = null;
		private LayoutInflater inflater;


		public GameGiftListAdapter(List<GameDetail.DataBean.GiftBean> objs) {
			this.objs = objs;
			this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return objs.size();
		}

		@Override
		public Object getItem(int position) {
			return objs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused; the holder is built only for a freshly inflated row, and every
			// field is then reset below so recycled rows show no stale data.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ttw_mainload_gamegift_item, null);
				ViewHold vh = new ViewHold();
				vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				vh.tv_get = (TextView) convertView.findViewById(R.id.tv_get);
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				vh.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				convertView.setTag(vh);
			}

			ViewHold vh = (ViewHold) convertView.getTag();
			GameDetail.DataBean.GiftBean bean = objs.get(position);

			// Only getGetGiftCount equal to "0" counts as unclaimed; null or any other value, such
			// as "1", shows the claimed label and the second background.
			if (objs.get(position).getGetGiftCount()!=null && objs.get(position).getGetGiftCount().equals("0")) {
				if(objs.get(position).getRestcount().equals("0")) {
					vh.tv_get.setText("淘\n号");
					vh.tv_get.setBackgroundResource(R.drawable.ttw_gift_get);
				}else{
					vh.tv_get.setText("领\n取");
					vh.tv_get.setBackgroundResource(R.drawable.ttw_gift_get);
				}
			} else {
				vh.tv_get.setText("已\n领\n取");
				vh.tv_get.setBackgroundResource(R.drawable.ttw_gift_get2);
			}

			vh.tv_title.setText(objs.get(position).getTitle());
			vh.tv_content.setText(objs.get(position).getGiftmemo());

			// Share of codes left, truncated; for example, restcount "3" of count "8" gives 37.5,
			// shown as 37%.
			int pro = (int) ((Double.parseDouble(objs.get(position).getRestcount()) / Double.parseDouble(objs.get((position)).getCount())) * 100);
			vh.progress.setProgress(pro);
			vh.tv_count.setText(pro + "%");

			Picasso.
					with(getContext()).
					load("http://images.example/upfiles/image/" + objs.get((position)).getLogo()).
					config(Bitmap.Config.RGB_565).
					error(getContext().getResources().getDrawable(R.drawable.ic_launcher)).
					into(vh.iv_icon);
			// The click listener recovers the bean from this tag, since one listener serves every
			// row.
			vh.tv_get.setTag(objs.get(position));
			vh.tv_get.setOnClickListener(gamegiftOnclickListener);

			return convertView;
		}


		class ViewHold {
			ImageView iv_icon;
			TextView tv_title;
			TextView tv_get;
			TextView tv_count;
			TextView tv_content;
			ProgressBar progress;
		}

	}
	/**
	 * A row tap opens the detail screen with the gift id when the network is up; otherwise it
	 * shows a toast.
	 */
	private AdapterView.OnItemClickListener onitemclickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!NetworkImpl.isNetWorkConneted(ctx)) {
				Toast.makeText(ctx, "网络链接错误！请检查当前网络状态！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent_gamegift = new Intent(ctx, GamegiftDetailActivity.class);
				intent_gamegift.putExtra("giftId",gis.get(position).getId());
				intent_gamegift.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent_gamegift);
				getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
			}
		}
	};

	@Override
	public void doEvent() {
		getActivity().finish();
	}
}

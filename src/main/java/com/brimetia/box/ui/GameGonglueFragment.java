/*
 * Shows the strategy entries passed in under the "data" argument as a list of titles with
 * month-day dates. An empty list swaps in the nocontent layout with a no-strategy message. The
 * adapter keeps only the list size and reads rows from the fragment's newnewsList by position.
 * Tapping a row opens NewsDetailsActivity with that entry's id, but only when a network connection
 * is present.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.entity.GameDetail;
import com.brimetia.box.myui.NewsDetailsActivity;
import com.brimetia.box.util.NetworkImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GameGonglueFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GameGonglueFragment extends Fragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	private InfromationAdapter infromationAdapter;
	private Context context;
	private List<GameDetail.DataBean.FondBean> newnewsList;
	private ListView gameDetailGonglue;

	public GameGonglueFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment GameGonglueFragment.
	 */
	public static GameGonglueFragment newInstance(String param1, String param2) {
		GameGonglueFragment fragment = new GameGonglueFragment();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_game_gonglue, container, false);
		context = getActivity();
		gameDetailGonglue = (ListView) view.findViewById(R.id.game_detail_gonglue);

		// The arguments must hold a parcelable list under "data", or the size check throws.
		newnewsList = getArguments().getParcelableArrayList("data");
		if(newnewsList.size()==0){
			// The replacement view is inflated without a parent; the ListView inflated above is
			// discarded.
			view = inflater.inflate(R.layout.nocontent,null);
			TextView tv = (TextView) view.findViewById(R.id.content_tv);
			tv.setText("暂时没有攻略");
		}else{
			// The adapter is given the count once, so newnewsList must not change size afterwards,
			// or positions and count will no longer match.
			infromationAdapter = new InfromationAdapter(newnewsList.size(), R.layout.game_zixun_list_item);
			gameDetailGonglue.setAdapter(infromationAdapter);
			gameDetailGonglue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					if (!NetworkImpl.isNetWorkConneted(getActivity())) {
						Toast.makeText(context, "网络连接错误，请检检查当前网络状态！", Toast.LENGTH_SHORT).show();
					} else {
						Intent inent = new Intent(getActivity(), NewsDetailsActivity.class);
						inent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						inent.putExtra("newsid", newnewsList.get(i).getId());
						startActivity(inent);
					}
				}
			});
		}

		return view;
	}

	public class InfromationAdapter extends BaseAdapter {


		private int size;
		private int rLayout;

		public InfromationAdapter(int size, int rLayout) {
			this.size = size;
			this.rLayout = rLayout;

		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int i) {
			// Always returns null; row data is read straight from newnewsList instead.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Inflates a new row on every call, ignoring the recycled view passed in.
			View rowView = LayoutInflater.from(getActivity()).inflate(rLayout, null, false);
			TextView title = (TextView) rowView
					.findViewById(R.id.detail_tv);
			TextView date = (TextView) rowView
					.findViewById(R.id.date_tv);

			title.setText(newnewsList.get(i).getTitle());

			String pubtime = newnewsList.get(i).getPubtime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
			// pubtime is taken as seconds since the epoch and multiplied by 1000 for Date's
			// milliseconds; text that is not a number makes parseLong throw NumberFormatException.
			String time = dateFormat.format(new Date(Long.parseLong(pubtime) * 1000));
			date.setText(time);

			return rowView;
		}



	}
}

/*
 * Displays a fixed list of game news passed in through the fragment arguments, with a placeholder
 * view when that list is empty. onCreateView reads the parcelable list stored under "data", binds
 * it to InfromationAdapter, and opens NewsDetailsActivity for a tapped row when the network is up.
 * The adapter and the click handler both index the same newnewsList field.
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

//游戏资讯
public class GameZixunFragment extends Fragment {
    /**
     * Argument keys used by newInstance and onCreate for the two string parameters.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ListView gameDetailZixun;
    private InfromationAdapter infromationAdapter;
    private List<GameDetail.DataBean.NewsBean> newnewsList;

    /**
     * Activity captured in onCreateView and used for the no-network toast.
     */
    private Context context;

    public GameZixunFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GameZixunFragment.
     */
    public static GameZixunFragment newInstance(String param1, String param2) {
        GameZixunFragment fragment = new GameZixunFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here, but onCreateView reads them without a null check, so it
        // requires them.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.fragment_game_zixun, container, false);
        context = getActivity();
        gameDetailZixun = (ListView) inflate.findViewById(R.id.game_detail_zixun);
        // The list must be present under "data"; onCreateView calls size() on it right away.
        newnewsList = getArguments().getParcelableArrayList("data");
        // With no items, the returned view is swapped for the nocontent layout, so the ListView is
        // never shown or bound.
        if(newnewsList.size() == 0){
            inflate = inflater.inflate(R.layout.nocontent,null);
            TextView content_tv = (TextView) inflate.findViewById(R.id.content_tv);
            content_tv.setText("暂时没有资讯");
        }else {
            newnewsList = getArguments().getParcelableArrayList("data");
            // The row count is fixed from the list size at this moment.
            infromationAdapter = new InfromationAdapter(newnewsList.size(), R.layout.game_zixun_list_item);
            gameDetailZixun.setAdapter(infromationAdapter);
            gameDetailZixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                        Toast.makeText(context, "网络连接错误，请检检查当前网络状态！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent inent = new Intent(getActivity(), NewsDetailsActivity.class);
                        inent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The id is passed as returned by getId(), under the same "newsid" key
                        // that NewsDetailsActivity is started with elsewhere.
                        inent.putExtra("newsid", newnewsList.get(i).getId());
                        startActivity(inent);
                    }
                }
            });
        }
        return inflate;
    }


    /**
     * 资讯数据
     */
    public class InfromationAdapter extends BaseAdapter {

        private int size;
        private int rLayout;

        /**
         * size is copied once, so the adapter does not follow later changes to newnewsList.
         */
        public InfromationAdapter(int size, int rLayout) {
            this.size = size;
            this.rLayout = rLayout;


        }

        @Override
        public int getCount() {
            // Returns the count fixed at construction, not the current list size.
            return size;
        }

        @Override
        public Object getItem(int i) {
            // Always returns null, so callers must index newnewsList directly, as the click
            // handler does.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            View rowView = mInflater.inflate(rLayout, null, false);
            TextView title;
            TextView date;
            title = (TextView) rowView.findViewById(R.id.detail_tv);
            date = (TextView) rowView.findViewById(R.id.date_tv);
            title.setText(newnewsList.get(i).getTitle());
            String time = newnewsList.get(i).getPubtime();
            // Shows only month and day. pubtime is read as epoch seconds and converted to
            // milliseconds on the next line.
            SimpleDateFormat sdr = new SimpleDateFormat("MM-dd");
            String da = sdr.format(new Date(Long.parseLong(time) * 1000L));
            date.setText(da);
            return rowView;
        }

    }
}

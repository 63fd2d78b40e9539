/*
 * Shows the game category screen as a fixed set of tiles, each of which opens HomeSortListActivity
 * for one category. initView inflates the layout, lets xUtils inject annotated views, and makes
 * this fragment the click listener of every tile. onClick reads the tapped tile's tag and passes
 * it to JumpIntentCommon. The tag must be text of the form type|name: the numeric part becomes the
 * int type extra and the name becomes typename. initData loads nothing, so the tags carry all that
 * navigation needs.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimetia.box.R;
import com.brimetia.box.entity.GameCategory;
import com.brimetia.box.util.NetworkImpl;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 分类
 */

public class SortFragmentNew extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "SortFragment";
    private View view;
    /**
     * Application context captured in onCreate; JumpIntentCommon uses it as the intent's package
     * context, and SortrOnclickListener uses it for the network check and toast.
     */
    private Context ctx;
    private List<GameCategory> gameCategorys;
    LinearLayout linear_qipai;
    LinearLayout linear_tafang;
    LinearLayout linear_juese;
    LinearLayout linear_hengban;
    LinearLayout linear_celve;
    LinearLayout linear_moba;
    LinearLayout linear_yizhi;
    LinearLayout linear_maoxian;
    LinearLayout linear_wangluo;
    LinearLayout linear_danji;
    LinearLayout linear_yinyue;
    LinearLayout linear_kapai;
    LinearLayout linear_paoku;
    LinearLayout linear_moni;
    LinearLayout linear_tiyu;
    LinearLayout linear_qita;
    LinearLayout linear_sheji;
    LinearLayout linear_nvsheng;
    LinearLayout linear_nansheng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is available here because onCreate runs while the fragment is attached.
        ctx = getActivity().getApplicationContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // View creation is left entirely to BaseFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Every tile id falls through to JumpIntentCommon. This case list must match the tiles
        // registered in initView, or a tile's click is ignored.
        switch (v.getId()) {

            case R.id.linear_qipai:
            case  R.id.linear_hengban:
            case  R.id.linear_tafang:
            case  R.id.linear_tiyu:
            case  R.id.linear_yinyue:
            case  R.id.linear_maoxian:
            case  R.id.linear_nvsheng:
            case  R.id.linear_juese:
            case  R.id.linear_yizhi:
            case  R.id.linear_celve:
            case  R.id.linear_moni:
            case  R.id.linear_nansheng:
            case  R.id.linear_moba:
            case  R.id.linear_paoku:
            case  R.id.linear_kapai:
            case  R.id.linear_danji:
            case  R.id.linear_sheji:
            case  R.id.linear_wangluo:
            case R.id.linear_qita:

                // The tag is cast to String, so each tile needs a String tag in the layout.
                JumpIntentCommon((String) v.getTag());
            // Reached after the tile cases as well, but it only breaks.
            default:

                break;
        }

    }

    static class View_hold_sort {
        @ViewInject(R.id.tv_game_name)
        public TextView tv_game_name;
        @ViewInject(R.id.tv_game_count)
        public TextView tv_game_count;
        @ViewInject(R.id.iv_game_icon)
        public ImageView iv_game_icon;

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflating with a null parent means the inflater does not apply the root's layout
        // parameters from XML.
        view = inflater.inflate(R.layout.ttw_home_sort, null);
        // Lets xUtils fill this fragment's @ViewInject fields from the new tree before the tiles
        // are looked up by hand.
        x.view().inject(this, view);
        // content and loading are not declared in this class; they get their views from this
        // layout here.
        content = view.findViewById(R.id.content);
        loading = view.findViewById(R.id.loading);
        // Each of the nineteen tiles is looked up and given this fragment as its click listener;
        // adding a tile also needs a matching case in onClick.
        linear_qipai = (LinearLayout) view.findViewById(R.id.linear_qipai);
        linear_qipai.setOnClickListener(SortFragmentNew.this);
        linear_tafang = (LinearLayout) view.findViewById(R.id.linear_tafang);
        linear_tafang.setOnClickListener(SortFragmentNew.this);
        linear_juese = (LinearLayout) view.findViewById(R.id.linear_juese);
        linear_juese.setOnClickListener(SortFragmentNew.this);
        linear_hengban = (LinearLayout) view.findViewById(R.id.linear_hengban);
        linear_hengban.setOnClickListener(SortFragmentNew.this);
        linear_celve = (LinearLayout) view.findViewById(R.id.linear_celve);
        linear_celve.setOnClickListener(SortFragmentNew.this);
        linear_moni = (LinearLayout) view.findViewById(R.id.linear_moni);
        linear_moni.setOnClickListener(SortFragmentNew.this);
        linear_tiyu = (LinearLayout) view.findViewById(R.id.linear_tiyu);
        linear_tiyu.setOnClickListener(SortFragmentNew.this);
        linear_yinyue = (LinearLayout) view.findViewById(R.id.linear_yinyue);
        linear_yinyue.setOnClickListener(SortFragmentNew.this);
        linear_nansheng = (LinearLayout) view.findViewById(R.id.linear_nansheng);
        linear_nansheng.setOnClickListener(SortFragmentNew.this);
        linear_moba = (LinearLayout) view.findViewById(R.id.linear_moba);
        linear_moba.setOnClickListener(SortFragmentNew.this);
        linear_maoxian = (LinearLayout) view.findViewById(R.id.linear_maoxian);
        linear_maoxian.setOnClickListener(SortFragmentNew.this);
        linear_nvsheng = (LinearLayout) view.findViewById(R.id.linear_nvsheng);
        linear_nvsheng.setOnClickListener(SortFragmentNew.this);
        linear_paoku = (LinearLayout) view.findViewById(R.id.linear_paoku);
        linear_paoku.setOnClickListener(SortFragmentNew.this);
        linear_kapai = (LinearLayout) view.findViewById(R.id.linear_kapai);
        linear_kapai.setOnClickListener(SortFragmentNew.this);
        linear_yizhi = (LinearLayout) view.findViewById(R.id.linear_yizhi);
        linear_yizhi.setOnClickListener(SortFragmentNew.this);
        linear_danji = (LinearLayout) view.findViewById(R.id.linear_danji);
        linear_danji.setOnClickListener(SortFragmentNew.this);
        linear_sheji = (LinearLayout) view.findViewById(R.id.linear_sheji);
        linear_sheji.setOnClickListener(SortFragmentNew.this);
        linear_wangluo = (LinearLayout) view.findViewById(R.id.linear_wangluo);
        linear_wangluo.setOnClickListener(SortFragmentNew.this);
        linear_qita = (LinearLayout) view.findViewById(R.id.linear_qita);
        linear_qita.setOnClickListener(SortFragmentNew.this);
        return view;

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }.execute();

    }


    /**
     * Turns a tile tag into a launch of the category list. The call returns silently if the text
     * is empty, has fewer than two parts or has an empty first or second part. For 5|Puzzle the
     * intent gets type 5 and typename Puzzle, and any parts past the second are ignored. The first
     * part must be a decimal integer, or Integer.valueOf throws NumberFormatException.
     */
    public void JumpIntentCommon(String str) {

        // The pipe is escaped because split takes a regular expression, in which a bare pipe means
        // alternation.
        String[] tmps = str.split("\\|");
        if (TextUtils.isEmpty(str))
            return;
        if (tmps.length < 2)
            return;
        if (TextUtils.isEmpty(tmps[0]) || TextUtils.isEmpty(tmps[1]))
            return;
        String typename = tmps[1];

        Intent intent = new Intent();
        int type = Integer.valueOf(tmps[0]);
        intent.putExtra("type", type);
        intent.putExtra("typename", typename);
        intent.setClass(ctx, HomeSortListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Applies the forward animations to the hosting activity right after the launch.
        getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
    }


    /**
     * Alternative tile listener: when offline it shows a toast and does not navigate, and
     * otherwise it starts the same list screen with a type and typename parsed from a tag.
     */
    private class SortrOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String[] tmps = view.getTag().toString().split("|");
            int type = Integer.valueOf(tmps[0]);
            int typename = Integer.valueOf(tmps[1]);

            if (!NetworkImpl.isNetWorkConneted(ctx)) {
                Toast.makeText(ctx, "网络连接错误，请检查当前网络连接！", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("typename", typename);
                intent.setClass(ctx, HomeSortListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.act_in, R.anim.act_out);
            }

        }
    }


}

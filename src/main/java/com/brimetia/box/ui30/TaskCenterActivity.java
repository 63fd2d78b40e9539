/*
 * Task-center screen that shows two lists of point-earning tasks, daily and newcomer, built from
 * fixed label arrays with zero values. It relies on Base2Activity calling initUI and then initData
 * from onCreate. The layout is therefore set before super.onCreate so that the view lookups
 * succeed. Tapping any daily task opens the same non-dismissable-by-outside-touch limit dialog.
 * Newcomer items have no click handling.
 */
package com.brimetia.box.ui30;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.adapter30.TasklistAdapter;
import com.brimetia.box.datainterface.dataimplements.AdapterdataImplements;
import com.brimetia.box.entity.TaskInfo;
import com.brimetia.box.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterActivity  extends Base2Activity {

    private TextView myIntegration,todayIntegration,everydayTitle,newcomerTitle;
    private ListView everydayTaskList,newcomerTaskList;
    private List<TaskInfo> everydayTaskLists,newcomerTaskLists;

    /**
     * Each label becomes one row of the daily list in this order; adding a string here adds a row.
     */
    private String[] everyTaskContent = {"登录手机客户端", "看篇新闻", "评论新闻", "看视频", "评论视频", "看帖子", "评论帖子",
            "发主题帖", "分享链接"};
    /**
     * Labels for the newcomer list, which are the first four daily labels.
     */
    private String[] newcomerTaskContent = {"登录手机客户端", "看篇新闻", "评论新闻", "看视频"};
    private LinearLayout tab_bg_iv;

    /**
     * setContentView must come first, because super.onCreate runs initUI, whose findViewById calls
     * would return null without a layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_center);


        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCurrent();
            }
        });
        findViewById(R.id.iv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // These TextViews must be found here, because initData decorates them with icons right
        // after.
        myIntegration = (TextView)findViewById(R.id.my_integration_tv);
        todayIntegration = (TextView)findViewById(R.id.today_integration_tv);
        everydayTitle = (TextView)findViewById(R.id.everyday_tile_tv);
        newcomerTitle = (TextView)findViewById(R.id.newcomer_tile_tv);
        everydayTaskList = (ListView)findViewById(R.id.everyday_task_list);
        newcomerTaskList = (ListView)findViewById(R.id.newcomer_task_list);
        tab_bg_iv = (LinearLayout)findViewById(R.id.tab_bg_iv);
    }

    /**
     * Runs after initUI, so every view field used below is already assigned.
     */
    @Override
    protected void initData() {
        setupDrawbleleft();
        tab_bg_iv.setBackgroundResource(R.drawable.bg_taskcenter);
        everydayTaskLists = new ArrayList<>();
        newcomerTaskLists = new ArrayList<>();
        for (int i=0;i < everyTaskContent.length;i++){
            // Every task starts with both numeric values at zero; nothing on this screen updates
            // them afterwards.
            everydayTaskLists.add(new TaskInfo(everyTaskContent[i],0,0));
        }
        for (int i=0;i < newcomerTaskContent.length;i++){
            newcomerTaskLists.add(new TaskInfo(newcomerTaskContent[i], 0, 0));
        }
        // Each adapter gets the same list twice: directly, and wrapped in AdapterdataImplements.
        TasklistAdapter everydayTaskAdapter = new TasklistAdapter(everydayTaskLists,this, R.layout.taskcenter_list_item,new AdapterdataImplements(everydayTaskLists));
        everydayTaskList.setAdapter(everydayTaskAdapter);
        TasklistAdapter newcomerTaskAdapter = new TasklistAdapter(newcomerTaskLists,this, R.layout.taskcenter_list_item,new AdapterdataImplements(newcomerTaskLists));
        newcomerTaskList.setAdapter(newcomerTaskAdapter);
        setupListener();

    }

    private void setupListener() {
        // Only the daily list gets a listener, and the position is ignored, so every row shows the
        // same dialog.
        everydayTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLimitDialog();
            }
        });
    }

    private void showLimitDialog() {
        // A new Dialog is built on every tap; closing it dismisses only that instance.
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.task_limit_dialog, null);
        ImageView cancel = (ImageView) dialogView.findViewById(R.id.cancel_iv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
        // Outside touches do not close it, so the cancel icon or the back key are the ways out.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void setupDrawbleleft() {
        Drawable myIntegrationLeft = getResources().getDrawable(R.drawable.renwujifen_09);
        // setCompoundDrawables draws with the bounds given, so they must be set first. Here that
        // is 19dp square for the two point rows and 15dp for the two section titles.
        myIntegrationLeft.setBounds(0, 0, DimensionUtil.dip2px(this, 19), DimensionUtil.dip2px(this, 19));
        myIntegration.setCompoundDrawables(myIntegrationLeft, null, null, null);

        Drawable todayIntegrationLeft = getResources().getDrawable(R.drawable.renwujifen_17);
        todayIntegrationLeft.setBounds(0, 0, DimensionUtil.dip2px(this, 19), DimensionUtil.dip2px(this, 19));
        todayIntegration.setCompoundDrawables(todayIntegrationLeft, null, null, null);

        Drawable everydayTitleLeft = getResources().getDrawable(R.drawable.renwujifen_22);
        everydayTitleLeft.setBounds(0, 0, DimensionUtil.dip2px(this, 15), DimensionUtil.dip2px(this, 15));
        everydayTitle.setCompoundDrawables(everydayTitleLeft, null, null, null);

        Drawable newcomerTitleLeft = getResources().getDrawable(R.drawable.renwujifen_30);
        newcomerTitleLeft.setBounds(0, 0, DimensionUtil.dip2px(this, 15), DimensionUtil.dip2px(this, 15));
        newcomerTitle.setCompoundDrawables(newcomerTitleLeft, null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resource id 0 removes the background drawable set in initData.
        tab_bg_iv.setBackgroundResource(0);
    }
}

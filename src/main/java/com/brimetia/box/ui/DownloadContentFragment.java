/*
 * Hosts the download manager screen: a two-page ViewPager (download history and game updates) with
 * two tab labels and a slider bar under them. Tab clicks switch pages, paging moves the slider and
 * recolors the labels, and the page last selected is kept in preIndex so a retry button inside the
 * pages can rebuild the adapter and return there. The root view is inflated once and reused when
 * the fragment's view is re-created.
 */
package com.brimetia.box.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.adapter.DownloadMFragmentAdapter;
import com.brimetia.box.util.DimensionUtil;
import com.brimetia.box.util.Logger;

/**
 * 下载管理界面的fragment
 */
public class DownloadContentFragment extends Fragment {
    
    private static final String TAG = "HomeContentFragment";
    private View view;
    
    private ViewPager vp_content;// 内容viewpager
    private VpPageChangeListener vpPageChangeListener;
    private TabOnclickListener tabonclickListener;
    
    private View v_slider;
    private TextView tv_download_history, tv_game_update;
    private int offset = 0;// 滑块图片的偏移量
    private int one = 0;
    /**
     * Page count, given to the adapter and used as the off-screen limit so both pages stay loaded.
     */
    private static final int count = 2;// 页面数
    private DownloadMFragmentAdapter downloadAdapter;
    private Context ctx;
    
    /**
     * Passed into each adapter so the pages can report the retry button; a retry builds a fresh
     * adapter and restores preIndex. Before any page is selected preIndex is -1, which ViewPager
     * clamps to page 0.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sure:// 系统错误界面的点击重试按钮
                    Logger.msg(TAG, "点击回调...");
                    
                    downloadAdapter = new DownloadMFragmentAdapter(getChildFragmentManager(), count, ctx, onclick);
                    
                    vp_content.setAdapter(downloadAdapter);
                    
                    vp_content.setCurrentItem(preIndex);
                    
                    break;
                
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept rather than the activity, so the adapters receive a
        // context not tied to this activity.
        this.ctx = getActivity().getApplicationContext();
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The inflated view is cached across onCreateView calls. On reuse it is detached from its
        // old parent, if it still has one, because a view with a parent cannot be added again.
        if (view == null) {
            // With a null root, the layout's root layout_ attributes are not applied; the
            // container attaches the returned view later.
            view = inflater.inflate(R.layout.ttw_download_manager, null);
            
            initUIAndListener(view);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        
        return view;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Logger.msg(TAG, "____________________:onResume()");
        
    }
    
    // 初始化UI及监听器
    @SuppressWarnings("deprecation")
    private void initUIAndListener(View view) {
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);
        
        v_slider = view.findViewById(R.id.v_slider);
        tv_download_history = (TextView) view.findViewById(R.id.tv_download_history);
        tv_game_update = (TextView) view.findViewById(R.id.tv_game_update);
        
        // The slider is sized to half the screen, one tab wide. getWidth() returns 0 before the
        // first layout pass, so if called then, a 1080-pixel screen gives offset 270 and one 540.
        v_slider.getLayoutParams().width = DimensionUtil.getWidth(getActivity()) / 2;
        offset = (DimensionUtil.getWidth(getActivity()) / 2 - v_slider.getWidth()) / 2;
        // 将内容区域的fragment适配器对象，关联到ViewPager控件:
        downloadAdapter = new DownloadMFragmentAdapter(getChildFragmentManager(), count, ctx, onclick);
        
        vpPageChangeListener = new VpPageChangeListener();
        vp_content.setAdapter(downloadAdapter);
        
        // 设置视图缓存数:
        vp_content.setOffscreenPageLimit(count);
        
        one = offset * 2 + v_slider.getWidth(); // 两个相邻页面的偏移量;
        
        vp_content.setOnPageChangeListener(vpPageChangeListener);
        
        tabonclickListener = new TabOnclickListener();
        tv_download_history.setOnClickListener(tabonclickListener);
        tv_game_update.setOnClickListener(tabonclickListener);
    }
    
    private class TabOnclickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            
            // Switching pages here also fires onPageSelected, which updates preIndex and the label
            // colors.
            switch (v.getId()) {
                case R.id.tv_download_history:
                    vp_content.setCurrentItem(0);
                    break;
                
                case R.id.tv_game_update:
                    vp_content.setCurrentItem(1);
                    
                    break;
                default:
                    break;
            }
            
        }
    }
    
    int preIndex = -1;// 上一个页面的索引
    
    // 内容VP对应的OnPageChange监听类:页面滑动监听类
    private class VpPageChangeListener implements ViewPager.OnPageChangeListener {
        private TranslateAnimation ta;
        
        @Override
        public void onPageScrollStateChanged(int state) {
        
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public void onPageScrolled(int position, float positonoffset, int positionOffsetPixels) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_slider.getLayoutParams();
            
            // Margin is the laid-out slider width times the page index plus the set width times
            // the drag fraction; with a 540-pixel slider, page 0 dragged halfway gives 270 and
            // page 1 at rest gives 540.
            params.leftMargin = (int) (v_slider.getWidth() * position + params.width * positonoffset);
            
            v_slider.setLayoutParams(params);
        }
        
        @Override
        public void onPageSelected(int position) {
            
            // Showing the update page hides the shared download count held on MyApplication.
            if (position == 1) {
                MyApplication.tv_download_count.setVisibility(View.INVISIBLE);
            }
            
            preIndex = position;
            // Both labels are reset first, then only the selected one gets the gray color.
            initFontColor();
            switch (position) {
                case 0:
                    tv_download_history.setTextColor(getResources().getColor(R.color.gray));
                    break;
                
                case 1:
                    tv_game_update.setTextColor(getResources().getColor(R.color.gray));
                    break;
                
                default:
                    break;
            }
        }
        
        public void initFontColor() {// 字体颜色初始化
            tv_download_history.setTextColor(getResources().getColor(R.color.huise));
            tv_game_update.setTextColor(getResources().getColor(R.color.huise));
            
        }
    }
}

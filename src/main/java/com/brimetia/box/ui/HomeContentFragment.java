/*
 * Hosts a ViewPager whose pages come from HomeFragmentAdapter through the child fragment manager,
 * and records the selected page index. The inflated view is cached in a field, so only the first
 * onCreateView call builds the pager and later calls return the same tree.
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
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.adapter.HomeFragmentAdapter;
import com.brimetia.box.util.Logger;

public class HomeContentFragment extends Fragment {
	private TextView home_today_describe;
	private ListView home_today_list;
	private HomeFragmentAdapter homeadapter;
	private Context ctx;
	private static final String TAG = "HomeContentFragment";
	private ViewPager vp_content;
	private VpPageChangeListener vpPageChangeListener;
	private int offset = 0;
	private int preIndex = 0;
	private int one;
	private View view;
	LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The application context, not the activity, is what HomeFragmentAdapter receives.
		ctx = getActivity().getApplicationContext();

		Logger.msg(TAG, "oncreateview________________");

		if (view == null) {
			view = inflater.inflate(R.layout.ttw_home_content, null);
			initUIAndListener(view);
		}

		return view;

	}

	private void initUIAndListener(View view) {

		vp_content = (ViewPager) view.findViewById(R.id.vp_content);

		// The child fragment manager ties the page fragments' lifecycle to this fragment instead
		// of to the host activity.
		homeadapter = new HomeFragmentAdapter(getChildFragmentManager(), 1, ctx, null);

		vpPageChangeListener = new VpPageChangeListener();

		vp_content.setAdapter(homeadapter);
		
		vp_content.setOnPageChangeListener(vpPageChangeListener);
		// Keeps up to three pages on each side of the current one attached, so swiping between
		// nearby pages does not recreate their fragments.
		vp_content.setOffscreenPageLimit(3);

	}



	@Override
	public void onStart() {
		super.onStart();
	}

	private class VpPageChangeListener implements ViewPager.OnPageChangeListener {

		private TranslateAnimation ta;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int positon, float positonoffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only the selection is tracked; the scroll callbacks do nothing.
			preIndex = position;
		}

	}

}

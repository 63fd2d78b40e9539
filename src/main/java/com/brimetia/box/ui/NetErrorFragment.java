/*
 * Shows an offline notice whose retry button forwards clicks to a listener supplied through the
 * constructor; the fragment keeps no other state.
 */
package com.brimetia.box.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimetia.box.R;

/**
 * 无网络时显示的页面：提示信息和"重新加载"按钮（R.id.btn_sure）。
 * The button hands the click to the listener the host passed in; the host checks for btn_sure
 * and rebuilds its pages.
 */
public class NetErrorFragment extends Fragment {

	private View.OnClickListener onclick;

	/**
	 * Used when the system re-creates the page; the retry then has no listener.
	 */
	public NetErrorFragment() {
	}

	public NetErrorFragment(View.OnClickListener onclick) {
		this.onclick = onclick;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_net_error, container, false);
		// With a null listener, as after re-creation, the button does nothing when tapped.
		view.findViewById(R.id.btn_sure).setOnClickListener(onclick);
		return view;
	}
}

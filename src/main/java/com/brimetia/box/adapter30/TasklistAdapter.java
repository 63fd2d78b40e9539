/*
 * Shows task rows in a list: each new row is inflated from the given layout and its four child
 * views are cached in a ViewHolder kept as the view's tag, while the AdapterdataImplements object
 * fills the row for each position.
 */
package com.brimetia.box.adapter30;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetia.box.R;
import com.brimetia.box.datainterface.dataimplements.AdapterdataImplements;

import java.util.List;

public class TasklistAdapter extends MyBaseAdapter{
	
	private int resource;
	private AdapterdataImplements dataFace;
	
	/**
	 * Leaves resource at 0 and dataFace null, which only the four-argument constructor sets.
	 */
	public TasklistAdapter() {
		super();
	}

	public TasklistAdapter(List data, Context context,@LayoutRes int resource,AdapterdataImplements dataFace) {
		super(data, context);
		this.resource = resource;
		this.dataFace = dataFace;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			// A recycled view skips this branch and reuses the holder stored in its tag, which
			// avoids inflating the layout again and repeating the view lookups.
			convertView = inflater.inflate(resource,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		dataFace.setData(holder, position);
		return convertView;
	}
	
	public class ViewHolder{
		public TextView taskName;
		public TextView taskProcess;
		public TextView taskInteration;
		public ImageView dashline;
		public ViewHolder(View itemView) {
			super();
			taskName = (TextView) itemView.findViewById(R.id.task_name_tv);
			taskProcess = (TextView) itemView.findViewById(R.id.task_process_tv);
			taskInteration = (TextView) itemView.findViewById(R.id.task_interation_tv);
			dashline = (ImageView) itemView.findViewById(R.id.dash_line);
		}
	}

	
}

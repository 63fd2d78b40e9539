/*
 * Fills a task row from a list of TaskInfo objects, showing name, count and process and hiding the
 * divider under the last row.
 */
package com.brimetia.box.datainterface.dataimplements;

import android.view.View;

import com.brimetia.box.adapter30.TasklistAdapter;
import com.brimetia.box.datainterface.AdapterdataInterface;
import com.brimetia.box.entity.TaskInfo;

import java.util.List;

public class AdapterdataImplements implements AdapterdataInterface{
	
	private List<?> data;
	
	
	public AdapterdataImplements(List<?> data) {
		super();
		this.data = data;
	}


	@Override
	public void setData(TasklistAdapter.ViewHolder holder,int position) {
		TaskInfo taskInfo = (TaskInfo) data.get(position);
		// Rows are recycled, so VISIBLE must be set explicitly; with three items, position 2 hides
		// the dash line and positions 0 and 1 show it.
		if (position == data.size()-1) {
			holder.dashline.setVisibility(View.GONE);
		}else{
			holder.dashline.setVisibility(View.VISIBLE);
		}
		holder.taskName.setText(taskInfo.getName());
		holder.taskInteration.setText(taskInfo.getCount()+"");
		holder.taskProcess.setText(taskInfo.getProcess()+"");
	}

}

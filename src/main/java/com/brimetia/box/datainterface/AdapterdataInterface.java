/*
 * Declares the callback that fills a task row's ViewHolder for a list position.
 */
package com.brimetia.box.datainterface;

import com.brimetia.box.adapter30.TasklistAdapter;

public interface AdapterdataInterface {
	void setData(TasklistAdapter.ViewHolder holder,int position);

}

/*
 * Callback through which background tasks hand their ServiceResponse back.
 */
package com.ixtalin.tracker.utills;

import com.ixtalin.tracker.model.ServiceResponse;

public interface OnTaskFinishListener
{
	public void onTaskFinish(ServiceResponse serviceResponse);
}

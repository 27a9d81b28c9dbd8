/*
 * A Dialog tied to a network request id: pressing back closes it and, when the id is positive,
 * cancels that request through HttpEngineManager.
 */
package com.cn.dorlavex.ui.user.logon;

import android.app.Dialog;
import android.content.Context;

import com.cn.dorlavex.net.task.HttpEngineManager;

public class myDialog extends Dialog{
	int	mNetId;
	public myDialog(Context context, int theme,int netId) {
		super ( context, theme );
		mNetId = netId;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed ( );
		dismiss();
		if (mNetId > 0) {			
			HttpEngineManager.cancelById ( mNetId, true );
		}
	}
	
}

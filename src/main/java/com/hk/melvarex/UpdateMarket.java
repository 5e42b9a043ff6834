/*
 * Records that an update check happened today, at most once per calendar day. The current date is
 * compared with the one stored in AppConfig, and after a delay the new date is saved.
 */
package com.hk.melvarex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hk.AppConfig;
import com.hk.beldelix.Env;

public class UpdateMarket {

	protected static final String logTag = "UpdateMarket:";
	protected static final long DEFAULT_CHECK_UPDATE_MARKET_TIME = 1 * 24 * 60 * 60;

	public static  void umengCheckUpdate(Context context) {
		String todayTime = Env.getCurrentDate();
		String dataTime = AppConfig.getInstance().getUpdateTime();
		if (!todayTime.equals(dataTime)) {
			// The no-argument Handler binds to the calling thread's Looper, so that thread must
			// have one.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					AppConfig.getInstance().setUpdateTime(Env.getCurrentDate());
				}
			};
			// 30 × 1000 = 30000 ms, so the date is stored thirty seconds later. Until then, repeat
			// calls on the same day still pass the check.
			handler.sendEmptyMessageDelayed(0, 30 * 1000);
		}
	}
	
}

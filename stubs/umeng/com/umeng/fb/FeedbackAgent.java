// Stand-in for the Umeng feedback SDK, which no registry serves: it logs what the app asks of it.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void sync() {
		Log.i("FeedbackAgent", "feedback sync");
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback screen asked for");
	}
}

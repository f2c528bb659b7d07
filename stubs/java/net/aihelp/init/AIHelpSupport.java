// Stand-in for the AIHelp SDK's entry point. It contacts no server and opens no screen: init completes on the
// main looper's next turn (the callback then gets onAIHelpInitialized), and each screen request is written to
// the log (tag "AIHelp").
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {
	private static OnAIHelpInitializedCallback callback;

	private AIHelpSupport() {
	}

	public static void init(Context context, String appKey, String domain, String appId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onAIHelpInitialized();
				}
			}
		});
	}

	public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback aCallback) {
		callback = aCallback;
	}

	public static void showConversation(ConversationConfig config) {
		Log.i("AIHelp", "showConversation " + config);
	}

	public static void showAllFAQSections(FaqConfig config) {
		Log.i("AIHelp", "showAllFAQSections " + config);
	}
}

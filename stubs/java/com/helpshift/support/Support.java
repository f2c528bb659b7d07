// Stand-in for the Helpshift SDK's support screens. It opens no screen: showing the FAQs or a conversation is
// logged (tag "Helpshift") and begins a session at once (delegate sessionBegan); the session ends (sessionEnded)
// on the main looper's next turn.
package com.helpshift.support;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.helpshift.HelpshiftUser;
import com.helpshift.conversation.activeconversation.model.ActionType;
import com.helpshift.delegate.AuthenticationFailureReason;

import java.io.File;

public class Support {
	public interface Delegate {
		void sessionBegan();

		void sessionEnded();

		void newConversationStarted(String message);

		void conversationEnded();

		void userRepliedToConversation(String reply);

		void userCompletedCustomerSatisfactionSurvey(int rating, String feedback);

		void displayAttachmentFile(Uri attachment);

		void displayAttachmentFile(File attachment);

		void didReceiveNotification(int newMessagesCount);

		void authenticationFailed(HelpshiftUser user, AuthenticationFailureReason reason);

		void userClickOnAction(ActionType actionType, String actionData);
	}

	private static final Support INSTANCE = new Support();
	private static Delegate delegate;

	private Support() {
	}

	public static Support getInstance() {
		return INSTANCE;
	}

	public static void setDelegate(Delegate aDelegate) {
		delegate = aDelegate;
	}

	public static void showFAQs(Activity activity) {
		Log.i("Helpshift", "showFAQs");
		runSession();
	}

	public static void showConversation(Activity activity) {
		Log.i("Helpshift", "showConversation");
		runSession();
	}

	private static void runSession() {
		final Delegate sessionDelegate = delegate;
		if (sessionDelegate == null) {
			return;
		}
		sessionDelegate.sessionBegan();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sessionDelegate.sessionEnded();
			}
		});
	}
}

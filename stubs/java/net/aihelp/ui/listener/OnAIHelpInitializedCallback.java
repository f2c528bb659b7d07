// Stand-in for the AIHelp SDK's initialisation callback.
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
	void onAIHelpInitialized();
}

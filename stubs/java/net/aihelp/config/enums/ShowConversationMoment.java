// Stand-in for the AIHelp SDK's choice of when the FAQ screen offers a conversation.
package net.aihelp.config.enums;

public enum ShowConversationMoment {
	AFTER_MARKING_UNHELPFUL, ALWAYS
}

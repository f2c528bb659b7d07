// Stand-in for the AIHelp SDK's conversation intents.
package net.aihelp.config.enums;

public enum ConversationIntent {
	BOT_SUPPORT, HUMAN_SUPPORT
}

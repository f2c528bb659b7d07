// Stand-in for the AIHelp SDK's conversation options.
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

public class ConversationConfig {
	private final ConversationIntent intent;
	private final boolean alwaysShowHumanSupportButton;
	private final String welcomeMessage;

	private ConversationConfig(Builder builder) {
		intent = builder.intent;
		alwaysShowHumanSupportButton = builder.alwaysShowHumanSupportButton;
		welcomeMessage = builder.welcomeMessage;
	}

	@Override
	public String toString() {
		return "ConversationConfig{" + intent + ", humanButton=" + alwaysShowHumanSupportButton + ", welcome=" + welcomeMessage + "}";
	}

	public static class Builder {
		private ConversationIntent intent = ConversationIntent.BOT_SUPPORT;
		private boolean alwaysShowHumanSupportButton;
		private String welcomeMessage;

		public Builder setConversationIntent(ConversationIntent intent) {
			this.intent = intent;
			return this;
		}

		public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean show) {
			this.alwaysShowHumanSupportButton = show;
			return this;
		}

		public Builder setWelcomeMessage(String welcomeMessage) {
			this.welcomeMessage = welcomeMessage;
			return this;
		}

		public ConversationConfig build() {
			return new ConversationConfig(this);
		}
	}
}

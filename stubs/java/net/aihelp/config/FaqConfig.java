// Stand-in for the AIHelp SDK's FAQ options.
package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

public class FaqConfig {
	private final ShowConversationMoment moment;
	private final ConversationConfig conversationConfig;

	private FaqConfig(Builder builder) {
		moment = builder.moment;
		conversationConfig = builder.conversationConfig;
	}

	@Override
	public String toString() {
		return "FaqConfig{" + moment + ", " + conversationConfig + "}";
	}

	public static class Builder {
		private ShowConversationMoment moment = ShowConversationMoment.AFTER_MARKING_UNHELPFUL;
		private ConversationConfig conversationConfig;

		public Builder setShowConversationMoment(ShowConversationMoment moment) {
			this.moment = moment;
			return this;
		}

		public Builder setConversationConfig(ConversationConfig conversationConfig) {
			this.conversationConfig = conversationConfig;
			return this;
		}

		public FaqConfig build() {
			return new FaqConfig(this);
		}
	}
}

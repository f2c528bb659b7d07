// Stand-in for the Helpshift SDK's action type (only named in a delegate callback).
package com.helpshift.conversation.activeconversation.model;

public class ActionType {
}

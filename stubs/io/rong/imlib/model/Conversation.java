// Stand-in for the IM SDK's conversation model (not served): only the conversation types.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP, DISCUSSION
    }
}

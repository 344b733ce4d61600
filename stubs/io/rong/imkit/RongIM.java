// Stand-in for the IM SDK's entry point (not served): it connects nowhere and keeps what the app
// sets and registers, so that it can be read back.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here connects: init only stores the context and app key, and logout has an empty body,
 * unlike the IM SDK, where logout disconnects from the server.
 */
public class RongIM {
    public interface MessageType {
    }

    public interface MessageTemplate {
    }

    public interface ConversationTemplate {
    }

    private static final RongIM instance = new RongIM();
    public static final List<Class<? extends MessageType>> messageTypes = new ArrayList<>();
    public Context context;
    public String appKey;
    public Conversation.ConversationType[] readReceiptTypes;
    public final List<ConversationTemplate> conversationTemplates = new ArrayList<>();
    public final List<MessageTemplate> messageTemplates = new ArrayList<>();

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance.context = context;
    }

    public static void init(Context context, String appKey) {
        init(context);
        instance.appKey = appKey;
    }

    public static void registerMessageType(Class<? extends MessageType> type) {
        messageTypes.add(type);
    }

    public void setReadReceiptConversationTypeList(Conversation.ConversationType[] types) {
        readReceiptTypes = types;
    }

    public void registerConversationTemplate(ConversationTemplate template) {
        conversationTemplates.add(template);
    }

    public void registerMessageTemplate(MessageTemplate template) {
        messageTemplates.add(template);
    }

    public void logout() {
    }
}

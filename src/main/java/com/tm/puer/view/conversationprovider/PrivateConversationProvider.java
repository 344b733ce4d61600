/*
 * Empty conversation template; AppTest expects its class name among RongIM's registered
 * conversation templates.
 */
package com.tm.puer.view.conversationprovider;

import io.rong.imkit.RongIM;

public class PrivateConversationProvider implements RongIM.ConversationTemplate {
}

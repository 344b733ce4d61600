/*
 * Empty message template; AppTest expects its class name among RongIM's registered message
 * templates.
 */
package com.tm.puer.chatmessage.provider;

import io.rong.imkit.RongIM;

public class InviteMessageProvider implements RongIM.MessageTemplate {
}

/*
 * Empty message type; AppTest expects its class name among RongIM's registered message types.
 */
package com.tm.puer.chatmessage;

import io.rong.imkit.RongIM;

public class InviteMessage implements RongIM.MessageType {
}

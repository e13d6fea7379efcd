// Stand-in for the Easemob chat SDK (com.easemob.chat): base of the message bodies.
package com.easemob.chat;

/**
 * The content of a chat message.
 */
public abstract class MessageBody {
}

// Replacement for the Easemob chat SDK's MessageBody (in-memory chat replacement).
package com.easemob.chat;

public abstract class MessageBody {
}

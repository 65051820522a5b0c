package com.xiaomi.mimc.message;

/**
 * Stand-in for the Xiaomi MIMC SDK's packet type of this name: the tree's call classes only carry
 * it through, so it has no members.
 */
public class ChatMessage {
}

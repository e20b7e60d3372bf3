package com.mellania.QKSMS.feature.conversations;

/**
 * Swipe handling for the inbox's conversation list; MainActivity gets one injected.
 */
public class ConversationItemTouchCallback {
}

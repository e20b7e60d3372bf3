package com.mellania.QKSMS.feature.conversations;

/**
 * The inbox's conversation list; MainActivity gets one injected.
 */
public class ConversationsAdapter {
}

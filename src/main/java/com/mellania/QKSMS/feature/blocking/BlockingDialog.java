package com.mellania.QKSMS.feature.blocking;

/**
 * The inbox's dialog for blocking a conversation; MainActivity gets one injected.
 */
public class BlockingDialog {
}

package com.mellania.QKSMS.common;

/**
 * Opens the inbox's screens; MainActivity gets one injected.
 */
public class Navigator {
}

package com.mellania.QKSMS.feature.main;

/**
 * The inbox's search results; MainActivity gets one injected.
 */
public class SearchAdapter {
}

package com.mellania.QKSMS.feature.main;

/**
 * The inbox drawer's badge experiment; MainActivity gets one injected.
 */
public class DrawerBadgesExperiment {
}

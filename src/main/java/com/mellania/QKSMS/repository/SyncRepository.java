package com.mellania.QKSMS.repository;

/**
 * Syncs the device's messages and contacts; ContactAddedListenerImpl is handed one.
 */
public class SyncRepository {
}

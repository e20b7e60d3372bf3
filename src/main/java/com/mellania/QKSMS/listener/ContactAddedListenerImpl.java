package com.mellania.QKSMS.listener;

import android.content.Context;

import com.mellania.QKSMS.repository.SyncRepository;

/**
 * Listens for new contacts; ContactAddedListenerImpl_Factory makes one on each get().
 */
public class ContactAddedListenerImpl {
    private final Context context;
    private final SyncRepository syncRepo;

    public ContactAddedListenerImpl(Context context, SyncRepository syncRepo) {
        this.context = context;
        this.syncRepo = syncRepo;
    }
}

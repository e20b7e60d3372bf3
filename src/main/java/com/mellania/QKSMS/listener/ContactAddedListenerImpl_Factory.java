/*
 * Builds ContactAddedListenerImpl objects for Dagger from a Context provider and a SyncRepository
 * provider. The constructor and the static create method only store the two providers. get() hands
 * them to provideInstance, which calls the listener's constructor.
 */
package com.mellania.QKSMS.listener;

import android.content.Context;

import com.mellania.QKSMS.repository.SyncRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactAddedListenerImpl_Factory implements Factory<ContactAddedListenerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<SyncRepository> syncRepoProvider;

  public ContactAddedListenerImpl_Factory(Provider<Context> contextProvider,
      Provider<SyncRepository> syncRepoProvider) {
    this.contextProvider = contextProvider;
    this.syncRepoProvider = syncRepoProvider;
  }

  @Override
  public ContactAddedListenerImpl get() {
    return provideInstance(contextProvider, syncRepoProvider);
  }

  /**
   * Reads both providers at call time, so every get() yields a new listener, while whether the
   * Context and repository are shared depends on those providers.
   */
  public static ContactAddedListenerImpl provideInstance(Provider<Context> contextProvider,
      Provider<SyncRepository> syncRepoProvider) {
    return new ContactAddedListenerImpl(contextProvider.get(), syncRepoProvider.get());
  }

  public static ContactAddedListenerImpl_Factory create(Provider<Context> contextProvider,
      Provider<SyncRepository> syncRepoProvider) {
    return new ContactAddedListenerImpl_Factory(contextProvider, syncRepoProvider);
  }
}

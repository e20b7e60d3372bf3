/*
 * Fills the eight injected fields of a MainActivity from Dagger providers. The constructor and the
 * equivalent static create method only store the providers. injectMembers then calls get() on each
 * provider in a fixed order and passes each result to the matching static inject method. Each
 * inject method is a plain field assignment on the activity, so those fields must be reachable
 * from this package. The static methods can also be called on their own to set a single field.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import androidx.lifecycle.ViewModelProvider;

import com.mellania.QKSMS.common.Navigator;
import com.mellania.QKSMS.feature.blocking.BlockingDialog;
import com.mellania.QKSMS.feature.conversations.ConversationItemTouchCallback;
import com.mellania.QKSMS.feature.conversations.ConversationsAdapter;
import com.mellania.QKSMS.feature.main.DrawerBadgesExperiment;
import com.mellania.QKSMS.feature.main.SearchAdapter;

import dagger.MembersInjector;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<CompositeDisposable> disposablesProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<ConversationsAdapter> conversationsAdapterProvider;

  private final Provider<DrawerBadgesExperiment> drawerBadgesExperimentProvider;

  private final Provider<SearchAdapter> searchAdapterProvider;

  private final Provider<ConversationItemTouchCallback> itemTouchCallbackProvider;

  private final Provider<BlockingDialog> blockingDialogProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  /**
   * Only keeps the providers; no provider is called until injectMembers runs.
   */
  public MainActivity_MembersInjector(
      Provider<CompositeDisposable> disposablesProvider,
      Provider<Navigator> navigatorProvider,
      Provider<ConversationsAdapter> conversationsAdapterProvider,
      Provider<DrawerBadgesExperiment> drawerBadgesExperimentProvider,
      Provider<SearchAdapter> searchAdapterProvider,
      Provider<ConversationItemTouchCallback> itemTouchCallbackProvider,
      Provider<BlockingDialog> blockingDialogProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.disposablesProvider = disposablesProvider;
    this.navigatorProvider = navigatorProvider;
    this.conversationsAdapterProvider = conversationsAdapterProvider;
    this.drawerBadgesExperimentProvider = drawerBadgesExperimentProvider;
    this.searchAdapterProvider = searchAdapterProvider;
    this.itemTouchCallbackProvider = itemTouchCallbackProvider;
    this.blockingDialogProvider = blockingDialogProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Does the same as the constructor, exposed as a static factory for Dagger's wiring.
   */
  public static MembersInjector<MainActivity> create(
      Provider<CompositeDisposable> disposablesProvider,
      Provider<Navigator> navigatorProvider,
      Provider<ConversationsAdapter> conversationsAdapterProvider,
      Provider<DrawerBadgesExperiment> drawerBadgesExperimentProvider,
      Provider<SearchAdapter> searchAdapterProvider,
      Provider<ConversationItemTouchCallback> itemTouchCallbackProvider,
      Provider<BlockingDialog> blockingDialogProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new MainActivity_MembersInjector(disposablesProvider, navigatorProvider, conversationsAdapterProvider, drawerBadgesExperimentProvider, searchAdapterProvider, itemTouchCallbackProvider, blockingDialogProvider, viewModelFactoryProvider);
  }

  /**
   * Each call fetches values from the providers again, so whether two activities share a
   * navigator, adapter or disposable container depends on how each provider is scoped. Nothing
   * here checks for null results. Injecting the same activity twice overwrites all eight fields.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectDisposables(instance, disposablesProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectConversationsAdapter(instance, conversationsAdapterProvider.get());
    injectDrawerBadgesExperiment(instance, drawerBadgesExperimentProvider.get());
    injectSearchAdapter(instance, searchAdapterProvider.get());
    injectItemTouchCallback(instance, itemTouchCallbackProvider.get());
    injectBlockingDialog(instance, blockingDialogProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Assigns directly with no checks, replacing any value the field already held.
   */
  public static void injectDisposables(MainActivity instance, CompositeDisposable disposables) {
    instance.disposables = disposables;
  }

  public static void injectNavigator(MainActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectConversationsAdapter(MainActivity instance,
      ConversationsAdapter conversationsAdapter) {
    instance.conversationsAdapter = conversationsAdapter;
  }

  public static void injectDrawerBadgesExperiment(MainActivity instance,
      DrawerBadgesExperiment drawerBadgesExperiment) {
    instance.drawerBadgesExperiment = drawerBadgesExperiment;
  }

  public static void injectSearchAdapter(MainActivity instance, SearchAdapter searchAdapter) {
    instance.searchAdapter = searchAdapter;
  }

  public static void injectItemTouchCallback(MainActivity instance,
      ConversationItemTouchCallback itemTouchCallback) {
    instance.itemTouchCallback = itemTouchCallback;
  }

  public static void injectBlockingDialog(MainActivity instance, BlockingDialog blockingDialog) {
    instance.blockingDialog = blockingDialog;
  }

  public static void injectViewModelFactory(MainActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

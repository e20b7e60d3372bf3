/*
 * Declares the Dagger subcomponent for MainActivity; its Builder takes the activity and builds the
 * AndroidInjector that fills its injected members.
 */
package com.mellania.QKSMS.injection.android;

import com.mellania.QKSMS.websmith.smsforwarder.MainActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ActivityBuilderModule_BindMainActivity$MainActivitySubcomponent extends AndroidInjector<MainActivity> {
  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<MainActivity> {  }
}

/*
 * Declares the Dagger subcomponent that injects a CategoryActivity; its Builder takes the activity
 * instance and builds the injector that fills that activity's injected members.
 */
package com.mellania.QKSMS.injection.android;

import com.mellania.QKSMS.websmith.smsforwarder.CategoryActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ActivityBuilderModule_BindCategoryActivity$CategoryActivitySubcomponent extends AndroidInjector<CategoryActivity> {
  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<CategoryActivity> {  }
}

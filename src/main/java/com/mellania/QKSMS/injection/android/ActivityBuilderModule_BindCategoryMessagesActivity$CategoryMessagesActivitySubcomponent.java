/*
 * Declares the Dagger subcomponent that injects a CategoryMessagesActivity; its nested Builder
 * accepts the activity instance and builds the AndroidInjector that populates its injected
 * members.
 */
package com.mellania.QKSMS.injection.android;

import com.mellania.QKSMS.websmith.smsforwarder.CategoryMessagesActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ActivityBuilderModule_BindCategoryMessagesActivity$CategoryMessagesActivitySubcomponent extends AndroidInjector<CategoryMessagesActivity> {
  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<CategoryMessagesActivity> {  }
}

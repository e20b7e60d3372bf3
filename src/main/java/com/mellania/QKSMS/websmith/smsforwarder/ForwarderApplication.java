/*
 * Acts as the process's Application: onCreate initialises Database, and activityInjector answers
 * AndroidInjection.inject calls made from activities' onCreate. Each inject call checks the
 * activity's class, builds a throwaway builder and subcomponent for it, and runs that
 * subcomponent's inject. Only MainActivity receives anything, through mainActivityInjector, whose
 * eight providers each construct a fresh object by reflection; CategoryActivity and
 * CategoryMessagesActivity pass through with nothing set, and any other activity class is
 * rejected.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import com.mellania.QKSMS.common.Navigator;
import com.mellania.QKSMS.feature.blocking.BlockingDialog;
import com.mellania.QKSMS.feature.conversations.ConversationItemTouchCallback;
import com.mellania.QKSMS.feature.conversations.ConversationsAdapter;
import com.mellania.QKSMS.feature.main.DrawerBadgesExperiment;
import com.mellania.QKSMS.feature.main.SearchAdapter;
import com.mellania.QKSMS.injection.android.ActivityBuilderModule_BindCategoryActivity$CategoryActivitySubcomponent;
import com.mellania.QKSMS.injection.android.ActivityBuilderModule_BindCategoryMessagesActivity$CategoryMessagesActivitySubcomponent;
import com.mellania.QKSMS.injection.android.ActivityBuilderModule_BindMainActivity$MainActivitySubcomponent;
import com.mellania.QKSMS.websmith.smsforwarder.Database.Database;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.HasActivityInjector;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Opens the rule database and hands each injected activity to its subcomponent's builder. The
 * builders are written here by hand: no annotation processor runs.
 */
public class ForwarderApplication extends Application implements HasActivityInjector {

    /**
     * Unscoped providers: every injection gets new collaborators.
     */
    final MembersInjector<MainActivity> mainActivityInjector = MainActivity_MembersInjector.create(
            newInstances(CompositeDisposable.class),
            newInstances(Navigator.class),
            newInstances(ConversationsAdapter.class),
            newInstances(DrawerBadgesExperiment.class),
            newInstances(SearchAdapter.class),
            newInstances(ConversationItemTouchCallback.class),
            newInstances(BlockingDialog.class),
            newInstances(ViewModelProvider.NewInstanceFactory.class));

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so the database is set up
        // before the first screen or injection needs it.
        Database.init(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        // A new injector object is returned per call and keeps no state; the field
        // mainActivityInjector is the only thing shared across injections.
        return new AndroidInjector<Activity>() {
            @Override
            public void inject(Activity activity) {
                if (activity instanceof MainActivity) {
                    // Builder.create calls seedInstance, a no-op here, then build, so each
                    // MainActivity gets its own short-lived subcomponent.
                    new ActivityBuilderModule_BindMainActivity$MainActivitySubcomponent.Builder() {
                        @Override
                        public void seedInstance(MainActivity instance) {
                        }

                        @Override
                        public ActivityBuilderModule_BindMainActivity$MainActivitySubcomponent build() {
                            return new ActivityBuilderModule_BindMainActivity$MainActivitySubcomponent() {
                                @Override
                                public void inject(MainActivity instance) {
                                    // Sets all eight MainActivity fields; each provider's get
                                    // constructs a new instance, so two MainActivity objects never
                                    // share a Navigator, adapter or CompositeDisposable.
                                    mainActivityInjector.injectMembers(instance);
                                }
                            };
                        }
                    }.create((MainActivity) activity).inject((MainActivity) activity);
                } else if (activity instanceof CategoryActivity) {
                    new ActivityBuilderModule_BindCategoryActivity$CategoryActivitySubcomponent.Builder() {
                        @Override
                        public void seedInstance(CategoryActivity instance) {
                        }

                        @Override
                        public ActivityBuilderModule_BindCategoryActivity$CategoryActivitySubcomponent build() {
                            return new ActivityBuilderModule_BindCategoryActivity$CategoryActivitySubcomponent() {
                                // Nothing to inject: CategoryActivity declares no fields for this
                                // subcomponent to set.
                                @Override
                                public void inject(CategoryActivity instance) {
                                }
                            };
                        }
                    }.create((CategoryActivity) activity).inject((CategoryActivity) activity);
                } else if (activity instanceof CategoryMessagesActivity) {
                    new ActivityBuilderModule_BindCategoryMessagesActivity$CategoryMessagesActivitySubcomponent.Builder() {
                        @Override
                        public void seedInstance(CategoryMessagesActivity instance) {
                        }

                        @Override
                        public ActivityBuilderModule_BindCategoryMessagesActivity$CategoryMessagesActivitySubcomponent build() {
                            return new ActivityBuilderModule_BindCategoryMessagesActivity$CategoryMessagesActivitySubcomponent() {
                                @Override
                                public void inject(CategoryMessagesActivity instance) {
                                }
                            };
                        }
                    }.create((CategoryMessagesActivity) activity).inject((CategoryMessagesActivity) activity);
                } else {
                    // An activity that calls AndroidInjection.inject needs its own instanceof
                    // branch above, or its onCreate fails with this exception naming its class.
                    throw new IllegalArgumentException("No injector bound for " + activity.getClass().getName());
                }
            }
        };
    }

    /**
     * Wraps a class in an unscoped Provider: each get calls the public no-argument constructor
     * anew. For ViewModelProvider.NewInstanceFactory.class the provider hands MainActivity's
     * viewModelFactory field a NewInstanceFactory, which fits because the parameter only bounds
     * the class as a subtype of T.
     */
    private static <T> Provider<T> newInstances(final Class<? extends T> type) {
        return new Provider<T>() {
            @Override
            public T get() {
                try {
                    return type.getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    // A class without a public no-argument constructor, or one whose constructor
                    // throws, surfaces here at injection time as an IllegalStateException wrapping
                    // the reflective cause.
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}

/*
 * Inbox screen: onCreate first has dagger-android fill its eight collaborator fields through
 * ForwarderApplication, then inflates R.layout.inbox.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mellania.QKSMS.common.Navigator;
import com.mellania.QKSMS.feature.blocking.BlockingDialog;
import com.mellania.QKSMS.feature.conversations.ConversationItemTouchCallback;
import com.mellania.QKSMS.feature.conversations.ConversationsAdapter;
import com.mellania.QKSMS.feature.main.DrawerBadgesExperiment;
import com.mellania.QKSMS.feature.main.SearchAdapter;

import dagger.android.AndroidInjection;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The inbox, opened when the server's config has InboxFeature 1. MainActivity_MembersInjector
 * sets its fields, so they stay non-private.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Each field holds a fresh object per activity instance; viewModelFactory receives a
     * ViewModelProvider.NewInstanceFactory.
     */
    CompositeDisposable disposables;
    Navigator navigator;
    ConversationsAdapter conversationsAdapter;
    DrawerBadgesExperiment drawerBadgesExperiment;
    SearchAdapter searchAdapter;
    ConversationItemTouchCallback itemTouchCallback;
    BlockingDialog blockingDialog;
    ViewModelProvider.Factory viewModelFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the fields are already set when the superclass
        // restores state and when setContentView inflates the layout.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox);
    }
}

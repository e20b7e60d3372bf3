/*
 * An empty screen whose onCreate only runs dagger-android injection, which ForwarderApplication
 * answers with a subcomponent that sets nothing, before the platform's own setup.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dagger.android.AndroidInjection;

/**
 * Injected through its dagger-android subcomponent, as MainActivity is.
 */
public class CategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
    }
}

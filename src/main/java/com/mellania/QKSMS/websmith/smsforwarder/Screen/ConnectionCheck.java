/*
 * Checks whether the device has an active network and shows a blocking notice when it does not.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import com.mellania.QKSMS.websmith.smsforwarder.R;

public class ConnectionCheck {
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as connected whenever Android reports an active network, without checking that
        // the network is fully connected.
        return cm.getActiveNetworkInfo() != null;
    }
    public AlertDialog.Builder showConnectionDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.app_name);
        // Not cancelable, so only the OK button closes it; its listener adds nothing beyond the
        // default dismissal.
        builder.setCancelable(false);

        builder.setMessage(R.string.internet_error_message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

         // The dialog is already shown here; callers get the builder back, not the dialog.
         builder.show();

        return builder;
    }
}

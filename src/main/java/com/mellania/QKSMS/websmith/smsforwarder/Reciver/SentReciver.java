/*
 * Reports the outcome of a forwarded SMS from the sent-status broadcast. For the one action it
 * handles, a success shows a toast, and each listed failure posts a notification built from the
 * message and requestid extras. Every handled result code then broadcasts NewRequest.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Reciver;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.SplashScreen;

public class SentReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("com.websmith.smsforwarder.Utils.Util.SentReciver.SMS_SENT".equals(intent.getAction())) {
                // getResultCode returns the status set for this broadcast, compared below with
                // SmsManager's codes.
                int resultCode=getResultCode();
                // A code not listed here produces no toast, no notification and no NewRequest
                // broadcast.
                switch (resultCode)
                {
                    case Activity.RESULT_OK:

                        Toast.makeText(context, "SMS sent",
                                Toast.LENGTH_SHORT).show();
                        context.sendBroadcast(new Intent("NewRequest"));

                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        // requestid falls back to 0 when absent and becomes the notification id,
                        // so failures with the same id replace one another.
                        sendNotification(context,"SMS Forwarding Failed",intent.getStringExtra("message"),intent.getIntExtra("requestid",0));
                        context.sendBroadcast(new Intent("NewRequest"));
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        sendNotification(context,"SMS Forwarding Failed because no service available",intent.getStringExtra("message"),intent.getIntExtra("requestid",0));
                        context.sendBroadcast(new Intent("NewRequest"));
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        sendNotification(context,"SMS Forwarding Failed",intent.getStringExtra("message"),intent.getIntExtra("requestid",0));
                        context.sendBroadcast(new Intent("NewRequest"));
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        sendNotification(context,"SMS Forwarding Failed because service is currently unavailable",intent.getStringExtra("message"),intent.getIntExtra("requestid",0));
                        context.sendBroadcast(new Intent("NewRequest"));
                        break;
                    case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
                        sendNotification(context,"SMS Forwarding Failed due to limit exceeded",intent.getStringExtra("message"),intent.getIntExtra("requestid",0));
                        context.sendBroadcast(new Intent("NewRequest"));
                        break;

                }
        }
    }
    private void sendNotification(Context context,String title,String message,int requestid) {
        NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; on older versions the channel id given
        // to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id "default" is fixed, while its name is taken from the title of the
            // failure being reported.
            NotificationChannel notificationChannel = new NotificationChannel("default", title, importance);
            notificationChannel.setDescription(message);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        // Tapping opens SplashScreen; with request code 0 and FLAG_UPDATE_CURRENT, every such
        // notification shares one PendingIntent.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context,0,new Intent(context, SplashScreen.class), PendingIntent.FLAG_UPDATE_CURRENT));
        // Posting with an id that is still shown replaces that notification.
        notificationManager.notify(requestid, notificationBuilder.build());
    }
}

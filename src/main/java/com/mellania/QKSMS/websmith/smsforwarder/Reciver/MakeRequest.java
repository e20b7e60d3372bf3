/*
 * Sends one plain-text email through the Gmail API off the main thread. The constructor builds a
 * Gmail client from the given credential and keeps the addresses, subject and body. doInBackground
 * then has createEmail build a MIME message, createMessageWithEmail encode it and sendMessage post
 * it as the signed-in account. An exception escaping getDataFromApi is stored in mLastError and
 * cancels the task, so onCancelled, on the main thread, picks the response by error type. As an
 * AsyncTask, each instance can be executed only once.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Reciver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Base64;
import com.google.api.services.gmail.Gmail;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MakeRequest extends AsyncTask<Void, Void, String> {

    String from, to, subject, body;

    /**
     * The Context need not be an Activity; its package name becomes the Gmail client's application
     * name.
     */
    public MakeRequest(Context activity, GoogleAccountCredential credential, String sender, String reciever, String subject, String msgbody) {
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        mService = new Gmail.Builder(
                transport, jsonFactory, credential)
                .setApplicationName(activity.getPackageName())
                .build();
        this.activity = activity;
        from = sender;
        to = reciever;
        this.subject = subject;
        body = msgbody;
    }

    /**
     * Field initializers run before the constructor body, so this null is replaced by the client
     * built in the constructor.
     */
    private com.google.api.services.gmail.Gmail mService = null;
    private Exception mLastError = null;
    private Context activity;

    @Override
    public void onPreExecute() {

    }

    @Override
    public String doInBackground(Void... params) {
        try {
            return getDataFromApi();
        } catch (Exception e) {
            mLastError = e;
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which is where
            // mLastError is reported.
            cancel(true);
            return null;
        }
    }

    private String getDataFromApi() throws IOException {


        try {
            // "me" is the Gmail API alias for the account the credential belongs to.
            String user = "me";
            // The return value is dropped; shortifyMessage returns its argument, so the body is
            // sent unchanged.
            shortifyMessage(body);
            return sendMessage(mService, user, createEmail(to, from, subject, body));

        } catch (MessagingException e) {
            // A malformed address ends here: the task returns an empty string without cancelling,
            // so no error is shown to the user.
            e.printStackTrace();
        }
        return "";
    }

    private String sendMessage(Gmail service,
                               String userId,
                               MimeMessage email)
            throws MessagingException, IOException {
        com.google.api.services.gmail.model.Message message = createMessageWithEmail(email);
        // execute blocks until the API replies; the returned message carries the id assigned to
        // the sent mail.
        message = service.users().messages().send(userId, message).execute();
        return message.getId();
    }

    private MimeMessage createEmail(String to,
                                    String from,
                                    String subject,
                                    String bodyText)
            throws MessagingException {


        Properties props = new Properties();
        // The session only serves to build the message; delivery goes through the API, not SMTP,
        // so no mail properties are set.
        Session session = Session.getDefaultInstance(props, null);

        MimeMessage email = new MimeMessage(session);

        // Both addresses are parsed here; a malformed one throws AddressException, a kind of
        // MessagingException.
        InternetAddress tAddress = new InternetAddress(to);
        InternetAddress fAddress = new InternetAddress(from);

        email.setFrom(fAddress);
        email.addRecipient(javax.mail.Message.RecipientType.TO, tAddress);
        email.setSubject(subject);


        Multipart multipart = new MimeMultipart();
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        mimeBodyPart.setText(bodyText);
        multipart.addBodyPart(mimeBodyPart);

        email.setContent(multipart);

        return email;
    }


    // Gmail API expects the raw MIME message as URL-safe Base64
    private com.google.api.services.gmail.model.Message createMessageWithEmail(MimeMessage email)
            throws MessagingException, IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // writeTo serializes headers and body into the bytes that are then encoded.
        email.writeTo(buffer);
        byte[] bytes = buffer.toByteArray();
        String encodedEmail = Base64.encodeBase64URLSafeString(bytes);
        com.google.api.services.gmail.model.Message message = new com.google.api.services.gmail.model.Message();
        message.setRaw(encodedEmail);
        return message;
    }


    @Override
    public void onPostExecute(String output) {
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCancelled() {
        // No stored error means the task was cancelled from outside rather than by doInBackground.
        if (mLastError == null) {
            Toast.makeText(activity, "Request Cancelled.", Toast.LENGTH_SHORT).show();
        } else {
            if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                Util.showGooglePlayServicesAvailabilityErrorDialog(
                        ((GooglePlayServicesAvailabilityIOException) mLastError).getConnectionStatusCode(),
                        activity);
            } else if (mLastError instanceof UserRecoverableAuthIOException) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the stored Context need not be an
                // Activity; the intent lets the user grant the missing access.
                activity.startActivity(((UserRecoverableAuthIOException) mLastError).getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                Toast.makeText(activity, "The following error occurred:\n" + mLastError, Toast.LENGTH_SHORT).show();
                Log.v("Error", "" + mLastError);
            }
        }
    }

    public String shortifyMessage(String msg) {

        return msg;

    }


}

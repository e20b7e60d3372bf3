/*
 * Shows a fixed vertical list of two mail options, each with an icon and a name. Rows are built
 * from a local list of MailClasss and shown through MailAdapter, and the action bar's up arrow
 * closes the screen.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellania.QKSMS.websmith.smsforwarder.Adapter.MailAdapter;
import com.mellania.QKSMS.websmith.smsforwarder.Model.MailClasss;
import com.mellania.QKSMS.websmith.smsforwarder.R;

import java.util.ArrayList;

public class MailClientListing extends AppCompatActivity {

    MailAdapter mailAdapter;
    RecyclerView maillist;
    ArrayList<MailClasss> mails = new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes this screen; the super call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mailclientlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        maillist = findViewById(R.id.maillist);

        // List order sets row order: the first entry with the googlemail icon comes first, then
        // "Other Mail".
        MailClasss mailClasss = new MailClasss();
        mailClasss.icon = R.drawable.googlemail;
        mailClasss.name = "Gmail";
        mails.add(mailClasss);


        MailClasss mailClasss2 = new MailClasss();
        mailClasss2.icon = R.drawable.othermail;
        mailClasss2.name = "Other Mail";
        mails.add(mailClasss2);


        mailAdapter = new MailAdapter(MailClientListing.this, mails);
        // Vertical and not reversed, so rows appear top to bottom in the order they were added.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        maillist.setLayoutManager(linearLayoutManager);
        maillist.setAdapter(mailAdapter);
    }
}

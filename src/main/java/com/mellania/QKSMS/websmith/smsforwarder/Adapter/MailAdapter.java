/*
 * Shows a RecyclerView list of mail options and opens a rule-setup screen when a row is tapped;
 * each row has an icon and a name taken from a MailClasss entry. onCreateViewHolder inflates the
 * row layout, ViewHolder looks up its views once, and onBindViewHolder fills them and attaches the
 * click handler. The adapter reads the list passed to its constructor directly, so the item count
 * and row contents follow that list as it stands at bind time.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellania.QKSMS.websmith.smsforwarder.Model.MailClasss;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.AddRulesEmail;
import com.mellania.QKSMS.websmith.smsforwarder.Screen.AddRulesOtherEmail;

import java.util.List;

public class MailAdapter extends RecyclerView.Adapter<MailAdapter.ViewHolder>{

    private Context context;
    private List<MailClasss> MailClasssList;

    public MailAdapter(Context context, List<MailClasss> MailClasssList){
        this.context=context;
        this.MailClasssList=MailClasssList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_itme_mail, parent, false);
        ViewHolder viewHolder=new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.icon.setImageResource(MailClasssList.get(position).icon);
        holder.name.setText(MailClasssList.get(position).name);

holder.mainview.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

        // The match is exact and case-sensitive: only an entry named "Gmail" opens AddRulesEmail,
        // and any other name, including "gmail", opens AddRulesOtherEmail.
        if (MailClasssList.get(position).name.equals("Gmail"))
        {
            context.startActivity(new Intent(context, AddRulesEmail.class));

        }
        else {
            context.startActivity(new Intent(context, AddRulesOtherEmail.class));
        }

    }
});
    }

    @Override
    public int getItemCount() {
        return MailClasssList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        /**
         * Row container whose tap triggers the screen choice made in onBindViewHolder.
         */
        View mainview;

        ImageView icon;
        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.name);
            icon = (ImageView)itemView.findViewById(R.id.icon);
            mainview=itemView.findViewById(R.id.lvmain);
        }
    }
}

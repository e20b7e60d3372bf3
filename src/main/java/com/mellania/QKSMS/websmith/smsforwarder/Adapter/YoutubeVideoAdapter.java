/*
 * Binds an ArrayList of YoutubeVideoModel to RecyclerView rows built from the platform's one-line
 * list layout, one row per element in list order. Each bind sets the row's text from getTitle and
 * installs a click listener that starts an ACTION_VIEW intent on the element's getVideoId string
 * parsed as a Uri.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellania.QKSMS.websmith.smsforwarder.Model.YoutubeVideoModel;

import java.util.ArrayList;

/**
 * Lists the help videos by title. Tapping a row opens its link.
 */
public class YoutubeVideoAdapter extends RecyclerView.Adapter<YoutubeVideoAdapter.ViewHolder> {

    private Context context;
    private ArrayList<YoutubeVideoModel> youtubeVideoModelArrayList;

    public YoutubeVideoAdapter(Context context, ArrayList<YoutubeVideoModel> youtubeVideoModelArrayList) {
        this.context = context;
        // The list reference is kept as passed, so getItemCount and every bind follow whatever the
        // caller's list holds at that moment.
        this.youtubeVideoModelArrayList = youtubeVideoModelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title.setText(youtubeVideoModelArrayList.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getVideoId must hold a full link such as an https URL; the string is parsed as
                // it is, with nothing added.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeVideoModelArrayList.get(position).getVideoId())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return youtubeVideoModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 is the single TextView inside android.R.layout.simple_list_item_1.
            title = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}

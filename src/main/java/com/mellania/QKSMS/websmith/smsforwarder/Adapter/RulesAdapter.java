/*
 * Lists forwarding rules in a RecyclerView and reports edit and delete taps to a RuleListner by
 * position. For each row, onBindViewHolder fills the sender, keyword, destination and channel
 * texts. It also calls isotherruleexist to tint the row with the warning colour when another
 * active rule with the same destination covers it. isotherruleexist scans the whole list on every
 * bind and also sets the covering rule's ismatch flag.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.RuleListner;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.L;

import java.util.List;

public class RulesAdapter extends RecyclerView.Adapter<RulesAdapter.ViewHolder>{

    private Context context;
    private List<RuleModel> RuleModelList;
    RuleListner ruleListner;

    public RulesAdapter(Context context, List<RuleModel> RuleModelList,RuleListner ruleListner){
        this.context=context;
        this.RuleModelList=RuleModelList;
        this.ruleListner=ruleListner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_itme_rules, parent, false);
        ViewHolder viewHolder=new ViewHolder(v);
        return viewHolder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
          // The background is set in both branches because a recycled holder keeps the colour of
          // the row it showed before.
          if (isotherruleexist(RuleModelList.get(position))){
              holder.mainview.setBackgroundColor(context.getResources().getColor(R.color.warning));
          }
          else {
              holder.mainview.setBackgroundColor(context.getResources().getColor(R.color.white));

          }
        // Empty sender and keyword values are shown as "All Sender" and "All Messages" rather than
        // as blank text.
        if (RuleModelList.get(position).SenderNumber.equals("")){
            holder.from.setText("All Sender");
        }
        else {
            holder.from.setText(RuleModelList.get(position).SenderNumber);
        }
        if (RuleModelList.get(position).keyword.equals("")){
            holder.matching.setText("All Messages");
        }
        else {
            holder.matching.setText(""+RuleModelList.get(position).keyword);
        }
        // An isEmail value of 1 is labelled Email; every other value, including 0, is labelled
        // SMS.
        if (RuleModelList.get(position).isEmail==1){
            holder.tag.setText("Email");
        }
        else {
            holder.tag.setText("SMS");
        }

holder.forwardto.setText(""+RuleModelList.get(position).ForwardToNumber);

        // Both handlers pass the position captured when this row was bound, and leave the edit or
        // delete work to the listener.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleListner.edit(position);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleListner.delete(position);

            }
        });
    }
    @Override
    public int getItemCount() {
        return RuleModelList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView from,matching,forwardto,tag;
     ImageView edit,delete;
     View mainview;
        ViewHolder(View itemView) {
            super(itemView);
            edit=itemView.findViewById(R.id.edit);
            delete=itemView.findViewById(R.id.delete);
            from = (TextView)itemView.findViewById(R.id.from);
            mainview=itemView.findViewById(R.id.lvmain);
            matching = (TextView)itemView.findViewById(R.id.matching);
            forwardto = (TextView)itemView.findViewById(R.id.forwardto);
            tag = (TextView)itemView.findViewById(R.id.tag);
        }
    }

    /**
     * Returns true when another rule, with a different trimmed RuleId and ActiveStatus 1, has the
     * same trimmed ForwardToNumber and either has an empty sender and an empty keyword, or has the
     * same trimmed sender and an empty keyword. The keyword of ruleModel is never compared.
     * Example: rule A has id 1, an empty sender and keyword, and forwards to 555; rule B has id 2,
     * sender 123 and keyword otp, with the same destination. Binding B finds A and returns true.
     * Binding A checks B, whose sender 123 differs from A's empty one, and returns false.
     */
    public boolean isotherruleexist(RuleModel ruleModel){
        for (int i=0;i<RuleModelList.size();i++){
if (!ruleModel.RuleId.trim().equals(RuleModelList.get(i).RuleId.trim())){
    if (RuleModelList.get(i).ActiveStatus==1){
        L.e(RuleModelList.get(i).ForwardToNumber +" ,"+ ruleModel.ForwardToNumber);
        if (RuleModelList.get(i).ForwardToNumber.trim().equals(ruleModel.ForwardToNumber.trim())){
            if (RuleModelList.get(i).SenderNumber.equals("")&&RuleModelList.get(i).keyword.equals("") )
            {
                // The flag goes on the covering rule, not on ruleModel, and is never cleared here;
                // the loop stops at the first match.
                RuleModelList.get(i).ismatch=true;
                return true;
            }
            else if (RuleModelList.get(i).SenderNumber.trim().equals(ruleModel.SenderNumber.trim())&&RuleModelList.get(i).keyword.equals("") )
            {
                RuleModelList.get(i).ismatch=true;
                return true;
            }
        }
    }
}
        }
        return false;
    }
}

/*
 * Shows a list of video titles and links fetched from the server. onCreate attaches an adapter
 * over the empty list field and then sends a POST request through RequestApiController, passing
 * this activity as the listener. onTaskCompleted parses the JSON reply into that same list and
 * attaches a fresh adapter over it. The list field is shared between the adapter and the parser.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellania.QKSMS.websmith.smsforwarder.Adapter.YoutubeVideoAdapter;
import com.mellania.QKSMS.websmith.smsforwarder.Model.YoutubeVideoModel;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.L;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.RequestApiController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists video titles and links fetched from the server. Request code 1 marks this fetch in the
 * shared completion callback.
 */
public class VideoListActivity extends AppCompatActivity implements RequestApiController.AsyncTaskCompleteListener  {

    private RecyclerView recyclerView;
    ArrayList<YoutubeVideoModel> youtubeVideoModelArrayList=new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            VideoListActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setUpRecyclerView();
        populateRecyclerView();

        getVideoLink();

    }

    public void getVideoLink() {
        try {
            Map<String, Object> postData = new HashMap<>();
            // The target address travels inside the post data under the key "url", not as a
            // separate argument.
            postData.put("url","http://sms-forwarder.example/api/SpringSMS/YouTubeLink_Get_GetAll");
            // The 1 here is the request code passed back to onTaskCompleted.
            new RequestApiController(VideoListActivity.this, postData, false, 1, "POST", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpRecyclerView() {
        //Adjust the RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.task_list_recycler_view);

        // Fixed size tells the RecyclerView that item changes will not resize the view itself, so
        // it can skip a relayout.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void populateRecyclerView() {
        // The adapter gets the shared list field. After the server reply this method runs again
        // and rebinds the list that now holds the results.
        YoutubeVideoAdapter recyclerViewAdapter = new YoutubeVideoAdapter(this, youtubeVideoModelArrayList);
        recyclerView.setAdapter(recyclerViewAdapter);
    }

    @Override
    public void onTaskCompleted(String result, boolean isSuccess,int requestCode, int responseCode) {
        // Responses with any other request code are ignored.
        if(requestCode == 1){
            L.e(result);

            // Clearing first means a repeated reply replaces the entries instead of appending to
            // them.
            youtubeVideoModelArrayList.clear();
            try {
                JSONObject json = new JSONObject(result);
                // Only a Code of 0 loads entries. Any other code leaves the list empty, and it is
                // still rebound below, so the screen shows nothing.
                int error = json.getInt("Code");
                if (error == 0) {
                    JSONArray DisplayMessage = json.getJSONArray("DisplayMessage");
                    for (int i = 0; i < DisplayMessage.length(); i++) {
                        // Each entry needs both YouTubeTitle and YouTubeVideoLink. If either is
                        // missing, getString throws and jumps to the catch, so entries added so
                        // far stay in the list but populateRecyclerView is skipped.
                        JSONObject jobject = DisplayMessage.getJSONObject(i);

                        YoutubeVideoModel youtubeVideoModel=new YoutubeVideoModel();

                        youtubeVideoModel.setTitle(jobject.getString("YouTubeTitle"));
                        // The whole link value is stored through setVideoId.
                        youtubeVideoModel.setVideoId(jobject.getString("YouTubeVideoLink"));

                        youtubeVideoModelArrayList.add(youtubeVideoModel);
                    }
                }

                populateRecyclerView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

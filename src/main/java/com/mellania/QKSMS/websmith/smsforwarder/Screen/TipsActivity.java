/*
 * Shows three tip images in a swipeable ViewPager with a page indicator, then moves on to
 * RuleDashboard. When started with the extra "onlyTips" set to true, it hides the checkbox and
 * continue button and shows the up arrow instead, making it a view-only screen. Otherwise the
 * continue button can store a preference to skip the tips, then opens RuleDashboard and closes
 * itself. The inner adapter inflates one banner layout per drawable id in the list.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.mellania.QKSMS.websmith.smsforwarder.R;
import com.mellania.QKSMS.websmith.smsforwarder.Utils.PrefsUtil;

import java.util.ArrayList;

public class TipsActivity extends AppCompatActivity {

    ArrayList<Integer> giftBannerModels;
    GiftBannerAdapter giftBannerAdapter;
    ViewPagerIndicator pageIndicatorView;

    ViewPager mViewPager;

    Button submit;

    CheckBox checkdontshow;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            TipsActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips);

        checkdontshow = (CheckBox) findViewById(R.id.checkdontshow);

        submit = (Button) findViewById(R.id.btnsubmit);

        // A missing extra defaults to false, so callers that omit it get the full flow with the
        // checkbox and button.
        if (getIntent().getBooleanExtra("onlyTips",false)){

            checkdontshow.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkdontshow.isChecked()){
                    // Only true is ever written here. Leaving the box unchecked keeps any earlier
                    // value.
                    PrefsUtil.with(TipsActivity.this).write(PrefsUtil.tipsnotshow,true);
                }

                startActivity(new Intent(TipsActivity.this, RuleDashboard.class));
                // Finishing removes the tips from the back stack, so pressing back on
                // RuleDashboard does not return here.
                finish();
            }
        });

        pageIndicatorView = (ViewPagerIndicator) findViewById(R.id.pageIndicatorView);


        mViewPager = (ViewPager) findViewById(R.id.pager);
        giftBannerModels = new ArrayList<>();

        // List order is page order, so tips3 is page 0 and tips1 is the last page.
        giftBannerModels.add(R.drawable.tips3);
        giftBannerModels.add(R.drawable.tips2);
        giftBannerModels.add(R.drawable.tips1);

        giftBannerAdapter = new GiftBannerAdapter(TipsActivity.this, giftBannerModels);
        mViewPager.setAdapter(giftBannerAdapter);


        mViewPager.setClipToPadding(false);

        pageIndicatorView.setupWithViewPager(mViewPager);
    }

    /**
     * Pages are built on demand from drawable ids. The count is the list size, three here.
     */
    public class GiftBannerAdapter extends PagerAdapter {
        Context context;
        ArrayList<Integer> bannerlist;
        LayoutInflater inflater;

        public GiftBannerAdapter(Context context, ArrayList<Integer> bannerlist) {
            this.context = context;
            this.bannerlist = bannerlist;
        }


        @Override
        public int getCount() {

            return bannerlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object is the view returned by instantiateItem. The cast needs the root of
            // list_item_banner to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_banner, container, false);
            ImageView ivItem = (ImageView) view.findViewById(R.id.iv_item);
            ivItem.setImageResource((bannerlist.get(position)));


            if (position == 0)
                ivItem.setBackgroundColor(getResources().getColor(R.color.white));
            else
                ivItem.setBackgroundColor(getResources().getColor(R.color.white));

            // The page view must be attached to the container here, because the pager only lays
            // out views that the adapter has added.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager drops it, so views for pages far from the
            // current one do not build up.
            container.removeView((View) object);
        }
    }
}

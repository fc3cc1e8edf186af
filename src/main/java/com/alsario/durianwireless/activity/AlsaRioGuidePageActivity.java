/*
 * Shows a swipeable intro before the main screen. onCreate inflates one page view per entry in
 * guideImages and a matching row of indicator views, gives the pages to a ViewPager through
 * GuidePagerAdapter, and passes this activity to GuidePageChangeListener and
 * GuideNextClickListener. enterMainActivity ends the intro.
 */
package com.alsario.durianwireless.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AlsaRioGuidePageActivity extends BaseActivity {

    private ViewPager guidePager;
    private List guidePageViews;
    /**
     * Page backgrounds in display order; their count sets both the number of pages and the number
     * of indicators.
     */
    static final int[] guideImages = {
            R.drawable.durian_guide_introduce_1, R.drawable.durian_guide_introduce_2
    };
    LinearLayout indicatorLayout;
    ImageView enterButton;

    int currentPage = 0;

    /**
     * A textResId of 0 leaves the text image as the layout inflates it; initGuidePages always
     * passes 0.
     */
    private View createGuideView(int imgResId, int textResId) {
        View guidePageView = LayoutInflater.from(this.getApplicationContext()).
                inflate(R.layout.alsario_guide_page_image_layout,null);
        ImageView guideBGImage = (ImageView) guidePageView.findViewById(R.id.iguide_img);
        guideBGImage.setImageResource(imgResId);
        if (textResId != 0) {
            ImageView guideText = (ImageView) guidePageView.findViewById(R.id.iguide_text);
            guideText.setImageResource(textResId);
        }

        return guidePageView;
    }

    /**
     * Adds count indicators and selects the first one to match the pager's starting page; count
     * must be at least 1, because getChildAt(0) is used.
     */
    private void addIndicators(int count) {
        for (int i = 0; i < count; i++) {
            indicatorLayout.addView(createIndicatorView());
        }
        indicatorLayout.getChildAt(0).setSelected(true);
    }

    private void initGuidePages() {

        guidePageViews = new ArrayList();
        for (int i = 0; i < guideImages.length; i++) {
            guidePageViews.add(createGuideView(guideImages[i], 0));
        }
        addIndicators(guideImages.length);
    }

    private View createIndicatorView() {
        View indicatorView = LayoutInflater.from(this.getApplicationContext()).
                inflate(R.layout.alsario_guide_page_indicator_layout,null);
        return indicatorView;
    }

    /**
     * Opens the tab screen by class name and finishes this activity, so back does not return to
     * the intro.
     */
    final void enterMainActivity() {
        Intent intent = new Intent();
        intent.setClassName(this.getApplicationContext(),
                "com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alsario_app_guide_page_layout);
        guidePager = (ViewPager) findViewById(R.id.alsario_guide_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.alsario_guide_indicator);
        enterButton = (ImageView) findViewById(R.id.alsario_guide_enter_btn);
        // The pages must exist before the adapter is built, so initGuidePages runs first.
        initGuidePages();
        guidePager.setAdapter(new GuidePagerAdapter(this, this.guidePageViews));
        guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));
        enterButton.setOnClickListener(new GuideNextClickListener(this));
    }
}

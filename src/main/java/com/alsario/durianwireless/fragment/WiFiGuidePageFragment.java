/*
 * Shows an onboarding pager with one full-image page and one indicator dot for each entry in
 * guideImages, then opens the tab manager activity from the enter button. onCreateView binds the
 * pager, dot row and button, and builds pages and dots through initPages. It then hands the pages
 * and this fragment to the adapter, the page-change listener and the click listener.
 * enterMainActivity starts the tab manager activity and finishes the host.
 */
package com.alsario.durianwireless.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class WiFiGuidePageFragment extends BaseFragment {
    private ViewPager viewPager = null;

    LinearLayout indicatorLayout;

    ImageView enterButton = null;

    int pageIndex = 0;

    private List pages;

    /**
     * Page order follows this array; each entry adds both a page and a dot.
     */
    static final int[] guideImages =
    {
        R.drawable.durian_guide_introduce_1,
        R.drawable.durian_guide_introduce_2,
    };

    /**
     * count must be at least 1, since the first dot is then marked selected; with 0, getChildAt(0)
     * returns null.
     */
    private void addIndicatorDots(int count) {
        for (int m = 0; m < count; m++) {
            indicatorLayout.addView(this.createIndicatorDot());
        }
        indicatorLayout.getChildAt(0).setSelected(true);
    }

    private View createIndicatorDot() {
        return LayoutInflater.from(getActivity().getApplicationContext()).inflate(
                R.layout.alsario_guide_page_indicator_layout, null);
    }

    /**
     * A textPicResId of 0 leaves the text image as the layout defines it. The view is inflated
     * without a parent, so it is attached wherever the pager adapter puts it.
     */
    private View createPageView(int pageBackResId, int textPicResId) {
        View myView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
                R.layout.alsario_guide_page_image_layout, null);
        ImageView img = (ImageView) myView.findViewById(R.id.iguide_img);

        img.setImageResource(pageBackResId);

        if (textPicResId != 0) {
            ImageView textImg = (ImageView) myView.findViewById(R.id.iguide_text);
            textImg.setImageResource(textPicResId);
        }
        return myView;
    }

    /**
     * Rebuilt on every onCreateView, and indicatorLayout comes from that fresh inflation, so dots
     * never pile up when the view is recreated.
     */
    private void initPages() {
        pages = new ArrayList();
        for (int i = 0; i < guideImages.length; i++) {
            pages.add(this.createPageView(guideImages[i], 0));
        }
        /* bottom indicator dots */
        addIndicatorDots(guideImages.length);
    }

    /**
     * Finishing the host after starting the tab manager activity removes the guide from the back
     * stack.
     */
    final void enterMainActivity() {
        Intent intent = new Intent();

        intent.setClassName(getActivity().getApplicationContext(),
                "com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity");
        startActivity(intent);

        getActivity().finish();
    }

    @Override
    public boolean handleBackPressed() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alsario_app_guide_page_layout, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.alsario_guide_viewpager);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.alsario_guide_indicator);
        enterButton = (ImageView) rootView.findViewById(R.id.alsario_guide_enter_btn);

        initPages();

        viewPager.setAdapter(new GuidePagerAdapter(this, pages));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
        enterButton.setOnClickListener(new GuidePageClickListener(this));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

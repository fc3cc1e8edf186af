/*
 * Shows the welcome advertisement with a countdown whose length comes from the preference file,
 * then asks the host activity to open the main tab activity. CountdownHelper calls onTick, which
 * shows the remaining whole seconds, and onFinish, which hides the counter and starts the next
 * screen. The skip button cancels the timer and runs its finish step at once. The back key is
 * swallowed. The status tint is black while the view exists and goes back to the primary color
 * when the view is destroyed.
 */
package com.alsario.durianwireless.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.task.CountdownHelper;
import com.alsario.durianwireless.task.FaceImageUtils;
import com.alsario.durianwireless.task.TimerListener;

public class WiFiWelcomeADPageFragment extends BaseFragment implements
        View.OnClickListener, TimerListener {
    private final int firstState = 1;
    private final int secondState = 2;

    private ImageView adImage = null;
    private ImageView skipButton = null;
    private TextView countdownText = null;
    private Bitmap adBitmap = null;
    private CountdownHelper countdownTimer = null;

    /**
     * Decodes the image at the path FaceImageUtils finds and shows it, recycling the old bitmap
     * only after the new one is set. It returns false when decoding gives null or the view is
     * missing, which leaves the layout's own image.
     */
    private boolean loadAdImage() {
        boolean load = false;
        String path = FaceImageUtils
                .findWelcomeImage(getActivity());
        Bitmap img = FaceImageUtils.decodeBitmap(path);
        if (img != null && adImage != null) {
            adImage.setImageBitmap(img);
            if (adBitmap != null) {
                adBitmap.recycle();
            }
            adBitmap = img;
            load = true;
        }
        return load;
    }

    /**
     * Whole seconds by integer division: 2999 ms shows 2, 3000 ms shows 3.
     */
    @Override
    public void onTick(long remain) {
        String value = "" + remain / 1000;
        if (countdownText != null) {
            countdownText.setText(value);
        }
    }

    @Override
    public boolean handleBackPressed() {
        return true;
    }

    /**
     * Action 2 gets the next activity's class name with Boolean true as extra. hostActivity has no
     * null check, so this must run while the fragment is attached.
     */
    @Override
    public void onFinish() {
        FragmentHostActivity hostActivity = (FragmentHostActivity) getActivity();
        if (countdownText != null) {
            countdownText.setVisibility(View.GONE);
        }

        hostActivity
                .performAction(
                        2,
                        "com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity",
                        Boolean.valueOf(true), 0);
    }

    @Override
    public void onClick(View v) {
        FragmentHostActivity hostActivity = (FragmentHostActivity) getActivity();

        switch (v.getId()) {
        case R.id.alsario_skip_welcome_page: {
            // Cancels first so the countdown cannot finish again later, then runs the finish step
            // by hand and clears the field, so a second tap does nothing.
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer.onFinish();
                countdownTimer = null;
            }
        }
            break;
        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.alsario_app_welcome_ad_page_fragment, container, false);

        adImage = (ImageView) rootView.findViewById(R.id.durian_welcome_ad_image);
        skipButton = (ImageView) rootView.findViewById(R.id.alsario_skip_welcome_page);
        skipButton.setOnClickListener(this);

        countdownText = (TextView) rootView.findViewById(R.id.durian_welcome_countdown);
        loadAdImage();

        SharedPreferences pref = getActivity().getSharedPreferences(
                "commercial_client_pref",
                Context.MODE_PRIVATE);

        // The stored value is whole seconds as text, "3" by default. Example: "5" gives 5000 ms,
        // and a non-numeric value keeps the 3000 ms default; ticks come every 1000 ms.
        String counterValue = pref.getString("welcome_countdown_second", "3");
        int total = 3000;
        try {
            total = Integer.parseInt(counterValue) * 1000;
        } catch (NumberFormatException e) {

        }

        countdownTimer = new CountdownHelper(total, 1000L, this);
        countdownTimer.start();

        BaseActivity hostActivity = (BaseActivity) getActivity();
        hostActivity.setTintColorRes(R.color.alsario_bg_color_black);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The ad bitmap is recycled here, after onDestroyView has already torn down the image view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adBitmap != null) {
            adBitmap.recycle();
        }
        adBitmap = null;
    }

    /**
     * Cancels the countdown so onFinish cannot fire once the view is gone, then restores the
     * primary tint.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        BaseActivity hostActivity = (BaseActivity) getActivity();
        hostActivity.setTintColorRes(R.color.alsario_primary_color);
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

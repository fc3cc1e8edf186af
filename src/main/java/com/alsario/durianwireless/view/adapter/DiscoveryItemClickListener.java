/*
 * Handles taps on discovery menu rows, choosing the action by the holder's adapter position at the
 * moment of the click. Position 1 asks the host FragmentHostActivity to open the integral mall
 * activity by its class name; positions 0, 2 and 3 show a long toast; any other position does
 * nothing.
 */
package com.alsario.durianwireless.view.adapter;

import android.view.View;
import android.widget.Toast;

import com.alsario.durianwireless.base.FragmentHostActivity;

class DiscoveryItemClickListener implements View.OnClickListener {

    /**
     * 适配器
     */
    final DiscoveryMenuAdapter adapter;

    /**
     * 持有者
     */
    final DiscoveryMenuViewHolder holder;

    /**
     * Create a new instance.
     * 
     * @param adap adapter
     * @param hld holder
     */
    DiscoveryItemClickListener(DiscoveryMenuAdapter adap, DiscoveryMenuViewHolder hld) {
        this.adapter = adap;
        this.holder = hld;
    }

    @Override
    public void onClick(View view) {
        // The position is read when the click happens, so the action follows the row's place in
        // DiscoveryMenuAdapter's lists, even after the view is recycled.
        int idx = this.holder.getPosition();
        switch (idx) {
            case 0:
            case 2:
            case 3:
                Toast.makeText(this.adapter.context.getApplicationContext(), "尽请期待！",
                        Toast.LENGTH_LONG).show();
                break;
            case 1:
                // If the context is not a FragmentHostActivity, tapping row 1 does nothing.
                if (this.adapter.context instanceof FragmentHostActivity) {
                    FragmentHostActivity activity = (FragmentHostActivity) this.adapter.context;
                    activity.performAction(
                            2,
                            "com.alsario.durianwireless.activity.AlsaRioIntegralMallActivity",
                            false,
                            0);
                }
                break;
            default:
                break;
        }
    }
}

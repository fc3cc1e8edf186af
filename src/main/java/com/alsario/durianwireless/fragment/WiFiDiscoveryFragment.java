/*
 * Shows a fixed menu of four entries in a vertical RecyclerView. Each entry is an icon drawable
 * paired with a title string, passed to DiscoveryMenuAdapter as two parallel lists.
 */
package com.alsario.durianwireless.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.view.adapter.DiscoveryMenuAdapter;

import java.util.ArrayList;

public class WiFiDiscoveryFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView discoveryMenu = null;

    /**
     * Index i here goes with index i of titleList; both lists must be the same length and in the
     * same order.
     */
    private ArrayList iconList = new ArrayList();

    private ArrayList titleList = new ArrayList();

    @Override
    public boolean handleBackPressed() {

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.alsario_app_discovery_fragment, container, false);

        discoveryMenu = (RecyclerView)rootView.findViewById(R.id.durian_discovery_menu);

        discoveryMenu.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The lists are fields that survive view recreation. onDestroyView clears them, so a
        // rebuilt view gets four entries again rather than eight.
        iconList.add(R.drawable.alsario_discovery_globe_icon);
        iconList.add(R.drawable.alsario_discovery_trolley_icon);
        iconList.add(R.drawable.alsario_discovery_heart_icon);
        iconList.add(R.drawable.alsario_discovery_game_icon);

        titleList.add("周边");
        titleList.add("积分商城");
        titleList.add("公益众筹");
        titleList.add("游戏");

        DiscoveryMenuAdapter adapter = new DiscoveryMenuAdapter(getActivity(), iconList, titleList);

        discoveryMenu.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Clearing happens before super.onDestroyView, and the next onCreateView fills both lists
        // again from scratch.
        iconList.clear();
        titleList.clear();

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

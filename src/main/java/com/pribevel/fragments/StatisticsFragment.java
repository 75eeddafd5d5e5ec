/*
 * Shows statistics items from GeneralManager for this screen's database type in a RecyclerView.
 * initFragmentView finds the list and initFragmentContent fills it, so the view hook must run
 * first. onDestroyView detaches the adapter and drops it, so each new view gets a new one.
 */
package com.pribevel.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.adapters.StatisticsRecyclerAdapter;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.managers.GeneralManager;
import com.pribevel.type_obj.IStatistics;

import java.util.List;
import java.util.Objects;

public class StatisticsFragment extends BaseFragment {

    private RecyclerView mStatisticsRv;
    private StatisticsRecyclerAdapter mAdapter;


    public StatisticsFragment() {

    }

    @Override
    ActionBarItem getActionBarItem() {
        return ActionBarItem.createSimpleActionBar(getString(R.string.statistics));
    }

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_statistics;
    }

    @Override
    void initFragmentView(View mainView) {
        mStatisticsRv = mainView.findViewById(R.id.rv_statistics);
    }

    @Override
    void initFragmentContent() {
        // requireNonNull throws if the fragment has no context, rather than passing null to the
        // manager.
        List<IStatistics> statisticsItems = GeneralManager.getInstance().getDataForStatisticsFragment(Objects.requireNonNull(getContext()), getDbTypeRealm());

        // The adapter is reused with fresh items only while the view lives; after onDestroyView it
        // is null and gets rebuilt.
        if(mAdapter == null){
            mAdapter = new StatisticsRecyclerAdapter(statisticsItems);
        }else{
            mAdapter.update(statisticsItems);
        }

        mStatisticsRv.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching stops the destroyed RecyclerView from holding the adapter.
        mStatisticsRv.setAdapter(null);
        mAdapter = null;
    }
}

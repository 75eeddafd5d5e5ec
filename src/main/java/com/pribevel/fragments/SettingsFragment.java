/*
 * Lists the settings rows from GeneralManager in a RecyclerView and reacts to row taps. The sound
 * row toggles DataManager's sound flag and redraws from the stored value. The reset, statistics,
 * database-type and about rows open a dialog, a screen or a bottom sheet through DialogUtils and
 * NavigationManager.
 */
package com.pribevel.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.adapters.SettingsRecyclerAdapter;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.extraData.ChangeDbTypeFragmentExtraData;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.GeneralManager;
import com.pribevel.managers.NavigationManager;
import com.pribevel.type_obj.ISettings;
import com.pribevel.type_obj.SettingsRow;
import com.pribevel.utils.DialogUtils;

import java.util.List;
import java.util.Objects;

public class SettingsFragment extends BaseFragment implements SettingsRecyclerAdapter.IOnItemClickListener {

    private RecyclerView mRecyclerView;
    private SettingsRecyclerAdapter mAdapter;

    /**
     * No arguments are stored; the empty Bundle only gives the fragment an arguments object.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    ActionBarItem getActionBarItem() {
        return ActionBarItem.createSimpleActionBar(getString(R.string.setting));
    }

    @Override
    void initFragmentView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_settings);
    }

    @Override
    void initFragmentContent() {
        // requireNonNull throws if the fragment has no context when the rows are built.
        List<ISettings> data = GeneralManager.getInstance().getDataForSettingsFragment(Objects.requireNonNull(getContext()));

        // A new adapter is built unless one still exists, in which case that adapter receives the
        // fresh rows.
        if (mAdapter == null)
            mAdapter = new SettingsRecyclerAdapter(data, this);
        else
            mAdapter.update(data);

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter is detached and dropped along with the view, so the next view creation
        // builds a new one.
        mRecyclerView.setAdapter(null);
        mAdapter = null;
    }

    //***********************************************************
    // Callbacks
    //***********************************************************
    @Override
    public void onRowClick(SettingsRow.RowType rowType) {
        switch (rowType) {

            case SOUNDS:
                // The flag is flipped and then read back from DataManager, so the row shows the
                // stored value.
                boolean isSoundWork = !DataManager.getInstance().isSoundWork();
                DataManager.getInstance().setSound(isSoundWork);
                mAdapter.updateSound(DataManager.getInstance().isSoundWork());
                break;

            case RESET_GAME:
                // The reset dialog receives the current database type realm.
                DialogUtils.showResetGameDialog(getActivity(), getDbTypeRealm());
                break;

            case STATISTICS:
                NavigationManager.getInstance().goToStatisticsFragment(getBaseActivity());
                break;

            case CHANGE_DB_TYPE:
                // The bottom sheet is told it was opened from the settings screen.
                ChangeDbTypeFragmentExtraData extraData = new ChangeDbTypeFragmentExtraData(ChangeDbTypeFragmentExtraData.SourceView.SETTINGS_FRAGMENT);
                NavigationManager.getInstance().showChangeDbTypeBottomSheet(getBaseActivity(), extraData);
                break;

            case ABOUT:
                NavigationManager.getInstance().goToAboutFragment(getBaseActivity());
                break;
        }
    }
}

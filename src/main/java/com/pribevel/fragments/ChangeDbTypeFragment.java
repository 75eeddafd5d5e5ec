/*
 * Lets the user pick a database type from a list inside a bottom sheet, then switches data and
 * locale and restarts the app. initBundleData records which screen opened it, and that decides
 * whether an action bar appears. initFragmentView keeps the root layout and the list, and onStart
 * uses the root's parent to expand the sheet. Tapping a type stores its code in DataManager,
 * applies its language and relaunches SplashActivity.
 */
package com.pribevel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pribevel.R;
import com.pribevel.activities.SplashActivity;
import com.pribevel.adapters.DatabaseTypesAdapter;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.database.DbType;
import com.pribevel.extraData.ChangeDbTypeFragmentExtraData;
import com.pribevel.extraData.ExtraDataItem;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.GeneralManager;
import com.pribevel.utils.Logger;

import java.util.List;
import java.util.Locale;

public class ChangeDbTypeFragment extends BaseFragment implements DatabaseTypesAdapter.IOnDbTypeClickListener {
	private RecyclerView mDbTypesRv;
	private View mMainLayout;

	//adapters
	private DatabaseTypesAdapter mAdapter;

	//data
	private ChangeDbTypeFragmentExtraData.SourceView sourceView = ChangeDbTypeFragmentExtraData.SourceView.MAIN_FRAGMENT;  //by default we came from main fragment

	@Override
	int getFragmentLayout() {
		return R.layout.fragment_change_db_type;
	}

	@Override
	ActionBarItem getActionBarItem() {
		//if we came from main fragment, we will not show the action bar
		if (sourceView == ChangeDbTypeFragmentExtraData.SourceView.MAIN_FRAGMENT) {
			// When opened from the main screen there is no action bar; this is also the result
			// when no extra data arrived, because MAIN_FRAGMENT is the default.
			return null;
		}

		return ActionBarItem.createSimpleActionBar(getString(R.string.setting));
	}

	@Override
	protected void initBundleData(ExtraDataItem extraData) {
		// Non-matching or null extra data keeps the MAIN_FRAGMENT default.
		if (extraData instanceof ChangeDbTypeFragmentExtraData) {
			ChangeDbTypeFragmentExtraData changeDbTypeFragmentExtraData = (ChangeDbTypeFragmentExtraData) extraData;

			//get the source that we are coming from
			sourceView = changeDbTypeFragmentExtraData.getSourceView();
		}
	}

	@Override
	void initFragmentView(View mainLayout) {
		// Kept for onStart, which needs this view's parent to reach the bottom sheet.
		mMainLayout = mainLayout;
		mDbTypesRv = mainLayout.findViewById(R.id.rv_languages);
	}

	@Override
	void initFragmentContent() {
		//get all the database types that we have
		List<DbType> dbTypesList = GeneralManager.getInstance().getDataForDbTypesFragment();

		//create adapter for db types
		if (mAdapter == null) {
			// The adapter receives the current db type code along with the list; update later
			// passes only the list.
			mAdapter = new DatabaseTypesAdapter(dbTypesList, DataManager.getInstance().getCurrentDbType().getCode(), this);
		} else {
			mAdapter.update(dbTypesList);
		}

		//set the adapter in the recycler view
		mDbTypesRv.setAdapter(mAdapter);
	}

	@Override
	public void onDbTypeClick(DbType dbType) {
		try {
			//save new current database type
			DataManager.getInstance().setCurrentDbType(dbType.getCode());

			//update the app locale
			getBaseActivity().updateLocale(new Locale(dbType.getLanguageCode()), false);

			//restart the app from the splash activity
			Intent intent = new Intent(getActivity(), SplashActivity.class);
			// The code and locale are saved before this, so the splash screen starts with them.
			// NEW_TASK with CLEAR_TASK finishes every activity in the current task and makes
			// SplashActivity the new root, so all screens reload under the new type.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} catch (Exception e) {
			Logger.e("AppDebugger", e.getMessage(), e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// The null check covers a fragment destroyed before initFragmentView bound the list.
			if (mDbTypesRv != null) {
				mDbTypesRv.setAdapter(null);
			}

			mAdapter = null;
		} catch (Exception e) {
			Logger.e("AppDebugger", e.getMessage(), e);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// BottomSheetBehavior.from throws IllegalArgumentException unless the parent is a
		// CoordinatorLayout child carrying a BottomSheetBehavior, so this fragment must be shown
		// inside a bottom sheet; expanding it shows the whole list at once.
		BottomSheetBehavior.from((View) mMainLayout.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
	}

	public static ChangeDbTypeFragment newInstance(ExtraDataItem extraData) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("extraData", extraData);

		ChangeDbTypeFragment changeDbTypeFragment = new ChangeDbTypeFragment();
		changeDbTypeFragment.setArguments(bundle);

		return changeDbTypeFragment;
	}
}

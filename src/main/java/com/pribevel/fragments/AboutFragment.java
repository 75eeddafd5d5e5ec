/*
 * Shows the about screen as a RecyclerView of rows fetched from GeneralManager, and reacts to taps
 * on two row types. initFragmentView must bind the list before initFragmentContent sets its
 * adapter. The adapter is created once and then refreshed with update; onDestroy detaches it and
 * drops it.
 */
package com.pribevel.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.adapters.AboutRecyclerAdapter;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.managers.GeneralManager;
import com.pribevel.managers.NavigationManager;
import com.pribevel.type_obj.AboutRow;
import com.pribevel.type_obj.IAbout;
import com.pribevel.utils.MyUtils;

import java.util.List;
import java.util.Objects;

public class AboutFragment extends BaseFragment implements AboutRecyclerAdapter.IOnItemClickListener {
	private RecyclerView mAboutRv;
	private AboutRecyclerAdapter mAdapter;

	@Override
	int getFragmentLayout() {
		return R.layout.fragment_about;
	}

	@Override
	ActionBarItem getActionBarItem() {
		return ActionBarItem.createSimpleActionBar(getString(R.string.about));
	}

	@Override
	void initFragmentView(View mainLayout) {
		mAboutRv = mainLayout.findViewById(R.id.rv_about);
	}

	@Override
	void initFragmentContent() {
		//get all the about rows
		List<IAbout> aboutList = GeneralManager.getInstance().getDataForAboutFragment(Objects.requireNonNull(getContext()));
		//create our adapter
		if (mAdapter == null) {
			mAdapter = new AboutRecyclerAdapter(aboutList, this);
		} else {
			mAdapter.update(aboutList);
		}
		//set the adapter
		mAboutRv.setAdapter(mAdapter);
	}

	@Override
	public void onRowClick(AboutRow.RowType rowType) {
		// Only the privacy-policy and token rows act; any other RowType falls through the switch
		// and the tap does nothing.
		switch (rowType) {
			case PRIVACY_POLICY:
				NavigationManager.getInstance().openPrivacyPolicy(getBaseActivity());
				break;

			case FIREBASE_TOKEN:
				MyUtils.copyFirebasePushNotificationTokenToClipboard(getContext());
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// With mAdapter null, a later initFragmentContent builds a new adapter instead of updating
		// the detached one.
		mAboutRv.setAdapter(null);
		mAdapter = null;
	}
}

package com.pribevel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pribevel.activities.BaseActivity;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.extraData.ExtraDataItem;
import com.pribevel.managers.ExceptionManager;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;

import io.realm.Realm;

/**
 * Base for all fragments. A bottom sheet fragment, so it can be shown with show(); added into a
 * container it stays a plain fragment. onCreate registers with ExceptionManager and reads the
 * "extraData" argument; every view creation inflates the layout, then runs initFragmentView and
 * initFragmentContent; onResume hands getActionBarItem() to the activity's header.
 */
public abstract class BaseFragment extends BottomSheetDialogFragment implements ExceptionManager.ExceptionManagerHolder {

	public final String name = getClass().getName();

	/**
	 * Get the fragment layout id.
	 */
	abstract int getFragmentLayout();

	/**
	 * The header state for this fragment; null hides the header.
	 */
	abstract ActionBarItem getActionBarItem();

	/**
	 * Initialize the fragment layout view.
	 */
	abstract void initFragmentView(View mainLayout);

	/**
	 * Initialize the fragment content; runs on every view creation, after initFragmentView.
	 */
	abstract void initFragmentContent();

	/**
	 * Init data from the "extraData" argument, which may be null.
	 */
	protected void initBundleData(ExtraDataItem extraData) {
	}

	/**
	 * Return the view error type for {@link ExceptionManager}.
	 */
	protected ExceptionManager.viewErrorType getViewErrorType() {
		return ExceptionManager.viewErrorType.NAVIGATION;
	}

	/**
	 * @return true when the fragment handled the back press itself
	 */
	public boolean isFragmentHandleBackPress() {
		return false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered under the full class name and error type; onDestroy removes it with the same
		// pair.
		getExceptionManager().addFragmentToList(name, getViewErrorType());

		try {
			// Fragments created without arguments get an empty bundle, so extraData is null.
			Bundle arguments = MyUtils.getNonNullBundle(getArguments());
			initBundleData((ExtraDataItem) arguments.getSerializable("extraData"));
		} catch (Exception e) {
			Logger.e("AppDebugger", e.getMessage(), e);
			getExceptionManager().handleError(ExceptionManager.errorTypes.TERMINAL, name, getBaseActivity());
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(getFragmentLayout(), container, false);

		try {
			initFragmentView(view);
			initFragmentContent();
		} catch (Exception e) {
			Logger.e("AppDebugger", e.getMessage(), e);
			getExceptionManager().handleError(ExceptionManager.errorTypes.TERMINAL, name, getBaseActivity());
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Built again on every resume, so the header shows the current coins.
		getBaseActivity().onActionBarStateChange(getActionBarItem());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getExceptionManager().removeFragmentFromList(name, getViewErrorType());
	}

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	public Realm getDbTypeRealm() {
		return getBaseActivity().getmDbTypeRealm();
	}

	public Realm getGeneralRealm() {
		return getBaseActivity().getmGeneralRealm();
	}

	/**
	 * False once the fragment has left its activity or the activity is stopped.
	 */
	public boolean isActivityRunning() {
		return getBaseActivity() != null && getBaseActivity().ismIsActivityRunning();
	}

	@Override
	public ExceptionManager getExceptionManager() {
		return ExceptionManager.getInstance();
	}
}

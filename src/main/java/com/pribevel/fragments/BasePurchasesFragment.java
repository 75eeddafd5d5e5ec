package com.pribevel.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.pribevel.managers.PurchasesManager;
import com.pribevel.utils.Logger;

/**
 * Listens to PurchasesManager from onCreate to onDestroy; the purchase callbacks are empty and
 * meant to be overridden.
 */
public abstract class BasePurchasesFragment extends BaseFragment implements PurchasesManager.IOnPurchasesListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeListener in onDestroy so the manager does not keep a destroyed
		// fragment.
		PurchasesManager.getInstance().addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PurchasesManager.getInstance().removeListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			//check if BillingProcessor is null
			BillingProcessor bp = PurchasesManager.getInstance().getBp();
			// With no BillingProcessor the result is dropped and super is not called.
			if (bp != null) {
				//case that the processing completed successfully, we return
				if (bp.handleActivityResult(requestCode, resultCode, data)) {
					return;
				}
				//the billing processor didn't handle the result, return to the base implementation
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			Logger.e("AppDebugger", e.getMessage(), e);
		}
	}

	@Override
	public void onPremiumPurchased() {
		//called when user purchase premium version
		//override to use
	}

	@Override
	public void onRemoveAdsPurchased() {
		//called when user purchase remove ads package
		//override to use
	}

	@Override
	public void onLockedTopicPurchased(int topicId) {
		//called when user purchase a locked topic
		//override to use
	}

	@Override
	public void onLockedLevelPurchased(int lockedLevelToGive) {
		//called when user purchase a locked level
		//override to use
	}

	@Override
	public void onCoinsPurchased(int coinsCountToGive) {
		//called when user purchase coins package
		//override to use
	}

	@Override
	public void onBillingError(int errorCode) {
		try {
			//if we are not visible, return
			if (getActivity() == null || getActivity().isFinishing() || !isVisible()) {
				return;
			}

			// The error is handled on the UI thread whatever thread the callback came on.
			getActivity().runOnUiThread(() -> {
				//handle our error
				PurchasesManager.getInstance().handleBillingError(getContext(), errorCode);
			});
		} catch (Exception e) {
			Logger.e("AppDebugger", e.getMessage(), e);
		}
	}
}

/*
 * Lists topics and routes clicks. An open topic plays a click sound, logs an analytics event and
 * navigates to its levels. A locked topic may show an unlock dialog that starts a purchase through
 * PurchasesManager. When BasePurchasesFragment reports a finished purchase, the topic opens the
 * same way. The adapter outlives view recreation, because onDestroyView only detaches it and
 * onDestroy releases it.
 */
package com.pribevel.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.adapters.TopicsRecyclerAdapter;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.decorations.ListPaddingItemDecoration;
import com.pribevel.extraData.LevelsFragmentExtraData;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.FirebaseAnalyticsManager;
import com.pribevel.managers.GeneralManager;
import com.pribevel.managers.NavigationManager;
import com.pribevel.managers.PurchasesManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.type_obj.ITopic;
import com.pribevel.utils.DialogUtils;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;

import java.util.List;
import java.util.Objects;

/**
 * A simple {@link BasePurchasesFragment} subclass.
 */
public class TopicsFragment extends BasePurchasesFragment implements TopicsRecyclerAdapter.IOnTopicClickListener {

    private RecyclerView mTopicsRv;
    private TopicsRecyclerAdapter mAdapter;


    public TopicsFragment() {

    }

    @Override
    ActionBarItem getActionBarItem() {
        return ActionBarItem.createSimpleActionBar(getString(R.string.topics));
    }

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_topics;
    }

    @Override
    void initFragmentView(View mainView) {
        mTopicsRv = mainView.findViewById(R.id.rv_topics);
    }

    @Override
    void initFragmentContent() {
        List<ITopic> topicsToDisplay = GeneralManager.getInstance().getDataForTopicsFragment(getDbTypeRealm());

        // Coming back to a recreated view, the existing adapter is kept and given the newly
        // fetched topics.
        if(mAdapter == null){
            mAdapter = new TopicsRecyclerAdapter(topicsToDisplay, this);
        }else{
            mAdapter.update(topicsToDisplay);
        }

        // The padding values go through MyUtils.dpToPx before the decoration is built.
        mTopicsRv.addItemDecoration(new ListPaddingItemDecoration(Objects.requireNonNull(getContext()), MyUtils.dpToPx(20), MyUtils.dpToPx(5), MyUtils.dpToPx(20)));
        mTopicsRv.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets the old view go while mAdapter keeps the adapter for the next view.
        mTopicsRv.setAdapter(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The view may already be gone by onDestroy. The null check and catch keep this cleanup
        // from breaking teardown, and any error is only logged.
        try{
            if(mTopicsRv != null){
                mTopicsRv.setAdapter(null);
                mAdapter = null;
            }
        }catch (Exception e){
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onOpenTopicClick(int topicId){
        SoundManager.getInstance().playSound("click");
        FirebaseAnalyticsManager.getInstance().logEnterTopicEvent(topicId);
        NavigationManager.getInstance().goToLevelsFragment(getBaseActivity(), new LevelsFragmentExtraData(topicId));
    }

    @Override
    public void onLockTopicClick(int topicId, String topicName) {
        // When DataManager says not to offer unlocking, a locked-topic click does nothing.
        if(DataManager.getInstance().isShouldShowUnlockTopic()){
            // The dialog shows the store price for the "unlock_topic" product and returns the
            // chosen topic id, which starts the purchase for this database type.
            DialogUtils.showUnlockTopicDialog(getBaseActivity(), topicName, topicId, DataManager.getInstance().getIAPPriceForId("unlock_topic"), selectedTopicId -> PurchasesManager.getInstance().purchaseLockedTopic(getBaseActivity(), getDbTypeRealm(), selectedTopicId));
        }
    }

    @Override
    public void onLockedTopicPurchased(int topicId){
        super.onLockedTopicPurchased(topicId);

        // After the base class handles the purchase, the unlocked topic opens just as if it had
        // been tapped.
        onOpenTopicClick(topicId);
    }
}

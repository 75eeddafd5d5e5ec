/*
 * Lists every question of one topic level in an animated grid and opens the question screen for
 * the one tapped. newInstance stores the ExtraDataItem under the "extraData" argument key.
 * initBundleData reads the level number and name, and loads the Topic for the current db type.
 * initFragmentContent queries questions by topic id and level number. onQuestionClick packs the
 * tapped question's unique id, its number and count, and the stored level name and topic into
 * QuestionFragmentExtraData.
 */
package com.pribevel.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.pribevel.R;
import com.pribevel.adapters.AllQuestionsAdapter;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.database.MyDatabase;
import com.pribevel.database.Question;
import com.pribevel.database.Topic;
import com.pribevel.decorations.ListPaddingItemDecoration;
import com.pribevel.extraData.AllQuestionsFragmentExtraData;
import com.pribevel.extraData.ExtraDataItem;
import com.pribevel.extraData.QuestionFragmentExtraData;
import com.pribevel.managers.NavigationManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;
import com.pribevel.widgets.GridRecyclerView;

import java.util.List;
import java.util.Objects;

public class AllQuestionsFragment extends BaseFragment implements AllQuestionsAdapter.IOnQuestionClickListener {
	private GridRecyclerView mGridRecyclerView;

	//data
	private int mLevelNum = 0;
	private String mLevelName = "";
	/**
	 * Placeholder until initBundleData loads the real topic; when no matching extra data arrives,
	 * the title and the question query use this default Topic.
	 */
	private Topic mTopic = new Topic();
	private AllQuestionsAdapter mAdapter;

	@Override
	int getFragmentLayout() {
		return R.layout.fragment_all_questions;
	}

	@Override
	ActionBarItem getActionBarItem() {
		// The title comes from the topic and the subtitle from the level name, so both show
		// whatever initBundleData stored, or the field defaults.
		String title, description = mLevelName;

		//set title
		title = mTopic.getTitle();

		return ActionBarItem.createSimpleActionWithSubTitle(title, description);
	}

	@Override
	void initFragmentView(View mainLayout) {
		mGridRecyclerView = mainLayout.findViewById(R.id.rv_quotes);
	}

	@Override
	void initFragmentContent() {
		//get all questions by topic and level num from db
		List<Question> questionsList = MyDatabase.getInstance().getAllQuestionsByLevel(getDbTypeRealm(), mTopic.getId(), mLevelNum);

		// The adapter outlives onDestroyView, so a rebuilt view reuses it and only swaps the list.
		// The bottom-up layout animation is attached only when the adapter is first created.
		if (mAdapter == null) {
			mAdapter = new AllQuestionsAdapter(questionsList, this);
			LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.grid_layout_animation_from_bottom);
			mGridRecyclerView.setLayoutAnimation(controller);
		} else {
			mAdapter.update(questionsList);
		}

		//set item decoration
		mGridRecyclerView.addItemDecoration(new ListPaddingItemDecoration(Objects.requireNonNull(getContext()), MyUtils.dpToPx(3), MyUtils.dpToPx(3),
				MyUtils.dpToPx(3)));
		//set adapter
		mGridRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Detaching first means the surviving mAdapter is no longer attached to the discarded
		// grid.
		mGridRecyclerView.setAdapter(null);
		mGridRecyclerView = null;
	}

	@Override
	protected void initBundleData(ExtraDataItem extraData) {
		// Any other ExtraDataItem type, or null, fails the instanceof test and leaves level 0, an
		// empty name and the default topic in place.
		if (extraData instanceof AllQuestionsFragmentExtraData) {
			AllQuestionsFragmentExtraData allQuestionsFragmentExtraData = (AllQuestionsFragmentExtraData) extraData;

			//get level number
			mLevelNum = allQuestionsFragmentExtraData.getLevelNum();
			//get level name
			mLevelName = allQuestionsFragmentExtraData.getLevelName();

			//get topic id
			int topicId = allQuestionsFragmentExtraData.getTopicId();
			//get topic from database
			mTopic = MyDatabase.getInstance().getTopicById(getDbTypeRealm(), topicId);
		}
	}

	@Override
	public void onQuestionClick(Question question, int questionNum, int questionsCount) {
		// Any exception from the sound, id creation or navigation is logged, and the tap is
		// dropped.
		try {
			//play click sound
			SoundManager.getInstance().playSound("click");
			//get question unique id from the question that we just click in order to re open it
			String questionId = Question.createUniqueId(question.getTopicId(), question.getId());
			//create question fragment extra data
			QuestionFragmentExtraData questionFragmentExtraData = new QuestionFragmentExtraData(questionId, questionNum, questionsCount, mLevelName, mTopic.getId());
			//go to question fragment
			NavigationManager.getInstance().goToQuestionFragment(getActivity(), questionFragmentExtraData, true);
		} catch (Exception e) {
			Logger.e("AppDebugger", e.getMessage(), e);
		}
	}

	public static AllQuestionsFragment newInstance(ExtraDataItem extraData) {
		// putSerializable accepts the item because ExtraDataItem implements Serializable.
		Bundle bundle = new Bundle();
		bundle.putSerializable("extraData", extraData);

		AllQuestionsFragment fragment = new AllQuestionsFragment();
		fragment.setArguments(bundle);

		return fragment;
	}
}

/*
 * Displays one Question's multiple-choice answers as cards and tracks the selection, removed
 * answers and the revealed solution. mAnswerSelectedPos stays -1 until the user taps an answer or
 * solveQuestion runs; once set, bindView colors the correct card green and a wrong selection red,
 * and stops adding click listeners. removeAnswer hides a random incorrect answer by recording its
 * index in mRemovedAnswers, which bindView turns into GONE. update resets both states for a new
 * question, and the height from setmRvHeight feeds each card's height on its next bind.
 */
package com.pribevel.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.database.Question;
import com.pribevel.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * RecyclerView adapter for the multiple choice answers.
 */
public class AnswersRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface IOnClickAnswerListener {
        /**
         * correctAnswer is true when the tapped position equals the question's correct answer
         * index.
         */
        void onAnswerQuestion(boolean correctAnswer);
    }

    /**
     * -1 means no answer is chosen yet; any other value is the position chosen by the user or
     * revealed by solveQuestion.
     */
    private int mAnswerSelectedPos = -1;
    /**
     * Positions hidden by removeAnswer; they are kept until update clears them.
     */
    private List<Integer> mRemovedAnswers = new ArrayList<>();
    private Question mQuestion;
    private IOnClickAnswerListener mListener;
    /**
     * Total height available to the list, which SizeUtils shares out among the answer cards.
     */
    private int mRvHeight = 0;

    public AnswersRecyclerAdapter(Question question, int rvHeight, IOnClickAnswerListener listener) {
        mQuestion = question;
        mRvHeight = rvHeight;
        mListener = listener;
    }

    // Update the values of the adapter.
    public void update(Question question) {
        // The selection and removals belong to the previous question, so they are reset to start
        // the new one unsolved with every answer shown.
        mAnswerSelectedPos = -1;
        mRemovedAnswers.clear();
        mQuestion = question;
        notifyDataSetChanged();
    }

    // Updated the height of the answer row before updating the recycler view.
    public void setmRvHeight(int height) {
        mRvHeight = height;
    }

    public void removeAnswer() {
        int incorrectRemovedAnswer = 0;
        Random r = new Random();
        // The loop ends only when it draws an index that is neither the correct answer nor already
        // removed, so at least one such incorrect answer must remain.
        incorrectRemovedAnswer = r.nextInt(getItemCount());
        while (incorrectRemovedAnswer == mQuestion.getCorrectAnswerIndex() || mRemovedAnswers.contains(incorrectRemovedAnswer)) { // Correct answer or already removed answer
            incorrectRemovedAnswer = r.nextInt(getItemCount());
        }

        mRemovedAnswers.add(incorrectRemovedAnswer);
        // Only the chosen cell rebinds, where bindView finds its index in the removed list and
        // hides it.
        notifyItemChanged(incorrectRemovedAnswer);
    }

    public void solveQuestion() {
        // A non-negative selection marks the question solved; only the correct card is rebound
        // here, turning it green.
        mAnswerSelectedPos = mQuestion.getCorrectAnswerIndex();
        notifyItemChanged(mQuestion.getCorrectAnswerIndex());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiple_answer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String answer = mQuestion.getMultipleAnswers().get(holder.getAdapterPosition());
        ((ViewHolder) holder).bindView(answer);
    }

    @Override
    public int getItemCount() {
        // With no question set the list is empty, so no answer is bound.
        if (mQuestion == null) {
            return 0;
        }

        return mQuestion.getMultipleAnswers().size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView answerTv;
        private CardView answerCv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            answerTv = itemView.findViewById(R.id.tv_multiple_answer);
            answerCv = itemView.findViewById(R.id.cv_multiple_answer);
        }

        public void bindView(String answer) {
            answerTv.setText(answer);

            // Set the answer card height.
            answerCv.getLayoutParams().height = SizeUtils.getMcAnswerHeight(mRvHeight, getItemCount());

            // Is already removed answer.
            boolean alreadyRemovedAnswer = false;
            // mRemovedAnswers holds Integer objects; comparing with the int position unboxes them,
            // so the test is by value.
            for (int i = 0; i < mRemovedAnswers.size(); i++) {
                if (mRemovedAnswers.get(i) == getAdapterPosition()) {
                    alreadyRemovedAnswer = true;
                }
            }

            if (alreadyRemovedAnswer) {
                answerCv.setVisibility(View.GONE);
            } else {
                answerCv.setVisibility(View.VISIBLE);
                if (mAnswerSelectedPos == -1) {  // Unsolved question.
                    answerCv.setCardBackgroundColor(ResourcesCompat.getColor(itemView.getResources(), R.color.white, null));
                    answerTv.setTextColor(Color.BLACK);
                } else {    // Solved question.
                    // Once any selection exists the correct card is green, so a wrong pick shows
                    // both cards: with correct index 2 and a tap on 0, card 2 is green, card 0
                    // red, the rest white.
                    if (getAdapterPosition() == mQuestion.getCorrectAnswerIndex()) {
                        answerCv.setCardBackgroundColor(ResourcesCompat.getColor(itemView.getResources(), R.color.dark_green, null));
                        answerTv.setTextColor(Color.WHITE);
                    } else if (mAnswerSelectedPos == getAdapterPosition() && mAnswerSelectedPos != mQuestion.getCorrectAnswerIndex()) {  // Answer selected but isn't the correct answer.
                        answerCv.setCardBackgroundColor(ResourcesCompat.getColor(itemView.getResources(), R.color.dark_red, null));
                        answerTv.setTextColor(Color.WHITE);
                    } else {   // Didn't select this answer so setting normal style.
                        answerCv.setCardBackgroundColor(ResourcesCompat.getColor(itemView.getResources(), R.color.white, null));
                        answerTv.setTextColor(Color.BLACK);
                    }
                }
            }

            // The tap records the position before calling back; the adapter does not rebind by
            // itself, so result colors appear only when the cells are next bound.
            if (mAnswerSelectedPos == -1) { // Set on click listener if the question wasn't solved yet.
                answerCv.setOnClickListener(view -> {
                    mAnswerSelectedPos = getAdapterPosition();
                    mListener.onAnswerQuestion(getAdapterPosition() == mQuestion.getCorrectAnswerIndex());
                });
            } else {    // Reset on click listener.
                answerCv.setOnClickListener(null);
            }
        }
    }
}

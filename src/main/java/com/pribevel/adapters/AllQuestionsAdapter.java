/*
 * Displays questions as square cards, marking solved ones and loading each picture according to
 * the question's image type. onBindViewHolder hands the question, the list size and the listener
 * to the holder. The holder sizes the card from the screen width, toggles the solved overlay,
 * chooses between a plain image, a zoomed image or text, and reports taps with a one-based
 * question number. onViewRecycled clears the image so a reused cell does not show the previous
 * question's picture while the next one loads. update replaces the list and rebinds every cell.
 */
package com.pribevel.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.pribevel.R;
import com.pribevel.customViews.ZoomView;
import com.pribevel.database.Question;
import com.pribevel.utils.Consts;
import com.pribevel.utils.ImageUtils;
import com.pribevel.utils.MyUtils;

import java.util.List;

/**
 * RecyclerView adapter for all the questions.
 */
public class AllQuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface IOnQuestionClickListener {
        /**
         * questionNum is the one-based position of the tapped card, and questionsToShowCount is
         * the list size when the card was bound.
         */
        void onQuestionClick(Question question, int questionNum, int questionsToShowCount);
    }

    private List<Question> mQuestions;

    private IOnQuestionClickListener mListener;

    public AllQuestionsAdapter(List<Question> questions, IOnQuestionClickListener listener) {
        mQuestions = questions;

        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
        return new ViewHolder(view);
    }

    // Update the values of the adapter.
    public void update(List<Question> questions) {
        mQuestions = questions;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Question question = mQuestions.get(holder.getAdapterPosition());

        ((AllQuestionsAdapter.ViewHolder) holder).bindView(question, mQuestions.size(), mListener);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // The image view is found by id and checked with instanceof, so a holder lacking that view
        // is left unchanged.
        View questionIv = holder.itemView.findViewById(R.id.iv_question);
        if (questionIv instanceof ImageView) {
            ((ImageView)questionIv).setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mQuestions.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        private MaterialCardView rootCv;
        private ImageView questionIv;
        private MaterialCardView solvedCv;
        private ZoomView zoomView;
        private View darkView;
        private ProgressBar progressBar;
        private TextView emojisTv;

        ViewHolder(View itemView) {
            super(itemView);

            rootCv = itemView.findViewById(R.id.cv_root);
            questionIv = itemView.findViewById(R.id.iv_question);
            solvedCv = itemView.findViewById(R.id.cv_checked);
            zoomView = itemView.findViewById(R.id.zoom_view);
            darkView = itemView.findViewById(R.id.view_dark);
            progressBar = itemView.findViewById(R.id.pb_progress);
            emojisTv = itemView.findViewById(R.id.tv_emojis);
        }

        public void bindView(Question question, int questionsToShowCount, IOnQuestionClickListener listener) {
            // Width and height both use 30% of the screen width, so the card is square: a 1080 px
            // wide screen gives 324 x 324 px.
            int questionItemWidth = (int)(MyUtils.getScreenWidth() * 0.30);
            int questionItemHeight = (int)(MyUtils.getScreenWidth() * 0.30);
            ViewGroup.LayoutParams layoutParams = rootCv.getLayoutParams();
            layoutParams.height = questionItemHeight;
            layoutParams.width = questionItemWidth;

            // Both branches set the overlays because holders are reused; without the else, a
            // solved mark would carry over to an unsolved question.
            if (question.getStatus() == Consts.STATUS_SOLVED) { // Solved.
                darkView.setVisibility(View.VISIBLE);
                solvedCv.setVisibility(View.VISIBLE);
            } else {
                darkView.setVisibility(View.INVISIBLE);
                solvedCv.setVisibility(View.INVISIBLE);
            }

            // The spinner is tinted dark gray on each bind; SRC_IN keeps the drawable's shape and
            // replaces its color.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.dark_gray), android.graphics.PorterDuff.Mode.SRC_IN);

            // Image type 1 loads the image as is, 2 zooms first and then loads, and 3 shows text
            // instead. Other values set neither image nor text; a reused cell's text is cleared.
            emojisTv.setText("");
            switch (question.getImageType()) {
                case Consts.QUESTION_IMAGE_TYPE_NORMAL: {
                    ImageUtils.loadQuestionImage(itemView.getContext(), questionIv, progressBar, question);
                    break;
                }
                case Consts.QUESTION_IMAGE_TYPE_ZOOM: {
                    // The zoom takes the card width set just above, so the scale is applied
                    // against the final cell size before the image loads.
                    float zoomScale = ImageUtils.getZoomScaleForNormal(question);
                    ImageUtils.zoom(zoomView, zoomScale, question, rootCv.getLayoutParams().width, false);
                    ImageUtils.loadQuestionImage(itemView.getContext(), questionIv, progressBar, question);
                    break;
                }
                case Consts.QUESTION_IMAGE_TYPE_EMOJI: { // No image, the question text is shown instead.
                    progressBar.setVisibility(View.GONE);
                    emojisTv.setText(question.getQuestionTxt());
                    // Text cells are 80% as tall as they are wide, for example 324 px wide gives
                    // 259 px tall. The height is reset at the start of each bind, so this
                    // shortening does not stay on a reused cell.
                    layoutParams.height = (int)(questionItemWidth * 0.8);
                    break;
                }
            }

            // getAdapterPosition is read at click time, so the number reflects the card's current
            // position; questionsToShowCount stays the value captured at bind.
            rootCv.setOnClickListener(view -> {
                listener.onQuestionClick(question, getAdapterPosition() + 1, questionsToShowCount);
            });
        }
    }
}

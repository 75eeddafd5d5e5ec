/*
 * Shows a list of quiz topics as cards of three kinds (open, locked, coming soon), chosen per item
 * by the type each ITopic reports. getItemViewType picks the layout and holder in
 * onCreateViewHolder, and onBindViewHolder casts both the item and the holder to match that type.
 * Card clicks go to one IOnTopicClickListener passed in at construction. The list is held by
 * reference, and update swaps it and redraws every row.
 */
package com.pribevel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.pribevel.R;
import com.pribevel.managers.SoundManager;
import com.pribevel.type_obj.ITopic;
import com.pribevel.type_obj.TopicLock;
import com.pribevel.type_obj.TopicOpen;
import com.pribevel.type_obj.TopicSoon;
import com.pribevel.utils.AnimUtils;
import com.pribevel.utils.ImageUtils;

import java.util.List;
import java.util.Locale;

public class TopicsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private IOnTopicClickListener mListener;

    /**
     * The caller's list is kept as is, so its order and contents decide the rows; changes to it
     * show only after update or another notify call.
     */
    private List<ITopic> mData;

    public TopicsRecyclerAdapter(List<ITopic> data, IOnTopicClickListener listener) {
        mData = data;
        mListener = listener;
    }

    public void update(List<ITopic> data) {
        mData = data;
        // A full data-set change rebinds every visible row, because no per-item diff is computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // viewType comes from getItemViewType, so it is one of the ITopic type constants unless an
        // item reports another value, which ends in the exception below.
        switch (viewType) {
            case ITopic.TYPE_TOPIC_OPEN:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_topic_open, parent, false);
                holder = new OpenTopicViewHolder(view);
                break;
            case ITopic.TYPE_TOPIC_LOCK:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_topic_lock, parent, false);
                holder = new LockTopicViewHolder(view);
                break;
            case ITopic.TYPE_TOPIC_SOON:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_topic_soon, parent, false);
                holder = new SoonTopicViewHolder(view);
                break;
            default:
                throw new IllegalArgumentException("type not exists");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is then read at holder.getAdapterPosition(), and the cast only holds while that
        // item has the same type as the one the holder was created for.
        int type = getItemViewType(position);
        switch (type) {
            case ITopic.TYPE_TOPIC_OPEN:
                TopicOpen topic = (TopicOpen) mData.get(holder.getAdapterPosition());
                ((OpenTopicViewHolder) holder).bindView(topic, mListener);
                break;
            case ITopic.TYPE_TOPIC_LOCK:
                TopicLock topicLock = (TopicLock) mData.get(holder.getAdapterPosition());
                ((LockTopicViewHolder) holder).bindView(topicLock, mListener);
                break;
            case ITopic.TYPE_TOPIC_SOON:
                TopicSoon topicSoon = (TopicSoon) mData.get(holder.getAdapterPosition());
                ((SoonTopicViewHolder) holder).bindView();
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each ITopic decides its own row type, so a list may mix the three kinds in any order.
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private static class OpenTopicViewHolder extends RecyclerView.ViewHolder {

        CardView rootCv;
        TextView titleTv;
        TextView progressTv;
        TextRoundCornerProgressBar progressBar;
        ImageView thumbnailIv;

        OpenTopicViewHolder(View v) {
            super(v);

            rootCv = v.findViewById(R.id.cv_root);
            titleTv = v.findViewById(R.id.tv_title);
            progressTv = v.findViewById(R.id.tv_progress);
            progressBar = v.findViewById(R.id.pb_progress);
            thumbnailIv = v.findViewById(R.id.iv_thumbnail);
        }

        /**
         * The click lambda captures this topic and listener on each bind, so a recycled card
         * always reports the id of the topic it now shows.
         */
        public void bindView(TopicOpen topicOpen, IOnTopicClickListener listener) {
            titleTv.setText(topicOpen.getTitle());
            rootCv.setOnClickListener(v -> listener.onOpenTopicClick(topicOpen.getTopicId()));
            Glide.with(itemView.getContext()).load(ImageUtils.getTopicImageUrl(topicOpen.getTopicFolder())).into(thumbnailIv);

            String progressText = topicOpen.getTotalSolvedQuestionsInTopic() + "/" + topicOpen.getTotalQuestionsInTopic();
            progressTv.setText(progressText);

            // The cast to float comes before the division; integer division would turn 3 solved of
            // 12 into 0, while here it gives 0.25 and then 25.0 percent.
            float progress = ((float) topicOpen.getTotalSolvedQuestionsInTopic() / topicOpen.getTotalQuestionsInTopic()) * 100;
            progressBar.setProgress(progress);
        }
    }

    private static class LockTopicViewHolder extends RecyclerView.ViewHolder {
        CardView rootCv;
        TextView titleTv;
        TextView lockTextTv;
        ImageView thumbnailIv;

        LockTopicViewHolder(View v) {
            super(v);
            rootCv = v.findViewById(R.id.cv_root);
            titleTv = v.findViewById(R.id.tv_title);
            thumbnailIv = v.findViewById(R.id.iv_thumbnail);
            lockTextTv = v.findViewById(R.id.tv_lock_text);
        }

        public void bindView(TopicLock topicLock, IOnTopicClickListener listener) {
            Context context = itemView.getContext();
            titleTv.setText(topicLock.getTopicTitle());
            // A locked topic shows the purchase text with its price; otherwise the text names how
            // many more questions must be solved, formatted with the English locale so the number
            // uses Western digits.
            if (topicLock.isLocked()) {
                lockTextTv.setText(itemView.getContext().getString(R.string.purchase_locked_topic_text, topicLock.getUnlockTopicPrice()));
            } else {
                lockTextTv.setText(String.format(Locale.ENGLISH, context.getString(R.string.locked_topic_text), topicLock.getQuestionsToOpen()));
            }

            // Every click plays the lock sound, shakes the card and then reports the id and title,
            // so the caller is told even though the card does not open.
            rootCv.setOnClickListener(view -> {
                SoundManager.getInstance().playSound("locked");
                AnimUtils.shakeAnimation(view);
                listener.onLockTopicClick(topicLock.getTopicId(), topicLock.getTopicTitle());
            });

            Glide.with(itemView.getContext()).load(ImageUtils.getTopicImageUrl(topicLock.getTopicFolder())).into(thumbnailIv);
        }

    }

    private static class SoonTopicViewHolder extends RecyclerView.ViewHolder {

        SoonTopicViewHolder(View v) {
            super(v);
        }

        public void bindView() {
        }
    }

    /**
     * Implemented by the screen that owns the list: open cards report only the topic id, locked
     * cards also the title.
     */
    public interface IOnTopicClickListener {
        void onOpenTopicClick(int topicId);

        void onLockTopicClick(int topicId, String topicTitle);
    }
}

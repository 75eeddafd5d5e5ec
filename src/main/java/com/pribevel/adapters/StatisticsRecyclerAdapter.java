/*
 * Renders a read-only statistics list of four item kinds: header, row, topic header and game
 * progress. Each kind has its own layout, and nothing in the list can be clicked. Holders are
 * inner classes that read the adapter's list by position and cast the item to their own kind.
 * update swaps the whole list and rebinds everything.
 */
package com.pribevel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.type_obj.IStatistics;
import com.pribevel.type_obj.StatisticsGameProgress;
import com.pribevel.type_obj.StatisticsHeader;
import com.pribevel.type_obj.StatisticsRow;
import com.pribevel.type_obj.StatisticsTopicHeader;

import java.util.List;

public class StatisticsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced whole by update; no item is changed in place.
     */
    private List<IStatistics> mData;


    public StatisticsRecyclerAdapter(List<IStatistics> data) {
        this.mData = data;
    }

    /**
     * Takes the new list by reference and rebinds all rows.
     */
    public void update(List<IStatistics> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any getType value other than the four statistics types throws.
        switch (viewType) {
            case IStatistics.TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistics_header, parent, false);
                return new HeaderViewHolder(view);

            case IStatistics.TYPE_ROW:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistics_row, parent, false);
                return new RowViewHolder(view);

            case IStatistics.TYPE_GAME_PROGRESS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistics_game_progress, parent, false);
                return new GameProgressViewHolder(view);

            case IStatistics.TYPE_TOPIC_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistics_topic_header, parent, false);
                return new TopicHeaderViewHolder(view);

            default:
                throw new RuntimeException("No such type");
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type and item both come from the bound position, so the cast inside each bindView
        // matches the type picked here.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case IStatistics.TYPE_HEADER:
                ((HeaderViewHolder) holder).bindView(position);
                break;

            case IStatistics.TYPE_ROW:
                ((RowViewHolder) holder).bindView(position);
                break;

            case IStatistics.TYPE_TOPIC_HEADER:
                ((TopicHeaderViewHolder) holder).bindView(position);
                break;

            case IStatistics.TYPE_GAME_PROGRESS:
                ((GameProgressViewHolder) holder).bindView(position);
                break;
        }
    }



    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read with no check.
        return mData.size();
    }


    /**
     * Holder for the game progress line; it shows only the progress text.
     */
    private class GameProgressViewHolder extends RecyclerView.ViewHolder {
        private TextView progressTv;

        GameProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressTv = itemView.findViewById(R.id.tv_progress);
        }

        void bindView(int position) {
            StatisticsGameProgress statisticsGameProgress = (StatisticsGameProgress) mData.get(position);
            progressTv.setText(statisticsGameProgress.getGameProgress());
        }
    }

    /**
     * Holder for the top summary pair. Its value view uses the tv_progress id from the header
     * layout.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTv, valueTv;

        HeaderViewHolder(View itemView) {
            super(itemView);

            txtTv = itemView.findViewById(R.id.tv_txt);
            valueTv = itemView.findViewById(R.id.tv_progress);
        }

        void bindView(int position) {
            StatisticsHeader statisticsHeader = (StatisticsHeader) mData.get(position);

            txtTv.setText(statisticsHeader.getTxt());
            valueTv.setText(statisticsHeader.getValue());
        }

    }

    /**
     * Same text and value ids as the header, but inflated from the row layout.
     */
    private class RowViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTv, valueTv;

        RowViewHolder(View itemView) {
            super(itemView);
            txtTv = itemView.findViewById(R.id.tv_txt);
            valueTv = itemView.findViewById(R.id.tv_progress);
        }

        void bindView(int position) {
            StatisticsRow statisticsRow = (StatisticsRow) mData.get(position);
            txtTv.setText(statisticsRow.getTxt());
            valueTv.setText(statisticsRow.getValue());
        }
    }

    /**
     * Holder for a topic heading: a single text with no value.
     */
    private class TopicHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTv;

        TopicHeaderViewHolder(View itemView) {
            super(itemView);
            txtTv = itemView.findViewById(R.id.tv_txt);
        }

        void bindView(int position) {
            StatisticsTopicHeader topicHeader = (StatisticsTopicHeader) mData.get(position);
            txtTv.setText(topicHeader.getTxt());
        }
    }

}

/*
 * Lists hints as cards, each showing a title and a cost, and passes taps on unused hints to the
 * caller's listener. The adapter keeps the caller's list by reference and redraws every row only
 * when update swaps in a new one.
 */
package com.pribevel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.utils.Consts;
import com.pribevel.utils.ImageUtils;

import java.util.List;

public class HintsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be non-null, because getItemCount calls size() on it directly.
     */
    private List<Consts.Hint> mData;
    private IOnHintClickListener mListener;

    // data is passed into the constructor
    public HintsRecyclerAdapter(List<Consts.Hint> data, IOnHintClickListener listener) {
        this.mData = data;
        this.mListener = listener;
    }

    public interface IOnHintClickListener{
        void onHintClick(Consts.Hint hint);
    }

    public void update(List<Consts.Hint> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hint, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).bindView(mData.get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private CardView hintCv;
        private TextView hintTv;
        private TextView hintAmountTv;

        public ViewHolder(View itemView) {
            super(itemView);
            hintCv = itemView.findViewById(R.id.cv_hint);
            hintTv = itemView.findViewById(R.id.tv_hint);
            hintAmountTv = itemView.findViewById(R.id.tv_hint_amount);
        }

        public void bindView(final Consts.Hint hint) {
            hintTv.setText(itemView.getContext().getString(hint.getTitleRes()));
            hintAmountTv.setText(String.valueOf(hint.getAmount()));
            // A used hint gets the dark drawable as a foreground overlay and is made
            // non-clickable. An unused hint gets the selectable-item background resource from
            // ImageUtils as its foreground, plus a click listener.
            if(hint.isUsed()){
                hintCv.setForeground(ContextCompat.getDrawable(itemView.getContext(),R.drawable.background_dark));
                hintCv.setClickable(false);
            }else{
                hintCv.setForeground(ContextCompat.getDrawable(itemView.getContext(), ImageUtils.getSelectableItemBackgroundResourceId()));
                hintCv.setClickable(true);
                // A new listener is created on each bind and captures this bind's hint, so a
                // recycled card reports the item it currently shows.
                hintCv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onHintClick(hint);
                    }
                });
            }
        }
    }
}

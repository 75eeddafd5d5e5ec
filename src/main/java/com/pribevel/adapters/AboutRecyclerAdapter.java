/*
 * Shows a mixed list of header and row items in a RecyclerView, picking a layout per item from the
 * type each IAbout reports. getItemViewType reads that type from mData, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the holder back and binds it by
 * position. Both holder classes read mData directly, so the list given to the constructor or to
 * update is state they share with the adapter. Each row forwards its row type to the listener when
 * tapped.
 */
package com.pribevel.adapters;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.type_obj.AboutHeader;
import com.pribevel.type_obj.AboutRow;
import com.pribevel.type_obj.IAbout;

import java.util.List;

/**
 * RecyclerView adapter for the about.
 */
public class AboutRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback for taps on row items; it receives only the tapped row's RowType, not its position
     * or text.
     */
    public interface IOnItemClickListener {
        void onRowClick(AboutRow.RowType rowType);
    }

    private List<IAbout> mData;

    private IOnItemClickListener iOnItemClickListener;

    public AboutRecyclerAdapter(List<IAbout> data, IOnItemClickListener listener) {
        mData = data;
        iOnItemClickListener = listener;
    }

    // Update the values of the adapter.
    public void update(List<IAbout> data) {
        mData = data;
        // Every visible cell rebinds, since no difference between the old and new list is
        // computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case IAbout.TYPE_HEADER: { // Header.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_header, parent, false);
                return new HeaderViewHolder(view);
            }
            case IAbout.TYPE_ROW: { // Row.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_row, parent, false);
                return new RowViewHolder(view);
            }
            default: {
                // An item type other than header or row fails here, so every IAbout in the list
                // must report one of those two types.
                throw new RuntimeException("No such type");
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the data rather than from the holder class; the casts below
        // rely on onCreateViewHolder having built the holder for that same type. Any other type is
        // skipped without binding.
        switch (getItemViewType(position)) {
            case IAbout.TYPE_ROW: {
                RowViewHolder rowViewHolder = (RowViewHolder) holder;
                rowViewHolder.bindView(position);
                break;
            }
            case IAbout.TYPE_HEADER: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bindView(position);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTv;

        HeaderViewHolder(View itemView) {
            super(itemView);

            txtTv = itemView.findViewById(R.id.tv_txt);
        }

        void bindView(int position) {
            // The cast holds because only items reporting TYPE_HEADER reach a HeaderViewHolder.
            AboutHeader aboutHeader = (AboutHeader) mData.get(position);
            txtTv.setText(aboutHeader.getTxt());
        }
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTv;

        RowViewHolder(View itemView) {
            super(itemView);

            txtTv = itemView.findViewById(R.id.tv_txt);
        }

        void bindView(int position) {
            final AboutRow aboutRow = (AboutRow) mData.get(position);
            txtTv.setText(aboutRow.getTxt());
            // LinkMovementMethod makes links inside the row text respond to taps, alongside the
            // whole-row click listener set below.
            txtTv.setMovementMethod(LinkMovementMethod.getInstance());
            txtTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is captured when bound, so the reported RowType is that of the item
                    // shown at bind time; a null listener would throw here on tap.
                    iOnItemClickListener.onRowClick(aboutRow.getRowType());
                }
            });
        }
    }
}

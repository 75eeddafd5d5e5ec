/*
 * Shows a settings list made of header and row items, with a layout picked from each item's
 * getType. Holders are inner classes that read the adapter's list by position when they bind.
 * Tapping a row plays a click sound and reports that row's RowType to the listener. updateSound
 * assumes the first item is the sound row and swaps its icon in place.
 */
package com.pribevel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.managers.SoundManager;
import com.pribevel.type_obj.ISettings;
import com.pribevel.type_obj.SettingsHeader;
import com.pribevel.type_obj.SettingsRow;
import com.pribevel.utils.ImageUtils;
import com.pribevel.utils.Logger;

import java.util.List;

public class SettingsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Swapped whole by update. getItemCount treats null as empty.
     */
    private List<ISettings> mData;
    private SettingsRecyclerAdapter.IOnItemClickListener mIOnItemClickListener;

    public interface IOnItemClickListener {
        void onRowClick(SettingsRow.RowType rowType);
    }

    public SettingsRecyclerAdapter(List<ISettings> data, SettingsRecyclerAdapter.IOnItemClickListener listener) {
        this.mData = data;
        this.mIOnItemClickListener = listener;
    }

    public void update(List<ISettings> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Changes an icon only if item 0 is a SettingsRow, then rebinds just that position. An empty
     * or null list throws inside the try, and the exception is logged and not passed on.
     */
    public void updateSound(boolean isSoundOn) {
        try {
            ISettings settingsRow = mData.get(0);
            if (!(settingsRow instanceof SettingsRow)) {
                return;
            }
            ((SettingsRow) settingsRow).setIconRes(isSoundOn ? R.drawable.ic_sound_on : R.drawable.ic_sound_off);
            notifyItemChanged(0);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only header and row types exist. Any other getType value throws.
        switch (viewType) {
            case ISettings.TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_header, parent, false);
                return new SettingsRecyclerAdapter.HeaderViewHolder(view);

            case ISettings.TYPE_ROW:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_row, parent, false);
                return new SettingsRecyclerAdapter.RowViewHolder(view);

            default:
                throw new RuntimeException("No such type!");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder reads its own item from mData by position, and the cast it makes matches the
        // type chosen here.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ISettings.TYPE_HEADER:
                ((SettingsRecyclerAdapter.HeaderViewHolder) holder).bindView(position);
                break;
            case ISettings.TYPE_ROW:
                ((SettingsRecyclerAdapter.RowViewHolder) holder).bindView(position);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    /**
     * Not static, so it reads the adapter's mData and listener directly.
     */
    private class RowViewHolder extends RecyclerView.ViewHolder {
        CardView rootCv;
        TextView titleTv;
        ImageView iconIv;

        RowViewHolder(View itemView) {
            super(itemView);

            rootCv = itemView.findViewById(R.id.cv_root);
            titleTv = itemView.findViewById(R.id.tv_title);
            iconIv = itemView.findViewById(R.id.iv_icon);
        }

        void bindView(int position) {
            SettingsRow settingsRow = (SettingsRow) mData.get(position);
            titleTv.setText(settingsRow.getTitle());

            // An icon resource of 0 means the row has no icon, and the view is hidden.
            if (settingsRow.getIconRes() != 0) {
                iconIv.setVisibility(View.VISIBLE);

                // The database-type row loads its image through ImageUtils with no tint. Clearing
                // the filter matters because a recycled holder may still carry the colorPrimary
                // tint set for other rows.
                if (settingsRow.getRowType() == SettingsRow.RowType.CHANGE_DB_TYPE) {
                    iconIv.setColorFilter(null);
                    ImageUtils.loadDbTypeImage(itemView.getContext(), iconIv);
                } else {
                    iconIv.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
                    iconIv.setImageResource(settingsRow.getIconRes());
                }

            } else {
                iconIv.setVisibility(View.GONE);
            }


            // The row type is captured at bind, so the callback names the row this holder showed
            // when it was last bound.
            rootCv.setOnClickListener(view -> {
                SoundManager.getInstance().playSound("click");
                mIOnItemClickListener.onRowClick(settingsRow.getRowType());
            });
        }
    }

    /**
     * Holder that shows only a section title.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
        }

        void bindView(int position) {
            SettingsHeader settingsHeaderText = (SettingsHeader) mData.get(position);
            titleTv.setText(settingsHeaderText.getTitle());
        }
    }
}

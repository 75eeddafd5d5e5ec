/*
 * Lists the selectable database types, each with its name in its own font, a flag image loaded
 * with Glide, a completion percentage, and a radio button checked for the type whose code equals
 * mCurrentDbTypeCode. Tapping any other type passes it to the listener, while the current type has
 * no click action. mCurrentDbTypeCode is set only in the constructor, so update replaces the list
 * but keeps the same type marked as current.
 */
package com.pribevel.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.pribevel.R;
import com.pribevel.database.DbType;

import java.util.List;

/**
 * RecyclerView adapter for the database types.
 */
public class DatabaseTypesAdapter extends RecyclerView.Adapter<DatabaseTypesAdapter.ViewHolder> {

    public interface IOnDbTypeClickListener {
        /**
         * Receives the tapped DbType; it is never called for the current type.
         */
        void onDbTypeClick(DbType language);
    }

    private List<DbType> mData;
    /**
     * Compared with each type's code through equals on this field, so it must not be null.
     */
    private String mCurrentDbTypeCode;
    private IOnDbTypeClickListener mListener;

    public DatabaseTypesAdapter(List<DbType> data, String currentDbTypeCode, IOnDbTypeClickListener listener) {
        mData = data;
        mCurrentDbTypeCode = currentDbTypeCode;
        mListener = listener;
    }

    // Update the values of the adapter.
    public void update(List<DbType> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_db_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DbType dbType = mData.get(holder.getAdapterPosition());

        holder.DbTypeNameTv.setText(holder.itemView.getContext().getString(dbType.getTitleRes()));
        // The checked state is set to true or false on every bind, so a reused row does not keep a
        // stale check.
        holder.currentDbTypeRb.setChecked(mCurrentDbTypeCode.equals(dbType.getCode()));
        // The percentage is shown as plain text with a sign appended, for example 75 becomes
        // "75%".
        holder.completionPercentTv.setText(dbType.getCompletionPercent() + "%"); // Insert the views.

        // Glide loads the image asynchronously into the flag view, using the row's context.
        Glide.with(holder.itemView.getContext()).load(dbType.getImageUrl()).into(holder.flagIv);

        // Each type carries its own font resource, applied to the name on every bind.
        Typeface typeFace = ResourcesCompat.getFont(holder.itemView.getContext(), dbType.getFontFamilyRes());
        holder.DbTypeNameTv.setTypeface(typeFace);

        // Click listener for the root view.
        if (mCurrentDbTypeCode.equals(dbType.getCode())) { // Current dbtype so no click action.
            // The listener is cleared rather than left alone, because a reused holder may still
            // carry one from a row that was not current.
            holder.rootLayout.setOnClickListener(null);
        } else {    // Not the current dbtype so if the user clicks on the root view set this as the new dbtype.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dbType is captured at bind time, so the tap reports the type that row showed
                    // then.
                    mListener.onDbTypeClick(dbType);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View rootLayout;
        MaterialRadioButton currentDbTypeRb;
        TextView DbTypeNameTv;
        ImageView flagIv;
        TextView completionPercentTv;

        ViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.layout_root);
            currentDbTypeRb = itemView.findViewById(R.id.cb_current_db_type);
            DbTypeNameTv = itemView.findViewById(R.id.tv_db_type_name);
            flagIv = itemView.findViewById(R.id.iv_flag);
            completionPercentTv = itemView.findViewById(R.id.tv_completion_percent);
        }
    }
}

/*
 * Dialog listing hints in a RecyclerView. Tapping a hint closes the dialog and passes that hint to
 * the listener given at construction.
 */
package com.pribevel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.adapters.HintsRecyclerAdapter;
import com.pribevel.utils.Consts;

import java.util.List;
import java.util.Objects;

public class ChooseHintDialog extends Dialog implements HintsRecyclerAdapter.IOnHintClickListener {

    private List<Consts.Hint> mHintList;
    private IOnChooseHintDialogListener mIOnChooseHintDialogListener;

    public interface IOnChooseHintDialogListener{
        void onChooseHint(Consts.Hint hint);
    }

    public ChooseHintDialog(Context context, List<Consts.Hint> hintList,
                            IOnChooseHintDialogListener iOnChooseHintDialogListener) {
        super(context);
        mHintList = hintList;
        mIOnChooseHintDialogListener = iOnChooseHintDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_hint);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().windowAnimations = R.style.AppDialogAnimation;

        // No layout manager is set in code, so one has to come from the layout for items to
        // appear.
        RecyclerView hintsRv = findViewById(R.id.rv_hints);
        hintsRv.setAdapter(new HintsRecyclerAdapter(mHintList, this));
    }

    @Override
    public void onHintClick(Consts.Hint hint) {
        dismiss();
        mIOnChooseHintDialogListener.onChooseHint(hint);
    }
}

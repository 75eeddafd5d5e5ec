/*
 * Shows the invite-a-friend screen, filling two labels with the invitee and inviter coin rewards
 * taken from constants. Views are bound in initFragmentView, then initFragmentContent attaches
 * this fragment as the click listener of the close card, share card and share image. onClick
 * responds only to the close card, by passing back to the activity.
 */
package com.pribevel.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.pribevel.R;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.utils.Consts;

import java.util.Objects;

public class InviteFriendFragment extends BaseFragment implements View.OnClickListener {

    private CardView mCloseCv;
    private CardView mShareCv;
    private ImageView mShareIv;

    private TextView mInviteeRewardTv;
    private TextView mInviterRewardTv;

    @Override
    ActionBarItem getActionBarItem() {
        // No action bar item is supplied for this screen.
        return null;
    }

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_invite_friend;
    }

    @Override
    void initFragmentView(View view) {
        mCloseCv = view.findViewById(R.id.cv_close);
        mShareCv = view.findViewById(R.id.cv_share);
        mShareIv = view.findViewById(R.id.iv_share);

        mInviteeRewardTv = view.findViewById(R.id.tv_invitee_reward);
        mInviterRewardTv = view.findViewById(R.id.tv_inviter_reward);
    }

    @Override
    void initFragmentContent() {
        mCloseCv.setOnClickListener(this);
        mShareCv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);

        // Amounts are shown as bare numbers, e.g. a reward constant of 50 becomes the text "50".
        mInviteeRewardTv.setText(String.valueOf(Consts.REWARD_INVITE_FRIEND_INVITEE_AMOUNT));
        mInviterRewardTv.setText(String.valueOf(Consts.REWARD_INVITE_FRIEND_INVITER_AMOUNT));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The clickable views are released when the view is torn down, and initFragmentView binds
        // them again on the next view.
        mCloseCv = null;
        mShareCv = null;
        mShareIv = null;
    }


    public static InviteFriendFragment newInstance() {
        Bundle args = new Bundle();
        InviteFriendFragment fragment = new InviteFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cv_close) {
            // Throws NullPointerException if the fragment is no longer attached to an activity.
            Objects.requireNonNull(getActivity()).onBackPressed();
        }
    }
}

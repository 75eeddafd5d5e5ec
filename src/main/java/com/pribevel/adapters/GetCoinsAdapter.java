/*
 * Shows a mixed list of ways to earn coins in a RecyclerView: a header, reward rows, in-app
 * purchases, a rate-us row and promoted apps. Each item reports its type through
 * IGetCoins.getType(), and that type picks both the layout and the holder. The item list is state
 * shared by all holders, since each bindView reads mData by position. Clicks go to the two
 * listeners given to the constructor. Outcomes such as a purchase or a claimed reward come back
 * through the public on... methods, which change or remove the matching item and notify only that
 * position.
 */
package com.pribevel.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribevel.R;
import com.pribevel.type_obj.GetCoinsHeader;
import com.pribevel.type_obj.GetCoinsInAppBilling;
import com.pribevel.type_obj.GetCoinsNormal;
import com.pribevel.type_obj.GetCoinsOurApp;
import com.pribevel.type_obj.GetCoinsRankUs;
import com.pribevel.type_obj.IGetCoins;
import com.pribevel.utils.ColorUtils;
import com.pribevel.utils.MyUtils;
import com.pribevel.utils.TextUtils;

import java.util.List;

public class GetCoinsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Items in display order. update replaces the reference, while the on... methods edit this
     * same list object in place, so the caller's list is the one that gets mutated. getItemCount
     * treats null as an empty list.
     */
    private List<IGetCoins> mData;
    private final IOnNormalClickListener iOnNormalClickListener;
    private final IOnInAppBillingClickListener iOnInAppBillingClickListener;

    /**
     * Receives clicks from normal, rank-us and promoted-app rows. onOurAppClaimClick is wired only
     * while the app is installed and not yet rewarded.
     */
    public interface IOnNormalClickListener {
         void onNormalClick(GetCoinsNormal.rowType rowType);
         void onRankUsClick();
         void onOurAppClick(GetCoinsOurApp getCoinsOurApp);
         void onOurAppClaimClick(GetCoinsOurApp getCoinsOurApp);
    }

    /**
     * Receives a tap on any purchase row along with that row's item, whatever its product id.
     */
    public interface IOnInAppBillingClickListener{
        void onInAppBillingClick(GetCoinsInAppBilling getCoinsInAppBilling);
    }

    public GetCoinsAdapter(List<IGetCoins> mData, IOnNormalClickListener iOnNormalClickListener, IOnInAppBillingClickListener iOnInAppBillingClickListener) {
        this.mData = mData;
        this.iOnNormalClickListener = iOnNormalClickListener;
        this.iOnInAppBillingClickListener = iOnInAppBillingClickListener;
    }

    /**
     * Swaps the list reference and rebinds every row at once, with no per-item change
     * notifications.
     */
    public void update(List<IGetCoins> mData){
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first purchase row whose product id is "remove_ads", then stops.
     * notifyItemRemoved(i) follows the list removal so RecyclerView shifts the later rows up. If
     * no such row exists, nothing changes.
     */
    public void onRemoveAdsPurchase(){
        for (int i = 0; i< mData.size(); i++) {
            IGetCoins iGetCoins = mData.get(i);
            if(iGetCoins instanceof GetCoinsInAppBilling){
                if(((GetCoinsInAppBilling) iGetCoins).getProductId().equals("remove_ads")) {
                    mData.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * Marks the first "mc_premium" row as purchased instead of removing it. On rebind,
     * InAppBillingViewHolder hides that row's price.
     */
    public void onPremiumPurchase(){
        for (int i = 0; i< mData.size(); i++) {
            IGetCoins iGetCoins = mData.get(i);
            if(iGetCoins instanceof GetCoinsInAppBilling){
                if(((GetCoinsInAppBilling) iGetCoins).getProductId().equals("mc_premium")) {
                    ((GetCoinsInAppBilling) iGetCoins).setPurchased(true);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Matches promoted apps by comparing getId() values rather than object identity. Unlike the
     * other handlers it does not break, so every row with that id is marked rewarded and rebound.
     */
    public void onOurAppClaim(GetCoinsOurApp getCoinsOurApp){
        for (int i = 0; i< mData.size(); i++) {
            IGetCoins iGetCoins = mData.get(i);
            if(iGetCoins instanceof GetCoinsOurApp){
                if(getCoinsOurApp.getId() == ((GetCoinsOurApp) iGetCoins).getId()) {
                    ((GetCoinsOurApp) iGetCoins).setRewarded(true);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Re-checks, for every promoted app, whether its package is installed, and rebinds each such
     * row even if the flag did not change. A row whose app has become installed switches from the
     * dimmed download state to the green claim state.
     */
    public void checkAppDownloaded(Context context){
        for (int i = 0; i< mData.size(); i++) {
            IGetCoins iGetCoins = mData.get(i);
            if(iGetCoins instanceof GetCoinsOurApp){
                ((GetCoinsOurApp) iGetCoins).setDownloaded(MyUtils.isAppInstalled(context,(((GetCoinsOurApp) iGetCoins).getAppPackage())));
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Marks the first normal row of the given rowType as rewarded. Its rebind then hides the coin
     * amount.
     */
    public void onNormalRowTypeRewarded(GetCoinsNormal.rowType rowType){
        for (int i = 0; i< mData.size(); i++) {
            IGetCoins iGetCoins = mData.get(i);
            if(iGetCoins instanceof GetCoinsNormal){
                if(((GetCoinsNormal) iGetCoins).getRowType() == rowType) {
                    ((GetCoinsNormal) iGetCoins).setRewarded(true);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Removes the first rank-us row and notifies its position. Any further rank-us rows stay in
     * the list.
     */
    public void onRatingUs(){
        for (int i = 0; i< mData.size(); i++) {
            IGetCoins iGetCoins = mData.get(i);
            if(iGetCoins instanceof GetCoinsRankUs){
                mData.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These cases must use the same IGetCoins constants as getItemViewType, because
        // onBindViewHolder casts the holder according to the same type.
        switch (viewType) {
            case IGetCoins.TYPE_HEADER:
                View viewHeader = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_get_coins_header, parent, false);
                return new HeaderViewHolder(viewHeader);
            case IGetCoins.TYPE_NORMAL:
                View viewNormal = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_get_coins_normal, parent, false);
                return new NormalViewHolder(viewNormal);
            case IGetCoins.TYPE_IN_APP_BILLING:
                View viewInAppBilling = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_get_coins_in_app_billing, parent, false);
                return new InAppBillingViewHolder(viewInAppBilling);
            case IGetCoins.TYPE_RANK_US:
                View viewRankUs = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_get_coins_rank_us, parent, false);
                return new RankUsViewHolder(viewRankUs);
            case IGetCoins.TYPE_OUR_APP:
                View viewOurApps = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_get_coins_our_app, parent, false);
                return new OurAppsViewHolder(viewOurApps);
        }
        // any other view type falls back to the rank-us row
        View viewRankUs = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_get_coins_rank_us, parent, false);
        return new RankUsViewHolder(viewRankUs);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A type that is not listed binds nothing, so a holder made by the fallback in
        // onCreateViewHolder gets no click listener.
        switch (getItemViewType(position)){
            case IGetCoins.TYPE_HEADER:
                ((HeaderViewHolder)holder).bindView(position);
                break;
            case IGetCoins.TYPE_NORMAL:
                ((NormalViewHolder)holder).bindView(position);
                break;
            case IGetCoins.TYPE_IN_APP_BILLING:
                ((InAppBillingViewHolder)holder).bindView(position);
                break;
            case IGetCoins.TYPE_RANK_US:
                ((RankUsViewHolder)holder).bindView(position);
                break;
            case IGetCoins.TYPE_OUR_APP:
                ((OurAppsViewHolder)holder).bindView(position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself. If getType() disagrees with the item's class, the
        // cast inside the chosen bindView throws ClassCastException.
        IGetCoins sortItem = mData.get(position);
        return sortItem.getType();
    }

    @Override
    public int getItemCount() {
        if(mData == null){
            return 0;
        }
        return mData.size();
    }

    /**
     * Header, purchase and rank-us holders extend ItemVisibilityViewHolder, so those rows can be
     * collapsed. Normal and promoted-app holders cannot.
     */
    private class HeaderViewHolder extends ItemVisibilityViewHolder {
        TextView titleTv;
        HeaderViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.tv_title);
        }

        void bindView(final int position) {
            GetCoinsHeader getCoinsHeader = ((GetCoinsHeader) mData.get(position));
            // The underline spans the whole title, from index 0 to its length.
            SpannableString content = new SpannableString(getCoinsHeader.getTitle());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            titleTv.setText(content);
        }
    }

    private class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView descTv;
        TextView rewardAmountTv;
        ImageView imageView;
        CardView rootCv;
        NormalViewHolder(View view) {
            super(view);
            descTv = view.findViewById(R.id.tv_desc);
            rewardAmountTv = view.findViewById(R.id.tv_reward_amount);
            imageView = view.findViewById(R.id.iv);
            rootCv = view.findViewById(R.id.cv_root);
        }

        void bindView(final int position) {
            final GetCoinsNormal getCoinsNormal = ((GetCoinsNormal) mData.get(position));
            descTv.setText(getCoinsNormal.getDesc());
            // Formats the amount through the coins string, then turns each space into a line break
            // so the parts stack. For example, if the string yields "50 coins", the text shows
            // "50" above "coins".
            String rewardAmount = itemView.getContext().getString(R.string.coins,getCoinsNormal.getRewardAmount()).replace(" ","\n");
            rewardAmountTv.setText(rewardAmount);
            imageView.setImageResource(getCoinsNormal.getImgRes());
            rootCv.setCardBackgroundColor(getCoinsNormal.getBgColor());
            // A rewarded row hides its amount but stays clickable as long as it is enabled.
            rewardAmountTv.setVisibility(getCoinsNormal.isRewarded() ? View.GONE : View.VISIBLE);
            // A disabled row is dimmed to 30% and loses its listener. Both branches set alpha and
            // the listener explicitly, because a recycled holder keeps whatever the previous item
            // set.
            if(getCoinsNormal.isEnabled()) {
                rootCv.setAlpha(1f);
                rootCv.setOnClickListener(view -> iOnNormalClickListener.onNormalClick(getCoinsNormal.getRowType()));
            }else{
                rootCv.setAlpha(0.3f);
                rootCv.setOnClickListener(null);
            }
        }
    }

    private class InAppBillingViewHolder extends ItemVisibilityViewHolder {
        TextView descTv;
        TextView desc2Tv;
        TextView priceTv;
        ImageView imageView;
        CardView rootCv;
        InAppBillingViewHolder(View view) {
            super(view);
            descTv = view.findViewById(R.id.tv_desc);
            desc2Tv = view.findViewById(R.id.tv_desc2);
            priceTv = view.findViewById(R.id.tv_price);
            imageView = view.findViewById(R.id.iv);
            rootCv = view.findViewById(R.id.cv_root);
        }

        void bindView(final int position) {
            final GetCoinsInAppBilling getCoinsInAppBilling = ((GetCoinsInAppBilling) mData.get(position));
            descTv.setText(getCoinsInAppBilling.getDesc());
            // Hides the second description when it is empty. getDesc2() must not return null,
            // because isEmpty() is called on it.
            desc2Tv.setVisibility(getCoinsInAppBilling.getDesc2().isEmpty() ? View.GONE : View.VISIBLE);
            desc2Tv.setText(getCoinsInAppBilling.getDesc2());
            // getDescColorRes() holds a colour resource id, not a colour value, so it is resolved
            // against the row's context. Both descriptions use it.
            descTv.setTextColor(ContextCompat.getColor(itemView.getContext(),getCoinsInAppBilling.getDescColorRes()));
            desc2Tv.setTextColor(ContextCompat.getColor(itemView.getContext(),getCoinsInAppBilling.getDescColorRes()));
            imageView.setImageResource(getCoinsInAppBilling.getImgRes());
            // Only a purchased premium row hides its price. Any other product keeps showing its
            // price even if it is flagged as purchased.
            if(getCoinsInAppBilling.getProductId().equals("mc_premium") && getCoinsInAppBilling.isPurchased()) {
                priceTv.setVisibility(View.GONE);
            }else{
                priceTv.setVisibility(View.VISIBLE);
                priceTv.setText(getCoinsInAppBilling.getPrice());
            }
            // The card stays clickable in every state, including a purchased premium row.
            rootCv.setOnClickListener(view -> iOnInAppBillingClickListener.onInAppBillingClick(getCoinsInAppBilling));
        }
    }

    private class RankUsViewHolder extends ItemVisibilityViewHolder {
        CardView rootCv;
        RankUsViewHolder(View view) {
            super(view);
            rootCv = view.findViewById(R.id.cv_root);
        }

        void bindView(final int position) {
            // The row carries no item data, so binding only wires the click.
            rootCv.setOnClickListener(view -> iOnNormalClickListener.onRankUsClick());
        }
    }

    private class OurAppsViewHolder extends RecyclerView.ViewHolder {
        TextView descTv;
        TextView rewardAmountTv;
        ImageView imageView;
        CardView rootCv;
        CardView claimCv;
        OurAppsViewHolder(View view) {
            super(view);
            descTv = view.findViewById(R.id.tv_desc);
            rewardAmountTv = view.findViewById(R.id.tv_reward_amount);
            imageView = view.findViewById(R.id.iv);
            rootCv = view.findViewById(R.id.cv_root);
            claimCv = view.findViewById(R.id.cv_claim);
        }

        void bindView(final int position) {
            final GetCoinsOurApp getCoinsOurApp = ((GetCoinsOurApp) mData.get(position));
            Context context = itemView.getContext();
            // Glide loads the icon from the item's URL into this recycled ImageView.
            Glide.with(itemView.getContext()).load(getCoinsOurApp.getImgUrl()).into(imageView);
            String desc;
            // The row has three states, checked in order: rewarded (claim button and amount
            // hidden), installed but not rewarded (opaque green claim button that fires
            // onOurAppClaimClick), and not installed (half-transparent orange button with no
            // listener and download wording). Each branch sets visibility and the listener so that
            // a recycled holder drops stale state.
            if(getCoinsOurApp.isRewarded()){
                claimCv.setVisibility(View.GONE);
                rewardAmountTv.setVisibility(View.GONE);
                desc = getCoinsOurApp.getAppName();
                claimCv.setOnClickListener(null);
            }
            else if(getCoinsOurApp.isDownloaded()){
                claimCv.setVisibility(View.VISIBLE);
                claimCv.setAlpha(1f);
                claimCv.setCardBackgroundColor(ColorUtils.getLightGreenColorAsInt(context));
                rewardAmountTv.setVisibility(View.VISIBLE);
                desc = getCoinsOurApp.getAppName();
                claimCv.setOnClickListener(view -> iOnNormalClickListener.onOurAppClaimClick(getCoinsOurApp));
            }else{
                claimCv.setVisibility(View.VISIBLE);
                claimCv.setAlpha(0.5f);
                claimCv.setCardBackgroundColor(ColorUtils.getLightOrangeColorAsInt(context));
                rewardAmountTv.setVisibility(View.VISIBLE);
                desc = context.getString(R.string.download_app_txt,getCoinsOurApp.getAppName());
                claimCv.setOnClickListener(null);
            }
            descTv.setText(desc);
            // The amount text is set in every state, even when hidden, using comma grouping from
            // TextUtils.
            String rewardAmount = context.getString(R.string.coins,TextUtils.getAmountAsStringWithCommas(getCoinsOurApp.getRewardAmount()));
            rewardAmountTv.setText(rewardAmount);
            // A tap anywhere on the card reports onOurAppClick in all three states. Only the claim
            // button changes between states.
            rootCv.setOnClickListener(view -> iOnNormalClickListener.onOurAppClick(getCoinsOurApp));
        }
    }

}

package com.pribevel.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.TransitionManager;

import com.pribevel.R;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.dialogs.AppLoader;
import com.pribevel.fragments.BasePurchasesFragment;
import com.pribevel.interfaces.IOnActionBarChangeListener;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.ExceptionManager;
import com.pribevel.managers.FirebaseAnalyticsManager;
import com.pribevel.managers.NavigationManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.AnimUtils;
import com.pribevel.utils.DialogUtils;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;
import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;
import com.zeugmasolutions.localehelper.LocaleHelper;
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegate;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Base for all screens. onCreate runs setup in a fixed order: layout, exception registration,
 * Realm instances, loader, bundle data, initActivityView, then initActivityContent on a fresh
 * start only.
 */
public abstract class BaseActivity extends LocaleAwareCompatActivity
    implements ExceptionManager.ExceptionManagerHolder, IOnActionBarChangeListener, View.OnClickListener {

  public final String name = getClass().getName();
  public final String simpleName = getClass().getSimpleName();
  private boolean mIsActivityRunning;
  private Realm mDbTypeRealm;
  private Realm mGeneralRealm;
  private AppLoader mLoader;
  private ViewGroup mTitlesTc;
  private TextView mTitleTv;
  private TextView mSubTitleTv;
  private TextView mCoinsTv;
  private ImageView mBackIv;
  private CardView mAddCoinsCv;
  private long startMilliseconds = 0;

  public BaseActivity() {
    mIsActivityRunning = false;
  }

  /**
   * Initialize the activity layout view.
   *
   * @param savedInstanceStateBundle saved instance pack
   */
  protected abstract void initActivityView(Bundle savedInstanceStateBundle);

  /**
   * Initialize the activity content when there is no saved instance state.
   */
  protected abstract void initActivityContent();

  /**
   * Get the activity layout id.
   */
  protected abstract int getActivityLayout();

  /**
   * Init data from bundle extras.
   */
  protected void initBundleData(@NonNull Bundle extras) {
  }

  /**
   * Return the view error type for {@link ExceptionManager}.
   *
   * @return the view error type.
   */
  protected ExceptionManager.viewErrorType getViewErrorType() {
    return ExceptionManager.viewErrorType.NAVIGATION;
  }

  @Override
  protected void onCreate(Bundle savedInstanceStateBundle) {
    super.onCreate(savedInstanceStateBundle);

    // Any exception during setup is logged and reported to ExceptionManager as TERMINAL.
    try {
      // Lock small and normal screens to portrait view
      int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
      // The mask keeps only the size bits. Only small and normal screens are locked to portrait;
      // large and xlarge screens rotate freely.
      if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL ||
          screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

      // Enable vector resources and set layout
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
      // The layout must be set before initActivityView so that subclasses can find their views.
      setContentView(getActivityLayout());
      // Registered under the full class name and error type; onDestroy removes it with the same
      // pair.
      getExceptionManager().addActivityToList(name, getViewErrorType());
      Logger.d("AppDebugger", simpleName, "onCreate");

      // Init realm, loader
      mDbTypeRealm = Realm.getInstance(MyUtils.getRealmConfigForDbTypeCode(DataManager.getInstance().getCurrentDbType().getCode()).build());
      mGeneralRealm = Realm.getInstance(MyUtils.getGeneralRealmConfig().build());

      mLoader = new AppLoader(this);

      // Catch uncaught exceptions: the exception manager logs them and passes them on
      Thread.setDefaultUncaughtExceptionHandler(getExceptionManager());

      // Activity called from history?
      if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
        Logger.d("AppDebugger", getClass().getSimpleName(), "Called from history");
      } else {
        // initBundleData takes a @NonNull bundle, so the extras go through getNonNullBundle.
        Bundle extras = MyUtils.getNonNullBundle(getIntent().getExtras());

        // Init bundle data
        this.initBundleData(extras);
      }

      this.initActivityView(savedInstanceStateBundle);

      // Saved instance state exist?
      if (savedInstanceStateBundle == null) {
        this.initActivityContent();
      }

      // A receiver to show coins earned from push
      LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver,
          new IntentFilter("actionPush"));

    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
      getExceptionManager().handleError(ExceptionManager.errorTypes.TERMINAL, name, this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    try {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);

      // Close realm instances
      if (mDbTypeRealm != null && !mDbTypeRealm.isClosed()) {
        mDbTypeRealm.close();
      }

      if (mGeneralRealm != null && !mGeneralRealm.isClosed()) {
        mGeneralRealm.close();
      }

      // Resources that maybe contain memory leak
      this.mTitlesTc = null;
      this.mTitleTv = null;
      this.mSubTitleTv = null;
      this.mCoinsTv = null;
      this.mBackIv = null;
      this.mAddCoinsCv = null;
      // The loader is dismissed before its reference is dropped, so its dialog does not outlive
      // the activity.
      this.dismissLoader();
      this.mLoader = null;

      getExceptionManager().removeActivityFromList(name, getViewErrorType());
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  /**
   * Handle a back press request; by default delegates to the back press dispatcher.
   */
  public void handleBackPress(boolean close, boolean back) {
    getOnBackPressedDispatcher().onBackPressed();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Update game time when Activity is paused.
    this.stopTimer();
  }

  @Override
  protected void onResume() {
    super.onResume();
    //Get time when Activity resumed.
    this.startTimer();
  }

  /**
   * Type strings map to codes, but only code 0 ("coins") is acted on. A missing type or missing
   * data is ignored, and only the activity in front acts, so the coins are granted once.
   */
  protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.d("AppDebugger", "notificationReceiver");
      // Retrieve Bundle from push and check type
      String type = intent.getStringExtra("type");
      String data = intent.getStringExtra("data");

      int typeVal = -1;

      if (type != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
        switch (type) {
          case "coins":
            typeVal = 0;
            break;
          case "web":
            typeVal = 3;
            break;
          case "screen":
            typeVal = 2;
            break;
          case "invited_friend":
            typeVal = 1;
            break;
        }

        switch (typeVal) {
          // Earn from push type
          case 0:
            if (data != null) {
              int coinsValue = 0;
              try {
                // Data "50" adds 50 coins. Unparsable data such as "abc" adds 0 but still plays
                // the sound and shows the dialog.
                coinsValue = Integer.parseInt(data);
              } catch (NumberFormatException e) {
                // Invalid amount, keep zero
              }

              SoundManager.getInstance().
                  playSound("reward");
              DataManager.getInstance().increaseCoinsByAmount(coinsValue);
              FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("push_notification",
                  coinsValue);
              DialogUtils.showGotCoinsFromPushDialog(BaseActivity.this,
                  coinsValue);
            }
            break;
        }
      }
    }
  };

  public void startTimer() {
    startMilliseconds = Calendar.getInstance().getTimeInMillis();
  }

  /**
   * Adds the time since the last onResume in whole seconds, truncated. For example, 2,999 ms adds
   * 2 seconds and the remainder is lost.
   */
  public void stopTimer() {
    long endMilliseconds = Calendar.getInstance().getTimeInMillis();
    long timeAddMilli = endMilliseconds - startMilliseconds;

    long timeAddSec = TimeUnit.MILLISECONDS.toSeconds(timeAddMilli);
    DataManager.getInstance().addToGameTime(timeAddSec);
  }

  public Realm getmDbTypeRealm() {
    return mDbTypeRealm;
  }

  public Realm getmGeneralRealm() {
    return mGeneralRealm;
  }

  /**
   * Needs mCoinsTv, which is set only once onActionBarStateChange has run with a non-null item.
   */
  public void updateCoins() {
    mCoinsTv.setText(DataManager.getInstance().getCoinsAmountAsStr());
  }

  @Override
  protected void onStart() {
    super.onStart();
    mIsActivityRunning = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
    mIsActivityRunning = false;
  }

  @Override
  public ExceptionManager getExceptionManager() {
    return ExceptionManager.getInstance();
  }

  /**
   * True only between onStart and onStop.
   */
  public boolean ismIsActivityRunning() {
    return mIsActivityRunning;
  }

  /**
   * Does nothing before onCreate creates the loader or after onDestroy clears it.
   */
  public void showLoader() {
    if (mLoader != null) {
      mLoader.show();
    }
  }

  public void dismissLoader() {
    if (mLoader != null) {
      mLoader.dismiss();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);

    Logger.d("AppDebugger", simpleName, "onSaveInstanceState Called");
  }

  @Override
  public void onActionBarStateChange(ActionBarItem actionBarItem) {
    // A null item hides the header. Otherwise the views are looked up again each time and cached
    // for updateCoins and showCoinsAnimation.
    View headerTc = findViewById(R.id.header);

    // Show or hide the action bar
    if (actionBarItem != null) {
      headerTc.setVisibility(View.VISIBLE);

      // Get views
      mTitlesTc = findViewById(R.id.tc_titles);
      mTitleTv = mTitlesTc.findViewById(R.id.tv_title);
      mSubTitleTv = mTitlesTc.findViewById(R.id.tv_sub_title);
      mCoinsTv = findViewById(R.id.tv_coins);
      mBackIv = findViewById(R.id.iv_back);
      mAddCoinsCv = findViewById(R.id.cv_add_coins);

      // Set views
      mTitleTv.setText(actionBarItem.getTitle());
      mTitleTv.invalidate();
      mSubTitleTv.setText(actionBarItem.getSubTitle());
      mSubTitleTv.invalidate();
      mCoinsTv.setText(actionBarItem.getCoins());
      mCoinsTv.invalidate();
      mTitleTv.setTextColor(actionBarItem.getTitleColor());
      // Called before the visibility changes so that those changes animate.
      TransitionManager.beginDelayedTransition(mTitlesTc);
      // Title and subtitle must be non-null. Empty strings collapse their views.
      mTitleTv.setVisibility(actionBarItem.getTitle().isEmpty() ? View.GONE : View.VISIBLE);
      mSubTitleTv.setVisibility(actionBarItem.getSubTitle().isEmpty() ? View.GONE : View.VISIBLE);
      mBackIv.setVisibility(actionBarItem.isShouldShowBack() ? View.VISIBLE : View.GONE);
      mBackIv.setImageResource(actionBarItem.isShouldShowClose() ? R.drawable.ic_clear_white : R.drawable.ic_back);
      // set clickable special behave
      if (actionBarItem.isCoinsClickable()) {
        mCoinsTv.setOnClickListener(this);
      } else {
        mCoinsTv.setOnClickListener(null);
      }
      mBackIv.setOnClickListener(this);
    } else {
      headerTc.setVisibility(View.GONE);
    }
  }

  /**
   * Persists and applies the locale. With recreate this is the library's updateLocale(Locale),
   * which also recreates the activity. Without it the activity stays: the library's delegate is
   * told the new default locale, or its onResume check would recreate the activity anyway.
   */
  public void updateLocale(Locale locale, boolean recreate) {
    if (recreate) {
      updateLocale(locale);
      return;
    }
    LocaleHelper.INSTANCE.setLocale(this, locale);
    try {
      Field delegateField = LocaleAwareCompatActivity.class.getDeclaredField("localeDelegate");
      delegateField.setAccessible(true);
      // onPaused makes the delegate take the current default locale as the one it has applied.
      ((LocaleHelperActivityDelegate) delegateField.get(this)).onPaused();
    } catch (ReflectiveOperationException e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  public void showCoinsAnimation(int coins, boolean isMinus) {
    try {
      AnimUtils.coinsAnimation(mAddCoinsCv, coins, isMinus);

      // Target value from the stored amount. With 100 stored and 20 coins: 120, or 80 when
      // isMinus.
      int amount = isMinus ?
          DataManager.getInstance().getCoinsAmount() - coins : DataManager.getInstance().getCoinsAmount() + coins;

      // Counts over 2000 ms.
      AnimUtils.countAnimation(mCoinsTv, amount, coins, 2000, isMinus, false);

    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  @Override
  public void onClick(View button) {
    int id = button.getId();
    if (id == R.id.iv_back) {
      onBackPressed();
    } else if (id == R.id.tv_coins) {
      NavigationManager.getInstance().goToCoinsActivity(this);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    try {
      Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment);

      // Only a purchases fragment in R.id.fragment receives the result.
      if (currentFragment instanceof BasePurchasesFragment) {
        ((BasePurchasesFragment) currentFragment).onActivityResult(requestCode, resultCode, data);
      }
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Called right after finish so the fade replaces the default exit animation.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @Override
  public void onBackPressed() {
    Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment);

    // Check if fragment handle the back press if not navigate back; with no BaseFragment in the
    // container, nothing handles it
    if (!NavigationManager.getInstance().isCurrentFragmentHandleBackPress(currentFragment)) {
      NavigationManager.getInstance().navigateBack(this);
    }
  }
}

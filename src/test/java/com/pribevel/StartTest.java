package com.pribevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pribevel.activities.MainActivity;
import com.pribevel.activities.SplashActivity;
import com.pribevel.database.Question;
import com.pribevel.managers.DataManager;
import com.pribevel.utils.MyUtils;

import io.realm.Realm;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchLoadsServerDataGrantsCoinsAndWelcomes() {
        Activity main = AppHost.launchToMain();

        assertTrue(main instanceof MainActivity);
        assertEquals(1000, DataManager.getInstance().getCoinsAmount());
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().toString().contains("1000"));
        Realm realm = Realm.getInstance(MyUtils.getRealmConfigForDbTypeCode("en").build());
        assertEquals(16, realm.where(Question.class).count());
    }

    @Test
    public void secondLaunchReachesMainWithoutTheFirstRunGrant() {
        AppHost.launchToMain();
        DataManager.getInstance().increaseCoinsByAmount(-300);

        Activity activity = AppHost.relaunch();
        Activity main = AppHost.follow(activity);

        assertTrue(main instanceof MainActivity);
        assertEquals(700, DataManager.getInstance().getCoinsAmount());
    }

    @Test
    public void missingDataOnFirstLaunchAsksForInternetAndRetryStartsOver() throws Exception {
        File root = AppHost.serveServerData();
        File generalData = new File(root, "General/generalData.json");
        byte[] json = Files.readAllBytes(generalData.toPath());
        Files.delete(generalData.toPath());

        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(AppHost.dialogTexts().toString(),
                AppHost.dialogTexts().contains(splash.getString(R.string.app_need_internet_connection_on_first_launch_dialog_message)));

        Files.write(generalData.toPath(), json);
        AppHost.click(AppHost.dialog().findViewById(R.id.tv_positive));

        assertTrue(AppHost.follow(splash) instanceof MainActivity);
    }

    @Test
    public void tooOldAppMustUpdate() throws Exception {
        AppHost.serveServerData("\"androidMinAppVersion\": \"1.0.0\"", "\"androidMinAppVersion\": \"1.0.3\"");

        Activity splash = AppHost.launch();

        assertTrue(AppHost.dialogTexts().contains(splash.getString(R.string.app_must_update_dialog_message)));
        assertNull(org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void newerStoreVersionOffersTheUpdateOnTheMainScreen() throws Exception {
        AppHost.serveServerData("\"androidStoreVersion\": \"1.0.2\"", "\"androidStoreVersion\": \"1.1.0\"");

        Activity main = AppHost.launchToMain();

        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(dialog ->
                AppHost.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.app_has_new_update_dialog_message))));
    }
}

/*
 * Robolectric tests that start the app through AppHost and check what startup leaves behind: the
 * screen reached, the coin balance, the dialogs shown and the questions stored in Realm. Several
 * tests first edit the served JSON files on disk, so the edit must come before the launch that
 * should read it. Two tests start the app a second time over the same stored state to check what
 * survives a relaunch or a content refresh.
 */
package com.pribevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;

import com.pribevel.activities.MainActivity;
import com.pribevel.activities.SplashActivity;
import com.pribevel.database.MyDatabase;
import com.pribevel.database.Question;
import com.pribevel.managers.DataManager;
import com.pribevel.utils.MyUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchLoadsServerDataGrantsCoinsAndWelcomes() {
        Activity main = AppHost.launchToMain();

        assertTrue(main instanceof MainActivity);
        // A first launch is expected to credit exactly 1000 coins, and the next assertion expects
        // a shown dialog to mention that same amount.
        assertEquals(1000, DataManager.getInstance().getCoinsAmount());
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().toString().contains("1000"));
        Realm realm = Realm.getInstance(MyUtils.getRealmConfigForDbTypeCode("en").build());
        // 16 is the number of questions expected from the served English data, so changing that
        // data changes this count.
        assertEquals(16, realm.where(Question.class).count());
    }

    @Test
    public void secondLaunchReachesMainWithoutTheFirstRunGrant() {
        AppHost.launchToMain();
        // A negative amount spends 300 coins, so the relaunch can tell a second grant apart: 1000
        // - 300 gives 700, while a repeated grant would give 1700.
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
        // The bytes are kept so the same file can be written back before the retry.
        byte[] json = Files.readAllBytes(generalData.toPath());
        Files.delete(generalData.toPath());

        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(AppHost.dialogTexts().toString(),
                AppHost.dialogTexts().contains(splash.getString(R.string.app_need_internet_connection_on_first_launch_dialog_message)));

        // The file is restored before the click, so the retry, which is expected to start over,
        // finds the data this time.
        Files.write(generalData.toPath(), json);
        AppHost.click(AppHost.dialog().findViewById(R.id.tv_positive));

        assertTrue(AppHost.follow(splash) instanceof MainActivity);
    }

    @Test
    public void tooOldAppMustUpdate() throws Exception {
        // Raises androidMinAppVersion in the served data from 1.0.0 to 1.0.3, which the test
        // expects to be above the installed app's version.
        AppHost.serveServerData("\"androidMinAppVersion\": \"1.0.0\"", "\"androidMinAppVersion\": \"1.0.3\"");

        Activity splash = AppHost.launch();

        assertTrue(AppHost.dialogTexts().contains(splash.getString(R.string.app_must_update_dialog_message)));
        // No activity started after the splash means startup stops at the must-update dialog.
        assertNull(org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void newerStoreVersionOffersTheUpdateOnTheMainScreen() throws Exception {
        AppHost.serveServerData("\"androidStoreVersion\": \"1.0.2\"", "\"androidStoreVersion\": \"1.1.0\"");

        Activity main = AppHost.launchToMain();

        // Every shown dialog is searched, not only the latest, because the first launch also shows
        // the coin dialog checked in the first test.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(dialog ->
                AppHost.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.app_has_new_update_dialog_message))));
    }

    @Test
    public void aCrashIsLoggedAndPassedOnToTheDefaultHandler() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Set before launching, so any handler the app installs at startup finds this one as the
        // default; a crash lands in the list only if it is passed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        AppHost.launchToMain();

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        worker.start();
        // join returns only after the thread has died, and the uncaught-exception handler runs
        // before that, so the count is not read too early.
        worker.join();
        assertEquals(1, crashes.size());
    }

    @Test
    public void aContentRefreshKeepsTheHintsOfAnUnchangedAnswerWithAnApostrophe() throws Exception {
        File root = AppHost.serveServerData();
        File general = new File(root, "General");
        // The served answer gets a backtick, and the assertion below expects it stored with an
        // apostrophe.
        replace(new File(general, "data-en.json"), "\"TOY STORY\"", "\"TOY`S STORY\"");
        AppHost.launchToMain();
        Realm realm = Realm.getInstance(MyUtils.getRealmConfigForDbTypeCode("en").build());
        Question question = MyDatabase.getInstance().getQuestionById(realm, "1_5");
        assertEquals("TOY'S STORY", question.getAnswerTxt());
        // Marking a hint as used gives the refresh some user progress that it must keep.
        question.setImageZoomOutHint(true);
        MyDatabase.getInstance().updateQuestion(realm, question);

        // The next content version brings the same answer, to the app started again.
        replace(new File(general, "generalData.json"), "\"version\": 1", "\"version\": 2");
        // Together with the next two lines this starts the app again: firestore.root points it at
        // the same edited files, and onCreate runs the application setup once more.
        AppHost.reset();
        System.setProperty("firestore.root", root.getPath());
        RuntimeEnvironment.getApplication().onCreate();
        AppHost.follow(AppHost.launch());
        // The Realm opened before the restart is used again to read the refreshed question.
        assertTrue(MyDatabase.getInstance().getQuestionById(realm, "1_5").isImageZoomOutHint());
    }

    @Test
    public void anOldDatabaseKeepsItsQuestionTextsThroughTheMigration() throws Exception {
        // A database at schema version 0, in a folder of its own.
        File files = Files.createTempDirectory("files").toFile();
        // Realm keeps its files under the context's files folder, so overriding getFilesDir puts
        // the old database in the temporary folder.
        Realm.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                return files;
            }
        });
        Question question = new Question();
        question.setUniqueId("1_1");
        // Emoji text shows whether the question text comes through the migration unchanged.
        question.setQuestionTxt("🦁👑");
        // With no schemaVersion set, Realm gives this file schema version 0.
        Realm old = Realm.getInstance(new RealmConfiguration.Builder().name("en.realm").build());
        old.executeTransaction(realm -> realm.copyToRealm(question));
        old.close();

        MyDatabase.getInstance().migration();

        Realm realm = Realm.getInstance(MyUtils.getRealmConfigForDbTypeCode("en").build());
        assertEquals("🦁👑", realm.where(Question.class).findFirst().getQuestionTxt());
    }

    /**
     * Replaces every occurrence of text. If text is not found, the file is written back unchanged
     * and no error is raised.
     */
    private static void replace(File file, String text, String by) throws Exception {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), json.replace(text, by).getBytes(StandardCharsets.UTF_8));
    }
}

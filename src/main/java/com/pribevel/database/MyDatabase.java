/*
 * Persists and queries a quiz game's local Realm data: questions, topics and promoted apps synced
 * from FS* model objects, plus per-level progress rows holding tries, scores, hint counters,
 * timing and purchase flags. Callers own the Realm and pass it into each method; on a null or
 * closed realm, or on an exception, the methods log and fall back to 0, false, -1, an empty list,
 * a blank object or null instead of throwing. The addOrUpdate methods write inside the caller's
 * write transaction, while the other writers open their own, some synchronously and the per-level
 * counters asynchronously. Progress is measured two ways by topic type: solved Question rows for
 * type 1 and summed Level scores for type 2, and game totals add both. Completion, percent and
 * unlock checks are built from the counting methods, so changing how one count is derived moves
 * every result that composes it.
 */
package com.pribevel.database;

import com.pribevel.managers.DataManager;
import com.pribevel.model.FSOurApp;
import com.pribevel.model.FSQuestion;
import com.pribevel.model.FSTopic;
import com.pribevel.model.FSTopicTitle;
import com.pribevel.utils.Consts;
import com.pribevel.utils.FlavorConsts;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds no Realm of its own; the caller opens, passes and closes it, so the object carries only
 * constants and the shared instance.
 */
public class MyDatabase {

    /**
     * Log tag passed to Logger.e by the catch blocks.
     */
    private static final String APP_DEBUGGER = "AppDebugger";

    /**
     * Topic type codes, compared with the topicType arguments and with Topic.getType(). For type 1
     * topics progress is read from each Question's status; for type 2 it is read from Level
     * scores, as getTotalSolvedQuestionsInTopicCount shows.
     */
    private static final int QUESTION_TYPE_ALPHA = 1;
    private static final int QUESTION_TYPE_MC = 2;

    /**
     * Values of the Question "status" field; solved counts filter on SOLVED and resetGame writes
     * UNSOLVED back to each question.
     */
    private static final int QUESTION_STATUS_UNSOLVED = 1;
    private static final int QUESTION_STATUS_SOLVED = 2;

    /**
     * Shared instance, null until the first getInstance call.
     */
    private static MyDatabase myDatabase = null;

    /**
     * Builds the instance on the first call and returns that same object afterwards, so no
     * per-caller state is kept here.
     */
    public static MyDatabase getInstance() {
        if (myDatabase == null) {
            myDatabase = new MyDatabase();
        }

        return myDatabase;
    }

    /**
     * Opens each flavor database in FlavorConsts.DB_TYPE_LIST and then the general database with a
     * Migration attached, closing each at once: opening a Realm with a configuration is what makes
     * Realm run the migration when the stored schema is behind. One try wraps the whole sequence,
     * so an exception on one database is logged and the databases after it are not opened in that
     * call.
     */
    public void migration() {
        try {
            for (DbType dbTypeItem : FlavorConsts.DB_TYPE_LIST) {
                RealmConfiguration.Builder realmConfig = MyUtils.getRealmConfigForDbTypeCode(dbTypeItem.getCode());
                // The migration is set on the builder before build(), so it is part of the
                // configuration the Realm is opened with.
                realmConfig = realmConfig.migration(new Migration());

                Realm realm = Realm.getInstance(realmConfig.build());
                // Only the side effect of opening is wanted, so the instance is closed straight
                // away.
                realm.close();
            }

            RealmConfiguration.Builder realmConfig = MyUtils.getGeneralRealmConfig();
            realmConfig = realmConfig.migration(new Migration());

            Realm realm = Realm.getInstance(realmConfig.build());
            realm.close();
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Inserts or refreshes the local copy of a synced question. It opens no transaction, so the
     * caller must already be inside a write transaction on realm; Realm rejects copyToRealm and
     * setters on managed objects outside one, and that exception is only logged here. topicName is
     * used only when the question is new, while topicType also picks which answer fields are
     * refreshed.
     */
    public void addOrUpdateQuestion(Realm realm, FSQuestion fsQuestion, String topicName, int topicType) {
        try {
            if (realm == null || realm.isClosed()) {
                return;
            }

            // The key is derived from both the topic id and the question id, so lookups are per
            // topic.
            Question question = realm.where(Question.class).equalTo("uniqueId", Question.createUniqueId(fsQuestion.getTopicId(), fsQuestion.getId()))
                    .findFirst();

            // New question: stored as built by the Question constructor and the update branch
            // below is skipped.
            if (question == null) {
                Question freshQuestion = new Question(fsQuestion, topicType, topicName);
                realm.copyToRealm(freshQuestion);
                return;
            }

            // Existing question: content fields are overwritten from fsQuestion, while status and
            // solve time are never touched here and hint fields change only through the answer
            // check below.
            question.setTopicId(fsQuestion.getTopicId());
            question.setLevel(fsQuestion.getLevelNum());
            question.getZoomProps().initZoomProps(fsQuestion.getZoomProps());
            question.setImage(fsQuestion.getImage());
            question.setQuestionTxt(fsQuestion.getQuestionTxt());
            question.setImageType(fsQuestion.getImageType());
            question.setCategory(fsQuestion.getCategory());
            question.setCopyRightsTxt(fsQuestion.getCopyRightsTxt());
            question.setCopyRightsLink(fsQuestion.getCopyRightsLink());

            // hints and progress are reset only when the answer or its language changed; the
            // answer is compared as it is stored, with backticks as apostrophes
            if (topicType == QUESTION_TYPE_ALPHA) {
                // Example: a stored answer "it's" and an incoming "it`s" normalize to the same
                // text, so progress is kept; a change of language alone still triggers the reset.
                if (!fsQuestion.getAnswerTxt().replace(Consts.GRAVE_ACCENT, Consts.APOSTROPHE).equals(question.getAnswerTxt())
                        || fsQuestion.getLanguage() != question.getLanguage()) {
                    question.setLanguage(fsQuestion.getLanguage());
                    question.setAnswerTxt(fsQuestion.getAnswerTxt().replace(Consts.GRAVE_ACCENT, Consts.APOSTROPHE));
                    question.setSolveQuestionHint(false);
                    question.setImageZoomOutHint(false);
                    question.setRemoveUnnecessaryLettersHint(false);
                    question.setRevealLetterHint(0);
                    question.setmEditedRandomLetters("");
                    question.setmOriginalRandomLetters("");

                    // Status is left as it was, so a solved question stays solved and its last try
                    // is set to the new answer to match it, while an unsolved one starts from an
                    // empty attempt.
                    if (question.getStatus() == QUESTION_STATUS_SOLVED) {
                        question.setmLastTry(fsQuestion.getAnswerTxt().replace(Consts.GRAVE_ACCENT, Consts.APOSTROPHE));
                    } else {
                        question.setmLastTry("");
                    }
                }
            } else if (topicType == QUESTION_TYPE_MC) {
                // The answer list is replaced with a new one rather than merged, so removed or
                // reordered answers show up and correctAnswerIndex refers to the same list it came
                // with.
                RealmList<String> answers = new RealmList<>();
                answers.addAll(fsQuestion.getAnswers());
                question.setMultipleAnswers(answers);

                question.setCorrectAnswerIndex(fsQuestion.getCorrectAnswerIndex());
                question.setAnswersCount(fsQuestion.getAnswersCount());
            }

        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Inserts or refreshes a promoted app by id inside the caller's write transaction. The update
     * path leaves the rewarded flag alone, so a reward recorded by setRewardedForOurApp survives a
     * resync.
     */
    public void addOrUpdateOurApp(Realm realm, FSOurApp fsOurApp) {
        try {
            if (realm == null || realm.isClosed()) {
                return;
            }

            OurApp ourApp = realm.where(OurApp.class).equalTo("id", fsOurApp.getId()).findFirst();

            if (ourApp == null) {
                OurApp freshOurApp = new OurApp(fsOurApp);
                realm.copyToRealm(freshOurApp);
                return;
            }

            ourApp.setOurAppInfoList(fsOurApp.getOurAppInfo());
            ourApp.setAppPackage(fsOurApp.getAndroidPackage());
            ourApp.setRewardAmount(fsOurApp.getRewardAmount());
            ourApp.setShouldShow(fsOurApp.isAndroidAvailable());

        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Inserts or refreshes a topic by id inside the caller's write transaction. The purchased flag
     * is not among the refreshed fields, so a purchase saved by setTopicPurchased is kept across
     * resyncs.
     */
    public void addOrUpdateTopic(Realm realm, FSTopic fsTopic) {
        try {
            if (realm == null || realm.isClosed()) {
                return;
            }

            Topic topic = realm.where(Topic.class).equalTo("id", fsTopic.getId()).findFirst();

            if (topic == null) {
                Topic freshTopic = new Topic(fsTopic);
                realm.copyToRealm(freshTopic);
            } else {

                topic.setTitle(fsTopic.getTitle());

                // The title list is cleared and rebuilt from fsTopic rather than patched, so
                // titles dropped upstream disappear and the list ends in fsTopic's order.
                RealmList<TopicTitle> topicTitles = topic.getTopicTitles();
                topicTitles.clear();

                for (FSTopicTitle fsTopicTitle : fsTopic.getTitles()) {
                    topicTitles.add(new TopicTitle(fsTopicTitle.getCode(), fsTopicTitle.getName()));
                }

                topic.setFolder(fsTopic.getFolder());
                topic.setImageThumbnail(fsTopic.getImageThumbnail());
                topic.setMinSolvedToOpen(fsTopic.getMinSolvedToOpen());
                topic.setType(fsTopic.getType());
                topic.setLocked(fsTopic.isLocked());
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Within this class level rows are created by addLevel and setLevelPurchased, and tryCount
     * grows through incrementTryCount. A missing row, a closed realm or a failure all read as not
     * tried.
     */
    public boolean isTriedLevel(Realm realm, int topicId, int levelNum) {
        try {
            if (realm != null && !realm.isClosed()) {
                Level level = realm.where(Level.class).equalTo("uniqueId", Level.createUniqueId(topicId, levelNum))
                        .findFirst();

                //if level is null it means user did not try this level for this topic
                if (level != null) {
                    // if tryCount is more than 0 it means level has been tried
                    return level.getTryCount() > 0;
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return false;
    }

    /**
     * Ensures a Level row exists for the topic and level number, creating it only if absent, so
     * repeat calls change nothing. The counter and time methods below skip a missing row, so this
     * must have run for their values to be kept.
     */
    public void addLevel(Realm realm, int topicId, int levelNum) {
        try {
            if (realm == null || realm.isClosed()) {
                return;
            }
            // executeTransaction commits before returning, so the new row is visible to reads made
            // right after this call.
            realm.executeTransaction(realmTrxn -> {
                Level level = realmTrxn.where(Level.class).equalTo("uniqueId", Level.createUniqueId(topicId, levelNum))
                        .findFirst();
                if (level == null) {
                    level = new Level(topicId, levelNum);
                    realmTrxn.copyToRealm(level);
                }
            });
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * A missing row, a closed realm or a failure all read as not purchased.
     */
    public boolean isLevelPurchased(Realm realm, int topicId, int levelNum) {
        try {
            if (realm != null && !realm.isClosed()) {
                Level level = realm.where(Level.class).equalTo("uniqueId", Level.createUniqueId(topicId, levelNum))
                        .findFirst();

                if (level != null) {
                    return level.isPurchased();
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return false;
    }

    /**
     * Marks a level purchased, creating the row with the flag already set when none exists, so a
     * level can be bought before it was ever opened. Uses an explicit begin and commit pair on the
     * caller's thread.
     */
    public void setLevelPurchased(Realm realm, int topicId, int levelNum) {
        try {
            if (realm != null && !realm.isClosed()) {
                realm.beginTransaction();
                Level level = realm.where(Level.class).equalTo("uniqueId", Level.createUniqueId(topicId, levelNum))
                        .findFirst();
                if (level == null) {
                    level = new Level(topicId, levelNum);
                    level.setPurchased(true);
                    realm.copyToRealm(level);
                } else {
                    level.setPurchased(true);
                }

                realm.commitTransaction();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Blends a new sample into the stored value by halving their sum, so each new sample counts
     * for half and older ones fade by half per call: 10 stored and 20 added give 15, and a further
     * 30 gives 22 by integer division; a stored 0 with 20 added gives 10. The write runs
     * asynchronously, so a read right after this call may not see it, and a missing level row is
     * skipped.
     */
    public void addToAvgTimeForQuestion(Realm realm, int topicId, int levelNum, long timeToAdd) {
        try {
            if (realm != null && !realm.isClosed()) {
                realm.executeTransactionAsync(trnxRealm -> {
                    try {
                        Level level = trnxRealm.where(Level.class).equalTo("uniqueId", Level.createUniqueId(topicId, levelNum))
                                .findFirst();

                        if (level != null) {
                            long currentTime = level.getAvgTimeForQuestion();
                            long newTime = (currentTime + timeToAdd) / 2;
                            level.setAvgTimeForQuestion(newTime);
                        }
                    } catch (Exception exp) {
                        Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
                    }
                });
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * intValue truncates the mean: levels with 12, 15 and 20 give 15.67, returned as 15.
     */
    public int getTopicMcAvgTimeForQuestion(Realm realm, int topicId) {
        try {
            if (realm != null && !realm.isClosed()) {
                // This is the mean of each level's avgTimeForQuestion for the topic. It is 0 when
                // no level matches.
                Number n = realm.where(Level.class).equalTo("topicId", topicId).average("avgTimeForQuestion");
                if (n != null) {
                    return n.intValue();
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Adds one to the level's remove-answer hint counter in an asynchronous transaction; the
     * increment lands later on a background thread and is skipped when the row does not exist.
     */
    public void increaseRemoveAnswerHintCount(Realm realm, int topicId, int levelNum) {
        try {
            if (realm != null && !realm.isClosed()) {
                realm.executeTransactionAsync(trnxRealm -> {
                    try {
                        Level level = trnxRealm
                                .where(Level.class)
                                .equalTo("uniqueId", Level.createUniqueId(topicId, levelNum))
                                .findFirst();
                        if (level != null) {
                            level.increaseRemoveAnswerHintCount();
                        }
                    } catch (Exception exp) {
                        Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
                    }
                });
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Sum of removeAnswerHintCount over the topic's level rows; no matching rows sum to 0.
     */
    public int getTopicRemoveAnswerHintCount(Realm realm, int topicId) {
        try {
            if (realm != null && !realm.isClosed()) {
                Number n = realm.where(Level.class)
                        .equalTo("topicId", topicId)
                        .sum("removeAnswerHintCount");
                if (n != null) {
                    return n.intValue();
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Same pattern as the remove-answer counter: asynchronous, and skipped for a missing row.
     */
    public void increaseZoomOutHintCount(Realm realm, int topicId, int levelNum) {
        try {
            if (realm != null && !realm.isClosed()) {
                realm.executeTransactionAsync(trnxRealm -> {
                    try {
                        Level level = trnxRealm
                                .where(Level.class)
                                .equalTo("uniqueId", Level.createUniqueId(topicId, levelNum))
                                .findFirst();
                        if (level != null) {
                            level.increaseZoomOutHintCount();
                        }
                    } catch (Exception exp) {
                        Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
                    }
                });
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Zoom-out uses for type 2 topics are summed from level counters, whereas
     * getTopicZoomOutHintCount counts question flags instead.
     */
    public int getMcTopicZoomOutHintCount(Realm realm, int topicId) {
        try {
            if (realm != null && !realm.isClosed()) {
                Number n = realm.where(Level.class).equalTo("topicId", topicId).sum("zoomOutHintCount");
                if (n != null) {
                    return n.intValue();
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Stores the last-try time synchronously, unlike the counters, so getLevelLastTryTime sees it
     * straight after the call. The value is whatever the caller passes; no clock is read here.
     */
    public void setLevelLastTryTime(Realm realm, int topicId, int levelNum, long timeNow) {
        try {
            if (realm != null && !realm.isClosed()) {
                realm.executeTransaction(transactionRealm -> {
                    try {
                        Level level = transactionRealm.where(Level.class)
                                .equalTo("uniqueId", Level.createUniqueId(topicId, levelNum))
                                .findFirst();
                        if (level != null) {
                            level.setLastTimeTried(timeNow);
                        }
                    } catch (Exception exp) {
                        Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
                    }
                });
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * 0 is returned both for a stored 0 and for a missing row.
     */
    public long getLevelLastTryTime(Realm realm, int topicId, int levelNum) {
        try {
            if (realm != null && !realm.isClosed()) {
                Level level = realm.where(Level.class).equalTo("uniqueId", Level.createUniqueId(topicId, levelNum))
                        .findFirst();

                if (level != null) {
                    return level.getLastTimeTried();
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Sum of level scores for a topic. For type 2 topics this sum serves as the solved-question
     * count in getTotalSolvedQuestionsInTopicCount and as the score compared with thresholds in
     * getMcLevelsUnlocked.
     */
    public int getTopicScore(Realm realm, int topicId) {
        try {
            if (realm != null && !realm.isClosed()) {
                Number score = realm.where(Level.class).equalTo("topicId", topicId).sum("score");
                if (score != null) {
                    return score.intValue();
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Increments tryCount asynchronously, so isTriedLevel turns true only after this background
     * write commits, and only if the row exists.
     */
    public void incrementTryCount(Realm realm, int topicId, int levelNum) {
        try {
            if (realm != null && !realm.isClosed()) {
                realm.executeTransactionAsync(transactionRealm -> {
                    Level level = transactionRealm.where(Level.class)
                            .equalTo("uniqueId", Level.createUniqueId(topicId, levelNum))
                            .findFirst();
                    if (level != null) {
                        level.incrementTryCount();
                    }
                });
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Overwrites the level score rather than adding to it; with no row nothing changes, though the
     * transaction is still committed.
     */
    public void setScore(Realm realm, int topicId, int levelNum, int score) {
        try {
            if (realm != null && !realm.isClosed()) {
                realm.beginTransaction();
                Level level = realm.where(Level.class).equalTo("uniqueId", Level.createUniqueId(topicId, levelNum))
                        .findFirst();

                if (level != null) {
                    level.setScore(score);
                }
                realm.commitTransaction();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Summing over the single-key match yields that level's score, or 0 when no row has the key,
     * with no null check on an object needed.
     */
    public int getLevelScore(Realm realm, int topicId, int levelNum) {
        try {
            if (realm != null && !realm.isClosed()) {
                Number n = realm.where(Level.class).equalTo("uniqueId", Level.createUniqueId(topicId, levelNum)).sum("score");
                if (n != null) {
                    return n.intValue();
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Returns detached copies via copyFromRealm: the list stays usable after the realm closes, and
     * edits to it are not saved.
     */
    public List<Topic> getAllTopics(Realm realm) {
        List<Topic> topics = new ArrayList<>();
        try {
            if (realm != null && !realm.isClosed()) {
                RealmResults<Topic> results = realm.where(Topic.class).findAll();
                topics = realm.copyFromRealm(results);
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return topics;
    }

    /**
     * Detached copies as in getAllTopics; an empty list on a closed realm or a failure.
     */
    public List<OurApp> getAllOurApps(Realm realm) {
        List<OurApp> ourApps = new ArrayList<>();
        try {
            if (realm != null && !realm.isClosed()) {
                RealmResults<OurApp> results = realm.where(OurApp.class).findAll();
                ourApps = realm.copyFromRealm(results);
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return ourApps;
    }

    /**
     * Unlike the list getters this returns the live managed Topic, usable only while realm is open
     * and on its thread. A missing id gives a new unmanaged Topic rather than null, so callers
     * need no null check.
     */
    public Topic getTopicById(Realm realm, int topicId) {
        try {
            if (realm != null && !realm.isClosed()) {
                Topic topic = realm.where(Topic.class)
                        .equalTo("id", topicId)
                        .findFirst();

                if (topic != null) {
                    return topic;
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return new Topic();
    }

    /**
     * Realm's count is a long, narrowed here to int.
     */
    public int getTopicsCount(Realm realm) {
        try {
            if (realm != null && !realm.isClosed()) {
                return (int) realm.where(Topic.class).count();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Sets the app's rewarded flag; an unknown id changes nothing, though the transaction still
     * commits.
     */
    public void setRewardedForOurApp(Realm realm, int ourAppId) {
        try {
            if (realm != null && !realm.isClosed()) {
                realm.beginTransaction();
                OurApp ourApp = realm
                        .where(OurApp.class)
                        .equalTo("id", ourAppId)
                        .findFirst();

                if (ourApp != null) {
                    ourApp.setRewarded(true);
                }
                realm.commitTransaction();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Counts every Question row across all topics, whatever their type.
     */
    public int getTotalQuestionsInGameCount(Realm realm) {
        try {
            if (realm != null && !realm.isClosed()) {
                return (int) getAllQuestionsQuery(realm).count();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * The solved total adds two measures: Question rows with status SOLVED plus the summed score
     * of all Level rows. Example: 40 solved rows and level scores of 5 and 7 give 52.
     */
    public int getTotalSolvedQuestionsInGameCount(Realm realm) {
        try {
            if (realm != null && !realm.isClosed()) {
                int totalQuestionsSolved = (int) getAllQuestionsQuery(realm).equalTo("status", QUESTION_STATUS_SOLVED).count();

                int totalQuestionsCountedInMC = realm.where(Level.class).sum("score").intValue();

                return totalQuestionsSolved + totalQuestionsCountedInMC;
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Counts every question of the topic regardless of status.
     */
    public int getTotalQuestionsInTopicCount(Realm realm, int topicId) {
        int count = 0;
        try {
            if (realm != null && !realm.isClosed()) {
                count = (int) getAllQuestionsQuery(realm).equalTo("topicId", topicId).count();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return count;
    }

    /**
     * Solved count by topic type: SOLVED rows for type 1, summed level score for type 2; any other
     * type gives 0.
     */
    public int getTotalSolvedQuestionsInTopicCount(Realm realm, int topicType, int topicId) {
        try {
            if (realm != null && !realm.isClosed()) {
                switch (topicType) {
                    case QUESTION_TYPE_ALPHA:
                        return (int) getAllQuestionsQuery(realm).equalTo("topicId", topicId).equalTo("status", QUESTION_STATUS_SOLVED).count();
                    case QUESTION_TYPE_MC:
                        return getTopicScore(realm, topicId);
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Mean solve time in seconds over the topic's solved questions by integer division:
     * timeSolvedInSecs of 20, 30 and 50 give 100 / 3 = 33. The zero check returns early so nothing
     * is divided by 0 when no question is solved.
     */
    public int getNormalTopicAverageTimeToSolveQuestion(Realm realm, int topicId) {
        int secondsToSolveQuestion = 0;

        try {
            if (realm != null && !realm.isClosed()) {
                long questionsCount = getTotalSolvedQuestionsInTopicCount(realm, QUESTION_TYPE_ALPHA, topicId);
                if (questionsCount == 0) {
                    return 0;
                }

                long totalTimeToSolveQuestions = getAllQuestionsQuery(realm)
                        .equalTo("topicId", topicId)
                        .equalTo("status", QUESTION_STATUS_SOLVED)
                        .sum("timeSolvedInSecs").longValue();

                secondsToSolveQuestion = (int) (totalTimeToSolveQuestions / questionsCount);
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return secondsToSolveQuestion;
    }

    /**
     * Counts the topic's questions whose status is UNSOLVED.
     */
    public int getTotalUnSolvedQuestionsInNormalTopicCount(Realm realm, int topicId) {
        int count = 0;
        try {
            if (realm != null && !realm.isClosed()) {
                count = (int) getAllQuestionsQuery(realm)
                        .equalTo("topicId", topicId)
                        .equalTo("status", QUESTION_STATUS_UNSOLVED)
                        .count();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return count;
    }

    /**
     * Solved questions of one level, matched on each Question's level field.
     */
    public int getTotalSolvedQuestionsInNormalLevelCount(Realm realm, int levelNum, int topicId) {
        int count = 0;
        try {
            if (realm != null && !realm.isClosed()) {
                count = (int) getAllQuestionsQuery(realm)
                        .equalTo("topicId", topicId)
                        .equalTo("level", levelNum)
                        .equalTo("status", QUESTION_STATUS_SOLVED)
                        .count();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return count;
    }

    public int getTotalQuestionsInLevelCount(Realm realm, int levelNum, int topicId) {
        int count = 0;
        try {
            if (realm != null && !realm.isClosed()) {
                count = (int) getAllQuestionsQuery(realm)
                        .equalTo("topicId", topicId)
                        .equalTo("level", levelNum)
                        .count();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return count;
    }

    /**
     * Both bounds are exclusive, so level 1 and levelNum itself are left out: levelNum 5 counts
     * levels 2, 3 and 4, and levelNum 3 counts level 2 only.
     */
    public int getTotalQuestionsTilLevelCount(Realm realm, int levelNum, int topicId) {
        int count = 0;
        try {
            if (realm != null && !realm.isClosed()) {
                count = (int) getAllQuestionsQuery(realm)
                        .equalTo("topicId", topicId)
                        .greaterThan("level", 1)
                        .lessThan("level", levelNum)
                        .count();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return count;
    }

    /**
     * True when the two counts match; a topic with no questions, or a closed realm, gives 0 == 0
     * and so true.
     */
    public boolean isTopicComplete(Realm realm, int topicId, int topicType) {
        return (getTotalQuestionsInTopicCount(realm, topicId) == getTotalSolvedQuestionsInTopicCount(realm, topicType, topicId));
    }

    /**
     * Same comparison over the whole game, with the solved side including all level scores.
     */
    public boolean isGameComplete(Realm realm) {
        return (getTotalQuestionsInGameCount(realm) == getTotalSolvedQuestionsInGameCount(realm));
    }

    /**
     * A level is complete when its solved count equals its question count; an empty level also
     * gives 0 == 0.
     */
    public boolean isNormalLevelComplete(Realm realm, int levelNum, int topicId) {
        return (getTotalSolvedQuestionsInNormalLevelCount(realm, levelNum, topicId) == getTotalQuestionsInLevelCount(realm, levelNum, topicId));
    }

    /**
     * Sets the topic's purchased flag in a synchronous transaction; an unknown id changes nothing.
     */
    public void setTopicPurchased(Realm realm, int topicId) {
        try {
            if (realm != null && !realm.isClosed()) {
                realm.beginTransaction();
                Topic topic = realm.where(Topic.class).equalTo("id", topicId).findFirst();

                if (topic != null) {
                    topic.setPurchased(true);
                }

                realm.commitTransaction();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Detached copies of one level's questions; edits to them are saved only by passing them to
     * updateQuestion.
     */
    public List<Question> getAllQuestionsByLevel(Realm realm, int topicId, int levelNum) {
        List<Question> questions = new ArrayList<>();

        try {
            if (realm != null && !realm.isClosed()) {
                RealmResults<Question> results = getAllQuestionsQuery(realm)
                        .equalTo("topicId", topicId)
                        .equalTo("level", levelNum)
                        .findAll();
                questions = realm.copyFromRealm(results);
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return questions;
    }

    /**
     * The highest level number among the topic's questions, not a count of distinct levels:
     * questions in levels 1, 2 and 5 give 5. Realm's max yields null when no row matches, which
     * falls through to 0.
     */
    public int getLevelsCount(Realm realm, int topicId) {
        try {
            if (realm != null && !realm.isClosed()) {
                Number n = realm.where(Question.class).equalTo("topicId", topicId).max("level");
                if (n != null) {
                    return n.intValue();
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Looks up by the composite uniqueId, not the plain question id, and returns a detached copy;
     * a miss gives a new empty Question instead of null.
     */
    public Question getQuestionById(Realm realm, String questionId) {
        try {
            if (realm != null && !realm.isClosed()) {
                Question question = realm.where(Question.class)
                        .equalTo("uniqueId", questionId)
                        .findFirst();

                if (question != null) {
                    return realm.copyFromRealm(question);
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return new Question();
    }

    /**
     * Counts questions with the zoom-out flag set, once per question no matter how often it was
     * used.
     */
    public int getTopicZoomOutHintCount(Realm realm, int topicId) {
        try {
            if (realm != null && !realm.isClosed()) {
                return (int) getAllQuestionsQuery(realm).equalTo("topicId", topicId).equalTo("imageZoomOutHint", true).count();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Counts the topic's questions whose remove-letters hint flag is set.
     */
    public int getTopicRemoveUnnecessaryLettersCount(Realm realm, int topicId) {
        try {
            if (realm != null && !realm.isClosed()) {
                return (int) getAllQuestionsQuery(realm).equalTo("topicId", topicId).equalTo("removeUnnecessaryLettersHint", true).count();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Each question with solveQuestionHint set counts once.
     */
    public int getTopicRevealAnswerHintCount(Realm realm, int topicId) {
        try {
            if (realm != null && !realm.isClosed()) {
                return (int) getAllQuestionsQuery(realm).equalTo("topicId", topicId).equalTo("solveQuestionHint", true).count();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * revealLetterHint holds a number per question, so it is summed: questions with 2, 0 and 1
     * revealed letters give 3.
     */
    public int getTopicRevealLetterHintCount(Realm realm, int topicId) {
        try {
            if (realm != null && !realm.isClosed()) {
                return getAllQuestionsQuery(realm).equalTo("topicId", topicId).sum("revealLetterHint").intValue();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Base query shared by the counting methods. It returns null for a null or closed realm, which
     * is why callers check the realm before chaining filters on it.
     */
    private RealmQuery<Question> getAllQuestionsQuery(Realm realm) {
        try {
            if (realm != null && !realm.isClosed()) {
                return realm.where(Question.class);
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return null;
    }

    /**
     * Integer percent of solved over total: 45 solved of 120 give 4500 / 120 = 37. A solved count
     * of 0 returns 0 straight away.
     */
    public int getDbTypeCompletePercent(Realm realm) {
        try {
            if (realm != null && !realm.isClosed()) {
                int solvedCount = getTotalSolvedQuestionsInGameCount(realm);
                int totalCount = getTotalQuestionsInGameCount(realm);
                if (solvedCount == 0) {
                    return 0;
                }
                return solvedCount * 100 / totalCount;
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return 0;
    }

    /**
     * Writes a whole Question back in a synchronous transaction, such as a detached copy from
     * getQuestionById or getAllQuestionsByLevel, updating the stored row with the same key or
     * inserting one.
     */
    public void updateQuestion(Realm realm, Question question) {
        try {
            if (realm != null && !realm.isClosed()) {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(question);
                realm.commitTransaction();
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Returns the first level number from 3 upward whose unlock threshold equals the topic's
     * solved count, or -1 when none does. Because the test is equality, a level is reported only
     * when the solved count hits its threshold exactly, not on later solves.
     */
    public int isNewNormalLevelUnlocked(Realm realm, int topicId) {
        try {
            int levelNum = 3;
            // The scan starts at level 3, so levels 1 and 2 are never reported here.
            int levelCount = getInstance().getTotalQuestionsInLevelCount(realm, levelNum, topicId);
            int solvedQuestionsCount = getTotalSolvedQuestionsInTopicCount(realm, QUESTION_TYPE_ALPHA, topicId);

            // The scan stops at the first level number that has no questions.
            while (levelCount > 0) {
                // a level is newly unlocked when the solved count reaches exactly 80% of the questions before it
                if (solvedQuestionsCount == getTotalQuestionsTilLevelCount(realm, levelNum, topicId) * Consts.OPEN_LEVEL_COMPLETION_PERCENT / 100) {
                    // Example with the constant at 80: level 2 holding 10 questions gives 10 * 80
                    // / 100 = 8, so level 3 is returned when the solved count is exactly 8. The
                    // solved count covers the whole topic, level 1 included, while the threshold
                    // counts levels 2 and up only.
                    return levelNum;
                }
                levelNum++;
                levelCount = getInstance().getTotalQuestionsInLevelCount(realm, levelNum, topicId);
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return -1;
    }

    /**
     * Returns each level from 3 up whose score threshold falls in the range above previousScore
     * and up to the current topic score, i.e. levels unlocked since previousScore. Example:
     * thresholds 8 and 16 for levels 3 and 4, previousScore 6 and score 17 give [3, 4];
     * previousScore 10 gives [4].
     */
    public List<Integer> getMcLevelsUnlocked(Realm realm, int topicId, int previousScore) {
        try {
            List<Integer> levelList = new ArrayList<>();
            int score = getTopicScore(realm, topicId);

            // getLevelsCount returns the highest level number, so the loop runs from 3 to that
            // number inclusive; a level with no questions gets a threshold of 0.
            int levelCount = getInstance().getLevelsCount(realm, topicId);

            for (int levelNum = 3; levelNum <= levelCount; levelNum++) {

                int questionsInLevelCount = getInstance().getTotalQuestionsInLevelCount(realm, levelNum, topicId);

                // The threshold scales levelNum's own question count by how many levels lie
                // above 2.
                // Example: 10 questions in level 3 need 1*10*80/100 = 8, and 10 in level 4 need
                // 2*10*80/100 = 16. Integer division drops fractions, so 7 questions in level 3
                // need 5.
                int currentScoreNeeded = (levelNum - 2) * questionsInLevelCount * Consts.OPEN_MC_LEVEL_COMPLETION_PERCENT / 100;//need 80% in each level

                // Thresholds already reached at previousScore are passed over without stopping,
                // while the first threshold above the current score ends the scan.
                if (currentScoreNeeded > previousScore && currentScoreNeeded <= score) {
                    levelList.add(levelNum);
                } else if (currentScoreNeeded > score) {
                    break;
                }
            }

            return levelList;

        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }

        return new ArrayList<>();
    }

    /**
     * Clears the player's progress: DataManager resets its own state first on the calling thread,
     * then one asynchronous transaction clears each question's attempt, status, hints and solve
     * time and each level's tries, last-try time, score and hint counters. Purchased flags on
     * levels and topics and rewarded flags on apps are not touched, so purchases survive a reset.
     * The method returns before the Realm writes commit.
     */
    public void resetGame(Realm realm) {
        try {
            if (realm != null && !realm.isClosed()) {
                DataManager.getInstance().resetGame();

                realm.executeTransactionAsync(trnxRealm -> {
                    // The query is built on trnxRealm, the background Realm of the async
                    // transaction, because objects from realm cannot be used on that thread.
                    RealmResults<Question> questions = getAllQuestionsQuery(trnxRealm).findAll();

                    for (Question question : questions) {
                        question.setmLastTry("");
                        question.setmOriginalRandomLetters("");
                        question.setmEditedRandomLetters("");

                        question.setStatus(QUESTION_STATUS_UNSOLVED);

                        question.setRevealLetterHint(0);
                        question.setImageZoomOutHint(false);
                        question.setRemoveUnnecessaryLettersHint(false);
                        question.setSolveQuestionHint(false);
                        question.resetTimeSolved();
                    }

                    RealmResults<Level> levels = trnxRealm.where(Level.class).findAll();

                    for (Level level : levels) {
                        level.setTryCount(0);
                        level.setLastTimeTried(0);
                        level.setScore(0);

                        level.setRemoveAnswerHintCount(0);
                        level.setZoomOutHintCount(0);
                    }

                });
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
    }

    /**
     * Scans detached copies of all topics for one of type 2; no topics, or a failure, gives false.
     */
    public boolean hasMcTopic(Realm realm) {
        try {
            List<Topic> topicList = getAllTopics(realm);
            for (Topic topic : topicList) {
                if (topic.getType() == QUESTION_TYPE_MC) {
                    return true;
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return false;
    }

    /**
     * Picks one question uniformly from the unsolved questions of every topic and returns a
     * detached copy, or null when none is unsolved. There is no realm check here; a null or closed
     * realm lands in the catch block and also yields null.
     */
    public Question getRandomUnsolvedQuestion(Realm realm) {
        try {
            RealmQuery<Question> query = realm.where(Question.class);
            RealmResults<Question> results = query
                    .equalTo("status", QUESTION_STATUS_UNSOLVED)
                    .findAll();

            if(!results.isEmpty()) {
                // nextInt(size) gives an index from 0 to size - 1; the isEmpty check above keeps
                // it from being called with 0, which throws.
                Question question = results.get(new Random().nextInt(results.size()));
                if(question != null) {
                    return realm.copyFromRealm(question);
                }
            }
        } catch (Exception exp) {
            Logger.e(APP_DEBUGGER, exp.getMessage(), exp);
        }
        return null;
    }

}

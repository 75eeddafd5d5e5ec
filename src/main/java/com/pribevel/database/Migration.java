/*
 * Upgrades a stored Realm schema and its data one version at a time when an older database is
 * opened. migrate checks oldVersion against each step in turn and increments it at the end of a
 * step, so a database at version 2 runs the steps for 2, 3, 4, 5 and 6 in that order. Each step
 * adds or removes fields and fills the new fields of existing rows through transform. The
 * DataManager singleton both receives values pulled out of DbType rows and supplies the purchased
 * levels that become Level rows.
 */
package com.pribevel.database;

import com.pribevel.managers.DataManager;
import com.pribevel.utils.Logger;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmList;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.ArrayList;
import java.util.Map;

public class Migration implements RealmMigration {
    private static final String TAG = Migration.class.getSimpleName();

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Logger.d("AppDebugger", TAG, "Old Version: " + oldVersion + " | New Version: " + newVersion);
        // Every step edits this one schema object, so a class created in an earlier step, such as
        // Level or TopicTitle, is found by schema.get in a later step.
        RealmSchema schema = realm.getSchema();

        //Version 0
        if (oldVersion == 0) {

            // Add type field to topic
            RealmObjectSchema topicSchema = schema.get("Topic");
            if (topicSchema != null) {
                topicSchema.addField("type", int.class);
                // Every existing topic gets type 1, where the newly added int field would
                // otherwise read 0.
                topicSchema.transform(obj -> obj.setInt("type", 1));
            }

            // Add fields to question
            RealmObjectSchema questionSchema = schema.get("Question");
            if (questionSchema != null) {
                questionSchema.addField("folder", String.class);
                questionSchema.addRealmListField("multipleAnswers", String.class);
                questionSchema.addField("correctAnswerIndex", int.class);
                // The folder is read through the "topic" link here, so this transform must run
                // before "topic" is removed below. A question with no linked topic keeps an empty
                // folder. A stored question text is kept; only a missing one becomes empty.
                questionSchema.transform(obj -> {
                    DynamicRealmObject topic = obj.getObject("topic");
                    if (topic != null) {
                        obj.setString("folder", topic.getString("folder"));
                    }
                    obj.setList("multipleAnswers", new RealmList<>());
                    if (obj.getString("questionTxt") == null)
                        obj.setString("questionTxt", "");
                });
                questionSchema.removeField("topic");
            }

            RealmObjectSchema dbTypeSchema = schema.get("DbType");
            if (dbTypeSchema != null) {
                // Each DbType row's code, version and downloaded flag are copied into DataManager
                // here, because the rows are deleted right after; this transform must therefore
                // finish before the delete.
                dbTypeSchema.transform(obj -> {
                    String dbCode = obj.getString("code");
                    int dbVersion = obj.getInt("dbVersion");
                    boolean isDownloaded = obj.getBoolean("isDownloadedData");

                    DataManager.getInstance().setDbTypeVersion(dbCode, dbVersion);

                    // Keep the downloaded state of this type in the DataManager
                    if (isDownloaded) {
                        DataManager.getInstance().setDownloadDataForDbType(dbCode);
                    }
                });
            }
            // Removes all DbType rows but keeps the class; only the copies held by DataManager
            // remain.
            realm.delete("DbType");

            // Level is keyed by the string uniqueId; the fields added in steps 3 and 4 extend this
            // same class.
            schema.create("Level")
                    .addField("uniqueId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("topicId", int.class)
                    .addField("levelNum", int.class)
                    .addField("tryCount", int.class)
                    .addField("score", int.class);

            oldVersion++;
        }

        // Version 1
        if (oldVersion == 1) {
            // Add answers count field to question
            RealmObjectSchema questionSchema = schema.get("Question");
            if (questionSchema != null) {
                questionSchema.addField("answersCount", int.class);
                // Every existing question is given an answersCount of 4.
                questionSchema.transform(obj -> obj.setInt("answersCount", 4));
            }

            oldVersion++;
        }

        // Version 2
        if (oldVersion == 2) {
            // Add fields to topic
            RealmObjectSchema topicSchema = schema.get("Topic");
            if (topicSchema != null) {
                topicSchema.addField("imageType", int.class);
                topicSchema.addField("isLocked", boolean.class);
                topicSchema.transform(obj -> {
                    obj.setInt("imageType", 2);
                    // Existing topics start with imageType 2 and unlocked; step 5 later drops
                    // imageType from Topic, so this 2 is discarded when migrating further.
                    obj.setBoolean("isLocked", false);
                });
            }

            oldVersion++;
        }

        // Version 3
        if (oldVersion == 3) {
            // Add fields to Level
            RealmObjectSchema levelSchema = schema.get("Level");
            if (levelSchema != null)
                levelSchema.addField("isPurchased", boolean.class);

            // Each entry maps a topic id to its purchased level numbers, and every pair becomes a
            // new Level row with isPurchased true, leaving tryCount and score at their defaults.
            // Because uniqueId is the primary key, createObject throws if the id from
            // Level.createUniqueId already exists, so each pair must give an id not already stored
            // or repeated within the map.
            Map<Integer, ArrayList<Integer>> purchasedLevelsMap = DataManager.getInstance().getPurchasedLevelsMap();
            for (Map.Entry<Integer, ArrayList<Integer>> entry : purchasedLevelsMap.entrySet()) {
                int topicId = entry.getKey();

                for (int levelNum : entry.getValue()) {
                    DynamicRealmObject level = realm.createObject("Level", Level.createUniqueId(topicId, levelNum));
                    level.setInt("topicId", topicId);
                    level.setInt("levelNum", levelNum);
                    level.setBoolean("isPurchased", true);
                }
            }

            oldVersion++;
        }

        // Version 4
        if (oldVersion == 4) {
            // Add TopicTitle model
            schema.create("TopicTitle")
                    .addField("code", String.class)
                    .addField("name", String.class);
            RealmObjectSchema topicSchema = schema.get("Topic");
            RealmObjectSchema topicTitleSchema = schema.get("TopicTitle");
            // Topic gains a list of TopicTitle links, which stays empty for existing topics.
            if (topicSchema != null && topicTitleSchema != null) {
                topicSchema.addRealmListField("topicTitles", topicTitleSchema);
            }

            // Add hint and timing fields to Level
            RealmObjectSchema levelSchema = schema.get("Level");
            if (levelSchema != null) {
                levelSchema.addField("removeAnswerHintCount", int.class);
                levelSchema.addField("zoomOutHintCount", int.class);
                levelSchema.addField("avgTimeForQuestion", long.class);
                levelSchema.addField("lastTimeTried", long.class);
                // The four hint and timing values start at zero for existing levels, including the
                // purchased rows created in step 3.
                levelSchema.transform(obj -> {
                    obj.setInt("removeAnswerHintCount", 0);
                    obj.setInt("zoomOutHintCount", 0);
                    obj.setLong("avgTimeForQuestion", 0);
                    obj.setLong("lastTimeTried", 0);
                });
            }

            oldVersion++;
        }

        // Version 5
        if (oldVersion == 5) {
            // Move imageType from topic to question
            RealmObjectSchema topicSchema = schema.get("Topic");
            // The topic's imageType values are dropped rather than copied; every question instead
            // starts at imageType 1.
            if (topicSchema != null)
                topicSchema.removeField("imageType");

            RealmObjectSchema questionSchema = schema.get("Question");
            if (questionSchema != null) {
                questionSchema.addField("imageType", int.class);
                questionSchema.transform(obj -> obj.setInt("imageType", 1));
            }

            oldVersion++;
        }

        // Version 6
        if (oldVersion == 6) {
            // Add category field to question
            RealmObjectSchema questionSchema = schema.get("Question");

            if (questionSchema != null) {
                questionSchema.addField("category", String.class);
                // Existing questions get an empty category instead of null.
                questionSchema.transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.setString("category", "");
                    }
                });
            }

        }

    }
}

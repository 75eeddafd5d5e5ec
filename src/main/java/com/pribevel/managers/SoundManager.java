/*
 * Plays short interface sound effects through one shared SoundPool. init builds the pool once and
 * loads each raw resource, keeping the returned sound id under a string key. playSound looks up
 * that id and plays it only when DataManager reports sound as enabled. release frees the pool and
 * clears the field, so a later init creates a new pool.
 */
package com.pribevel.managers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import androidx.collection.ArrayMap;

import com.pribevel.R;
import com.pribevel.utils.Logger;

public class SoundManager {

  public static final String SOUND_CHEERS = "cheering";
  public static final String SOUND_CORRECT = "correct";
  public static final String SOUND_WRONG = "wrong";
  public static final String SOUND_TAP = "click";
  public static final String SOUND_LOCK = "locked";
  public static final String SOUND_REWARD = "reward";
  public static final String SOUND_CLEAR_LETTERS = "clearLetters";
  public static final String SOUND_ACHIEVEMENT = "achievement";
  /**
   * At most six sounds can play at the same time in the pool.
   */
  private static final int MAX_STREAMS = 6;
  private static SoundManager instance;
  private SoundPool mSoundPool;
  private ArrayMap<String, Integer> mSoundMap = new ArrayMap<>();

  public static synchronized SoundManager getInstance() {
    if (instance == null) {
      instance = new SoundManager();
    }
    return instance;
  }

  public void init(Context ctx) {
    try {

      // Guarded so repeated init calls don't build a second pool and reload every sound.
      if (mSoundPool == null) {

        AudioAttributes audioAttributes =
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(audioAttributes)
                .build();

        // Each load returns the pool's sound id for that resource, which is what play needs later.
        mSoundMap.put(SOUND_CHEERS, mSoundPool.load(ctx, R.raw.sound_cheering, 1));
        mSoundMap.put(SOUND_TAP, mSoundPool.load(ctx, R.raw.sound_tap, 1));
        mSoundMap.put(SOUND_CORRECT, mSoundPool.load(ctx, R.raw.sound_correct, 1));
        mSoundMap.put(SOUND_WRONG, mSoundPool.load(ctx, R.raw.sound_wrong, 1));
        mSoundMap.put(SOUND_LOCK, mSoundPool.load(ctx, R.raw.sound_locked, 1));
        mSoundMap.put(SOUND_REWARD, mSoundPool.load(ctx, R.raw.sound_reward, 1));
        mSoundMap.put(SOUND_CLEAR_LETTERS, mSoundPool.load(ctx, R.raw.sound_clear_letters, 1));
        mSoundMap.put(SOUND_ACHIEVEMENT, mSoundPool.load(ctx, R.raw.sound_achievement, 1));
      }
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }


  public void playSound(String key) {
    try {
      if (mSoundMap.containsKey(key) && isSoundWork()) {
        // Plays at full volume on both channels with priority 0, no loop and normal speed.
        mSoundPool.play(mSoundMap.get(key), 1.0f, 1.0f, 0, 0, 1.0f);
      }
    } catch (Exception e) {
      Logger.e("AppDebugger", e.getMessage(), e);
    }
  }

  public void release() {
    if (mSoundPool != null) {
      mSoundPool.release();
      mSoundPool = null;
    }

  }


  /**
   * Reads the sound setting from DataManager on each call, so a change in settings takes effect on
   * the next sound.
   */
  private boolean isSoundWork() {
    return DataManager.getInstance().isSoundWork();
  }


}

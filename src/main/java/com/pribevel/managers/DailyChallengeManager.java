/*
 * Holds one lazily created instance behind a synchronized accessor; it has no other state.
 */
package com.pribevel.managers;

public class DailyChallengeManager
{
    private static DailyChallengeManager    instance;

    public static synchronized DailyChallengeManager getInstance()
    {
        if (instance == null)
        {
            instance = new DailyChallengeManager();
        }
        return instance;
    }


}

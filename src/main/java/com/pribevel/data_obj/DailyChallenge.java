package com.pribevel.data_obj;

/**
 * Daily challenge state kept inside GeneralData; the feature holds no data yet.
 */
public class DailyChallenge {
}

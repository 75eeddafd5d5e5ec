package com.pribevel;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command (see README): launches the app and prints the screen it reaches.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Activity activity = AppHost.launchToMain();
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Texts: " + AppHost.texts(activity.getWindow().getDecorView()));
    }
}

package com.zallato.camremote;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): runs the device stand-in and the app in its Android host,
 * Robolectric, from the launcher entry, and prints the camera screen once the status shows.
 * Usage: mvn -q test-compile exec:exec [-Dcamera=canon|nikon]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        System.setProperty("profile", args.length > 0 ? args[0] : "canon");
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        try (AppRun run = new AppRun(System.getProperty("profile"))) {
            AppRun.pump(3000);
            System.out.println(AppRun.screen(run.main));
        }
    }
}

package com.zallato.camremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CameraAdapterStandIn;

@RunWith(RobolectricTestRunner.class)
public class CameraTabTest {

    /** J1: the app detects the device's camera through its loaders and shows its name and status. */
    @Test
    public void detectsTheCameraAndShowsItsStatus() throws Exception {
        try (AppRun run = new AppRun("nikon")) {
            AppRun.pump(2500);
            String screen = AppRun.screen(run.main);
            assertTrue(screen, screen.contains(CameraAdapterStandIn.NIKON_MODEL));
            assertEquals(CameraAdapterStandIn.NIKON_MODEL,
                    ((CamRemoteApplication) run.main.getApplication()).getCurrentCameraName());
            assertEquals(CamRemoteApplication.CameraKind.NIKON,
                    ((CamRemoteApplication) run.main.getApplication()).getCameraKind());
        }
    }
}

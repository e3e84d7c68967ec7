/*
 * Stand-in for DCloud's runtime (the host that runs the app's web pages), which no registry
 * serves. It is only the Application base class that AppFrameApplication extends, with the
 * isMainProcess() hook that the app overrides; it runs no pages.
 */
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {

    public boolean isMainProcess() {
        return true;
    }
}

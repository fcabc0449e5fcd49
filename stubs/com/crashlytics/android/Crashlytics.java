// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): the crash-report kit; no reports leave the machine.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}

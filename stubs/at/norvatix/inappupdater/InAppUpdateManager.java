// Stand-in for InAppUpdater (at.norvatix.inappupdater.InAppUpdateManager): the app names the type only.
package at.norvatix.inappupdater;

public class InAppUpdateManager {
    private InAppUpdateManager() {
    }
}

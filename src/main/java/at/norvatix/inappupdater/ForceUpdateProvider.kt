/*
 * Lets an implementer decide, given the available version code, whether to run doUpdate
 * immediately.
 */
package at.norvatix.inappupdater

interface ForceUpdateProvider {
    fun requestUpdateShouldBeImmediate(availableVersionCode: Int, doUpdate: () -> Unit)
}

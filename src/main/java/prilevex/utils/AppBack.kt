/*
 * Moves the current activity's task back; false without an activity.
 */
package prilevex.utils

import sdk.SdkCore
import sdk.getActivity

fun SdkCore.moveToBackground(): Boolean {
    return SdkCore.instance.getActivity()?.moveTaskToBack(false) ?: false
}

// Stand-in for the UXCam session-recording SDK (com.uxcam, not served by any registry here): only the member the app
// calls. It records nothing.
package com.uxcam

object UXCam {
    fun startWithKey(appKey: String) {}
}

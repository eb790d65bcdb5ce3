package common.lib.ui.activity

import android.app.Activity

/**
 * Base of the app's screens.
 */
open class BaseActivity: Activity()

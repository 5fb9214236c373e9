package com.torvino.app.Base

import android.app.Activity
import android.os.Bundle

/**
 * Base interfaces of every module's contracts (view, presenter, interactor, router).
 */
object BaseContracts {
    /**
     * getActivityContext and showErrorDialog are declared in the Java BaseViewJava, so callers can
     * write both view.activityContext and view.getActivityContext().
     */
    interface View : BaseViewJava

    interface Presenter {
        fun onCreate(bundle: Bundle? = null) {}
        fun onResume() {}
        fun onPause() {}
        fun onDestroy()
    }

    interface Interactor {
        fun unregister()
    }

    interface InteractorOutput

    interface Router {
        var activity: Activity?
        fun unregister()
    }
}

/*
 * Takes its host activity as context and routes errors to that activity's dialog when it is a
 * BaseActivity.
 */
package com.torvino.app.Base

import android.content.Context
import android.support.v4.app.Fragment

open class BaseFragment : Fragment(), BaseContracts.View {

    override fun getActivityContext(): Context? = activity

    override fun showErrorDialog(error: String?) {
        (activity as? BaseActivity)?.showErrorDialog(error)
    }
}

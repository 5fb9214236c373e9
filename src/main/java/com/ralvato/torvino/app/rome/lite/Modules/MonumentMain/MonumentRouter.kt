/*
 * Turns the presenter's navigation requests into Activity launches, and each launched intent
 * carries the monument id under "id". Before the audio-image screen opens, the host activity must
 * be a running MonumentActivity. That screen also receives the panel state and the walking and
 * distance texts as currently displayed. unregister drops the activity, and after that the
 * activity?.startActivity calls do nothing.
 */
package com.ralvato.torvino.app.rome.lite.Modules.MonumentMain

import android.app.Activity
import android.content.Intent
import com.ralvato.torvino.app.rome.lite.Common.UXClasses.SlidingUpPanelLayout
import com.ralvato.torvino.app.rome.lite.Modules.MonumentAudioImage.MonumentAudioImageActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentText.MonumentTextActivity
import com.ralvato.torvino.app.rome.lite.Modules.MonumentsMap.MonumentsMapActivity
import com.ralvato.torvino.app.rome.lite.Realm.Monument

class MonumentRouter(override var activity: Activity?) : MonumentContracts.Router {

    override fun showGallery(monument: Monument) {
        TODO("not implemented")
    }

    override fun showText(monument: Monument) {
        val intent = Intent(activity, MonumentTextActivity::class.java)
        intent.putExtra("id", monument.id)
        activity?.startActivity(intent)
    }

    override fun showMap(monument: Monument) {
        val intent = Intent(activity, MonumentsMapActivity::class.java)
        intent.putExtra("id", monument.id)
        activity?.startActivity(intent)
    }

    override fun showAudioImages(monument: Monument) {
        // The host must be a non-null MonumentActivity; otherwise this cast throws.
        val monumentActivity = activity as MonumentActivity
        // Navigation is skipped while the host activity is not running.
        if (!monumentActivity.isRunning)
            return
        val intent = Intent(activity, MonumentAudioImageActivity::class.java)
        intent.putExtra("id", monument.id)

        // If the panel is expanded or anchored, tabBarBottom is false; in every other case,
        // including a null panel, it is true.
        if (monumentActivity.slidePanelLayout != null && (monumentActivity.slidePanelLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED || monumentActivity.slidePanelLayout.panelState == SlidingUpPanelLayout.PanelState.ANCHORED))
            intent.putExtra("tabBarBottom", false)
        else
            intent.putExtra("tabBarBottom", true)
        // The extras copy whatever text the views show at this moment, not freshly computed
        // values.
        intent.putExtra("walking", monumentActivity.walkingTextView.text)
        intent.putExtra("distance", monumentActivity.distanceTextView.text)
        activity?.startActivity(intent)
    }

    override fun unregister() {

        // Clearing the reference turns later startActivity calls into no-ops.
        activity = null
    }
}

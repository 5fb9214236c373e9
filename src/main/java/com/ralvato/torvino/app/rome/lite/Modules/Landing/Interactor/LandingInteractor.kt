/*
 * Downloads the language-specific audio and database archives, and can fetch an offline Mapbox
 * region, reporting combined progress and the outcome to a LandingContracts output and a bound
 * DownloadService. downloadData builds a DispatchQueue, and each download enters it keyed by its
 * own callback or observer and leaves only after its data is stored. The queue's notify handler
 * then reports either completion or the stored error. Per-source byte counts feed totalPercentage
 * through property setters, so each progress update refreshes the notification and the output. Any
 * non-null downloadError schedules cancelDownloadOnError on the main thread two seconds later.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Landing.Interactor

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.util.TypedValue

import com.crashlytics.android.Crashlytics
import com.torvino.app.Base.ApiClient
import com.torvino.app.Base.BaseRemoteInteractor
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.mapbox.mapboxsdk.offline.OfflineRegionError
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition
import com.ralvato.torvino.app.rome.lite.Common.AppConfig
import com.ralvato.torvino.app.rome.lite.Common.DispatchQueue
import com.ralvato.torvino.app.rome.lite.Modules.Base.BaseApplication
import com.ralvato.torvino.app.rome.lite.Modules.Landing.LandingContracts
import com.ralvato.torvino.app.rome.lite.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArrayList

import me.jessyan.progressmanager.ProgressListener
import me.jessyan.progressmanager.ProgressManager
import me.jessyan.progressmanager.body.ProgressInfo

import okhttp3.ResponseBody

import org.jetbrains.anko.doAsync
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

/**
 * output and service may be null at any time; every report to them goes through a safe call, so a
 * missing receiver just drops that report.
 */
class LandingInteractor(
        var output: LandingContracts.InteractorOutput?)
    : BaseRemoteInteractor(), LandingContracts.Interactor {
    override var activity: Activity? = null
    var service: DownloadService? = null
    /**
     * Used only to turn byte counts into whole megabytes for log lines.
     */
    val MEGABYTE = 1024L * 1024L
    private var callAudioDownload: Call<ResponseBody>? = null
    private var callDbDownload: Call<ResponseBody>? = null
    lateinit var offlineManager: OfflineManager
    private var downloadRegion: OfflineRegion? = null
    /**
     * Each source keeps a total and a downloaded count. Only the downloaded setters recompute the
     * percentage, so listeners assign the total first and the recompute sees the fresh total.
     */
    var totalBytesDb: Long = 0
    var totalBytesDownloadedDb: Long = 0
        set(value) {
            field = value
            totalPercentage()
        }
    var totalBytesAudio: Long = 0
    var totalBytesDownloadedAudio: Long = 0
        set(value) {
            field = value
            totalPercentage()
        }
    var totalBytesMap: Long = 0
    var totalBytesDownloadedMap: Long = 0
        set(value) {
            field = value
            totalPercentage()
        }
    /**
     * Every non-null assignment logs the message and posts cancelDownloadOnError to the main
     * looper after 2000 ms. Assigning null only stores it.
     */
    var downloadError: Error? = null
        set(value) {
            field = value
            downloadError?.let {
                Crashlytics.log(it.message)
                Handler(Looper.getMainLooper()).postDelayed({ cancelDownloadOnError() }, 2000)
            }
        }

    /**
     * Written from doAsync background threads and region callbacks while totalPercentage joins it,
     * so a copy-on-write list lets iteration run during concurrent adds.
     */
    var finishedDownload: MutableList<String> = CopyOnWriteArrayList()

    /**
     * Replaced on each downloadData call. cancelDownloadOnError cancels whichever queue is current
     * at that moment.
     */
    var dispatchQueue: DispatchQueue? = null

    /**
     * Dropping output means later progress and completion reports go nowhere. callDbDownload is
     * cleared here but callAudioDownload is kept, so a later cancelDownloadOnError still reaches
     * only the audio call.
     */
    override fun unregister() {
        service = null
        output = null
        callDbDownload = null
    }

    val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }

        // The parameter named service shadows the field, hence the qualified this. The cast
        // assumes the binder comes from DownloadService's LocalBinder.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as DownloadService.LocalBinder
            this@LandingInteractor.service = binder.service
        }
    }

    /**
     * A new queue is built on each call, and an earlier attempt's error and finished parts are
     * cleared. An archive whose stored language already equals currentLanguage is not downloaded
     * again and is listed as finished.
     */
    override fun downloadData(currentLanguage: String) {
        downloadError = null
        finishedDownload.clear()
        dispatchQueue = DispatchQueue()
        // Set before any download is enqueued, so the handler is in place however quickly a
        // download leaves the queue. On success it tells both the service and the output; on error
        // it reports the stored error and drops the queue.
        dispatchQueue!!.myDispatchNotify = object : DispatchQueue.DispatchQueueNotify{
            override fun notifyDispatch() {
                Log.i("Download","Completed")
                if (downloadError == null) {
                    Log.i("Download","No errors")
                    service?.onDownloadComplete()
                    output?.downloadCompleted()
                } else {
                    output?.downloadFailedWithError(downloadError!!)
                    Log.i("Download","Completed"+ downloadError.toString())
                    dispatchQueue = null
                }
            }
        }
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext)
        // The stored value is the language the audio archive was last saved for; downloadAudio
        // writes it only after a successful write to disk.
        if (sharedPref.getString(AppConfig.audioDownloaded, "") != currentLanguage) {
            downloadAudio(dispatchQueue!!,currentLanguage)
            // The listener key is the full request URL, base plus archive path, so it must match
            // the URL Retrofit actually requests for ProgressManager to route progress here.
            ProgressManager.getInstance().addResponseListener(ApiClient.BASE_URL + AppConfig.getAudio(currentLanguage)!!, object : ProgressListener {
                override fun onProgress(progressInfo: ProgressInfo) {
                    totalBytesAudio = progressInfo.contentLength
                    totalBytesDownloadedAudio = progressInfo.currentbytes
                    Log.i("MEGABYTE",(progressInfo.currentbytes / MEGABYTE).toString())
                }
                override fun onError(id: Long, e: Exception) {}
            })
        } else {
            finishedDownload.add("Audio")
        }

        // Same skip rule as audio, using the database preference key that downloadDb writes after
        // saving.
        if (sharedPref.getString(AppConfig.dbDownloaded, "") != currentLanguage) {
        downloadDb(dispatchQueue!!,currentLanguage)

            val dbUrl = ApiClient.BASE_URL+AppConfig.getDb(currentLanguage)!!
            Log.i("DBUrls",dbUrl)
            ProgressManager.getInstance().addResponseListener(dbUrl, object : ProgressListener {
                override fun onProgress(progressInfo: ProgressInfo) {
                    totalBytesDb = progressInfo.contentLength
                    totalBytesDownloadedDb = progressInfo.currentbytes
                }

                override fun onError(id: Long, e: Exception) {
                    // A database progress error counts as a download failure and, through the
                    // setter, schedules cancellation.
                    downloadError = Error(e.message)
                }
            })
        } else {
            finishedDownload.add("Database")
        }



        // Binding is asynchronous. Until onServiceConnected runs, service stays null and the
        // service?. calls above and in totalPercentage do nothing.
        val intent = Intent(activity, DownloadService::class.java)
        activity?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)


        // When both archives were already stored for this language, neither download entered the
        // queue, so completion is reported here directly.
        if (dispatchQueue!!.isEmpty()) {
            service?.onDownloadComplete()
            output?.downloadCompleted()
        }


    }
    /**
     * Reads the region corners and zoom range from dimension resources, reusing one TypedValue
     * whose contents each getValue overwrites. It then creates the offline region and tracks it
     * through the given queue.
     */
    fun downloadMap(dispatch: DispatchQueue){
        offlineManager = OfflineManager.getInstance(BaseApplication.appContext)
        val value = TypedValue()
        BaseApplication.appContext!!.resources.getValue(R.dimen.NELatitude, value, true)
        val neLatitude = value.float
        BaseApplication.appContext!!.resources.getValue(R.dimen.NELongitude, value, true)
        val neLongitude = value.float
        BaseApplication.appContext!!.resources.getValue(R.dimen.SWLatitude, value, true)
        val swLatitude = value.float
        BaseApplication.appContext!!.resources.getValue(R.dimen.SWLongitude, value, true)
        val swLongitude = value.float
        BaseApplication.appContext!!.resources.getValue(R.dimen.maxZoom, value, true)
        val maxZoom = value.float
        BaseApplication.appContext!!.resources.getValue(R.dimen.minZoom, value, true)
        val minZoom = value.float


        // The builder spans the two corners, so the bounds cover the box between the NE and SW
        // points.
        val bounds = LatLngBounds.Builder()
                .include(LatLng(neLatitude.toDouble(),neLongitude.toDouble())) // Northeast
                .include(LatLng(swLatitude.toDouble(),swLongitude.toDouble())) // Southwest
                .build()

        // Define the offline region
        val definition = OfflineTilePyramidRegionDefinition(
                "mapbox://styles/mapbox/light-v9",
                bounds,
                minZoom.toDouble(),
                maxZoom.toDouble(),
                BaseApplication.appContext!!.resources.displayMetrics.density)

        // The metadata is a small JSON object encoded with the platform default charset and stored
        // alongside the region.
        var metadata: ByteArray? = null
        try {
            val jsonObject = JSONObject()
            jsonObject.put("name", "My Offline Pack")

            val json = jsonObject.toString()
            metadata = json.toByteArray(Charset.defaultCharset())

        } catch (exception: Exception) {
            Log.e("Failed", "Failed to encode metadata: " + exception.message)
            downloadError = Error(exception.message)
            metadata = null
        }

        val offlineRegionObserver = object : OfflineRegion.OfflineRegionObserver{
            override fun onStatusChanged(status: OfflineRegionStatus) {
                // Converts resource counts to a percentage, for example 250 of 1000 resources
                // gives 25.0. A negative required count yields 0.0.
                val percentage = if (status.requiredResourceCount >= 0)
                    100.0 * status.completedResourceCount / status.requiredResourceCount
                else
                    0.0

                // Estimates the region's total size from the bytes done so far. For example,
                // 20,000,000 bytes at 25.0 percent gives 20,000,000 / 25 = 800,000, times 100 =
                // 80,000,000.
                totalBytesMap = 100 * (status.completedResourceSize.toDouble() / percentage).toLong()
                totalBytesDownloadedMap = status.completedResourceSize

                Log.i("MEGABYTEMap",(totalBytesDownloadedMap / MEGABYTE).toString())
                when {
                    status.isComplete -> {
                        // Download complete
                        dispatch.leave(this)
                        Crashlytics.log("MapDone")
                        finishedDownload.add("Map")

                        Log.d("MapDownload", "Region downloaded successfully.")
                    }
                    status.isRequiredResourceCountPrecise -> {
                    }
                    else -> {
                    }
                }
            }

            override fun onError(error: OfflineRegionError) {
                // onError reason
                Crashlytics.log(error.reason)

                // onError message
                Crashlytics.log(error.message)
                downloadError = Error(error.message)
                Log.e("MapDownload", java.lang.String.format("onError reason: %s", error.reason))
                Log.e("MapDownload", java.lang.String.format("onError message: %s", error.message))
            }

            override fun mapboxTileCountLimitExceeded(limit: Long) {
                downloadError = Error("Mapbox tile count limit exceeded: " + limit)
                Log.e("MapDownload", "Mapbox tile count limit exceeded: " + limit)

            }

        }
        // onCreate activates the download, attaches the observer and keeps the region so
        // cancelDownloadOnError can deactivate it later.
        val callBack = object : OfflineManager.CreateOfflineRegionCallback{
            override fun onCreate(offlineRegion: OfflineRegion) {
                offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE)
                offlineRegion.setObserver(offlineRegionObserver)
                downloadRegion = offlineRegion

            }

            override fun onError(error: String) {
                downloadError = Error("Mapbox$error")
                Crashlytics.log(error)
                Log.e("MapDownload", "Error: " + error);
            }

        }
        // Entering before createOfflineRegion means a completion callback can never leave the
        // queue before this entry exists.
        dispatch.enter(offlineRegionObserver)
        offlineManager.createOfflineRegion(
                definition,
                metadata!!,
                callBack)

    }

    /**
     * Deletes any earlier file at the target path first, so a failed attempt leaves no archive
     * behind. It then downloads and saves the database archive and leaves the queue only after the
     * file and preference are written.
     */
    fun downloadDb(dispatch: DispatchQueue,language: String) {

        var path = BaseApplication.appContext!!.getExternalFilesDir(null).path+"/"+ AppConfig.getDb(language)!!
        deleteFileIfExists(File(path))

        val downloadCall = getApiService().downloadAudioZip(AppConfig.getDb(language)!!)
        val downloadCallback = object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // the callback itself is the key this download entered the queue with
                    val callback = this
                    Log.d("DBdownload", "server contacted and has file")

                    // The body is streamed to disk off the callback thread. Inside this block,
                    // this refers to the async context, which is why the callback was captured
                    // above.
                    doAsync {
                        val writtenToDisk = writeResponseBodyToDisk(response.body()!!,AppConfig.getDb(language)!!)
                        Log.d("DBdownload", "file download was a success? " + writtenToDisk)
                        if (!writtenToDisk) {
                            downloadError= Error(BaseApplication.appContext!!.getString(R.string.lbl_download_error)+"Unable to write files.")
                        } else {
                            // The language is recorded before leaving the queue, so when
                            // completion fires the next downloadData call will skip this archive.
                            val sharedPref = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext)
                            val editor = sharedPref.edit()
                            editor.putString(AppConfig.dbDownloaded, language)
                            editor.apply()
                            finishedDownload.add("Database")
                            dispatch.leave(callback)
                        }
                    }
                } else {
                    // On an unsuccessful response or failure the queue entry is not left; recovery
                    // runs through the downloadError setter, which schedules cancellation.
                    downloadError = Error("server contact failed")
                    Log.d("DBdownload", "server contact failed")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e("DBdownload", "error" + t.localizedMessage)
                downloadError = Error(t.localizedMessage)
            }
        }
        // Entered before enqueue so the leave in onResponse cannot precede its enter.
        dispatch.enter(downloadCallback)
        callDbDownload = downloadCall
        downloadCall.enqueue(downloadCallback)
    }

    fun deleteFileIfExists(fdelete: File) {
        if (fdelete.exists()) {
            if (fdelete.delete()) {
                println("file Deleted :" + fdelete.absolutePath)
            } else {
                println("file not Deleted :" + fdelete.absolutePath)
            }
        }
    }

    /**
     * Mirrors downloadDb for the audio archive, recording the language under the audio preference
     * key. It keeps the call in callAudioDownload for cancellation.
     */
    fun downloadAudio(dispatch: DispatchQueue, language: String) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext)
        var path = BaseApplication.appContext!!.getExternalFilesDir(null).path+"/"+ AppConfig.getAudio(language)!!
        deleteFileIfExists(File(path))
        val downloadCallAudio = getApiService().downloadAudioZip(AppConfig.getAudio(language)!!)

        val downloadCallbackAudio = object : Callback<ResponseBody> {
            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                if (response.isSuccessful) {
                    Log.d("DBdownloadAudio", "server contacted and has file")
                    // the callback itself is the key this download entered the queue with
                    val callback = this
                    doAsync {
                        val writtenToDisk = writeResponseBodyToDisk(response.body()!!, AppConfig.getAudio(language)!!)
                        Log.d("DBdownloadAudio", "file download was a success? " + writtenToDisk)
                        if (!writtenToDisk) {
                            downloadError = Error(BaseApplication.appContext!!.getString(R.string.lbl_download_error)+"Unable to write files.")
                        } else {
                            val editor = sharedPref.edit()
                            editor.putString(AppConfig.audioDownloaded, language)
                            editor.apply()

                            finishedDownload.add("Audio")
                            dispatch.leave(callback)
                        }
                    }
                } else {
                    downloadError = Error("server contact failed")
                    Log.d("DBdownloadAudio", "server contact failed")
                }
            }

            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                Log.e("DBdownload", "error" + t.localizedMessage)
                downloadError = Error(t.localizedMessage)
                // Besides storing the error, this explicitly cancels the failed call.
                call.cancel()
            }
        }
        dispatch.enter(downloadCallbackAudio)
        // This audio call is held in callAudioDownload, which cancelDownloadOnError cancels.
        callAudioDownload = downloadCallAudio
        downloadCallAudio.enqueue(downloadCallbackAudio)
    }


    /**
     * Streams the body into the external files directory under the given name. It returns true
     * only after the full copy and flush.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody, name: String): Boolean {
        try {
            val file = File(BaseApplication.appContext!!.getExternalFilesDir(null).path+"/"+name)
            Log.i("DBdownload",BaseApplication.appContext!!.getExternalFilesDir(null).path+"/"+name)
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                val buffer = ByteArray(4096)
                inputStream = body.byteStream()
                outputStream = FileOutputStream(file)
                while (true) {
                    val read = inputStream!!.read(buffer)

                    if (read == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, read)
                }

                outputStream.flush()
                return true
            } catch (e: IOException) {
                Log.i("DownloadEeeoe", "file writing "+ e.localizedMessage)
                // Sets downloadError itself; callers that get false then overwrite it with their
                // own message, so the setter runs twice.
                downloadError = Error("Storage space:"+e.localizedMessage)
                return false
            } finally {
                if (inputStream != null) {
                    inputStream.close()
                }
                outputStream?.close()
            }
        } catch (e: IOException) {
            downloadError = Error("file download"+e.localizedMessage)
            return false
        }

    }


    /**
     * Integer division happens before the conversion, so the result is a whole percent. For
     * example, 1500 of 4000 bytes gives 150000 / 4000 = 37, returned as 37.0. Non-positive counts
     * return 0.0 and avoid dividing by zero.
     */
    fun getPercent(info: ProgressInfo): Double {
        if (info.currentbytes <= 0 || info.contentLength <= 0) return 0.0
        return (100 * info.currentbytes / info.contentLength).toDouble()
    }

    /**
     * Runs two seconds after an error is set and acts only if downloadError is still non-null. A
     * downloadData call in between resets it to null, so the pending cancel then does nothing.
     */
    fun cancelDownloadOnError(){
        downloadError?.let {
            dispatchQueue?.cancel()
            downloadRegion?.setDownloadState(OfflineRegion.STATE_INACTIVE)
            downloadRegion?.setObserver(null)
            callAudioDownload?.cancel()
            callDbDownload?.cancel()
        }

    }

    /**
     * Sources whose listener has not reported yet contribute zero to both sums. Early percentages
     * therefore cover only the sources already reporting.
     */
    fun totalPercentage(){
       val totalBytes = totalBytesAudio + totalBytesMap + totalBytesDb
        val totalBytesDownloaded = totalBytesDownloadedAudio + totalBytesDownloadedMap + totalBytesDownloadedDb

        // For example, audio at 10 of 40 MB and database at 10 of 10 MB give 20 of 50 MB, which is
        // 40.0.
        val percentageDownloaded = if(totalBytesDownloaded > 0 && totalBytes > 0){
            (100 * totalBytesDownloaded).toDouble() / totalBytes.toDouble()
        }else{
            0.0
        }
        // The notification receives hundredths of a percent, so 40.0 becomes 4000. The output
        // receives 40.0 as a float.
        service?.sendNotification((percentageDownloaded * 100).toInt())

        var finishedString =""
        // Builds a suffix such as "(<finished label>: Audio, Database)" listing parts in the order
        // they finished. It stays empty while nothing has finished.
        if(finishedDownload.size > 0){
            finishedString = "("+BaseApplication.appContext!!.getString(R.string.lbl_download_finished)+": " + finishedDownload.joinToString(", ") + ")"

        }

        output?.downloadingInProgress(percentageDownloaded.toFloat(),finishedString)
    }


}

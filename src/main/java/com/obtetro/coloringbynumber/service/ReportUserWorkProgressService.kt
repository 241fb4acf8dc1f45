/*
 * Each start carries a device id and a resource id and runs one report, and that start is stopped
 * when the report ends in success or error. A start without a resource id is stopped at once.
 */
package com.obtetro.coloringbynumber.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.obtetro.coloringbynumber.business.UserWorksReportBusiness
import com.obtetro.coloringbynumber.tools.AppLogger

/**
 * Reports the progress of one work to the server through UserWorksReportBusiness (the cover and
 * the unfinished work, or the finished work) and stops once the report is done.
 */
class ReportUserWorkProgressService : Service() {

    companion object {
        private const val EXTRA_DEVICE_ID = "device_id"
        private const val EXTRA_RESOURCE_ID = "resource_id"

        @JvmStatic
        fun start(context: Context, deviceId: String, resourceId: String?) {
            context.startService(Intent(context, ReportUserWorkProgressService::class.java)
                .putExtra(EXTRA_DEVICE_ID, deviceId).putExtra(EXTRA_RESOURCE_ID, resourceId))
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val resourceId = intent?.getStringExtra(EXTRA_RESOURCE_ID)
        if (resourceId == null) {
            // stopSelf(startId) ends the service only if no later start has arrived, so reports
            // started close together do not cut each other short.
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // A missing device id is sent as an empty string.
        UserWorksReportBusiness().requestReportUserWork(this, intent.getStringExtra(EXTRA_DEVICE_ID) ?: "", resourceId)
            .doFinally { stopSelf(startId) }
            .subscribe({ AppLogger.log("ReportWork", "report $resourceId: ${it.code()}") },
                { AppLogger.log("ReportWork", "report $resourceId failed: ${it.message}") })
        return START_NOT_STICKY
    }
}

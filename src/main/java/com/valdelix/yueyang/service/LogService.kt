/*
 * Runs LogPrinter's start each time the service gets a start command; callers launch it through
 * the companion's startService.
 */
package com.valdelix.yueyang.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.valdelix.yueyang.util.LogPrinter

class LogService:Service() {
    companion object{
        fun startService(context: Context){
            context.startService(Intent(context,LogService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogPrinter.getInstance().start()
        // START_NOT_STICKY: if killed, the system does not recreate the service unless start
        // intents are pending.
        return START_NOT_STICKY
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
    }
}

package com.zhoubianderen.zbapp

import android.app.Application
import android.content.Context

/**
 * The app's Application; keeps the application context for code that runs without an activity.
 */
class AixiApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        var context: Context? = null
            private set
    }
}

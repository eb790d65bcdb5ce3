/*
 * Stores the running Application in a static field when the process starts. Code without a Context
 * can then reach the app and its application context through the companion.
 */
package com.valnevex.guard.app

import android.app.Application
import android.content.Context

/**
 * The application that the manifest names; the screens reach it through instance() and appContext().
 */
class HighApp: Application() {
    /**
     * The versionName that the package manager reports for this app, that is, the manifest's.
     */
    fun versionName(): String {
        return packageManager.getPackageInfo(packageName, 0).versionName
    }

    override fun onCreate() {
        super.onCreate()
        // Set before any activity starts. Calling instance() or appContext() before onCreate
        // throws, because the lateinit field is still unset.
        app = this
    }

    companion object {
        private lateinit var app: HighApp

        fun instance(): HighApp {
            return app
        }

        fun appContext(): Context {
            return app.applicationContext
        }
    }
}

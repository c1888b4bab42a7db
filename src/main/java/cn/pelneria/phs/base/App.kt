/*
 * Stores the Application at onCreate so getInstance gives a global Context; earlier calls throw.
 */
package cn.pelneria.phs.base

import android.app.Application

class App : Application() {
    companion object{

        private lateinit var instance: App

        fun getInstance():App{
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}

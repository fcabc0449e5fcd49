package com.talnenia.connect

import com.talnenia.connect.ui.splash.SplashActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): the backend stand-in with its data, then the app under Robolectric as the manifest declares
 * it, App first, then the launcher SplashActivity, followed to the screen it reaches. Prints that screen's texts
 * and saves a picture of it as app/target/start-screen.png. Not part of the test run (run with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @Test
    fun start() {
        val screen = AppRun.follow(AppRun.start(SplashActivity::class.java))
        println("Screen reached: ${screen.javaClass.name}")
        AppRun.texts(screen).forEach { println("  $it") }
        val picture = File("target/start-screen.png")
        AppRun.picture(screen, picture)
        println("Picture: ${picture.absolutePath}")
    }
}

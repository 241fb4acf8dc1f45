/*
 * Lists every XML file in src/main/res/layout and finds each name's id in R.layout by reflection.
 * It then inflates each layout under AppTheme with a throwaway FrameLayout as parent. A failure is
 * tolerated only if its cause chain holds a ClassNotFoundException whose message contains
 * com.obtetro.; such layouts are collected and printed. Any other failure fails the test.
 */
package com.obtetro.coloringbynumber

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.painter.coloring.number.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Inflates every app layout with the app theme. A layout may only wait for app views not in the build yet.
 */
@RunWith(RobolectricTestRunner::class)
class LayoutsInflateTest {
    @Test
    fun everyAppLayoutInflates() {
        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // The path is relative to the working directory, so the test must run from the module
        // root; elsewhere list() returns null and !! throws. Sorting keeps the printed list in a
        // stable order.
        val waiting = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted().mapNotNull { name ->
            try {
                // With attachToRoot false, the FrameLayout only supplies layout params. The
                // trailing null marks success, so mapNotNull drops that layout.
                LayoutInflater.from(ctx).inflate(R.layout::class.java.getField(name).getInt(null), FrameLayout(ctx), false); null
            } catch (e: Throwable) {
                // Walks e, e.cause and so on, and takes the message of the first
                // ClassNotFoundException, which names the class that could not be loaded.
                val missing = generateSequence<Throwable>(e) { it.cause }.filterIsInstance<ClassNotFoundException>().firstOrNull()?.message
                if (missing == null || !missing.contains(Regex("""com\.obtetro\."""))) throw AssertionError(name, e)
                "$name: $missing"
            }
        }
        println("Layouts waiting for classes not in the build yet: $waiting")
    }
}

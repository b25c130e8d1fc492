package com.tormevan.app

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ResourcesTest : AppTest() {

    /** Each layout inflates through its binding class, so every bound view is found with its type. */
    @Test
    fun everyBindingInflatesItsLayout() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_Tormevan)
        val inflater = LayoutInflater.from(activity)
        val parent = FrameLayout(activity)
        val layouts = R.layout::class.java.fields.map { it.name }.filter { it != "activity_splash" }
        for (name in layouts) {
            val bindingClass = Class.forName(
                "com.tormevan.app.databinding." +
                    name.split("_").joinToString("") { it.replaceFirstChar(Char::uppercase) } + "Binding"
            )
            bindingClass.getMethod("inflate", LayoutInflater::class.java, android.view.ViewGroup::class.java, Boolean::class.java)
                .invoke(null, inflater, parent, false)
        }
    }

    /** The committed R.java keeps its numbers: each id names the resource it was written for. */
    @Test
    fun committedIdsResolveToTheirNames() {
        for (type in R::class.java.classes) {
            for (field in type.fields) {
                val expected = "com.tormevan.app:${type.simpleName}/${field.name}"
                // Styles are named with dots, their R fields with underscores.
                val (pkg, name) = app.resources.getResourceName(field.getInt(null)).split(":")
                val actual = pkg + ":" + name.replace('.', '_')
                assertEquals(expected, actual)
            }
        }
    }
}

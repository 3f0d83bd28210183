/*
 * Robolectric tests that pass Android objects to j3 with a numeric tag and check the results: a
 * text layout reader, a string lookup by resource name and language, a pointer-icon setter keyed
 * by cursor name, and the provider's refusal when SDK_INT is forced to P.
 */
package io.sentry

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.view.PointerIcon
import io.sentry.internal.debugmeta.c_2
import localization.LocalizedStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import views.HostView

@RunWith(RobolectricTestRunner::class)
class AndroidRolesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * A width of 400 keeps these short texts from wrapping, so only the newline breaks lines.
     */
    private fun layout(text: CharSequence) = StaticLayout.Builder.obtain(text, 0, text.length, TextPaint(), 400).build()

    @Test
    fun readsATextLayout() {
        val text = SpannableString("first line\nsecond")
        text.setSpan(ForegroundColorSpan(0x00336699), 0, 10, 0)
        text.setSpan(ForegroundColorSpan(0x00FF0000), 0, 2, 0)
        val layout = layout(text)
        val reader = j3(9, layout)
        assertEquals(2, reader.c())
        assertEquals(layout.getLineStart(1), reader.b(1))
        assertEquals(layout.getLineTop(1), reader.g(1))
        assertEquals(layout.getLineBottom(1), reader.s(1))
        assertEquals(layout.getLineVisibleEnd(0), reader.e(0))
        assertEquals(layout.getEllipsisCount(0), reader.r(0))
        assertEquals(layout.getPrimaryHorizontal(3), reader.j(0, 3), 0f)
        // The expected colour is the ten-character span's colour with alpha forced opaque, not the
        // two-character red span's, so the wider span wins.
        assertEquals(0xFF336699.toInt(), reader.d())
        // Text with no foreground span gives null.
        assertNull(j3(9, layout(SpannableString("plain"))).d())
    }

    @Test
    fun looksUpStringsByNameAndLanguage() {
        val framework = object : ContextWrapper(context) {
            // Package android makes name lookups hit framework strings such as cancel, which also
            // exists in French.
            override fun getPackageName() = "android"
        }
        val strings = j3(10, LocalizedStrings(framework))
        assertEquals("Cancel", strings.B("cancel", null))
        assertEquals("Annuler", strings.B("cancel", "fr"))
        assertNull(strings.B("no_such_string", null))
    }

    @Test
    fun setsThePointerIconForACursorName() {
        val view = HostView(context)
        val cursor = j3(12, c_2(view))
        cursor.t("text")
        assertEquals(PointerIcon.TYPE_TEXT, view.pointerIcon.type)
        cursor.t("resizeDownLeft")
        assertEquals(PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW, view.pointerIcon.type)
        cursor.t("unknown")
        // Unknown names fall back to the arrow icon.
        assertEquals(PointerIcon.TYPE_ARROW, view.pointerIcon.type)
    }

    @Test
    fun providerRefusesOtherPackagesOnApi26To28() {
        val uri = Uri.parse("content://io.sentry.host.performance/x")
        // At the runner's default SDK the call returns null.
        assertNull(context.contentResolver.getType(uri))
        val sdk = Build.VERSION.SDK_INT
        // Forcing SDK_INT to P makes the same call throw; finally restores it for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        try {
            assertThrows(SecurityException::class.java) { context.contentResolver.getType(uri) }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}

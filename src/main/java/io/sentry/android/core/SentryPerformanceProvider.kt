/*
 * A content provider that stores and returns nothing. onCreate reports success, and the five data
 * methods each pass the provider to check.x before answering null or 0.
 */
package io.sentry.android.core

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import io.sentry.j3

/** Serves no data; each data call first refuses Uri-permission grants to other packages. */
class SentryPerformanceProvider : ContentProvider() {
    private val check = j3(15, true)

    /**
     * Returns true so the provider counts as started.
     */
    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // The check runs before any answer, so a check that throws stops the call.
        check.x(this)
        return null
    }

    override fun getType(uri: Uri): String? {
        check.x(this)
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        check.x(this)
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        check.x(this)
        // Zero rows affected.
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        check.x(this)
        return 0
    }
}

/*
 * Fixes the SQLite open helper at schema version 1 with the default cursor factory, leaving
 * subclasses to name the database and supply createSchema.
 */
package com.assaabloy.mobilekeys.api.analytics.storage

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper

/**
 * Base implementation for analytics db lifecycle.
 * */
internal abstract class AnalyticsDatabaseHelper(
    context: Context,
    dbName: String
) : SQLiteOpenHelper(context, dbName, null, 1) {
    abstract fun createSchema()
}

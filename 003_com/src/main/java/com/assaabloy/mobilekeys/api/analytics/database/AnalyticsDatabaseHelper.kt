/*
 * Base SQLite helper for analytics databases, fixed at schema version 1; subclasses implement
 * creation, upgrade and reset.
 */
package com.assaabloy.mobilekeys.api.analytics.database

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper

internal abstract class AnalyticsDatabaseHelper internal constructor(context: Context, dbName: String)
  : SQLiteOpenHelper(context, dbName, null, 1) {

  abstract fun reset()
}

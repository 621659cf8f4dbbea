/*
 * Exposes Context.getSystemService as a plain function from a service name to its service.
 */
package app.crypto

import android.content.Context

class SystemServiceLookup(private val context: Context) : Function1<String, Any?> by context::getSystemService

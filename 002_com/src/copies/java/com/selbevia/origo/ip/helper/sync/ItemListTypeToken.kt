/*
 * Captures the generic type List<SiteGroup.Reader2> at runtime so Gson can deserialize JSON arrays
 * into it.
 */
package com.selbevia.origo.ip.helper.sync

import com.google.gson.reflect.TypeToken
import com.selbevia.origo.network.codec.SiteGroup

class ItemListTypeToken internal constructor() : TypeToken<List<SiteGroup.Reader2>>()

/*
 * Captures the generic type List<SiteConfig2.ReaderInfo> so Gson can deserialize reader lists.
 */
package com.selbevia.origo.ip.helper.sync

import com.google.gson.reflect.TypeToken
import com.selbevia.origo.network.config.SiteConfig2

class ItemListTypeToken internal constructor() : TypeToken<List<SiteConfig2.ReaderInfo>>()

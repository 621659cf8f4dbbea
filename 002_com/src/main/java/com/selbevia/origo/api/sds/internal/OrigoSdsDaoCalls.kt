package com.selbevia.origo.api.sds.internal

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// OrigoSdsDao is declared in Java with explicit Continuation parameters, which Kotlin does not
// take as suspend functions; these give the Kotlin callers its queries in their suspend form.

suspend fun OrigoSdsDao.insertEntries(entries: Array<OrigoSdsEntity>): Unit =
    suspendCoroutineUninterceptedOrReturn { insertEntries(entries, it) }

suspend fun OrigoSdsDao.updateSdsData(dateTime: Long, data: String, type: String): Unit =
    suspendCoroutineUninterceptedOrReturn { updateSdsData(dateTime, data, type, it) }

suspend fun OrigoSdsDao.selectAllSdsData(type: String): List<String> =
    suspendCoroutineUninterceptedOrReturn { selectAllSdsData(type, it) }

suspend fun OrigoSdsDao.selectFirstSdsData(type: String): String? =
    suspendCoroutineUninterceptedOrReturn { selectFirstSdsData(type, it) }

suspend fun OrigoSdsDao.selectSdsDataLimited(limit: Int, type: String): List<String> =
    suspendCoroutineUninterceptedOrReturn { selectSdsDataLimited(limit, type, it) }

suspend fun OrigoSdsDao.deleteOldestSdsData(limit: Int, type: String): Unit =
    suspendCoroutineUninterceptedOrReturn { deleteOldestSdsData(limit, type, it) }

suspend fun OrigoSdsDao.deleteSdsByType(type: String): Unit =
    suspendCoroutineUninterceptedOrReturn { deleteSdsByType(type, it) }

suspend fun OrigoSdsDao.deleteSdsByTypes(types: List<String>): Unit =
    suspendCoroutineUninterceptedOrReturn { deleteSdsByTypes(types, it) }

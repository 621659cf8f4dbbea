/*
 * Declares a single source of a Trigger for callers.
 */
package app.crypto

interface TriggerProvider {
    fun getTrigger(): Trigger
}

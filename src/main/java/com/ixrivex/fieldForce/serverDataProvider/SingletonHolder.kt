/*
 * Builds one instance per holder with the creator on first getInstance, using double-checked
 * locking, then drops the creator; later calls ignore their argument.
 */
package com.ixrivex.fieldForce.serverDataProvider

open class SingletonHolder<out T: Any, in A>(private var creator: ((A) -> T)?) {

    @Volatile private var instance: T? = null

    fun getInstance (arg: A): T {
        val checkInstance = instance
        if (checkInstance != null) {
            return checkInstance
        }
        return synchronized(this) {
            // Re-reading under the lock makes only one of several first callers run the creator.
            val checkInstanceAgain = instance
            if (checkInstanceAgain != null) {
                checkInstanceAgain
            } else {
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}

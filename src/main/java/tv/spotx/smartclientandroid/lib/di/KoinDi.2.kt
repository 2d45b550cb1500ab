package tv.spotx.smartclientandroid.lib.di

import java.util.HashSet
import kotlin.random.Random

/**
 * Set to cache generated ids.
 */
private val idCache = HashSet<Long>()

/**
 * Helper function for random id generation without collisions.
 */
internal fun getNewId(): Long {
    // Redraws until unused; ids are never removed, so each returned id is unique.
    var newId = Random.nextLong()
    while (idCache.contains(newId)) {
        newId = Random.nextLong()
    }
    idCache.add(newId)

    return newId
}

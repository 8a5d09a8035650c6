/*
 * Runs a suspend block under a time limit of millis. The IO step only hands back the block itself,
 * and the block then runs inside withTimeout in the caller's context, where running past the limit
 * cancels it and throws TimeoutCancellationException.
 */
package app.media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout

suspend fun delayThenInvoke(millis: Long, block: suspend CoroutineScope.() -> Any?): Any? {
    val timedBlock = runInterruptible(Dispatchers.IO) {
        runBlocking { block }
    }
    return withTimeout(millis, timedBlock)
}

/*
 * Disposal hook that cancels the wrapped coroutine Job when dispose runs.
 */
package app.idphoto.preview

import kotlinx.coroutines.Job
import q0.g0_2

class JobCancelDisposable(private val job: Job) : g0_2 {
    override fun dispose() {
        job.cancel()
    }
}

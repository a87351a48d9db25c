package org.galvalor.stark.core.tracking

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Each tracker sends its urls one after another on its own thread.
 */
abstract class BaseTracker {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun getExecutor(): ExecutorService {
        return executor
    }
}

/*
 * A process-wide tracker whose single thread is separate from the other trackers.
 */
package org.galvalor.stark.core.tracking

object DefaultTracker : BaseTracker()

/*
 * A process-wide tracker with its own single-thread executor for click sends.
 */
package org.galvalor.stark.core.tracking

object ClickTracker : BaseTracker()

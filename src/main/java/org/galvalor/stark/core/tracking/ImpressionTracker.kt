/*
 * A process-wide tracker, distinct from the view-watching ImpressionTracker in loader.impression.
 */
package org.galvalor.stark.core.tracking

object ImpressionTracker : BaseTracker()

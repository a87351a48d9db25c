/*
 * Declares no members; the class body is empty.
 */
package org.dorravio.library.store.processor

internal class IndexProcessor

package com.tormevan.app.ui.detail

import androidx.lifecycle.Observer

/** SAM adapter that wraps a function as a LiveData [Observer]. */
private class SeasonsObserver(
    private val function: (Any?) -> Unit,
) : Observer<Any?> {
    override fun onChanged(value: Any?) = function(value)

    // Two adapters are equal when they wrap the same function.
    override fun equals(other: Any?): Boolean =
        other is SeasonsObserver && function == other.function

    /**
     * Hashes the wrapped function, so adapters that compare equal always share a hash code.
     */
    override fun hashCode(): Int = function.hashCode()
}

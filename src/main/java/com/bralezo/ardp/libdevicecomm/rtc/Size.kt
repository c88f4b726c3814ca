/*
 * Immutable width/height pair with value equality, so two Size objects with the same dimensions
 * compare equal.
 */
package com.bralezo.ardp.libdevicecomm.rtc

import androidx.annotation.Keep
import java.util.Objects

class Size(@JvmField val width: Int, @JvmField val height: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || Size::class.java != other.javaClass) return false
        val size = other as Size
        return this.width == size.width && this.height == size.height
    }

    override fun hashCode(): Int {
        // Hashes the same two fields equals compares, so equal sizes give equal hash codes.
        return Objects.hash(width, height)
    }

    @Keep
    override fun toString(): String {
        return "Size{width=" + width + ", height=" + height + '}'
    }
}

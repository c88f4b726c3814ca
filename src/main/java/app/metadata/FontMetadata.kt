package app.metadata

import java.nio.ByteBuffer

/** Where the root table of a font's emoji metadata lies in its buffer. */
class FontMetadata {
    var buffer: ByteBuffer? = null
    var tablePosition: Int = 0
    var vtableStart: Int = 0
    var vtableSize: Int = 0
}

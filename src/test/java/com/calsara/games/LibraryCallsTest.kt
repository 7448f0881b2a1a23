/*
 * Calls a_2's getType and getOrientation over lists of ImageHeaderParser: first with Glide's
 * DefaultImageHeaderParser on tiny in-memory images, then with Fake parsers that record the offset
 * they start reading at. The assertions fix that the first non-UNKNOWN answer wins and later
 * parsers aren't asked. They also fix that input is rewound between parsers, after them and after
 * a throw, and that streams without mark support still work. The last test checks that
 * ObservableProperty keeps its value when beforeChange rejects a write.
 */
package com.calsara.games

import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.a_2
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import observable.ObservableProperty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import kotlin.reflect.KProperty

/** Image header parsing through Glide's parsers, and vetoable properties. */
@RunWith(RobolectricTestRunner::class)
class LibraryCallsTest {
    private val pool = LruArrayPool()
    private val glide = listOf<ImageHeaderParser>(DefaultImageHeaderParser())
    /**
     * Byte i holds i, so the byte a Fake reads first equals its offset: a Fake that starts at the
     * beginning records 0.
     */
    private val data = ByteArray(16) { it.toByte() }

    /**
     * toByte keeps the low eight bits, so values up to 0xFF can be written as plain ints.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }
    private val jpeg = bytes(0xFF, 0xD8, 0xFF, 0xD9)
    private val png = bytes(0x89, 'P'.code, 'N'.code, 'G'.code, 13, 10, 26, 10, 0, 0, 0, 13,
        'I'.code, 'H'.code, 'D'.code, 'R'.code, 0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0)
    /**
     * Built byte by byte; the test expects this header's orientation to read as 6.
     */
    private val exifJpeg = bytes(0xFF, 0xD8, 0xFF, 0xE1, 0, 34, 'E'.code, 'x'.code, 'i'.code, 'f'.code, 0, 0,
        'M'.code, 'M'.code, 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
        0xFF, 0xD9)

    /** Reads two bytes, records where it started and answers [answer] or throws. */
    private class Fake(val answer: ImageType = ImageType.UNKNOWN, val boom: Boolean = false) : ImageHeaderParser {
        // Offsets this parser started at, one per call, in order.
        val seen = mutableListOf<Int>()
        private fun answer(start: Int): ImageType {
            seen += start
            if (boom) throw IOException("boom")
            return answer
        }
        // Reads two bytes, so if the stream is not rewound, the next parser starts two bytes on
        // and records 2 instead of 0.
        override fun getType(s: InputStream) = answer(s.read()).also { s.read() }
        // Records the position, then getShort moves it two bytes on.
        override fun getType(b: ByteBuffer) = answer(b.position().also { b.getShort() })
        // Orientation calls also record their first byte and use up two, then answer -1.
        override fun getOrientation(s: InputStream, p: ArrayPool): Int { seen += s.read(); s.read(); return -1 }
        override fun getOrientation(b: ByteBuffer, p: ArrayPool) = -1
    }

    /** No mark support: reset() throws, as InputStream's does. */
    private class Unmarkable(bytes: ByteArray) : InputStream() {
        private val inner = ByteArrayInputStream(bytes)
        /**
         * Only read() is overridden, so markSupported keeps InputStream's default of false.
         */
        override fun read() = inner.read()
    }

    @Test
    fun glideParserReadsTypesAndOrientation() {
        assertEquals(ImageType.JPEG, a_2.getType(glide, ByteBuffer.wrap(jpeg)))
        assertEquals(ImageType.PNG, a_2.getType(glide, ByteBuffer.wrap(png)))
        // The same answers must come back through a stream that can't be reset as through a buffer
        // or a markable stream.
        assertEquals(ImageType.JPEG, a_2.getType(pool, Unmarkable(jpeg), glide))
        assertEquals(ImageType.PNG, a_2.getType(pool, ByteArrayInputStream(png), glide))
        // The orientation is read even through an unmarkable stream, and the plain JPEG header
        // gives -1.
        assertEquals(6, a_2.getOrientation(pool, Unmarkable(exifJpeg), glide))
        assertEquals(-1, a_2.getOrientation(pool, ByteArrayInputStream(jpeg), glide))
    }

    @Test
    fun missingInputIsUnknown() {
        // A null buffer or stream must give UNKNOWN, and -1 for orientation, instead of throwing.
        assertEquals(ImageType.UNKNOWN, a_2.getType(glide, null))
        assertEquals(ImageType.UNKNOWN, a_2.getType(pool, null, glide))
        assertEquals(-1, a_2.getOrientation(pool, null, glide))
    }

    @Test
    fun firstKnownTypeWins() {
        val parsers = listOf(Fake(), Fake(ImageType.GIF), Fake(ImageType.PNG))
        // The first Fake answers UNKNOWN and the second GIF, so GIF wins and the PNG Fake is never
        // asked.
        assertEquals(ImageType.GIF, a_2.getType(parsers, ByteBuffer.wrap(data)))
        assertEquals(ImageType.GIF, a_2.getType(pool, ByteArrayInputStream(data), parsers))
        // Both the buffer call and the stream call reached the second Fake at offset 0, so each
        // input was rewound after the first Fake's two-byte read.
        assertEquals(listOf(0, 0), parsers[1].seen)
        assertEquals(emptyList<Int>(), parsers[2].seen)
    }

    @Test
    fun bufferIsRewoundBetweenParsersAndAfter() {
        val parsers = listOf(Fake(), Fake())
        val buffer = ByteBuffer.wrap(data)
        assertEquals(ImageType.UNKNOWN, a_2.getType(parsers, buffer))
        // The second Fake starts at 0 and the buffer ends at 0, so the buffer is rewound between
        // parsers and again after the last one.
        assertEquals(listOf(0), parsers[1].seen)
        assertEquals(0, buffer.position())
    }

    @Test
    fun throwingParserLeavesInputRewound() {
        val buffer = ByteBuffer.wrap(data)
        assertThrows(IOException::class.java) { a_2.getType(listOf(Fake(boom = true)), buffer) }
        // After a throw the buffer is back at position 0.
        assertEquals(0, buffer.position())
        val stream = ByteArrayInputStream(data)
        assertThrows(IOException::class.java) { a_2.getType(pool, stream, listOf(Fake(boom = true))) }
        // The stream's next read gives byte 0, so the stream was reset after the throw too.
        assertEquals(0, stream.read())
    }

    @Test
    fun unmarkableStreamIsWrapped() {
        val parsers = listOf(Fake(), Fake())
        assertEquals(ImageType.UNKNOWN, a_2.getType(pool, Unmarkable(data), parsers))
        assertEquals(-1, a_2.getOrientation(pool, Unmarkable(data), parsers))
        // Each Fake starts at 0 in both calls, so rewinding works even though Unmarkable can't
        // reset itself.
        assertEquals(listOf(0, 0), parsers[0].seen)
        assertEquals(listOf(0, 0), parsers[1].seen)
    }

    /**
     * Only supplies a KProperty for the getValue and setValue calls; its field is never read.
     */
    private class Holder { var x = 0 }

    @Test
    fun vetoedWriteKeepsValue() {
        val changes = mutableListOf<Pair<Int, Int>>()
        val property = object : ObservableProperty<Int>(1) {
            // Only writes of zero or more pass.
            override fun beforeChange(property: KProperty<*>, oldValue: Int, newValue: Int) = newValue >= 0
            override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
                changes += oldValue to newValue
            }
        }
        // -5 is rejected, so the value stays 1 and afterChange isn't called.
        property.setValue(null, Holder::x, -5)
        assertEquals(1, property.getValue(null, Holder::x))
        assertEquals(emptyList<Pair<Int, Int>>(), changes)
        // 7 passes, so afterChange sees old 1 and new 7.
        property.setValue(null, Holder::x, 7)
        assertEquals(7, property.getValue(null, Holder::x))
        assertEquals(listOf(1 to 7), changes)
    }
}

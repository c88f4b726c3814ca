/*
 * Gathers unrelated helpers as static members of a companion object on an abstract window-styling
 * base class. The helpers cover Compose color lookups from composition locals, turning a resource
 * into a painter (vector XML is parsed into a cached ImageVector, anything else is loaded as a
 * remembered bitmap), lenient UTF-8 decoding, polymorphic serializer lookup, Kotlin reflection
 * erasure and metadata header reading, tracker logging wrappers, tiny-data upload and two
 * composable screens. Shared state lives outside these functions: the ResourceIdCache and
 * ImageVectorCache come from composition locals, and TinyDataClient is a singleton. Each
 * composable helper must be called with the active Composer, and it closes every group it opens
 * before returning.
 */
package app.compose.resources

import analytics.Tracker
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.util.Xml
import android.view.View
import android.view.Window
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import annotations.AnnotationNames
import barstyle.BarStyle
import bounds.BoundsProvider
import bringintoview.BringIntoViewKeys
import bringintoview.BringIntoViewParent
import bringintoview.DefaultBringIntoViewParent
import checks.Checks
import classid.ClassIds
import compat.ColorStateLists
import compat.TypedArrays
import components.ParamsSlot
import composable.ComposableLambdas
import content.IconContent
import content.ScreenContent
import decoding.CompositeDecoder
import descriptors.ClassDescriptor
import descriptors.ClassKind
import dialog.DialogCallback
import dialog.DialogParams
import dialog.DialogSlot
import dialog.InitialVisibility
import encoders.StreamEncoder
import encoding.HexEncoder
import errors.PolymorphicErrors
import eventlog.EventLogger
import extensionreader.ExtensionArgumentVisitor
import extras.CreationExtras
import extras.EmptyExtras
import geometry.Rect
import graphics.AndroidImageBitmap
import graphics.Brush
import graphics.Color
import graphics.ColorConversions
import graphics.ShaderBrush
import graphics.SolidColor
import header.ClassHeader
import header.HeaderKind
import header.HeaderVisitor
import interaction.InteractionSourceImpl
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlinutils.KotlinUtils
import legacyreader.OldMetadataArgumentVisitor
import material.ContentColorLocals
import material.ExtendedColorLocals
import material.ExtendedColors
import material.Material
import material.Surfaces
import metadata.BitDecoder
import metadata.MetadataVersion
import metadatareader.MetadataArgumentVisitor
import modifier.EmptyModifier
import modifier.ModifierNode
import node.DelegatableNode
import node.NodeLookup
import org.xmlpull.v1.XmlPullParserException
import painter.BitmapPainter
import painter.Painter
import pathdata.PathParser
import push.AppContextHolder
import push.TinyDataItem
import pushlog.PushLog
import reflectclass.KotlinClassInfo
import reflectimpl.KTypeImpl
import rescache.ImageVectorCache
import rescache.ImageVectorEntry
import rescache.ImageVectorKey
import rescache.ResourceIdCache
import resources.ResourceLoadException
import restart.ParamsRestartLambda
import runtime.Composer
import runtime.Effects
import runtime.MutableValueState
import runtime.RuntimeHelpers
import runtime.ScopeHolder
import runtime.SlotDefaults
import saveable.Saveables
import screen.ScreenEffect
import serialization.SealedSerializer
import serialization.Serializer
import settings.SettingsStore
import support.ReflectionError
import support.RestartLambda
import textres.Api31Helper
import textres.ResolverImpl
import textres.WeightAdjustment
import tinydata.TinyDataClient
import unit.IntSizes
import app.signin.ScreenViewModel
import vector.GroupParams
import vector.ImageVector
import vector.ImageVectorBuilder
import vector.VectorGroup
import vector.VectorPainters
import vector.VectorPath
import vectorparse.VectorAttrs
import vectorparse.VectorParser
import viewmodelcompose.ViewModels
import viewmodelowner.ViewModelStoreOwners
import visitors.ArgumentVisitor

public abstract class CryptoReader {

    /**
     * Optional hook whose default does nothing, so a subclass overrides it only when it needs to
     * change the window.
     */
    open fun adjustWindow(window: Window) {}

    /**
     * Each subclass decides how the status and navigation BarStyle values and their two flags are
     * applied to the given window and view.
     */
    abstract fun applyBarStyles(
        statusBarStyle: BarStyle,
        navigationBarStyle: BarStyle,
        window: Window,
        view: View,
        statusBarFlag: Boolean,
        navigationBarFlag: Boolean
    )

    public companion object {
        // Public, mutable and unsynchronized static slot, so any caller on any thread can replace
        // the ImageVector it holds.
        @JvmField
        var instance: ImageVector? = null

            @JvmStatic
            fun appendPlaceholders(sb: StringBuilder, size: Int) {
                // Appends size question marks separated by commas, so size 3 gives "?,?,?". A size
                // of zero or less appends nothing.
                var i = 0
                while (i < size) {
                    sb.append("?")
                    // The comma is added only while i is before the last index, so the output has
                    // no trailing separator.
                    if (i < size - 1) sb.append(",")
                    i++
                }
            }

            @JvmStatic
            fun buildColorSchemeMap(composer: Composer): Map<String, Any?> {
                // The outer replace group wraps every read below and is closed by the end(false)
                // just before the return. Keys are lowercase names. Each value is a Color wrapper
                // except "content", which is the raw value of the content-color local.
                composer.startReplaceGroup(-1438800550)
                val primary = Color(Material.colorScheme(composer).primary)
                val onPrimary = Color(Material.colorScheme(composer).onPrimary)
                val secondary = Color(Material.colorScheme(composer).secondary)
                val onSecondary = Color(Material.colorScheme(composer).onSecondary)
                val tertiary = Color(Material.colorScheme(composer).tertiary)
                val onTertiary = Color(Material.colorScheme(composer).onTertiary)
                val error = Color(Material.colorScheme(composer).error)
                val onError = Color(Material.colorScheme(composer).onError)
                val surface = Color(Material.colorScheme(composer).surface)
                val onSurface = Color(Material.colorScheme(composer).onSurface)
                val onSurfaceVariant = Color(Material.colorScheme(composer).onSurfaceVariant)
                val outline = Color(Material.colorScheme(composer).outline)
                val outlineVariant = Color(Material.colorScheme(composer).outlineVariant)
                val background = Color(Material.colorScheme(composer).background)
                val onBackground = Color(Material.colorScheme(composer).onBackground)
                // getLightColor opens and closes its own replace group, which is nested inside the
                // outer one here.
                val light = Color(getLightColor(composer))
                // This nested group around the very-light read must be closed at once by the
                // following end(false), or the group structure becomes unbalanced.
                composer.startReplaceGroup(2128438658)
                val result = Color((composer.consume(ExtendedColorLocals.local) as ExtendedColors).veryLight)
                composer.end(false)
                val content = composer.consume(ContentColorLocals.local)
                val map = mapOf(
                    "primary" to primary, "onprimary" to onPrimary, "secondary" to secondary, "onsecondary" to onSecondary, "tertiary" to tertiary, "ontertiary" to onTertiary, "error" to error, "onerror" to onError, "surface" to surface, "onsurface" to onSurface, "onsurfacevariant" to onSurfaceVariant, "outline" to outline, "outlinevariant" to outlineVariant, "background" to background, "onbackground" to onBackground, "light" to light, "verylight" to result, "content" to content
                )
                composer.end(false)
                return map
            }

            @JvmStatic
            @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class, InvalidKeyException::class, InvalidKeySpecException::class, IllegalBlockSizeException::class, BadPaddingException::class)
            fun decryptDes(des: String, desCode: String): String {
                // The bare "DES" transformation uses the provider's default mode and padding. Both
                // arguments are Base64-decoded with flag 0, the DEFAULT flag: desCode becomes the
                // 8-byte-or-longer key material for DESKeySpec and des becomes the ciphertext.
                // Mode 2 is Cipher.DECRYPT_MODE. The plaintext is decoded with the platform
                // default charset and then trimmed, so leading or trailing whitespace and control
                // characters are dropped. Any crypto failure propagates as one of the declared
                // exceptions.
                val cipherFirst = Cipher.getInstance("DES")
                cipherFirst.init(2, SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(Base64.decode(desCode, 0))))
                return String(cipherFirst.doFinal(Base64.decode(des, 0)), Charset.defaultCharset()).trim()
            }

            @JvmStatic
            fun charEqualsIgnoreCase(charOther: Char, charCurrent: Char, res: Boolean): Boolean {
                // Identical characters match whether or not res is set. When res is false, only an
                // exact match counts.
                if (charOther == charCurrent) {
                    return true
                }
                if (!res) {
                    return false
                }
                // The uppercase forms are compared first. The lowercase forms of those uppercase
                // results are compared second, which catches characters that uppercase differently
                // but lowercase to the same letter. For example, 'a' and 'A' both uppercase to 'A'
                // and return true at the first check.
                val upCurrent: Char = Character.toUpperCase(charOther)
                val upper: Char = Character.toUpperCase(charCurrent)
                if (upCurrent == upper) {
                    return true
                }
                return Character.toLowerCase(upCurrent) == Character.toLowerCase(upper)
            }

            @JvmStatic
            fun checkRadix(radix: Int) {
                // The accepted range is 2 through 36 inclusive. A radix of 1 or 37 throws
                // IllegalArgumentException, and the message prints the range as "2..36".
                if (2 > radix || radix >= 37) {
                    throw IllegalArgumentException("radix " + radix + " was not in valid range " + IntRange(2, 36))
                }
            }

            @JvmStatic
            fun createLayoutTracker(context: Context): ResolverImpl {
                // The holder keeps the application context derived from the argument, not the
                // argument itself.
                val nimbusConfigurationProvider = AppContextHolder()
                nimbusConfigurationProvider.context = context.applicationContext
                // Api31Helper is called only on API 31 and above. Older devices use an adjustment
                // of 0.
                val batteryLevelRatio = if (Build.VERSION.SDK_INT >= 31) Api31Helper.INSTANCE.adjustment(context) else 0
                return ResolverImpl(nimbusConfigurationProvider, WeightAdjustment(batteryLevelRatio))
            }

            // Decodes UTF-8, replacing malformed sequences with U+FFFD.
            @JvmStatic
            fun decodeUtf8Bytes(bytes: ByteArray, beginIndex: Int, endIndex: Int): String {
                // The range is half-open [beginIndex, endIndex). If beginIndex equals endIndex,
                // the result is an empty string. A negative start, an end past the array, or a
                // start after the end throws before any decoding happens.
                if (beginIndex < 0 || endIndex > bytes.size || beginIndex > endIndex) {
                    throw IndexOutOfBoundsException("size=" + bytes.size + " beginIndex=" + beginIndex + " endIndex=" + endIndex)
                }
                // The buffer size equals the byte count. That is always enough: one byte yields at
                // most one char, and four bytes yield at most two chars.
                val chars = CharArray(endIndex - beginIndex)
                var inOffset = beginIndex
                var outOffset = 0
                while (inOffset < endIndex) {
                    val value = bytes[inOffset].toInt()
                    // Fast path for ASCII. After the first non-negative byte, it keeps copying
                    // following non-negative bytes in the inner loop and leaves only when it
                    // reaches a byte with the high bit set or the end of the range.
                    if (value >= 0) {
                        chars[outOffset++] = value.toChar()
                        inOffset++
                        while (inOffset < endIndex) {
                            val next = bytes[inOffset].toInt()
                            if (next < 0) {
                                break
                            }
                            inOffset++
                            chars[outOffset++] = next.toChar()
                        }
                    } else if (value shr 5 == -2) {
                        // Two-byte lead: a signed byte shifted right by 5 equals -2 only for
                        // 0xC0..0xDF. Worked example for C3 A9: the sign-extended bits are folded
                        // away by xor 0xF80, giving 0xE9 ("é"), and 2 bytes are consumed.
                        val consumed: Int
                        // A lead byte in the last position yields one U+FFFD, and only that byte
                        // is consumed.
                        if (endIndex <= inOffset + 1) {
                            chars[outOffset++] = '\ufffd'
                            consumed = 1
                        } else {
                            val secondByte = bytes[inOffset + 1].toInt()
                            // A continuation byte must match 10xxxxxx. If it doesn't, only the
                            // lead byte is consumed, so the next byte is read again as a new lead.
                            if ((secondByte and 0xc0) != 128) {
                                chars[outOffset++] = '\ufffd'
                                consumed = 1
                            } else {
                                val codePoint = (value shl 6) xor (secondByte xor 0xf80)
                                // Overlong forms are rejected. For example, C0 80 decodes to 0,
                                // which is below 128, so it becomes U+FFFD while still consuming 2
                                // bytes.
                                if (codePoint < 128) {
                                    chars[outOffset++] = '\ufffd'
                                } else {
                                    chars[outOffset++] = codePoint.toChar()
                                }
                                consumed = 2
                            }
                        }
                        inOffset += consumed
                    } else if (value shr 4 == -2) {
                        // Three-byte lead, 0xE0..0xEF. If the sequence is cut short at the end, a
                        // valid prefix is folded into a single U+FFFD. E2 82 at the end consumes 2
                        // bytes, while E2 followed by a non-continuation byte consumes 1.
                        val consumed: Int
                        if (endIndex <= inOffset + 2) {
                            chars[outOffset++] = '\ufffd'
                            consumed = if (endIndex <= inOffset + 1 || (bytes[inOffset + 1].toInt() and 0xc0) != 128) 1 else 2
                        } else {
                            val secondByte = bytes[inOffset + 1].toInt()
                            if ((secondByte and 0xc0) != 128) {
                                chars[outOffset++] = '\ufffd'
                                consumed = 1
                            } else {
                                val thirdByte = bytes[inOffset + 2].toInt()
                                if ((thirdByte and 0xc0) == 128) {
                                    // Worked example for E2 82 AC: the shifted pieces xor
                                    // together, and the constant cancels the sign-extension and
                                    // marker bits, giving 0x20AC ("€").
                                    val codePoint = (value shl 12) xor (thirdByte xor 0xfffe1f80.toInt() xor (secondByte shl 6))
                                    // Code points below 0x800 are overlong, and 55296..57343 is
                                    // the UTF-16 surrogate range 0xD800..0xDFFF. Both become
                                    // U+FFFD and consume all 3 bytes.
                                    if (codePoint < 2048) {
                                        chars[outOffset++] = '\ufffd'
                                    } else if (55296 <= codePoint && codePoint < 57344) {
                                        chars[outOffset++] = '\ufffd'
                                    } else {
                                        chars[outOffset++] = codePoint.toChar()
                                    }
                                    consumed = 3
                                } else {
                                    // The lead and second byte are valid but the third is not, so
                                    // both bytes are replaced by one U+FFFD. The third byte is
                                    // then read again.
                                    chars[outOffset++] = '\ufffd'
                                    consumed = 2
                                }
                            }
                        }
                        inOffset += consumed
                    } else if (value shr 3 == -2) {
                        // Four-byte lead, 0xF0..0xF7. Bytes 0xF8..0xFF shift to -1, so they fall
                        // through to the final else. On truncation, the consumed count covers the
                        // valid continuation prefix, up to 3 bytes.
                        val consumed: Int
                        if (endIndex <= inOffset + 3) {
                            chars[outOffset++] = '\ufffd'
                            consumed = if (endIndex <= inOffset + 1 || (bytes[inOffset + 1].toInt() and 0xc0) != 128) 1 else {
                                if (endIndex <= inOffset + 2 || (bytes[inOffset + 2].toInt() and 0xc0) != 128) 2 else 3
                            }
                        } else {
                            val secondByte = bytes[inOffset + 1].toInt()
                            if ((secondByte and 0xc0) != 128) {
                                chars[outOffset++] = '\ufffd'
                                consumed = 1
                            } else {
                                val thirdByte = bytes[inOffset + 2].toInt()
                                if ((thirdByte and 0xc0) != 128) {
                                    chars[outOffset++] = '\ufffd'
                                    consumed = 2
                                } else {
                                    val fourthByte = bytes[inOffset + 3].toInt()
                                    if ((fourthByte and 0xc0) == 128) {
                                        // Worked example for F0 9F 98 80: the four pieces combine
                                        // to 0x1F600.
                                        val codePoint = (value shl 18) xor (fourthByte xor 0x381f80 xor (thirdByte shl 6) xor (secondByte shl 12))
                                        // Values above 0x10FFFF, surrogate values, and values
                                        // below 0x10000 (overlong) each become a single U+FFFD and
                                        // consume 4 bytes.
                                        if (codePoint > 1114111) {
                                            chars[outOffset++] = '\ufffd'
                                        } else if (55296 <= codePoint && codePoint < 57344) {
                                            chars[outOffset++] = '\ufffd'
                                        } else if (codePoint < 65536) {
                                            chars[outOffset++] = '\ufffd'
                                        } else if (codePoint != 65533) {
                                            // Surrogate pair
                                            chars[outOffset++] = ((codePoint ushr 10) + 55232).toChar()
                                            // The high surrogate is (cp ushr 10) + 0xD7C0 and the
                                            // low surrogate is (cp and 0x3FF) + 0xDC00. For
                                            // 0x1F600, that gives 0xD83D then 0xDE00.
                                            chars[outOffset++] = ((codePoint and 0x3ff) + 56320).toChar()
                                        } else {
                                            chars[outOffset++] = '\ufffd'
                                        }
                                        consumed = 4
                                    } else {
                                        chars[outOffset++] = '\ufffd'
                                        consumed = 3
                                    }
                                }
                            }
                        }
                        inOffset += consumed
                    } else {
                        // A stray continuation byte (0x80..0xBF) or a byte 0xF8..0xFF becomes one
                        // U+FFFD, and only that byte is consumed.
                        chars[outOffset++] = '\ufffd'
                        inOffset++
                    }
                }
                // Only the filled prefix of the buffer becomes the string, because replacements
                // and multi-byte sequences leave the tail unused.
                return String(chars, 0, outOffset)
            }

            @JvmStatic
            fun findPolymorphicSerializer(serializer: SealedSerializer, decoder: CompositeDecoder, className: String): Serializer<*> {
                // Lookup order is the sealed serializer's own name map first, then the decoder's
                // serializers module for the base class. throwSubtypeNotRegistered reports a name
                // found in neither. The NullPointerException line runs only if that call returns.
                var found = serializer.serialName2Serializer.get(className) as Serializer<*>?
                if (found == null) {
                    found = decoder.serializersModule.getPolymorphic(serializer.baseClass, className) as Serializer<*>?
                }
                if (found == null) {
                    PolymorphicErrors.throwSubtypeNotRegistered(className, serializer.baseClass)
                    throw NullPointerException()
                }
                return found
            }

            @JvmStatic
            fun findPolymorphicSerializerByValue(serializer: SealedSerializer, encoder: StreamEncoder, value: Any): Serializer<*> {
                // Lookup is by the value's exact runtime KClass, so a subclass of a registered
                // class does not match here. The module fallback is consulted only when the value
                // is an instance of the base class.
                val valueClass = value::class
                var found = serializer.class2Serializer.get(valueClass) as Serializer<*>?
                var result: Serializer<*>? = null
                if (found == null && serializer.baseClass.isInstance(value)) {
                    found = encoder.serializersModule.getPolymorphic(serializer.baseClass, value) as Serializer<*>?
                }
                if (found != null) {
                    result = found
                }
                if (result == null) {
                    val subClass = value::class
                    val baseClass = serializer.baseClass
                    // simpleName is null for anonymous and local objects, so the error then names
                    // the class through toString.
                    val name = subClass.simpleName
                    PolymorphicErrors.throwSubtypeNotRegistered(name ?: subClass.toString(), baseClass)
                    throw NullPointerException()
                }
                return result
            }

            @JvmStatic
            fun formatRoundedFloat(value: Float): String {
                // decimals is fixed at 0, but maxDecimals raises it to 1, so values always round
                // to one decimal place with a multiplier of 10.
                val decimals = 0
                if (value.isNaN()) {
                    return "NaN"
                }
                if (value.isInfinite()) {
                    // NaN and the infinities return early as fixed strings, because the scaled Int
                    // conversion below cannot represent them.
                    return if (value < 0.0f) "-Infinity" else "Infinity"
                }
                val maxDecimals = Math.max(1, decimals)
                val multiplier = Math.pow(10.0, maxDecimals.toDouble()).toFloat()
                val rounded = value * multiplier
                val truncated = rounded.toInt()
                // Rounds half away from zero on the scaled value. For 1.25f: scaled 12.5,
                // truncated 12, difference 0.5, so 13, then /10 gives "1.3". For -1.25f: -12.5
                // becomes -13, giving "-1.3".
                val roundedValue = (if ((rounded - truncated) >= 0.5f) truncated + 1 else if ((rounded - truncated) <= -0.5f) truncated - 1 else truncated) / multiplier
                // maxDecimals is at least 1 here, so the result comes from Float.toString of the
                // rounded value.
                return if (maxDecimals > 0) roundedValue.toString() else roundedValue.toInt().toString()
            }

            @JvmStatic
            fun getFocusedColor(composer: Composer): Long {
                // Reads one field of the ExtendedColors local inside its own replace group, keyed
                // separately from the other color getters so their slots don't collide.
                composer.startReplaceGroup(-689116140)
                val result = (composer.consume(ExtendedColorLocals.local) as ExtendedColors).focused
                composer.end(false)
                return result
            }

            @JvmStatic
            fun getHashedString(context: Context, packageName: String, hashWord: String, key: String): String? {
                try {
                    val keyByte = key.toByteArray(charset("utf-8"))
                    val keyDigest = MessageDigest.getInstance("SHA-256").digest(keyByte)
                    val hashedString = hashWord + HexEncoder.encode(keyDigest)
                    var resultValue: String? = null
                    if (!TextUtils.isEmpty(hashedString)) {
                        val identity: Int = context.resources.getIdentifier(hashedString, "string", packageName)
                        // getIdentifier returns 0 when no such resource exists, which leaves the
                        // result null. A NotFoundException on read is swallowed and also yields
                        // null.
                        if (identity != 0) {
                            try {
                                resultValue = context.resources.getString(identity)
                            } catch (e: Resources.NotFoundException) {
                            }
                        }
                    }
                    return resultValue
                } catch (e: NoSuchAlgorithmException) {
                    // A digest or charset failure is logged under the "ResourcesUtils" tag and
                    // falls through to the final null. Callers cannot tell this apart from a
                    // missing resource.
                    Log.e("ResourcesUtils", "getResources exception:" + e.message)
                } catch (e2: UnsupportedEncodingException) {
                    Log.e("ResourcesUtils", "getResources exception:" + e2.message)
                }
                return null
            }

            @JvmStatic
            fun getLightColor(composer: Composer): Long {
                composer.startReplaceGroup(1967942190)
                val result = (composer.consume(ExtendedColorLocals.local) as ExtendedColors).light
                composer.end(false)
                return result
            }

            @JvmStatic
            fun getSecondaryColor(composer: Composer): Long {
                composer.startReplaceGroup(-327476012)
                val result = (composer.consume(ExtendedColorLocals.local) as ExtendedColors).secondary
                composer.end(false)
                return result
            }

            @JvmStatic
            fun getSecondaryContainerColor(composer: Composer): Long {
                composer.startReplaceGroup(554298324)
                val result = (composer.consume(ExtendedColorLocals.local) as ExtendedColors).secondary
                composer.end(false)
                return result
            }

            @JvmStatic
            @Synchronized
            fun initTracker(tracker: Tracker?, context: Context?, packageName: String, appVersionName: String): Unit {
                // A null context or tracker makes the call a silent no-op, with no error reported.
                if (context == null || tracker == null) {
                    return
                }
                TrackerInitializer.initialize(context, tracker.logger, packageName, appVersionName)
            }

            @JvmStatic
            fun invariantProjection(type: KType): KTypeProjection {
                // Wraps the type with invariant variance, the projection used for a plain type
                // argument with no in or out.
                return KTypeProjection(KVariance.INVARIANT, type)
            }

            @JvmStatic
            fun isSpaceOrWhitespace(c: Char): Boolean {
                // Accepts anything either check accepts. For example, the no-break space U+00A0
                // fails Character.isWhitespace but passes isSpaceChar, so it returns true.
                return Character.isWhitespace(c) || Character.isSpaceChar(c)
            }

            @JvmStatic
            fun jvmErasure(classifier: KClassifier): KClass<*> {
                if (classifier is KClass<*>) {
                    return classifier
                }
                if (classifier !is KTypeParameter) {
                    throw ReflectionError("Cannot calculate JVM erasure for type: " + classifier)
                }
                // A type parameter erases to its first upper bound that is a class and not an
                // interface or annotation. Failing that, it erases to its first bound. With no
                // bounds at all, it erases to Any. For example, T : Comparable<T> erases to
                // Comparable.
                val upperBounds = classifier.upperBounds
                // Prefers the first bound that is a class, not an interface or annotation
                var candidate: KType? = null
                for (bound in upperBounds) {
                    // Each bound is cast to KTypeImpl, so the bounds must come from the reflection
                    // implementation. Any other KType implementation throws ClassCastException
                    // here.
                    val descriptor = (bound as KTypeImpl).type.constructor.declarationDescriptor
                    val classDescriptor = descriptor as? ClassDescriptor
                    if (classDescriptor != null && classDescriptor.kind != ClassKind.INTERFACE && classDescriptor.kind != ClassKind.ANNOTATION_CLASS) {
                        candidate = bound
                        break
                    }
                }
                if (candidate == null) {
                    candidate = upperBounds.firstOrNull()
                }
                // The recursion through jvmErasureOfType lets a bound that is itself a type
                // parameter erase further. For example, U : T erases U to whatever T erases to.
                return if (candidate != null) jvmErasureOfType(candidate) else Any::class
            }

            @JvmStatic
            fun jvmErasureOfType(type: KType): KClass<*> {
                val classifier = type.classifier
                if (classifier != null) {
                    return jvmErasure(classifier)
                }
                throw ReflectionError("Cannot calculate JVM erasure for type: " + type)
            }

            // Loads a vector (.xml) or bitmap resource as a painter, caching resolved values.
            @JvmStatic
            fun loadPainterResource(id: Int, composer: Composer): Painter {
                val context = composer.consume(AndroidCompositionLocals_androidKt.b) as Context
                composer.consume(AndroidCompositionLocals_androidKt.a)
                val resources = context.resources
                val idCache = composer.consume(AndroidCompositionLocals_androidKt.d) as ResourceIdCache
                // The cache's TypedValue table is read and written only while holding the table's
                // monitor. On a miss, the value is resolved with resolveRefs true, so string holds
                // the final file path. The new entry is written straight into the keys and values
                // arrays at the index returned by findInsertIndex.
                val value = synchronized(idCache) {
                    var cachedValue = idCache.typedValues.get(id) as TypedValue?
                    if (cachedValue == null) {
                        val typedValue = TypedValue()
                        resources.getValue(id, typedValue, true)
                        val table = idCache.typedValues
                        val index = table.findInsertIndex(id)
                        table.keys[index] = id
                        table.values[index] = typedValue
                        cachedValue = typedValue
                    }
                    cachedValue
                }
                // Only a path ending in ".xml" goes down the vector branch. Anything else,
                // including a null string, is loaded as a bitmap.
                val file = value.string
                val painter: Painter
                if (file != null && file.endsWith(".xml")) {
                    // The two branches use different replace-group keys, so switching a resource
                    // between vector and bitmap replaces the slots instead of reusing them
                    // wrongly.
                    composer.startReplaceGroup(-803040357)
                    val theme = context.theme
                    val changingConfigurations = value.changingConfigurations
                    val cache = composer.consume(AndroidCompositionLocals_androidKt.c) as ImageVectorCache
                    // Vectors are cached per theme and resource id behind weak references. A
                    // collected entry reads as null and causes the XML to be parsed again.
                    val key = ImageVectorKey(theme, id)
                    val reference = cache.map.get(key) as WeakReference<*>?
                    var vector: ImageVectorEntry? = if (reference != null) reference.get() as ImageVectorEntry? else null
                    if (vector == null) {
                        val parser = resources.getXml(id)
                        // Skips events until START_TAG (2) or END_DOCUMENT (1). Reaching the end
                        // first means the file has no root element.
                        var type: Int = parser.next()
                        while (type != 2 && type != 1) {
                            type = parser.next()
                        }
                        if (type != 2) {
                            throw XmlPullParserException("No start tag found")
                        }
                        // Only a <vector> root is accepted. Other XML drawables throw
                        // IllegalArgumentException.
                        if (parser.name != "vector") {
                            throw IllegalArgumentException("Only VectorDrawables and rasterized asset types are supported ex. PNG, JPG, WEBP")
                        }
                        val attrSet = Xml.asAttributeSet(parser)
                        val vectorParser = VectorParser(parser)
                        // The numeric indexes used below are positions within the
                        // VectorAttrs.VECTOR attribute array. After each read, updateConfig merges
                        // that array's changing configurations into the parser.
                        val attrs = TypedArrays.obtainAttributes(resources, theme, attrSet, VectorAttrs.VECTOR)
                        vectorParser.updateConfig(attrs.changingConfigurations)
                        val autoMirrored = if (!TypedArrays.hasAttribute(parser, "autoMirrored")) false else attrs.getBoolean(5, false)
                        vectorParser.updateConfig(attrs.changingConfigurations)
                        val viewportWidth = vectorParser.getNamedFloat(attrs, "viewportWidth", 7, 0.0f)
                        val viewportHeight = vectorParser.getNamedFloat(attrs, "viewportHeight", 8, 0.0f)
                        // Both viewport sizes must be positive. An absent attribute defaults to 0,
                        // so it fails this check and throws.
                        if (viewportWidth <= 0.0f) {
                            throw XmlPullParserException(attrs.positionDescription + "<VectorGraphic> tag requires viewportWidth > 0")
                        }
                        if (viewportHeight <= 0.0f) {
                            throw XmlPullParserException(attrs.positionDescription + "<VectorGraphic> tag requires viewportHeight > 0")
                        }
                        // getDimension returns pixels. The division by density further down
                        // converts them to dp, so 96px on a 2.0 density screen becomes 48.
                        val dp_width = attrs.getDimension(3, 0.0f)
                        vectorParser.updateConfig(attrs.changingConfigurations)
                        val dp_height = attrs.getDimension(2, 0.0f)
                        vectorParser.updateConfig(attrs.changingConfigurations)
                        val tint: Long
                        // No tint attribute, a tint of type 2 (TypedValue.TYPE_ATTRIBUTE, an
                        // unresolved theme attribute), or a failed inflation all produce
                        // Color.unspecified.
                        if (attrs.hasValue(1)) {
                            val tv = TypedValue()
                            attrs.getValue(1, tv)
                            if (tv.type == 2) {
                                tint = Color.unspecified
                            } else {
                                val csl: ColorStateList?
                                if (TypedArrays.hasAttribute(parser, "tint")) {
                                    val resolved = TypedValue()
                                    attrs.getValue(1, resolved)
                                    val resolvedType = resolved.type
                                    if (resolvedType == 2) {
                                        throw UnsupportedOperationException("Failed to resolve attribute at index 1: " + resolved)
                                    }
                                    // Types 28 to 31 are the TypedValue color-int types, which
                                    // become a single-color list. Any other type is treated as a
                                    // reference to a color-state-list XML, and inflation errors
                                    // are logged and give no tint.
                                    if (resolvedType >= 28 && resolvedType <= 31) {
                                        csl = ColorStateList.valueOf(resolved.data)
                                    } else {
                                        val arrayResources = attrs.resources
                                        val resourceId = attrs.getResourceId(1, 0)
                                        csl = try {
                                            ColorStateLists.inflate(arrayResources, arrayResources.getXml(resourceId), theme)
                                        } catch (e: Exception) {
                                            Log.e("CSLCompat", "Failed to inflate ColorStateList.", e)
                                            null
                                        }
                                    }
                                } else {
                                    csl = null
                                }
                                vectorParser.updateConfig(attrs.changingConfigurations)
                                // Only the list's default color is kept, so state-dependent tint
                                // colors collapse to a single color.
                                tint = if (csl != null) ColorConversions.fromArgb(csl.defaultColor) else Color.unspecified
                            }
                        } else {
                            tint = Color.unspecified
                        }
                        // Maps the attribute's mode number to the value ImageVectorBuilder takes.
                        // For example, 14 becomes 13, 16 becomes 12, and an absent attribute (-1)
                        // or any unlisted number becomes 5.
                        var tintBlendMode = attrs.getInt(6, -1)
                        vectorParser.updateConfig(attrs.changingConfigurations)
                        tintBlendMode = when (tintBlendMode) {
                            3 -> 3
                            9 -> 9
                            14 -> 13
                            15 -> 14
                            16 -> 12
                            else -> 5
                        }
                        val defaultWidth = dp_width / resources.displayMetrics.density
                        val defaultHeight = dp_height / resources.displayMetrics.density
                        // The TypedArray is recycled here, after the last read, and must not be
                        // touched afterwards.
                        attrs.recycle()
                        // The builder's group stack starts with its root group. Groups and
                        // clip-paths push onto it, and paths attach to its top element.
                        val builder = ImageVectorBuilder(null, defaultWidth, defaultHeight, viewportWidth, viewportHeight, tint, tintBlendMode, autoMirrored, 1)
                        // Number of clip-path groups to close together with the enclosing group
                        var clipPathCount = 0
                        // Runs until END_DOCUMENT, or until an END_TAG is reached at depth below
                        // 1. The parser is still on the <vector> start tag at first, which matches
                        // no branch and is skipped.
                        while (parser.eventType != 1 && (parser.depth >= 1 || parser.eventType != 3)) {
                            val currentParser = vectorParser.parser
                            val eventType = currentParser.eventType
                            if (eventType != 2) {
                                // A </group> pops the group itself plus every clip-path pushed
                                // since it opened. Each popped entry becomes a VectorGroup child
                                // of the new top. For <group><clip-path/><path/></group>, the path
                                // lands in the clip group, and closing the group pops 2: the clip
                                // into the group, then the group into the root.
                                if (eventType == 3 && "group" == currentParser.name) {
                                    val popCount = clipPathCount + 1
                                    for (n in 0 until popCount) {
                                        if (builder.isConsumed) {
                                            Checks.fail("ImageVector.Builder is single use, create a new instance to create a new ImageVector")
                                            throw NullPointerException()
                                        }
                                        val stack = builder.groupStack
                                        val group = stack.removeAt(stack.size - 1) as GroupParams
                                        (stack[stack.size - 1] as GroupParams).children
                                            .add(VectorGroup(group.name, group.rotation, group.pivotX, group.pivotY, group.scaleX, group.scaleY, group.translationX, group.translationY, group.clipPathData, group.children))
                                    }
                                    // The count restarts for the enclosing scope. A </clip-path>
                                    // end tag never pops anything on its own.
                                    clipPathCount = 0
                                }
                            } else {
                                val name = currentParser.name
                                if (name != null) {
                                    // Groups push an empty node list as their clip data. Paths and
                                    // clip-paths replace it only when their path string is
                                    // present.
                                    var nodes: List<*> = emptyList<Any>()
                                    val pathParser = vectorParser.pathParser
                                    when (name) {
                                        "group" -> {
                                            val groupAttrs = TypedArrays.obtainAttributes(resources, theme, attrSet, VectorAttrs.GROUP)
                                            vectorParser.updateConfig(groupAttrs.changingConfigurations)
                                            val nextRotation = vectorParser.getNamedFloat(groupAttrs, "rotation", 5, 0.0f)
                                            val nextPivotX = groupAttrs.getFloat(1, 0.0f)
                                            vectorParser.updateConfig(groupAttrs.changingConfigurations)
                                            val nextPivotY = groupAttrs.getFloat(2, 0.0f)
                                            vectorParser.updateConfig(groupAttrs.changingConfigurations)
                                            val nextScaleX = vectorParser.getNamedFloat(groupAttrs, "scaleX", 3, 1.0f)
                                            val nextScaleY = vectorParser.getNamedFloat(groupAttrs, "scaleY", 4, 1.0f)
                                            val nextTranslationX = vectorParser.getNamedFloat(groupAttrs, "translateX", 6, 0.0f)
                                            val nextTranslationY = vectorParser.getNamedFloat(groupAttrs, "translateY", 7, 0.0f)
                                            val nextGroupName = groupAttrs.getString(0)
                                            vectorParser.updateConfig(groupAttrs.changingConfigurations)
                                            val groupName = nextGroupName ?: ""
                                            groupAttrs.recycle()
                                            if (builder.isConsumed) {
                                                Checks.fail("ImageVector.Builder is single use, create a new instance to create a new ImageVector")
                                                throw NullPointerException()
                                            }
                                            // Pushing the group makes it the top of the stack, so
                                            // following paths and clip-paths attach inside it
                                            // until the matching </group>.
                                            builder.groupStack.add(GroupParams(groupName, nextRotation, nextPivotX, nextPivotY, nextScaleX, nextScaleY, nextTranslationX, nextTranslationY, nodes, 512))
                                        }
                                        "path" -> {
                                            val obtainAttributes = TypedArrays.obtainAttributes(resources, theme, attrSet, VectorAttrs.PATH)
                                            vectorParser.updateConfig(obtainAttributes.changingConfigurations)
                                            // A <path> without pathData throws. A pathData whose
                                            // resolved string is null leaves the node list empty.
                                            if (!TypedArrays.hasAttribute(currentParser, "pathData")) {
                                                throw IllegalArgumentException("No path data available")
                                            }
                                            val pathName = obtainAttributes.getString(0)
                                            vectorParser.updateConfig(obtainAttributes.changingConfigurations)
                                            val nextName = pathName ?: ""
                                            val pathString = obtainAttributes.getString(2)
                                            vectorParser.updateConfig(obtainAttributes.changingConfigurations)
                                            if (pathString != null) {
                                                nodes = PathParser.parse(pathParser, pathString)
                                            }
                                            val fillColor = TypedArrays.getNamedComplexColor(obtainAttributes, vectorParser.parser, theme, "fillColor", 1)
                                            vectorParser.updateConfig(obtainAttributes.changingConfigurations)
                                            val fillAlpha = vectorParser.getNamedFloat(obtainAttributes, "fillAlpha", 12, 1.0f)
                                            val lineCapRaw = if (!TypedArrays.hasAttribute(vectorParser.parser, "strokeLineCap")) -1 else obtainAttributes.getInt(8, -1)
                                            vectorParser.updateConfig(obtainAttributes.changingConfigurations)
                                            // Cap values 1 and 2 pass through unchanged. Anything
                                            // else, including -1 for an absent attribute, becomes
                                            // 0.
                                            val strokeLineCap = when (lineCapRaw) {
                                                1 -> 1
                                                2 -> 2
                                                else -> 0
                                            }
                                            val lineJoinRaw =
                                                if (!TypedArrays.hasAttribute(vectorParser.parser, "strokeLineJoin")) -1 else obtainAttributes.getInt(9, -1)
                                            vectorParser.updateConfig(obtainAttributes.changingConfigurations)
                                            // Join values 0 and 1 pass through unchanged. Anything
                                            // else, including an absent attribute, becomes 2.
                                            val strokeLineJoin = when (lineJoinRaw) {
                                                0 -> 0
                                                1 -> 1
                                                else -> 2
                                            }
                                            val strokeMiterLimit = vectorParser.getNamedFloat(obtainAttributes, "strokeMiterLimit", 10, 1.0f)
                                            val strokeColor = TypedArrays.getNamedComplexColor(obtainAttributes, vectorParser.parser, theme, "strokeColor", 3)
                                            vectorParser.updateConfig(obtainAttributes.changingConfigurations)
                                            val strokeAlpha = vectorParser.getNamedFloat(obtainAttributes, "strokeAlpha", 11, 1.0f)
                                            val strokeLineWidth = vectorParser.getNamedFloat(obtainAttributes, "strokeWidth", 4, 1.0f)
                                            val trimPathEnd = vectorParser.getNamedFloat(obtainAttributes, "trimPathEnd", 6, 1.0f)
                                            val trimPathOffset = vectorParser.getNamedFloat(obtainAttributes, "trimPathOffset", 7, 0.0f)
                                            val trimPathStart = vectorParser.getNamedFloat(obtainAttributes, "trimPathStart", 5, 0.0f)
                                            // A fill type is read only when the attribute is
                                            // present. Below, 0 stays 0 and every other value
                                            // becomes 1.
                                            val fillTypeRaw = if (!TypedArrays.hasAttribute(vectorParser.parser, "fillType")) 0 else obtainAttributes.getInt(13, 0)
                                            vectorParser.updateConfig(obtainAttributes.changingConfigurations)
                                            obtainAttributes.recycle()
                                            val fillShader = fillColor.shader as Shader?
                                            val fill: Brush? = if (fillShader != null || fillColor.color != 0) {
                                                if (fillShader != null) ShaderBrush(fillShader) else SolidColor(ColorConversions.fromArgb(fillColor.color))
                                            } else {
                                                null
                                            }
                                            val strokeShader = strokeColor.shader as Shader?
                                            val stroke: Brush? = if (strokeShader != null || strokeColor.color != 0) {
                                                if (strokeShader != null) ShaderBrush(strokeShader) else SolidColor(ColorConversions.fromArgb(strokeColor.color))
                                            } else {
                                                null
                                            }
                                            val fillType = if (fillTypeRaw == 0) 0 else 1
                                            if (builder.isConsumed) {
                                                Checks.fail("ImageVector.Builder is single use, create a new instance to create a new ImageVector")
                                                throw NullPointerException()
                                            }
                                            val stack = builder.groupStack
                                            (stack[stack.size - 1] as GroupParams).children
                                                .add(VectorPath(nextName, nodes, fillType, fill, fillAlpha, stroke, strokeAlpha, strokeLineWidth, strokeLineCap, strokeLineJoin, strokeMiterLimit, trimPathStart, trimPathEnd, trimPathOffset))
                                        }
                                        "clip-path" -> {
                                            val obtainAttributes = TypedArrays.obtainAttributes(resources, theme, attrSet, VectorAttrs.CLIP_PATH)
                                            vectorParser.updateConfig(obtainAttributes.changingConfigurations)
                                            val clipName = obtainAttributes.getString(0)
                                            vectorParser.updateConfig(obtainAttributes.changingConfigurations)
                                            val nextName = clipName ?: ""
                                            val pathString = obtainAttributes.getString(1)
                                            vectorParser.updateConfig(obtainAttributes.changingConfigurations)
                                            if (pathString != null) {
                                                nodes = PathParser.parse(pathParser, pathString)
                                            }
                                            obtainAttributes.recycle()
                                            if (builder.isConsumed) {
                                                Checks.fail("ImageVector.Builder is single use, create a new instance to create a new ImageVector")
                                                throw NullPointerException()
                                            }
                                            // A clip-path becomes a group with an identity
                                            // transform that carries the clip nodes. Incrementing
                                            // the count makes the next </group> close it as well.
                                            builder.groupStack.add(GroupParams(nextName, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, nodes, 512))
                                            clipPathCount++
                                        }
                                    }
                                }
                            }
                            // Advances the parser once per iteration, and every branch above
                            // depends on this. Skipping it would loop forever on the same event.
                            parser.next()
                        }
                        // The cache entry pairs the built vector with the changingConfigurations
                        // taken from the resource's TypedValue.
                        vector = ImageVectorEntry(builder.build(), changingConfigurations)
                        cache.map.put(key, WeakReference(vector))
                    }
                    painter = VectorPainters.rememberVectorPainter(vector.imageVector, composer)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(-802884675)
                    val theme2 = context.theme
                    // Uses non-short-circuit "or" so that every changed call runs on every
                    // composition, which keeps the slot reads in the same order each time. The
                    // bitmap is reloaded when the file, id or theme changes, or on first
                    // composition.
                    val fileChanged = composer.changed(file) or composer.changedInt(id)
                    val cacheKey = composer.changed(theme2) or fileChanged
                    var cachedBitmap = composer.rememberedValue()
                    if (cacheKey || cachedBitmap === SlotDefaults.empty) {
                        try {
                            val bitmapDrawable = resources.getDrawable(id, null)
                            // A drawable that is not a BitmapDrawable fails this cast. That
                            // failure, like any other load error, is rethrown as
                            // ResourceLoadException naming the file.
                            val bitmap = (bitmapDrawable as BitmapDrawable).bitmap
                            cachedBitmap = AndroidImageBitmap(bitmap)
                        } catch (e: Exception) {
                            throw ResourceLoadException("Error attempting to load resource: " + file, e)
                        }
                        composer.updateRememberedValue(cachedBitmap)
                    }
                    val bitmapImageBitmap = cachedBitmap as AndroidImageBitmap
                    // The painter's intrinsic size is the bitmap's pixel width and height packed
                    // into one value.
                    painter = BitmapPainter(bitmapImageBitmap, IntSizes.pack(bitmapImageBitmap.bitmap.width, bitmapImageBitmap.bitmap.height))
                    composer.end(false)
                }
                return painter
            }

            @JvmStatic
            fun logEntry(tracker: Tracker?, packageName: String, appVersionName: String, entry: String): Unit {
                // Like the other tracker helpers here, a null tracker makes this a no-op. The
                // entry string is passed through unchanged.
                if (tracker == null) {
                    return
                }
                tracker.logger.log(packageName, appVersionName, entry)
            }

            @JvmStatic
            fun logErrorEvent(tracker: Tracker?, packageName: String, appVersionName: String, e: Throwable): Unit {
                if (tracker == null) {
                    return
                }
                // The throwable is reduced to its stack-trace text before it is logged.
                tracker.logger.log(packageName, appVersionName, EventLogger.stackTraceOf(e))
            }

            @JvmStatic
            @Synchronized
            fun logEvent(tracker: Tracker?, context: Context?, packageName: String, appVersionName: String): Unit {
                // Any Throwable raised while recording is caught and logged, so recording failures
                // never reach the caller.
                if (context != null && tracker != null) {
                    try {
                        EventRecorder.record(context, tracker.logger.entryFor(packageName), appVersionName)
                    } catch (e: Throwable) {
                        KotlinUtils.logError(e)
                    }
                    return
                }
            }

            @JvmStatic
            fun logEventDetail(tracker: Tracker?, packageName: String, appVersionName: String, description: String): Unit {
                if (tracker == null) {
                    return
                }
                // Stores a single "version|description" string under the packageName key. For
                // example, version "2.0" and description "start" give "2.0|start".
                tracker.logger.put(packageName, "$appVersionName|$description")
            }

            @JvmStatic
            fun logExceptionEvent(tracker: Tracker?, type: String, e: Throwable, appVersionName: String): Unit {
                if (tracker == null) {
                    return
                }
                // Logs under the fixed "biz" category, with the type and a message of the form
                // "version: stack trace".
                tracker.logger.log("biz", type, RuntimeHelpers.concat(appVersionName, ": ", EventLogger.stackTraceOf(e)))
            }

            // Classes without a recognised, compatible Kotlin metadata annotation yield null.
            @JvmStatic
            fun readKotlinMetadata(klass: Class<*>): KotlinClassInfo? {
                // The visitor collects state across every declared annotation, so each field is
                // reset before the scan begins.
                val visitor = HeaderVisitor()
                visitor.metadataVersion = null
                visitor.extraString = null
                visitor.extraInt = 0
                visitor.data = null
                visitor.strings = null
                visitor.incompatibleData = null
                visitor.headerKind = null
                visitor.auxiliaryData = null
                for (annotation in klass.declaredAnnotations) {
                    val annotationClass = annotation.annotationClass.java
                    val classId = ClassIds.of(annotationClass)
                    val fqName = classId.asSingleFqName()
                    val argumentVisitor: ArgumentVisitor?
                    if (fqName == AnnotationNames.metadataAnnotation) {
                        argumentVisitor = MetadataArgumentVisitor(visitor)
                    } else if (fqName == AnnotationNames.extensionAnnotation) {
                        argumentVisitor = ExtensionArgumentVisitor(visitor)
                    } else if (!HeaderVisitor.kindLookupDisabled && visitor.headerKind == null) {
                        val kind = HeaderVisitor.headerKinds.get(classId) as HeaderKind?
                        if (kind != null) {
                            visitor.headerKind = kind
                            argumentVisitor = OldMetadataArgumentVisitor(visitor)
                        } else {
                            argumentVisitor = null
                        }
                    } else {
                        argumentVisitor = null
                    }
                    if (argumentVisitor != null) {
                        AnnotationArguments.visit(argumentVisitor, annotation, annotationClass)
                    }
                }
                val currentVersion = MetadataVersion.INSTANCE
                val header: ClassHeader? = run {
                    // Both a header kind and a metadata version are needed, and otherwise the
                    // class yields null.
                    if (visitor.headerKind != null && visitor.metadataVersion != null) {
                        val versionArray = visitor.metadataVersion
                        // The bit with value 8 in extraInt is passed to MetadataVersion along with
                        // the version array.
                        val strictFlag = (visitor.extraInt and 8) != 0
                        val version = MetadataVersion(versionArray, strictFlag)
                        // An incompatible version still produces a header, with its data moved to
                        // incompatibleData. A compatible class, file facade or multifile part with
                        // no data yields null instead.
                        if (!version.isCompatibleWith(currentVersion)) {
                            visitor.incompatibleData = visitor.data
                            visitor.data = null
                        } else {
                            val kind = visitor.headerKind
                            if ((kind == HeaderKind.CLASS || kind == HeaderKind.FILE_FACADE || kind == HeaderKind.MULTIFILE_CLASS_PART)
                                && visitor.data == null) {
                                return@run null
                            }
                        }
                        val auxiliaryData = visitor.auxiliaryData
                        if (auxiliaryData != null) {
                            BitDecoder.decode(auxiliaryData)
                        }
                        ClassHeader(visitor.headerKind, version, visitor.data, visitor.incompatibleData, visitor.strings, visitor.extraString, visitor.extraInt)
                    } else {
                        null
                    }
                }
                if (header == null) {
                    return null
                }
                return KotlinClassInfo(klass, header)
            }

            @JvmStatic
            fun renderParamsContent(params: DialogParams, composer: Composer, changed: Int) {
                // The restart group lets this function re-run on its own. endRestartGroup at the
                // end hands back a scope whose update block re-invokes it with the same params and
                // changed flags.
                composer.startRestartGroup(-991287477)
                // The visibility state survives configuration changes through rememberSaveable.
                // Its initial value comes from InitialVisibility for these params.
                val visible = Saveables.rememberSaveable(arrayOf<Any>(), null, InitialVisibility(params, 0), composer, 8, 6) as MutableValueState
                composer.startReplaceGroup(-805135363)
                var remembered = composer.rememberedValue()
                // The interaction source is created once, on the first composition, and reused
                // from the slot afterwards.
                if (remembered === SlotDefaults.empty) {
                    remembered = InteractionSourceImpl()
                    composer.updateRememberedValue(remembered)
                }
                val interactionSource = remembered as InteractionSourceImpl
                composer.end(false)
                val modifier = androidx.compose.foundation.a_2.c(EmptyModifier.INSTANCE, interactionSource, null, false, null, DialogCallback(params, visible, 0), 28)
                val iconName = params.iconName
                composer.startReplaceGroup(-805122230)
                // With no icon name, the dialog gets a null icon slot and no icon lambda is
                // remembered. The group around it is opened either way, so slot positions stay
                // stable.
                val iconContent = if (iconName == null) null else ComposableLambdas.remember(22331762, IconContent(iconName, 7), composer)
                composer.end(false)
                Material.alertDialog(
                    DialogCallback(params, visible, 1),
                    ComposableLambdas.remember(-1865351277, DialogSlot(visible, params), composer),
                    modifier,
                    ComposableLambdas.remember(-466397675, ParamsSlot(3, params), composer),
                    iconContent,
                    ComposableLambdas.remember(-515450920, DialogSlot(params, visible), composer),
                    null, 0L, 0L, 0L, 0L, 0.0f, null, composer, 1575984, 0, 16272
                )
                val scopeUpdate = composer.endRestartGroup()
                if (scopeUpdate != null) {
                    scopeUpdate.updateBlock = ParamsRestartLambda(changed, 11, params)
                }
            }

            @JvmStatic
            suspend fun runWhenEnabled(node: DelegatableNode, rect: Rect?) {
                // Nothing happens for a detached node. requireCoordinates is called only after the
                // attachment check.
                if ((node as ModifierNode).node.isAttached) {
                    val coordinates = NodeLookup.requireCoordinates(node)
                    val parent: BringIntoViewParent?
                    if (!node.node.isAttached) {
                        parent = null
                    } else {
                        // Uses the nearest ancestor registered under the bring-into-view parent
                        // key, or a DefaultBringIntoViewParent built on this node when none
                        // exists.
                        val found = NodeLookup.findAncestor(node, BringIntoViewKeys.parentKey) as BringIntoViewParent?
                        parent = found ?: DefaultBringIntoViewParent(node)
                    }
                    if (parent != null) {
                        // The bounds provider carries the requested rect together with the node's
                        // coordinates. A null rect is passed through unchanged.
                        parent.bringChildIntoView(coordinates, BoundsProvider(1, rect, coordinates))
                    }
                }
            }

            @JvmStatic
            fun setBizTag(tracker: Tracker?, tag: String): Unit {
                if (tracker == null) {
                    return
                }
                // Stores the tag under the same "biz" category that logExceptionEvent logs to.
                tracker.logger.put("biz", tag)
            }

            @JvmStatic
            fun uploadTinyData(context: Context?, tinyData: TinyDataItem): Unit {
                // The first call that has a context initializes the singleton client by storing
                // the context and its computed client key. A null context skips initialization,
                // and the item is still passed to upload below.
                PushLog.info("MiTinyDataClient.upload " + tinyData.itemId)
                if (TinyDataClient.getInstance().context as Context? == null) {
                    val client = TinyDataClient.getInstance()
                    if (context == null) {
                        PushLog.debug("context is null, MiTinyDataClientImp.init() failed.")
                    } else {
                        client.context = context
                        client.clientKey = TinyDataClient.computeClientKey(context)
                        PushLog.info("MiTinyDataClient.processPendingList(" + "com.xiaomi.xmpushsdk.tinydataPending.init" + ")")
                        val pendingList = ArrayList<Any?>()
                        // Pending items are copied and the list cleared while holding the list's
                        // monitor. Uploads happen after the lock is released, so upload never runs
                        // while the lock is held.
                        synchronized(client.pendingList as ArrayList<*>) {
                            pendingList.addAll(client.pendingList as ArrayList<*>)
                            (client.pendingList as ArrayList<*>).clear()
                        }
                        for (item in pendingList) {
                            client.upload(item as TinyDataItem)
                        }
                    }
                }
                TinyDataClient.getInstance().upload(tinyData)
            }

            @JvmStatic
            fun xorBuffers(buffer: ByteBuffer, other: ByteBuffer): Unit {
                // XORs the bytes remaining in buffer in place, repeating other's remaining bytes
                // cyclically. For example, dst [1, 2, 3] with src [0xFF] flips every bit of all
                // three bytes. The code uses absolute indexing on slices, so neither buffer's
                // position changes. If other has nothing remaining and buffer does, i % 0 throws
                // ArithmeticException.
                val dst = buffer.slice()
                val src = other.slice()
                val srcSize = src.remaining()
                val dstSize = dst.remaining()
                for (i in 0 until dstSize) {
                    dst.put(i, (dst.get(i).toInt() xor src.get(i % srcSize).toInt()).toByte())
                }
            }

            @JvmStatic
            fun showViewModelScreen(changed: Int, composer: Composer) {
                composer.startRestartGroup(1136590245)
                // With no changed flags and the composer skipping, the body is skipped entirely
                // and only the restart scope is re-registered.
                if (changed == 0 && composer.skipping()) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(1729797275)
                    // Composition must provide a ViewModelStoreOwner, or this throws
                    // IllegalStateException.
                    val viewModelStoreOwner = ViewModelStoreOwners.current(composer)
                        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    // Extras come from e() when the owner is an androidx.lifecycle.j, and
                    // EmptyExtras is used otherwise.
                    val hiltViewModelFactory: CreationExtras = if (viewModelStoreOwner is androidx.lifecycle.j) viewModelStoreOwner.e() else EmptyExtras.INSTANCE
                    val viewModel = ViewModels.get(ScreenViewModel::class, viewModelStoreOwner, null, hiltViewModelFactory, composer)
                    composer.end(false)
                    val screenViewModel = viewModel as ScreenViewModel
                    val androidContext = composer.consume(AndroidCompositionLocals_androidKt.b) as Context
                    val it3 = composer.rememberedValue()
                    val coroutineScope = ((if (it3 === SlotDefaults.empty) RuntimeHelpers.createScopeHolder(Effects.coroutineContextOf(composer), composer) else it3) as ScopeHolder).scope
                    val firstState = Effects.collectAsState(SettingsStore.primaryFlow, composer, 8)
                    val secondState = Effects.collectAsState(SettingsStore.secondaryFlow, composer, 8)
                    // The effect is keyed on both collected values, so a change to either settings
                    // flow cancels and restarts ScreenEffect.
                    Effects.launchedEffect(firstState.value, secondState.value, ScreenEffect(secondState, coroutineScope, screenViewModel, androidContext, null), composer)
                    Surfaces.surface(androidx.compose.foundation.layout.c_2.c, null, 0L, 0L, 0.0f, 0.0f,
                        ComposableLambdas.remember(607060480, ScreenContent(screenViewModel, coroutineScope, androidContext, 3), composer), composer, 12582918, 126)
                }
                val scopeUpdate = composer.endRestartGroup()
                if (scopeUpdate != null) {
                    // On recomposition of this scope, the restart lambda calls the function again
                    // with the original changed flags.
                    scopeUpdate.updateBlock = RestartLambda(changed, 15)
                }
            }
    }
}

/*
 * Serializes MultiEnhancedResponse, a wrapper around a list of image strings, as a structure with
 * a single "images" element through a hand-written kotlinx.serialization serializer. serialize
 * opens a structure, lets the companion's write encode element 0, then closes it. deserialize
 * reads element 0 either in one sequential step or through an index loop, records what it saw in a
 * bit mask, and throws a missing-field exception if images never arrived. The OptIn is needed
 * because GeneratedSerializer and throwMissingFieldException are internal API.
 */
@file:OptIn(InternalSerializationApi::class)

package response

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = MultiEnhancedResponse.Serializer::class)
class MultiEnhancedResponse(val images: List<String>) {
    /**
     * Equality and hashCode depend only on the images list, so two responses with equal lists in
     * the same order are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiEnhancedResponse) return false

        if (images != other.images) return false

        return true
    }

    override fun hashCode(): Int {
        return images.hashCode()
    }

    override fun toString(): String {
        return "MultiEnhancedResponse(images=$images)"
    }

    companion object {
        /**
         * Index 0 of this array is shared by the descriptor, write, deserialize and
         * childSerializers, so its order must match the element indices.
         */
        val serializers: Array<KSerializer<List<String>>> = arrayOf(
            ListSerializer(String.serializer()),
        )

        fun write(
            self: MultiEnhancedResponse,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor,
        ) {
            output.encodeSerializableElement(
                serialDesc,
                0,
                serializers[0],
                self.images,
            )
        }
    }

    object Serializer : GeneratedSerializer<MultiEnhancedResponse> {
        /**
         * The serial name is a fixed string, so renaming or moving the class does not change it.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
            "com.solsarix.ai.photo.enhancer.photoeditor.data.entities.MultiEnhancedResponse",
        ) {
            element("images", serializers[0].descriptor)
        }

        override fun serialize(encoder: Encoder, value: MultiEnhancedResponse) {
            val composite = encoder.beginStructure(descriptor)

            write(
                self = value,
                output = composite,
                serialDesc = descriptor,
            )

            composite.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): MultiEnhancedResponse {
            var composite: CompositeDecoder = decoder.beginStructure(descriptor)

            // Bit mask of the elements that were read
            var seen: Int

            var images: Any?

            composite = composite.also {
                // When the decoder reads sequentially, all elements come in declaration order, so
                // the only element is read directly and the mask is set to 1 without the index
                // loop.
                val sequential = it.decodeSequentially()

                val readMask: Int

                if (sequential) {
                    readMask = 1
                    images = it.decodeSerializableElement(
                        descriptor = descriptor,
                        index = 0,
                        deserializer = serializers[0],
                    )
                } else {
                    var mask = 0
                    var reading = true

                    // Starting from null means the first decode gets no previousValue; if images
                    // occurs twice, the second decode receives the first result as previousValue.
                    images = null

                    while (reading) {
                        val elementIndex = it.decodeElementIndex(descriptor)

                        // -1 ends the structure; any index other than 0 throws
                        // SerializationException.
                        when (elementIndex) {
                            -1 -> {
                                reading = false
                            }
                            0 -> {
                                // Bit 0 marks images as read; an input without images ends the
                                // loop on -1 with mask still 0.
                                mask = mask or 1
                                images = it.decodeSerializableElement(
                                    descriptor = descriptor,
                                    index = 0,
                                    deserializer = serializers[0],
                                    previousValue = images,
                                )
                            }
                            else -> throw SerializationException("An unknown field for index $elementIndex")
                        }
                    }

                    readMask = mask
                }

                seen = readMask
            }

            // The structure is closed before the field check, so a missing field is reported only
            // after the whole input has been consumed.
            composite.endStructure(descriptor)

            // With seen = 0, 0 and 1 gives 0, which is not 1, so throwMissingFieldException is
            // called with seen 0 and required mask 1.
            if ((seen and 1) != 1) {
                throwMissingFieldException(seen, 1, descriptor)
            }

            return MultiEnhancedResponse(
                images = images as List<String>,
            )
        }

        /**
         * Returns the element serializers in index order, matching the single element in the
         * descriptor.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                MultiEnhancedResponse.serializers[0],
            )
        }
    }
}

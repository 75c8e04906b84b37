/*
 * Serializer for PublishPostRequest with eleven elements, indexed in descriptor order. serialize
 * always writes contentSource and content, and writes each other element only when it differs from
 * its default (null or an empty list) or when output.f returns true. deserialize takes elements in
 * whatever order the decoder yields, keeps each in a local, and sets bit i of a mask for element
 * i. The mask and the values then go to the PublishPostRequest constructor.
 */
package unnamed;

import java.util.List;

public final class PublishPostRequestSerializer implements GeneratedSerializer {
	public static final PublishPostRequestSerializer INSTANCE;
	
	static {
		INSTANCE = new PublishPostRequestSerializer();
	}
	
	@Override
	public void serialize(Encoder encoder, Object value) {
		PublishPostRequest publishPostRequest = (PublishPostRequest)value;
		publishPostRequest.getClass();
		// Indices 3 to 5 of this array hold the list serializers; deserialize and childSerializers
		// use the same entries, so all three paths agree.
		KSerializerLike[] kSerializerLike = PublishPostRequest.lazySerializers;
		SerialDescriptor descriptor = PublishPostRequestSerializer.descriptor;
		CompositeEncoder output = encoder.c(descriptor);
		if (output.f(descriptor) || publishPostRequest.id != null) {
			output.A(descriptor, 0, StringSerializer.INSTANCE, publishPostRequest.id);
		}
		// These two are written unconditionally, matching their non-optional marking in the
		// descriptor.
		output.w(descriptor, 1, publishPostRequest.contentSource);
		output.w(descriptor, 2, publishPostRequest.content);
		// A list equal to EmptyList is skipped unless output.f returns true.
		if (output.f(descriptor) || !ObjectUtils.b(publishPostRequest.fileList, EmptyList.INSTANCE)) {
			output.p(descriptor, 3, (KSerializer)kSerializerLike[3].getValue(), publishPostRequest.fileList);
		}
		if (output.f(descriptor) || !ObjectUtils.b(publishPostRequest.customTags, EmptyList.INSTANCE)) {
			output.p(descriptor, 4, (KSerializer)kSerializerLike[4].getValue(), publishPostRequest.customTags);
		}
		if (output.f(descriptor) || !ObjectUtils.b(publishPostRequest.tags, EmptyList.INSTANCE)) {
			output.p(descriptor, 5, (KSerializer)kSerializerLike[5].getValue(), publishPostRequest.tags);
		}
		if (output.f(descriptor) || publishPostRequest.locationInfo != null) {
			output.A(descriptor, 6, PublishLocationInfoSerializer.INSTANCE, publishPostRequest.locationInfo);
		}
		if (output.f(descriptor) || publishPostRequest.serialNumber != null) {
			output.A(descriptor, 7, StringSerializer.INSTANCE, publishPostRequest.serialNumber);
		}
		if (output.f(descriptor) || publishPostRequest.alertTime != null) {
			output.A(descriptor, 8, LongSerializer.INSTANCE, publishPostRequest.alertTime);
		}
		if (output.f(descriptor) || publishPostRequest.videoMode != null) {
			output.A(descriptor, 9, StringSerializer.INSTANCE, publishPostRequest.videoMode);
		}
		if (output.f(descriptor) || publishPostRequest.link != null) {
			output.A(descriptor, 10, LocationSerializer.INSTANCE, publishPostRequest.link);
		}
		// Ends the structure; it must come after every element write.
		output.a(descriptor);
	}
	private static final SerialDescriptor descriptor;
	
	static {
		// Names are added in index order, so the position of each k call is the index used by
		// serialize and deserialize; a true flag marks the element optional.
		PluginGeneratedSerialDescriptor entityDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.community.PublishPostRequest", INSTANCE, 11);
		entityDescriptor.k("id", true);
		entityDescriptor.k("contentSource", false);
		entityDescriptor.k("content", false);
		entityDescriptor.k("fileList", true);
		entityDescriptor.k("customTags", true);
		entityDescriptor.k("tags", true);
		entityDescriptor.k("locationInfo", true);
		entityDescriptor.k("serialNumber", true);
		entityDescriptor.k("alertTime", true);
		entityDescriptor.k("videoMode", true);
		entityDescriptor.k("link", true);
		descriptor = entityDescriptor;
	}
	
	@Override
	public Object deserialize(Decoder decoder) {
		KSerializerLike[] kSerializerLike = PublishPostRequest.lazySerializers;
		SerialDescriptor descriptor = PublishPostRequestSerializer.descriptor;
		CompositeDecoder input = decoder.c(descriptor);
		// Loop flag that stays 1 until input.j returns -1, meaning there are no more elements.
		int nameIndex = 1;
		// Bit mask of the elements read, with bit i for element i; for example, reading only
		// contentSource and content gives 2 | 4 = 6.
		int index = 0;
		String id = null;
		String contentSource = null;
		String content = null;
		List fileList = null;
		List customTags = null;
		List tags = null;
		PublishLocationInfo locationInfo = null;
		String serialNumber = null;
		Long alertTime = null;
		String videoMode = null;
		PostLink link = null;
		while (nameIndex != 0) {
			int element = input.j(descriptor);
			switch (element) {
				case -1:
					nameIndex = 0;
					break;
				case 0:
					// Each nullable read receives the current value of its local, and the result
					// is stored back into that local.
					id = (String)input.w(descriptor, 0, StringSerializer.INSTANCE, id);
					index |= 1;
					break;
				case 1:
					// contentSource and content are read as plain strings with no nullable
					// wrapper.
					contentSource = input.n(descriptor, 1);
					index |= 2;
					break;
				case 2:
					content = input.n(descriptor, 2);
					index |= 4;
					break;
				case 3:
					fileList = (List)input.q(descriptor, 3, (KSerializer)kSerializerLike[3].getValue(), fileList);
					index |= 8;
					break;
				case 4:
					customTags = (List)input.q(descriptor, 4, (KSerializer)kSerializerLike[4].getValue(), customTags);
					index |= 16;
					break;
				case 5:
					tags = (List)input.q(descriptor, 5, (KSerializer)kSerializerLike[5].getValue(), tags);
					index |= 32;
					break;
				case 6:
					locationInfo = (PublishLocationInfo)input.w(descriptor, 6, PublishLocationInfoSerializer.INSTANCE, locationInfo);
					index |= 64;
					break;
				case 7:
					serialNumber = (String)input.w(descriptor, 7, StringSerializer.INSTANCE, serialNumber);
					index |= 128;
					break;
				case 8:
					alertTime = (Long)input.w(descriptor, 8, LongSerializer.INSTANCE, alertTime);
					index |= 256;
					break;
				case 9:
					videoMode = (String)input.w(descriptor, 9, StringSerializer.INSTANCE, videoMode);
					index |= 512;
					break;
				case 10:
					link = (PostLink)input.w(descriptor, 10, LocationSerializer.INSTANCE, link);
					index |= 1024;
					break;
				default:
					// An index outside -1 to 10 goes to ol5.k, and deserialize then returns null.
					ol5.k(element);
					return null;
			}
		}
		// Ends the structure before the object is built from the mask and the locals.
		input.a(descriptor);
		return new PublishPostRequest(index, id, contentSource, content, fileList, customTags, tags, locationInfo, serialNumber, alertTime, videoMode, link);
	}
	
	@Override
	public SerialDescriptor getDescriptor() {
		return descriptor;
	}
	
	@Override
	public KSerializer[] childSerializers() {
		KSerializerLike[] kSerializerLike = PublishPostRequest.lazySerializers;
		StringSerializer obj = StringSerializer.INSTANCE;
		// The order must match the descriptor; every element except contentSource, content and the
		// three lists is wrapped by NullableSerializer2.d.
		return new KSerializer[] {NullableSerializer2.d(obj), obj, obj, (KSerializer)kSerializerLike[3].getValue(), (KSerializer)kSerializerLike[4].getValue(), (KSerializer)kSerializerLike[5].getValue(), NullableSerializer2.d(PublishLocationInfoSerializer.INSTANCE), NullableSerializer2.d(obj), NullableSerializer2.d(LongSerializer.INSTANCE), NullableSerializer2.d(obj), NullableSerializer2.d(LocationSerializer.INSTANCE)};
	}
}

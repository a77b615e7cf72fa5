/*
 * Describes the three fields of an inference log event for a protobuf-style encoder: the common
 * log event, the image info and the detector options. Each field gets a fixed tag when the class
 * loads.
 */
package unnamed;

import java.io.IOException;

/** Encoder for inference log events. */
public final class InferenceLogEncoder implements ObjectEncoder {
  /**
   * Has no per-instance state, so one shared instance serves every caller.
   */
  public static final InferenceLogEncoder INSTANCE = new InferenceLogEncoder();
  public static final FieldDescriptor inferenceCommonLogEventDescriptor;
  public static final FieldDescriptor imageInfoDescriptor;
  public static final FieldDescriptor detectorOptionsDescriptor;

  static {
    // Each descriptor pairs a field name with a protobuf tag. The tags 1, 2 and 3 identify the
    // fields on the wire, so they must stay unique and must not change once data has been written.
    FieldDescriptor.Builder inferenceCommonLogEventBuilder = FieldDescriptor.builder("inferenceCommonLogEvent");
    ProtobufTagBuilder inferenceCommonLogEventTag = new ProtobufTagBuilder();
    inferenceCommonLogEventTag.tag(1);
    inferenceCommonLogEventDescriptor =
        inferenceCommonLogEventBuilder.withProperty(inferenceCommonLogEventTag.build()).build();
    FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
    ProtobufTagBuilder imageInfoTag = new ProtobufTagBuilder();
    imageInfoTag.tag(2);
    imageInfoDescriptor = imageInfoBuilder.withProperty(imageInfoTag.build()).build();
    FieldDescriptor.Builder detectorOptionsBuilder = FieldDescriptor.builder("detectorOptions");
    ProtobufTagBuilder detectorOptionsTag = new ProtobufTagBuilder();
    detectorOptionsTag.tag(3);
    detectorOptionsDescriptor = detectorOptionsBuilder.withProperty(detectorOptionsTag.build()).build();
  }

  @Override
  public void encode(Object obj, Object obj2) throws IOException {
    // Both arguments are cast before use, so passing objects of other types throws
    // ClassCastException.
    InferenceLogEvent inferenceLog = (InferenceLogEvent) obj;
    ObjectEncoderContext inferenceCommonLogEventEncoder = (ObjectEncoderContext) obj2;
    throw null;
  }
}

package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class LocalResourceRequest extends GeneratedMessageLite<LocalResourceRequest, LocalResourceRequest.Builder>
        implements LocalResourceRequestOrBuilder {
  public static final int CONVERSATION_ID_FIELD_NUMBER = 1;
  private String conversationId_ = "";

  public static final int ACTIVITY_ID_FIELD_NUMBER = 2;
  private String activityId_ = "";

  public static final int TARGET_FIELD_NUMBER = 3;
  private String target_ = "";

  public static final int SOURCE_SHA256_FIELD_NUMBER = 4;
  private ByteString sourceSha256_ = ByteString.EMPTY;

  public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 5;
  private String agentInstanceId_ = "";

  public static final int ATTACHMENT_RESOURCE_ID_FIELD_NUMBER = 6;
  private String attachmentResourceId_ = "";

  private LocalResourceRequest() {}

@Override
  public String getConversationId() {
    return conversationId_;
  }

  @Override
  public ByteString getConversationIdBytes() {
    return ByteString.copyFromUtf8(conversationId_);
  }

  private void setConversationId(String value) {
    java.lang.Class<?> valueClass = value.getClass();
    
    conversationId_ = value;
  }

  private void clearConversationId() {

    conversationId_ = getDefaultInstance().getConversationId();
  }

  private void setConversationIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      conversationId_ = value.toStringUtf8();
  }

@Override
  public String getActivityId() {
    return activityId_;
  }

  @Override
  public ByteString getActivityIdBytes() {
    return ByteString.copyFromUtf8(activityId_);
  }

  private void setActivityId(String value) {
    java.lang.Class<?> valueClass = value.getClass();
    
    activityId_ = value;
  }

  private void clearActivityId() {

    activityId_ = getDefaultInstance().getActivityId();
  }

  private void setActivityIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      activityId_ = value.toStringUtf8();
  }

@Override
  public String getTarget() {
    return target_;
  }

  @Override
  public ByteString getTargetBytes() {
    return ByteString.copyFromUtf8(target_);
  }

  private void setTarget(String value) {
    java.lang.Class<?> valueClass = value.getClass();
    
    target_ = value;
  }

  private void clearTarget() {

    target_ = getDefaultInstance().getTarget();
  }

  private void setTargetBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      target_ = value.toStringUtf8();
  }

@Override
  public ByteString getSourceSha256() {
    return sourceSha256_;
  }

  private void setSourceSha256(ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
    
    sourceSha256_ = value;
  }

  private void clearSourceSha256() {

    sourceSha256_ = getDefaultInstance().getSourceSha256();
  }

@Override
  public String getAgentInstanceId() {
    return agentInstanceId_;
  }

  @Override
  public ByteString getAgentInstanceIdBytes() {
    return ByteString.copyFromUtf8(agentInstanceId_);
  }

  private void setAgentInstanceId(String value) {
    java.lang.Class<?> valueClass = value.getClass();
    
    agentInstanceId_ = value;
  }

  private void clearAgentInstanceId() {

    agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
  }

  private void setAgentInstanceIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      agentInstanceId_ = value.toStringUtf8();
  }

@Override
  public String getAttachmentResourceId() {
    return attachmentResourceId_;
  }

  @Override
  public ByteString getAttachmentResourceIdBytes() {
    return ByteString.copyFromUtf8(attachmentResourceId_);
  }

  private void setAttachmentResourceId(String value) {
    java.lang.Class<?> valueClass = value.getClass();
    
    attachmentResourceId_ = value;
  }

  private void clearAttachmentResourceId() {

    attachmentResourceId_ = getDefaultInstance().getAttachmentResourceId();
  }

  private void setAttachmentResourceIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      attachmentResourceId_ = value.toStringUtf8();
  }

public static LocalResourceRequest parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static LocalResourceRequest parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LocalResourceRequest parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static LocalResourceRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LocalResourceRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static LocalResourceRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LocalResourceRequest parseFrom(InputStream input) throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static LocalResourceRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LocalResourceRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static LocalResourceRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LocalResourceRequest parseFrom(CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static LocalResourceRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(LocalResourceRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }


  public static final class Builder extends
      GeneratedMessageLite.Builder<LocalResourceRequest, Builder> implements
      LocalResourceRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public String getConversationId() {
      return instance.getConversationId();
    }

    @Override
    public ByteString getConversationIdBytes() {
      return instance.getConversationIdBytes();
    }

    public Builder setConversationId(String value) {
      copyOnWrite();
      instance.setConversationId(value);
      return this;
    }

    public Builder clearConversationId() {
      copyOnWrite();
      instance.clearConversationId();
      return this;
    }

    public Builder setConversationIdBytes(ByteString value) {
      copyOnWrite();
      instance.setConversationIdBytes(value);
      return this;
    }

    @Override
    public String getActivityId() {
      return instance.getActivityId();
    }

    @Override
    public ByteString getActivityIdBytes() {
      return instance.getActivityIdBytes();
    }

    public Builder setActivityId(String value) {
      copyOnWrite();
      instance.setActivityId(value);
      return this;
    }

    public Builder clearActivityId() {
      copyOnWrite();
      instance.clearActivityId();
      return this;
    }

    public Builder setActivityIdBytes(ByteString value) {
      copyOnWrite();
      instance.setActivityIdBytes(value);
      return this;
    }

    @Override
    public String getTarget() {
      return instance.getTarget();
    }

    @Override
    public ByteString getTargetBytes() {
      return instance.getTargetBytes();
    }

    public Builder setTarget(String value) {
      copyOnWrite();
      instance.setTarget(value);
      return this;
    }

    public Builder clearTarget() {
      copyOnWrite();
      instance.clearTarget();
      return this;
    }

    public Builder setTargetBytes(ByteString value) {
      copyOnWrite();
      instance.setTargetBytes(value);
      return this;
    }

    @Override
    public ByteString getSourceSha256() {
      return instance.getSourceSha256();
    }

    public Builder setSourceSha256(ByteString value) {
      copyOnWrite();
      instance.setSourceSha256(value);
      return this;
    }

    public Builder clearSourceSha256() {
      copyOnWrite();
      instance.clearSourceSha256();
      return this;
    }

    @Override
    public String getAgentInstanceId() {
      return instance.getAgentInstanceId();
    }

    @Override
    public ByteString getAgentInstanceIdBytes() {
      return instance.getAgentInstanceIdBytes();
    }

    public Builder setAgentInstanceId(String value) {
      copyOnWrite();
      instance.setAgentInstanceId(value);
      return this;
    }

    public Builder clearAgentInstanceId() {
      copyOnWrite();
      instance.clearAgentInstanceId();
      return this;
    }

    public Builder setAgentInstanceIdBytes(ByteString value) {
      copyOnWrite();
      instance.setAgentInstanceIdBytes(value);
      return this;
    }

    @Override
    public String getAttachmentResourceId() {
      return instance.getAttachmentResourceId();
    }

    @Override
    public ByteString getAttachmentResourceIdBytes() {
      return instance.getAttachmentResourceIdBytes();
    }

    public Builder setAttachmentResourceId(String value) {
      copyOnWrite();
      instance.setAttachmentResourceId(value);
      return this;
    }

    public Builder clearAttachmentResourceId() {
      copyOnWrite();
      instance.clearAttachmentResourceId();
      return this;
    }

    public Builder setAttachmentResourceIdBytes(ByteString value) {
      copyOnWrite();
      instance.setAttachmentResourceIdBytes(value);
      return this;
    }
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new LocalResourceRequest();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "conversationId_",
            "activityId_",
            "target_",
            "sourceSha256_",
            "agentInstanceId_",
            "attachmentResourceId_",
          };
          String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0208\u0004\n\u0005\u0208\u0006\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<LocalResourceRequest> parser = PARSER;
        if (parser == null) {
          synchronized (LocalResourceRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<LocalResourceRequest>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    }
    throw new NullPointerException();
  }


  private static final LocalResourceRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new LocalResourceRequest();
    GeneratedMessageLite.registerDefaultInstance(
      LocalResourceRequest.class, DEFAULT_INSTANCE);
  }

  public static LocalResourceRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<LocalResourceRequest> PARSER;

  public static Parser<LocalResourceRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

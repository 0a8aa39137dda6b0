package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

import java.util.List;

public final class Activity extends GeneratedMessageLite<
    Activity, Activity.Builder> implements
    ActivityOrBuilder {
  private Activity() {
    activityId_ = "";
    summary_ = "";
    body_ = "";
    status_ = "";
    clientUserMessageId_ = "";
    attachments_ = emptyProtobufList();
  }
  private int bitField0_;
  public static final int ACTIVITY_ID_FIELD_NUMBER = 1;
  private String activityId_;
  /**
   * <code>string activity_id = 1;</code>
   * @return The activityId.
   */
  @Override
  public String getActivityId() {
    return activityId_;
  }
  /**
   * <code>string activity_id = 1;</code>
   * @return The bytes for activityId.
   */
  @Override
  public com.google.protobuf.ByteString
      getActivityIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(activityId_);
  }
  /**
   * <code>string activity_id = 1;</code>
   * @param value The activityId to set.
   */
  private void setActivityId(
      String value) {
    value.getClass();
  activityId_ = value;
  }
  /**
   * <code>string activity_id = 1;</code>
   */
  private void clearActivityId() {
    activityId_ = getDefaultInstance().getActivityId();
  }
  /**
   * <code>string activity_id = 1;</code>
   * @param value The bytes for activityId to set.
   */
  private void setActivityIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    activityId_ = value.toStringUtf8();
  }

  public static final int KIND_FIELD_NUMBER = 2;
  private int kind_;
  /**
   * <code>ActivityKind kind = 2;</code>
   * @return The enum numeric value on the wire for kind.
   */
  @Override
  public int getKindValue() {
    return kind_;
  }
  /**
   * <code>ActivityKind kind = 2;</code>
   * @return The kind.
   */
  @Override
  public ActivityKind getKind() {
    ActivityKind result = ActivityKind.forNumber(kind_);
    return result == null ? ActivityKind.UNRECOGNIZED : result;
  }
  /**
   * <code>ActivityKind kind = 2;</code>
   * @param value The enum numeric value on the wire for kind to set.
   */
  private void setKindValue(int value) {
    kind_ = value;
  }
  /**
   * <code>ActivityKind kind = 2;</code>
   * @param value The kind to set.
   */
  private void setKind(ActivityKind value) {
    kind_ = value.getNumber();
  }
  /**
   * <code>ActivityKind kind = 2;</code>
   */
  private void clearKind() {
    kind_ = 0;
  }

  public static final int ROLE_FIELD_NUMBER = 3;
  private int role_;
  /**
   * <code>ActorRole role = 3;</code>
   * @return The enum numeric value on the wire for role.
   */
  @Override
  public int getRoleValue() {
    return role_;
  }
  /**
   * <code>ActorRole role = 3;</code>
   * @return The role.
   */
  @Override
  public ActorRole getRole() {
    ActorRole result = ActorRole.forNumber(role_);
    return result == null ? ActorRole.UNRECOGNIZED : result;
  }
  /**
   * <code>ActorRole role = 3;</code>
   * @param value The enum numeric value on the wire for role to set.
   */
  private void setRoleValue(int value) {
    role_ = value;
  }
  /**
   * <code>ActorRole role = 3;</code>
   * @param value The role to set.
   */
  private void setRole(ActorRole value) {
    role_ = value.getNumber();
  }
  /**
   * <code>ActorRole role = 3;</code>
   */
  private void clearRole() {
    role_ = 0;
  }

  public static final int SUMMARY_FIELD_NUMBER = 4;
  private String summary_;
  /**
   * <code>string summary = 4;</code>
   * @return The summary.
   */
  @Override
  public String getSummary() {
    return summary_;
  }
  /**
   * <code>string summary = 4;</code>
   * @return The bytes for summary.
   */
  @Override
  public com.google.protobuf.ByteString
      getSummaryBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(summary_);
  }
  /**
   * <code>string summary = 4;</code>
   * @param value The summary to set.
   */
  private void setSummary(
      String value) {
    value.getClass();
  summary_ = value;
  }
  /**
   * <code>string summary = 4;</code>
   */
  private void clearSummary() {
    summary_ = getDefaultInstance().getSummary();
  }
  /**
   * <code>string summary = 4;</code>
   * @param value The bytes for summary to set.
   */
  private void setSummaryBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    summary_ = value.toStringUtf8();
  }

  public static final int BODY_FIELD_NUMBER = 5;
  private String body_;
  /**
   * <code>string body = 5;</code>
   * @return The body.
   */
  @Override
  public String getBody() {
    return body_;
  }
  /**
   * <code>string body = 5;</code>
   * @return The bytes for body.
   */
  @Override
  public com.google.protobuf.ByteString
      getBodyBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(body_);
  }
  /**
   * <code>string body = 5;</code>
   * @param value The body to set.
   */
  private void setBody(
      String value) {
    value.getClass();
  body_ = value;
  }
  /**
   * <code>string body = 5;</code>
   */
  private void clearBody() {
    body_ = getDefaultInstance().getBody();
  }
  /**
   * <code>string body = 5;</code>
   * @param value The bytes for body to set.
   */
  private void setBodyBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    body_ = value.toStringUtf8();
  }

  public static final int CONTENT_FIELD_NUMBER = 6;
  private ContentRef content_;
  /**
   * <code>ContentRef content = 6;</code>
   */
  @Override
  public boolean hasContent() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>ContentRef content = 6;</code>
   */
  @Override
  public ContentRef getContent() {
    return content_ == null ? ContentRef.getDefaultInstance() : content_;
  }
  /**
   * <code>ContentRef content = 6;</code>
   */
  private void setContent(ContentRef value) {
    value.getClass();
  content_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>ContentRef content = 6;</code>
   */
  private void mergeContent(ContentRef value) {
    value.getClass();
  if (content_ != null &&
        content_ != ContentRef.getDefaultInstance()) {
      content_ =
        ContentRef.newBuilder(content_).mergeFrom(value).buildPartial();
    } else {
      content_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>ContentRef content = 6;</code>
   */
  private void clearContent() {  content_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int STATUS_FIELD_NUMBER = 7;
  private String status_;
  /**
   * <code>string status = 7;</code>
   * @return The status.
   */
  @Override
  public String getStatus() {
    return status_;
  }
  /**
   * <code>string status = 7;</code>
   * @return The bytes for status.
   */
  @Override
  public com.google.protobuf.ByteString
      getStatusBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(status_);
  }
  /**
   * <code>string status = 7;</code>
   * @param value The status to set.
   */
  private void setStatus(
      String value) {
    value.getClass();
  status_ = value;
  }
  /**
   * <code>string status = 7;</code>
   */
  private void clearStatus() {
    status_ = getDefaultInstance().getStatus();
  }
  /**
   * <code>string status = 7;</code>
   * @param value The bytes for status to set.
   */
  private void setStatusBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    status_ = value.toStringUtf8();
  }

  public static final int OBSERVED_AT_UNIX_MS_FIELD_NUMBER = 8;
  private long observedAtUnixMs_;
  /**
   * <code>int64 observed_at_unix_ms = 8;</code>
   * @return The observedAtUnixMs.
   */
  @Override
  public long getObservedAtUnixMs() {
    return observedAtUnixMs_;
  }
  /**
   * <code>int64 observed_at_unix_ms = 8;</code>
   * @param value The observedAtUnixMs to set.
   */
  private void setObservedAtUnixMs(long value) {
    
    observedAtUnixMs_ = value;
  }
  /**
   * <code>int64 observed_at_unix_ms = 8;</code>
   */
  private void clearObservedAtUnixMs() {

    observedAtUnixMs_ = 0L;
  }

  public static final int CLIENT_USER_MESSAGE_ID_FIELD_NUMBER = 9;
  private String clientUserMessageId_;
  /**
   * <code>string client_user_message_id = 9;</code>
   * @return The clientUserMessageId.
   */
  @Override
  public String getClientUserMessageId() {
    return clientUserMessageId_;
  }
  /**
   * <code>string client_user_message_id = 9;</code>
   * @return The bytes for clientUserMessageId.
   */
  @Override
  public com.google.protobuf.ByteString
      getClientUserMessageIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(clientUserMessageId_);
  }
  /**
   * <code>string client_user_message_id = 9;</code>
   * @param value The clientUserMessageId to set.
   */
  private void setClientUserMessageId(
      String value) {
    value.getClass();
  clientUserMessageId_ = value;
  }
  /**
   * <code>string client_user_message_id = 9;</code>
   */
  private void clearClientUserMessageId() {
    clientUserMessageId_ = getDefaultInstance().getClientUserMessageId();
  }
  /**
   * <code>string client_user_message_id = 9;</code>
   * @param value The bytes for clientUserMessageId to set.
   */
  private void setClientUserMessageIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    clientUserMessageId_ = value.toStringUtf8();
  }

  public static final int ATTACHMENTS_FIELD_NUMBER = 10;
  private Internal.ProtobufList<AttachmentMetadata> attachments_;
  /**
   * <code>repeated AttachmentMetadata attachments = 10;</code>
   */
  @Override
  public List<AttachmentMetadata> getAttachmentsList() {
    return attachments_;
  }
  /**
   * <code>repeated AttachmentMetadata attachments = 10;</code>
   */
  public List<? extends AttachmentMetadataOrBuilder>
      getAttachmentsOrBuilderList() {
    return attachments_;
  }
  /**
   * <code>repeated AttachmentMetadata attachments = 10;</code>
   */
  @Override
  public int getAttachmentsCount() {
    return attachments_.size();
  }
  /**
   * <code>repeated AttachmentMetadata attachments = 10;</code>
   */
  @Override
  public AttachmentMetadata getAttachments(int index) {
    return attachments_.get(index);
  }
  /**
   * <code>repeated AttachmentMetadata attachments = 10;</code>
   */
  public AttachmentMetadataOrBuilder getAttachmentsOrBuilder(
      int index) {
    return attachments_.get(index);
  }
  private void ensureAttachmentsIsMutable() {
    Internal.ProtobufList<AttachmentMetadata> tmp = attachments_;
    if (!tmp.isModifiable()) {
      attachments_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated AttachmentMetadata attachments = 10;</code>
   */
  private void setAttachments(
      int index, AttachmentMetadata value) {
    value.getClass();
  ensureAttachmentsIsMutable();
    attachments_.set(index, value);
  }
  /**
   * <code>repeated AttachmentMetadata attachments = 10;</code>
   */
  private void addAttachments(AttachmentMetadata value) {
    value.getClass();
  ensureAttachmentsIsMutable();
    attachments_.add(value);
  }
  /**
   * <code>repeated AttachmentMetadata attachments = 10;</code>
   */
  private void addAttachments(
      int index, AttachmentMetadata value) {
    value.getClass();
  ensureAttachmentsIsMutable();
    attachments_.add(index, value);
  }
  /**
   * <code>repeated AttachmentMetadata attachments = 10;</code>
   */
  private void addAllAttachments(
      Iterable<? extends AttachmentMetadata> values) {
    ensureAttachmentsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, attachments_);
  }
  /**
   * <code>repeated AttachmentMetadata attachments = 10;</code>
   */
  private void clearAttachments() {
    attachments_ = emptyProtobufList();
  }
  /**
   * <code>repeated AttachmentMetadata attachments = 10;</code>
   */
  private void removeAttachments(int index) {
    ensureAttachmentsIsMutable();
    attachments_.remove(index);
  }

  public static Activity parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Activity parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Activity parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Activity parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Activity parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Activity parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Activity parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Activity parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Activity parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Activity parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Activity parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Activity parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(Activity prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code Activity}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        Activity, Builder> implements
      ActivityOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.Activity.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string activity_id = 1;</code>
     * @return The activityId.
     */
    @Override
    public String getActivityId() {
      return instance.getActivityId();
    }
    /**
     * <code>string activity_id = 1;</code>
     * @return The bytes for activityId.
     */
    @Override
    public com.google.protobuf.ByteString
        getActivityIdBytes() {
      return instance.getActivityIdBytes();
    }
    /**
     * <code>string activity_id = 1;</code>
     * @param value The activityId to set.
     * @return This builder for chaining.
     */
    public Builder setActivityId(
        String value) {
      copyOnWrite();
      instance.setActivityId(value);
      return this;
    }
    /**
     * <code>string activity_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearActivityId() {
      copyOnWrite();
      instance.clearActivityId();
      return this;
    }
    /**
     * <code>string activity_id = 1;</code>
     * @param value The bytes for activityId to set.
     * @return This builder for chaining.
     */
    public Builder setActivityIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setActivityIdBytes(value);
      return this;
    }

    /**
     * <code>ActivityKind kind = 2;</code>
     * @return The enum numeric value on the wire for kind.
     */
    @Override
    public int getKindValue() {
      return instance.getKindValue();
    }
    /**
     * <code>ActivityKind kind = 2;</code>
     * @param value The enum numeric value on the wire for kind to set.
     * @return This builder for chaining.
     */
    public Builder setKindValue(int value) {
      copyOnWrite();
      instance.setKindValue(value);
      return this;
    }
    /**
     * <code>ActivityKind kind = 2;</code>
     * @return The kind.
     */
    @Override
    public ActivityKind getKind() {
      return instance.getKind();
    }
    /**
     * <code>ActivityKind kind = 2;</code>
     * @param value The kind to set.
     * @return This builder for chaining.
     */
    public Builder setKind(ActivityKind value) {
      copyOnWrite();
      instance.setKind(value);
      return this;
    }
    /**
     * <code>ActivityKind kind = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearKind() {
      copyOnWrite();
      instance.clearKind();
      return this;
    }

    /**
     * <code>ActorRole role = 3;</code>
     * @return The enum numeric value on the wire for role.
     */
    @Override
    public int getRoleValue() {
      return instance.getRoleValue();
    }
    /**
     * <code>ActorRole role = 3;</code>
     * @param value The enum numeric value on the wire for role to set.
     * @return This builder for chaining.
     */
    public Builder setRoleValue(int value) {
      copyOnWrite();
      instance.setRoleValue(value);
      return this;
    }
    /**
     * <code>ActorRole role = 3;</code>
     * @return The role.
     */
    @Override
    public ActorRole getRole() {
      return instance.getRole();
    }
    /**
     * <code>ActorRole role = 3;</code>
     * @param value The role to set.
     * @return This builder for chaining.
     */
    public Builder setRole(ActorRole value) {
      copyOnWrite();
      instance.setRole(value);
      return this;
    }
    /**
     * <code>ActorRole role = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearRole() {
      copyOnWrite();
      instance.clearRole();
      return this;
    }

    /**
     * <code>string summary = 4;</code>
     * @return The summary.
     */
    @Override
    public String getSummary() {
      return instance.getSummary();
    }
    /**
     * <code>string summary = 4;</code>
     * @return The bytes for summary.
     */
    @Override
    public com.google.protobuf.ByteString
        getSummaryBytes() {
      return instance.getSummaryBytes();
    }
    /**
     * <code>string summary = 4;</code>
     * @param value The summary to set.
     * @return This builder for chaining.
     */
    public Builder setSummary(
        String value) {
      copyOnWrite();
      instance.setSummary(value);
      return this;
    }
    /**
     * <code>string summary = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearSummary() {
      copyOnWrite();
      instance.clearSummary();
      return this;
    }
    /**
     * <code>string summary = 4;</code>
     * @param value The bytes for summary to set.
     * @return This builder for chaining.
     */
    public Builder setSummaryBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSummaryBytes(value);
      return this;
    }

    /**
     * <code>string body = 5;</code>
     * @return The body.
     */
    @Override
    public String getBody() {
      return instance.getBody();
    }
    /**
     * <code>string body = 5;</code>
     * @return The bytes for body.
     */
    @Override
    public com.google.protobuf.ByteString
        getBodyBytes() {
      return instance.getBodyBytes();
    }
    /**
     * <code>string body = 5;</code>
     * @param value The body to set.
     * @return This builder for chaining.
     */
    public Builder setBody(
        String value) {
      copyOnWrite();
      instance.setBody(value);
      return this;
    }
    /**
     * <code>string body = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearBody() {
      copyOnWrite();
      instance.clearBody();
      return this;
    }
    /**
     * <code>string body = 5;</code>
     * @param value The bytes for body to set.
     * @return This builder for chaining.
     */
    public Builder setBodyBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setBodyBytes(value);
      return this;
    }

    /**
     * <code>ContentRef content = 6;</code>
     */
    @Override
    public boolean hasContent() {
      return instance.hasContent();
    }
    /**
     * <code>ContentRef content = 6;</code>
     */
    @Override
    public ContentRef getContent() {
      return instance.getContent();
    }
    /**
     * <code>ContentRef content = 6;</code>
     */
    public Builder setContent(ContentRef value) {
      copyOnWrite();
      instance.setContent(value);
      return this;
      }
    /**
     * <code>ContentRef content = 6;</code>
     */
    public Builder setContent(
        ContentRef.Builder builderForValue) {
      copyOnWrite();
      instance.setContent(builderForValue.build());
      return this;
    }
    /**
     * <code>ContentRef content = 6;</code>
     */
    public Builder mergeContent(ContentRef value) {
      copyOnWrite();
      instance.mergeContent(value);
      return this;
    }
    /**
     * <code>ContentRef content = 6;</code>
     */
    public Builder clearContent() {  copyOnWrite();
      instance.clearContent();
      return this;
    }

    /**
     * <code>string status = 7;</code>
     * @return The status.
     */
    @Override
    public String getStatus() {
      return instance.getStatus();
    }
    /**
     * <code>string status = 7;</code>
     * @return The bytes for status.
     */
    @Override
    public com.google.protobuf.ByteString
        getStatusBytes() {
      return instance.getStatusBytes();
    }
    /**
     * <code>string status = 7;</code>
     * @param value The status to set.
     * @return This builder for chaining.
     */
    public Builder setStatus(
        String value) {
      copyOnWrite();
      instance.setStatus(value);
      return this;
    }
    /**
     * <code>string status = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearStatus() {
      copyOnWrite();
      instance.clearStatus();
      return this;
    }
    /**
     * <code>string status = 7;</code>
     * @param value The bytes for status to set.
     * @return This builder for chaining.
     */
    public Builder setStatusBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setStatusBytes(value);
      return this;
    }

    /**
     * <code>int64 observed_at_unix_ms = 8;</code>
     * @return The observedAtUnixMs.
     */
    @Override
    public long getObservedAtUnixMs() {
      return instance.getObservedAtUnixMs();
    }
    /**
     * <code>int64 observed_at_unix_ms = 8;</code>
     * @param value The observedAtUnixMs to set.
     * @return This builder for chaining.
     */
    public Builder setObservedAtUnixMs(long value) {
      copyOnWrite();
      instance.setObservedAtUnixMs(value);
      return this;
    }
    /**
     * <code>int64 observed_at_unix_ms = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearObservedAtUnixMs() {
      copyOnWrite();
      instance.clearObservedAtUnixMs();
      return this;
    }

    /**
     * <code>string client_user_message_id = 9;</code>
     * @return The clientUserMessageId.
     */
    @Override
    public String getClientUserMessageId() {
      return instance.getClientUserMessageId();
    }
    /**
     * <code>string client_user_message_id = 9;</code>
     * @return The bytes for clientUserMessageId.
     */
    @Override
    public com.google.protobuf.ByteString
        getClientUserMessageIdBytes() {
      return instance.getClientUserMessageIdBytes();
    }
    /**
     * <code>string client_user_message_id = 9;</code>
     * @param value The clientUserMessageId to set.
     * @return This builder for chaining.
     */
    public Builder setClientUserMessageId(
        String value) {
      copyOnWrite();
      instance.setClientUserMessageId(value);
      return this;
    }
    /**
     * <code>string client_user_message_id = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearClientUserMessageId() {
      copyOnWrite();
      instance.clearClientUserMessageId();
      return this;
    }
    /**
     * <code>string client_user_message_id = 9;</code>
     * @param value The bytes for clientUserMessageId to set.
     * @return This builder for chaining.
     */
    public Builder setClientUserMessageIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setClientUserMessageIdBytes(value);
      return this;
    }

    /**
     * <code>repeated AttachmentMetadata attachments = 10;</code>
     */
    @Override
    public List<AttachmentMetadata> getAttachmentsList() {
      return java.util.Collections.unmodifiableList(
          instance.getAttachmentsList());
    }
    /**
     * <code>repeated AttachmentMetadata attachments = 10;</code>
     */
    @Override
    public int getAttachmentsCount() {
      return instance.getAttachmentsCount();
    }/**
     * <code>repeated AttachmentMetadata attachments = 10;</code>
     */
    @Override
    public AttachmentMetadata getAttachments(int index) {
      return instance.getAttachments(index);
    }
    /**
     * <code>repeated AttachmentMetadata attachments = 10;</code>
     */
    public Builder setAttachments(
        int index, AttachmentMetadata value) {
      copyOnWrite();
      instance.setAttachments(index, value);
      return this;
    }
    /**
     * <code>repeated AttachmentMetadata attachments = 10;</code>
     */
    public Builder setAttachments(
        int index, AttachmentMetadata.Builder builderForValue) {
      copyOnWrite();
      instance.setAttachments(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated AttachmentMetadata attachments = 10;</code>
     */
    public Builder addAttachments(AttachmentMetadata value) {
      copyOnWrite();
      instance.addAttachments(value);
      return this;
    }
    /**
     * <code>repeated AttachmentMetadata attachments = 10;</code>
     */
    public Builder addAttachments(
        int index, AttachmentMetadata value) {
      copyOnWrite();
      instance.addAttachments(index, value);
      return this;
    }
    /**
     * <code>repeated AttachmentMetadata attachments = 10;</code>
     */
    public Builder addAttachments(
        AttachmentMetadata.Builder builderForValue) {
      copyOnWrite();
      instance.addAttachments(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated AttachmentMetadata attachments = 10;</code>
     */
    public Builder addAttachments(
        int index, AttachmentMetadata.Builder builderForValue) {
      copyOnWrite();
      instance.addAttachments(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated AttachmentMetadata attachments = 10;</code>
     */
    public Builder addAllAttachments(
        Iterable<? extends AttachmentMetadata> values) {
      copyOnWrite();
      instance.addAllAttachments(values);
      return this;
    }
    /**
     * <code>repeated AttachmentMetadata attachments = 10;</code>
     */
    public Builder clearAttachments() {
      copyOnWrite();
      instance.clearAttachments();
      return this;
    }
    /**
     * <code>repeated AttachmentMetadata attachments = 10;</code>
     */
    public Builder removeAttachments(int index) {
      copyOnWrite();
      instance.removeAttachments(index);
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
        return new Activity();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "activityId_",
            "kind_",
            "role_",
            "summary_",
            "body_",
            "content_",
            "status_",
            "observedAtUnixMs_",
            "clientUserMessageId_",
            "attachments_",
            AttachmentMetadata.class,
          };
          // Field layout descriptor read by the protobuf lite runtime.
          String info =
              "\u0000\n\u0000\u0001\u0001\n\n\u0000\u0001\u0000\u0001Ȉ\u0002\f\u0003" +
              "\f\u0004Ȉ\u0005Ȉ\u0006\u1009\u0000\u0007Ȉ\b\u0002\tȈ\n\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Activity> parser = PARSER;
        if (parser == null) {
          synchronized (Activity.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Activity>(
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


  private static final Activity DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new Activity();
    GeneratedMessageLite.registerDefaultInstance(
      Activity.class, DEFAULT_INSTANCE);
  }

  public static Activity getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Activity> PARSER;

  public static com.google.protobuf.Parser<Activity> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

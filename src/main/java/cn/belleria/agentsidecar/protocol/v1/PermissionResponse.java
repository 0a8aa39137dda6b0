package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class PermissionResponse extends
    GeneratedMessageLite<
        PermissionResponse, PermissionResponse.Builder> implements
    PermissionResponseOrBuilder {
  private PermissionResponse() {
    decisionOptionId_ = "";
    selectedReviewItemIds_ = emptyProtobufList();
  }
  public static final int ALLOW_FIELD_NUMBER = 1;
  private boolean allow_;
  /**
   * <code>bool allow = 1;</code>
   * @return The allow.
   */
  @java.lang.Override
  public boolean getAllow() {
    return allow_;
  }
  /**
   * <code>bool allow = 1;</code>
   * @param value The allow to set.
   */
  private void setAllow(boolean value) {

    allow_ = value;
  }
  /**
   * <code>bool allow = 1;</code>
   */
  private void clearAllow() {

    allow_ = false;
  }

  public static final int SCOPE_FIELD_NUMBER = 2;
  private int scope_;
  /**
   * @return The enum numeric value on the wire for scope.
   */
  @java.lang.Override
  public int getScopeValue() {
    return scope_;
  }
  /**
   * @return The scope.
   */
  @java.lang.Override
  public PermissionScope getScope() {
    PermissionScope result = PermissionScope.forNumber(scope_);
    return result == null ? PermissionScope.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for scope to set.
   */
  private void setScopeValue(int value) {
      scope_ = value;
  }
  /**
   * @param value The scope to set.
   */
  private void setScope(PermissionScope value) {
    scope_ = value.getNumber();

  }
  private void clearScope() {

    scope_ = 0;
  }

  public static final int DECISION_OPTION_ID_FIELD_NUMBER = 3;
  private String decisionOptionId_;
  /**
   * <code>string decision_option_id = 3;</code>
   * @return The decisionOptionId.
   */
  @java.lang.Override
  public String getDecisionOptionId() {
    return decisionOptionId_;
  }
  /**
   * <code>string decision_option_id = 3;</code>
   * @return The bytes for decisionOptionId.
   */
  @java.lang.Override
  public ByteString
      getDecisionOptionIdBytes() {
    return ByteString.copyFromUtf8(decisionOptionId_);
  }
  /**
   * <code>string decision_option_id = 3;</code>
   * @param value The decisionOptionId to set.
   */
  private void setDecisionOptionId(
      String value) {
    value.getClass();

    decisionOptionId_ = value;
  }
  /**
   * <code>string decision_option_id = 3;</code>
   */
  private void clearDecisionOptionId() {

    decisionOptionId_ = getDefaultInstance().getDecisionOptionId();
  }
  /**
   * <code>string decision_option_id = 3;</code>
   * @param value The bytes for decisionOptionId to set.
   */
  private void setDecisionOptionIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    decisionOptionId_ = value.toStringUtf8();

  }

  public static final int SELECTED_REVIEW_ITEM_IDS_FIELD_NUMBER = 4;
  private Internal.ProtobufList<String> selectedReviewItemIds_;
  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   * @return A list containing the selectedReviewItemIds.
   */
  @java.lang.Override
  public List<String>
      getSelectedReviewItemIdsList() {
    return selectedReviewItemIds_;
  }
  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   * @return The count of selectedReviewItemIds.
   */
  @java.lang.Override
  public int getSelectedReviewItemIdsCount() {
    return selectedReviewItemIds_.size();
  }
  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   * @param index The index of the element to return.
   * @return The selectedReviewItemIds at the given index.
   */
  @java.lang.Override
  public String getSelectedReviewItemIds(int index) {
    return selectedReviewItemIds_.get(index);
  }
  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   * @param index The index of the value to return.
   * @return The bytes of the selectedReviewItemIds at the given index.
   */
  @java.lang.Override
  public ByteString
      getSelectedReviewItemIdsBytes(int index) {
    return ByteString.copyFromUtf8(
        selectedReviewItemIds_.get(index));
  }
  private void ensureSelectedReviewItemIdsIsMutable() {
    Internal.ProtobufList<String> tmp = selectedReviewItemIds_;
    if (!tmp.isModifiable()) {
      selectedReviewItemIds_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   * @param index The index to set the value at.
   * @param value The selectedReviewItemIds to set.
   */
  private void setSelectedReviewItemIds(
      int index, String value) {
    value.getClass();
  ensureSelectedReviewItemIdsIsMutable();
    selectedReviewItemIds_.set(index, value);
  }
  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   * @param value The selectedReviewItemIds to add.
   */
  private void addSelectedReviewItemIds(
      String value) {
    value.getClass();
  ensureSelectedReviewItemIdsIsMutable();
    selectedReviewItemIds_.add(value);
  }
  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   * @param values The selectedReviewItemIds to add.
   */
  private void addAllSelectedReviewItemIds(
      Iterable<String> values) {
    ensureSelectedReviewItemIdsIsMutable();
    AbstractMessageLite.addAll(
        values, selectedReviewItemIds_);
  }
  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   */
  private void clearSelectedReviewItemIds() {
    selectedReviewItemIds_ = emptyProtobufList();
  }
  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   * @param value The bytes of the selectedReviewItemIds to add.
   */
  private void addSelectedReviewItemIdsBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    ensureSelectedReviewItemIdsIsMutable();
    selectedReviewItemIds_.add(value.toStringUtf8());
  }

  public static PermissionResponse parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PermissionResponse parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PermissionResponse parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PermissionResponse parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PermissionResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PermissionResponse parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PermissionResponse parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PermissionResponse parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PermissionResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static PermissionResponse parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PermissionResponse parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PermissionResponse parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(PermissionResponse prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        PermissionResponse, Builder> implements
      PermissionResponseOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.PermissionResponse.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>bool allow = 1;</code>
     * @return The allow.
     */
    @java.lang.Override
    public boolean getAllow() {
      return instance.getAllow();
    }
    /**
     * <code>bool allow = 1;</code>
     * @param value The allow to set.
     * @return This builder for chaining.
     */
    public Builder setAllow(boolean value) {
      copyOnWrite();
      instance.setAllow(value);
      return this;
    }
    /**
     * <code>bool allow = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearAllow() {
      copyOnWrite();
      instance.clearAllow();
      return this;
    }

    /**
     * @return The enum numeric value on the wire for scope.
     */
    @java.lang.Override
    public int getScopeValue() {
      return instance.getScopeValue();
    }
    /**
     * @param value The enum numeric value on the wire for scope to set.
     * @return This builder for chaining.
     */
    public Builder setScopeValue(int value) {
      copyOnWrite();
      instance.setScopeValue(value);
      return this;
    }
    /**
     * @return The scope.
     */
    @java.lang.Override
    public PermissionScope getScope() {
      return instance.getScope();
    }
    /**
     * @param value The scope to set.
     * @return This builder for chaining.
     */
    public Builder setScope(PermissionScope value) {
      copyOnWrite();
      instance.setScope(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearScope() {
      copyOnWrite();
      instance.clearScope();
      return this;
    }

    /**
     * <code>string decision_option_id = 3;</code>
     * @return The decisionOptionId.
     */
    @java.lang.Override
    public String getDecisionOptionId() {
      return instance.getDecisionOptionId();
    }
    /**
     * <code>string decision_option_id = 3;</code>
     * @return The bytes for decisionOptionId.
     */
    @java.lang.Override
    public ByteString
        getDecisionOptionIdBytes() {
      return instance.getDecisionOptionIdBytes();
    }
    /**
     * <code>string decision_option_id = 3;</code>
     * @param value The decisionOptionId to set.
     * @return This builder for chaining.
     */
    public Builder setDecisionOptionId(
        String value) {
      copyOnWrite();
      instance.setDecisionOptionId(value);
      return this;
    }
    /**
     * <code>string decision_option_id = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearDecisionOptionId() {
      copyOnWrite();
      instance.clearDecisionOptionId();
      return this;
    }
    /**
     * <code>string decision_option_id = 3;</code>
     * @param value The bytes for decisionOptionId to set.
     * @return This builder for chaining.
     */
    public Builder setDecisionOptionIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setDecisionOptionIdBytes(value);
      return this;
    }

    /**
     * <code>repeated string selected_review_item_ids = 4;</code>
     * @return A list containing the selectedReviewItemIds.
     */
    @java.lang.Override
    public List<String>
        getSelectedReviewItemIdsList() {
      return Collections.unmodifiableList(
          instance.getSelectedReviewItemIdsList());
    }
    /**
     * <code>repeated string selected_review_item_ids = 4;</code>
     * @return The count of selectedReviewItemIds.
     */
    @java.lang.Override
    public int getSelectedReviewItemIdsCount() {
      return instance.getSelectedReviewItemIdsCount();
    }
    /**
     * <code>repeated string selected_review_item_ids = 4;</code>
     * @param index The index of the element to return.
     * @return The selectedReviewItemIds at the given index.
     */
    @java.lang.Override
    public String getSelectedReviewItemIds(int index) {
      return instance.getSelectedReviewItemIds(index);
    }
    /**
     * <code>repeated string selected_review_item_ids = 4;</code>
     * @param index The index of the value to return.
     * @return The bytes of the selectedReviewItemIds at the given index.
     */
    @java.lang.Override
    public ByteString
        getSelectedReviewItemIdsBytes(int index) {
      return instance.getSelectedReviewItemIdsBytes(index);
    }
    /**
     * <code>repeated string selected_review_item_ids = 4;</code>
     * @param index The index to set the value at.
     * @param value The selectedReviewItemIds to set.
     * @return This builder for chaining.
     */
    public Builder setSelectedReviewItemIds(
        int index, String value) {
      copyOnWrite();
      instance.setSelectedReviewItemIds(index, value);
      return this;
    }
    /**
     * <code>repeated string selected_review_item_ids = 4;</code>
     * @param value The selectedReviewItemIds to add.
     * @return This builder for chaining.
     */
    public Builder addSelectedReviewItemIds(
        String value) {
      copyOnWrite();
      instance.addSelectedReviewItemIds(value);
      return this;
    }
    /**
     * <code>repeated string selected_review_item_ids = 4;</code>
     * @param values The selectedReviewItemIds to add.
     * @return This builder for chaining.
     */
    public Builder addAllSelectedReviewItemIds(
        Iterable<String> values) {
      copyOnWrite();
      instance.addAllSelectedReviewItemIds(values);
      return this;
    }
    /**
     * <code>repeated string selected_review_item_ids = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearSelectedReviewItemIds() {
      copyOnWrite();
      instance.clearSelectedReviewItemIds();
      return this;
    }
    /**
     * <code>repeated string selected_review_item_ids = 4;</code>
     * @param value The bytes of the selectedReviewItemIds to add.
     * @return This builder for chaining.
     */
    public Builder addSelectedReviewItemIdsBytes(
        ByteString value) {
      copyOnWrite();
      instance.addSelectedReviewItemIdsBytes(value);
      return this;
    }

  }
  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new PermissionResponse();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "allow_",
            "scope_",
            "decisionOptionId_",
            "selectedReviewItemIds_",
          };
          String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000" +
              "\u0001\u0007\u0002\f\u0003\u0208\u0004\u021a";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<PermissionResponse> parser = PARSER;
        if (parser == null) {
          synchronized (PermissionResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<PermissionResponse>(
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
    default:
      throw new NullPointerException();
    }
  }


  private static final PermissionResponse DEFAULT_INSTANCE;
  static {
    PermissionResponse defaultInstance = new PermissionResponse();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      PermissionResponse.class, defaultInstance);
  }

  public static PermissionResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<PermissionResponse> PARSER;

  public static Parser<PermissionResponse> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

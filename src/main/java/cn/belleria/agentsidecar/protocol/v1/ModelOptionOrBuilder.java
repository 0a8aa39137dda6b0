package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by ModelOption and its Builder, so code can read either without building
 * first. String getters never return null: fields start as "" and the setters reject null. The
 * bytes getters re-encode the string as UTF-8 on every call. The list from a Builder is an
 * unmodifiable view over the instance it is building.
 */
public interface ModelOptionOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string id = 1;</code>
   * @return The id.
   */
  String getId();
  /**
   * <code>string id = 1;</code>
   * @return The bytes for id.
   */
  ByteString
      getIdBytes();

  /**
   * <code>string display_name = 2;</code>
   * @return The displayName.
   */
  String getDisplayName();
  /**
   * <code>string display_name = 2;</code>
   * @return The bytes for displayName.
   */
  ByteString
      getDisplayNameBytes();

  /**
   * <code>string description = 3;</code>
   * @return The description.
   */
  String getDescription();
  /**
   * <code>string description = 3;</code>
   * @return The bytes for description.
   */
  ByteString
      getDescriptionBytes();

  /**
   * <code>bool available = 4;</code>
   * @return The available.
   */
  boolean getAvailable();

  /**
   * <code>string blocked_reason = 5;</code>
   * @return The blockedReason.
   */
  String getBlockedReason();
  /**
   * <code>string blocked_reason = 5;</code>
   * @return The bytes for blockedReason.
   */
  ByteString
      getBlockedReasonBytes();

  /**
   * <code>bool recommended = 6;</code>
   * @return The recommended.
   */
  boolean getRecommended();

  /**
   * <code>repeated ReasoningOption reasoning_options = 7;</code>
   */
  List<ReasoningOption>
      getReasoningOptionsList();
  /**
   * <code>repeated ReasoningOption reasoning_options = 7;</code>
   */
  ReasoningOption getReasoningOptions(int index);
  /**
   * <code>repeated ReasoningOption reasoning_options = 7;</code>
   */
  int getReasoningOptionsCount();

  /**
   * <code>string default_reasoning_option = 8;</code>
   * @return The defaultReasoningOption.
   */
  String getDefaultReasoningOption();
  /**
   * <code>string default_reasoning_option = 8;</code>
   * @return The bytes for defaultReasoningOption.
   */
  ByteString
      getDefaultReasoningOptionBytes();
}

package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read-only view shared by the message and its Builder, so readers can take either. In both, unset
 * strings read as "" and catalog revision as empty bytes. Map lookups throw NullPointerException
 * on a null key. OrThrow throws IllegalArgumentException when the key is absent, and OrDefault may
 * return a null default. The map view is unmodifiable.
 */
public interface ExecutionProfileSelectionOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>bytes catalog_revision = 1;</code>
   */
  com.google.protobuf.ByteString getCatalogRevision();

  /**
   * <code>string model_option_id = 2;</code>
   */
  java.lang.String getModelOptionId();
  /**
   * <code>string model_option_id = 2;</code>
   */
  com.google.protobuf.ByteString
      getModelOptionIdBytes();

  /**
   * <code>string reasoning_option_id = 3;</code>
   */
  java.lang.String getReasoningOptionId();
  /**
   * <code>string reasoning_option_id = 3;</code>
   */
  com.google.protobuf.ByteString
      getReasoningOptionIdBytes();

  /**
   * <code>string mode_option_id = 4;</code>
   */
  java.lang.String getModeOptionId();
  /**
   * <code>string mode_option_id = 4;</code>
   */
  com.google.protobuf.ByteString
      getModeOptionIdBytes();

  /**
   * <code>string permission_mode_option_id = 5;</code>
   */
  java.lang.String getPermissionModeOptionId();
  /**
   * <code>string permission_mode_option_id = 5;</code>
   */
  com.google.protobuf.ByteString
      getPermissionModeOptionIdBytes();

  /**
   * <code>map&lt;string, string&gt; config_option_values = 6;</code>
   */
  int getConfigOptionValuesCount();
  /**
   * <code>map&lt;string, string&gt; config_option_values = 6;</code>
   */
  boolean containsConfigOptionValues(
      java.lang.String key);
  /**
   * Use {@link #getConfigOptionValuesMap()} instead.
   */
  @java.lang.Deprecated
  java.util.Map<java.lang.String, java.lang.String>
  getConfigOptionValues();
  /**
   * <code>map&lt;string, string&gt; config_option_values = 6;</code>
   */
  java.util.Map<java.lang.String, java.lang.String>
  getConfigOptionValuesMap();
  /**
   * <code>map&lt;string, string&gt; config_option_values = 6;</code>
   */
   java.lang.String getConfigOptionValuesOrDefault(
      java.lang.String key,
      /* nullable */
java.lang.String defaultValue);
  /**
   * <code>map&lt;string, string&gt; config_option_values = 6;</code>
   */
   java.lang.String getConfigOptionValuesOrThrow(
      java.lang.String key);
}

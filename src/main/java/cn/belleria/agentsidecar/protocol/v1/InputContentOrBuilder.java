package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read view shared by the message and its builder. Getters for an unset field return an empty
 * string or the default instance rather than null, so use the has methods to test presence.
 */
public interface InputContentOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   * Plain text input.
   * </pre>
   *
   * <code>string text = 1;</code>
   */
  boolean hasText();
  /**
   * <pre>
   * Plain text input.
   * </pre>
   *
   * <code>string text = 1;</code>
   */
  java.lang.String getText();
  /**
   * <pre>
   * Plain text input.
   * </pre>
   *
   * <code>string text = 1;</code>
   */
  com.google.protobuf.ByteString
      getTextBytes();

  /**
   * <code>ContentRef attachment = 2;</code>
   */
  boolean hasAttachment();
  /**
   * <code>ContentRef attachment = 2;</code>
   */
  cn.belleria.agentsidecar.protocol.v1.ContentRef getAttachment();

  /**
   * <code>FileInput file = 3;</code>
   */
  boolean hasFile();
  /**
   * <code>FileInput file = 3;</code>
   */
  cn.belleria.agentsidecar.protocol.v1.FileInput getFile();

  /**
   * <code>ResourceReferenceInput resource_reference = 4;</code>
   */
  boolean hasResourceReference();
  /**
   * <code>ResourceReferenceInput resource_reference = 4;</code>
   */
  cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput getResourceReference();

  /**
   * Reports which field holds the content, or CONTENT_NOT_SET when none does. Setting any one of
   * the four fields replaces whichever was set before.
   */
  cn.belleria.agentsidecar.protocol.v1.InputContent.ContentCase getContentCase();
}

package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view implemented by both the message and its builder. Unset strings read as empty,
 * unset numbers read as 0, and unset enums read as their zero value.
 */
public interface PendingInteractionOrBuilder extends
  MessageLiteOrBuilder {

  /**
   * @return The interactionId.
   */
  String getInteractionId();
  /**
   * @return The bytes for interactionId.
   */
  ByteString
      getInteractionIdBytes();

  /**
   * @return The turnId.
   */
  String getTurnId();
  /**
   * @return The bytes for turnId.
   */
  ByteString
      getTurnIdBytes();

  /**
   * @return The itemId.
   */
  String getItemId();
  /**
   * @return The bytes for itemId.
   */
  ByteString
      getItemIdBytes();

  /**
   * @return The enum numeric value on the wire for kind.
   */
  int getKindValue();
  /**
   * @return The kind.
   */
  InteractionKind getKind();

  /**
   * @return The title.
   */
  String getTitle();
  /**
   * @return The bytes for title.
   */
  ByteString
      getTitleBytes();

  /**
   * @return The detail.
   */
  String getDetail();
  /**
   * @return The bytes for detail.
   */
  ByteString
      getDetailBytes();

  /**
   * Never null. It is empty when no options were given.
   */
  List<InteractionDecisionOption> 
      getDecisionOptionsList();
  /**
   * Valid indexes run from 0 to getDecisionOptionsCount() - 1. Any other index throws.
   */
  InteractionDecisionOption getDecisionOptions(int index);
  int getDecisionOptionsCount();

  /**
   * Never null. It is empty when no questions were given.
   */
  List<UserInputQuestion> 
      getQuestionsList();
  /**
   * Valid indexes run from 0 to getQuestionsCount() - 1. Any other index throws.
   */
  UserInputQuestion getQuestions(int index);
  int getQuestionsCount();

  /**
   * @return Whether the permissionReview field is set.
   */
  boolean hasPermissionReview();
  /**
   * @return The permissionReview.
   */
  PermissionReview getPermissionReview();

  /**
   * @return Whether the mcpElicitation field is set.
   */
  boolean hasMcpElicitation();
  /**
   * @return The mcpElicitation.
   */
  McpElicitationRequest getMcpElicitation();

  /**
   * @return The createdAtUnixMs.
   */
  long getCreatedAtUnixMs();

  /**
   * @return The expiresAtUnixMs.
   */
  long getExpiresAtUnixMs();

  /**
   * @return The requestDigest.
   */
  ByteString getRequestDigest();


}

package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Implemented by PermissionResponse and its Builder. getScope maps numbers unknown to this build
 * to UNRECOGNIZED, while getScopeValue keeps the raw number. The builder's list getter returns an
 * unmodifiable view. The bytes getters re-encode the string as UTF-8 on every call.
 */
public interface PermissionResponseOrBuilder extends
  MessageLiteOrBuilder {

  /**
   * <code>bool allow = 1;</code>
   * @return The allow.
   */
  boolean getAllow();

  /**
   * @return The enum numeric value on the wire for scope.
   */
  int getScopeValue();
  /**
   * @return The scope.
   */
  PermissionScope getScope();

  /**
   * <code>string decision_option_id = 3;</code>
   * @return The decisionOptionId.
   */
  String getDecisionOptionId();
  /**
   * <code>string decision_option_id = 3;</code>
   * @return The bytes for decisionOptionId.
   */
  ByteString
      getDecisionOptionIdBytes();

  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   * @return A list containing the selectedReviewItemIds.
   */
  List<String>
      getSelectedReviewItemIdsList();
  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   * @return The count of selectedReviewItemIds.
   */
  int getSelectedReviewItemIdsCount();
  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   * @param index The index of the element to return.
   * @return The selectedReviewItemIds at the given index.
   */
  String getSelectedReviewItemIds(int index);
  /**
   * <code>repeated string selected_review_item_ids = 4;</code>
   * @param index The index of the value to return.
   * @return The bytes of the selectedReviewItemIds at the given index.
   */
  ByteString
      getSelectedReviewItemIdsBytes(int index);
}

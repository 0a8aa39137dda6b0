/*
 * Read-only view of a permission review: three strings and an ordered list of PermissionReviewItem
 * messages. Read the list whole with getItemsList, or one item at a time with getItems and an
 * index below getItemsCount.
 */
package cn.belleria.agentsidecar.protocol.v1;

public interface PermissionReviewOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    java.lang.String getWorkspaceLabel();

    com.google.protobuf.ByteString
            getWorkspaceLabelBytes();

    java.lang.String getWarning();

    com.google.protobuf.ByteString
            getWarningBytes();

    java.lang.String getActionLabel();

    com.google.protobuf.ByteString
            getActionLabelBytes();

    java.util.List<cn.belleria.agentsidecar.protocol.v1.PermissionReviewItem>
    getItemsList();

    cn.belleria.agentsidecar.protocol.v1.PermissionReviewItem getItems(int index);

    int getItemsCount();
}

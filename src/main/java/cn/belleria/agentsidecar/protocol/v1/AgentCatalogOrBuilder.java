/*
 * Read-only accessors shared by an agent catalog message and its builder. Each optional
 * sub-message pairs a has-check with a getter, and each repeated field offers the whole list, an
 * indexed get and a count. Separate flags report completeness for the current and the archived
 * conversation lists.
 */
package cn.belleria.agentsidecar.protocol.v1;

public interface AgentCatalogOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasAgentInstance();
  AgentInstance getAgentInstance();

  java.util.List<ConversationSummary> 
      getConversationsList();
  ConversationSummary getConversations(int index);
  int getConversationsCount();

  boolean getComplete();

  boolean getStale();

  java.util.List<ConversationArchiveState> 
      getArchiveStatesList();
  ConversationArchiveState getArchiveStates(int index);
  int getArchiveStatesCount();

  boolean hasError();
  ErrorDetail getError();

  java.util.List<ConversationSummary> 
      getArchivedConversationsList();
  ConversationSummary getArchivedConversations(int index);
  int getArchivedConversationsCount();

  boolean getArchivedConversationsComplete();
}

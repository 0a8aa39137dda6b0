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

public final class AgentCatalog extends GeneratedMessageLite<AgentCatalog, AgentCatalog.Builder> implements AgentCatalogOrBuilder {
  private int bitField0_;
  public static final int AGENT_INSTANCE_FIELD_NUMBER = 1;
  private AgentInstance agentInstance_;
  public static final int CONVERSATIONS_FIELD_NUMBER = 2;
  private Internal.ProtobufList<ConversationSummary> conversations_ = emptyProtobufList();
  public static final int COMPLETE_FIELD_NUMBER = 3;
  private boolean complete_;
  public static final int STALE_FIELD_NUMBER = 4;
  private boolean stale_;
  public static final int ERROR_FIELD_NUMBER = 5;
  private ErrorDetail error_;
  public static final int ARCHIVE_STATES_FIELD_NUMBER = 6;
  private Internal.ProtobufList<ConversationArchiveState> archiveStates_ = emptyProtobufList();
  public static final int ARCHIVED_CONVERSATIONS_FIELD_NUMBER = 7;
  private Internal.ProtobufList<ConversationSummary> archivedConversations_ = emptyProtobufList();
  public static final int ARCHIVED_CONVERSATIONS_COMPLETE_FIELD_NUMBER = 8;
  private boolean archivedConversationsComplete_;

  private AgentCatalog() {
  }

  @Override
  public boolean hasAgentInstance() {
    return ((bitField0_ & 0x00000001) != 0);
  }

  @Override
  public AgentInstance getAgentInstance() {
    return agentInstance_ == null ? AgentInstance.getDefaultInstance() : agentInstance_;
  }

  private void setAgentInstance(AgentInstance value) {
    value.getClass();
    agentInstance_ = value;
    bitField0_ |= 0x00000001;
  }

  private void mergeAgentInstance(AgentInstance value) {
    value.getClass();
    if (agentInstance_ != null
        && agentInstance_ != AgentInstance.getDefaultInstance()) {
      agentInstance_ =
        AgentInstance.newBuilder(agentInstance_).mergeFrom(value).buildPartial();
    } else {
      agentInstance_ = value;
    }
    bitField0_ |= 0x00000001;
  }

  private void clearAgentInstance() {
    agentInstance_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  @Override
  public List<ConversationSummary> getConversationsList() {
    return conversations_;
  }

  public List<? extends ConversationSummaryOrBuilder> getConversationsOrBuilderList() {
    return conversations_;
  }

  @Override
  public int getConversationsCount() {
    return conversations_.size();
  }

  @Override
  public ConversationSummary getConversations(int index) {
    return conversations_.get(index);
  }

  public ConversationSummaryOrBuilder getConversationsOrBuilder(int index) {
    return conversations_.get(index);
  }

  private void ensureConversationsIsMutable() {
    Internal.ProtobufList<ConversationSummary> tmp = conversations_;
    if (!tmp.isModifiable()) {
      conversations_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  private void setConversations(
      int index, ConversationSummary value) {
    value.getClass();
    ensureConversationsIsMutable();
    conversations_.set(index, value);
  }

  private void addConversations(ConversationSummary value) {
    value.getClass();
    ensureConversationsIsMutable();
    conversations_.add(value);
  }

  private void addConversations(
      int index, ConversationSummary value) {
    value.getClass();
    ensureConversationsIsMutable();
    conversations_.add(index, value);
  }

  private void addAllConversations(
      Iterable<? extends ConversationSummary> values) {
    ensureConversationsIsMutable();
    AbstractMessageLite.addAll(
        values, conversations_);
  }

  private void clearConversations() {
    conversations_ = emptyProtobufList();
  }

  private void removeConversations(int index) {
    ensureConversationsIsMutable();
    conversations_.remove(index);
  }

  @Override
  public boolean getComplete() {
    return complete_;
  }

  private void setComplete(boolean value) {
    
    complete_ = value;
  }

  private void clearComplete() {
    
    complete_ = false;
  }

  @Override
  public boolean getStale() {
    return stale_;
  }

  private void setStale(boolean value) {
    
    stale_ = value;
  }

  private void clearStale() {
    
    stale_ = false;
  }

  @Override
  public boolean hasError() {
    return ((bitField0_ & 0x00000002) != 0);
  }

  @Override
  public ErrorDetail getError() {
    return error_ == null ? ErrorDetail.getDefaultInstance() : error_;
  }

  private void setError(ErrorDetail value) {
    value.getClass();
    error_ = value;
    bitField0_ |= 0x00000002;
  }

  private void mergeError(ErrorDetail value) {
    value.getClass();
    if (error_ != null
        && error_ != ErrorDetail.getDefaultInstance()) {
      error_ =
        ErrorDetail.newBuilder(error_).mergeFrom(value).buildPartial();
    } else {
      error_ = value;
    }
    bitField0_ |= 0x00000002;
  }

  private void clearError() {
    error_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  @Override
  public List<ConversationArchiveState> getArchiveStatesList() {
    return archiveStates_;
  }

  public List<? extends ConversationArchiveStateOrBuilder> getArchiveStatesOrBuilderList() {
    return archiveStates_;
  }

  @Override
  public int getArchiveStatesCount() {
    return archiveStates_.size();
  }

  @Override
  public ConversationArchiveState getArchiveStates(int index) {
    return archiveStates_.get(index);
  }

  public ConversationArchiveStateOrBuilder getArchiveStatesOrBuilder(int index) {
    return archiveStates_.get(index);
  }

  private void ensureArchiveStatesIsMutable() {
    Internal.ProtobufList<ConversationArchiveState> tmp = archiveStates_;
    if (!tmp.isModifiable()) {
      archiveStates_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  private void setArchiveStates(
      int index, ConversationArchiveState value) {
    value.getClass();
    ensureArchiveStatesIsMutable();
    archiveStates_.set(index, value);
  }

  private void addArchiveStates(ConversationArchiveState value) {
    value.getClass();
    ensureArchiveStatesIsMutable();
    archiveStates_.add(value);
  }

  private void addArchiveStates(
      int index, ConversationArchiveState value) {
    value.getClass();
    ensureArchiveStatesIsMutable();
    archiveStates_.add(index, value);
  }

  private void addAllArchiveStates(
      Iterable<? extends ConversationArchiveState> values) {
    ensureArchiveStatesIsMutable();
    AbstractMessageLite.addAll(
        values, archiveStates_);
  }

  private void clearArchiveStates() {
    archiveStates_ = emptyProtobufList();
  }

  private void removeArchiveStates(int index) {
    ensureArchiveStatesIsMutable();
    archiveStates_.remove(index);
  }

  @Override
  public List<ConversationSummary> getArchivedConversationsList() {
    return archivedConversations_;
  }

  public List<? extends ConversationSummaryOrBuilder> getArchivedConversationsOrBuilderList() {
    return archivedConversations_;
  }

  @Override
  public int getArchivedConversationsCount() {
    return archivedConversations_.size();
  }

  @Override
  public ConversationSummary getArchivedConversations(int index) {
    return archivedConversations_.get(index);
  }

  public ConversationSummaryOrBuilder getArchivedConversationsOrBuilder(int index) {
    return archivedConversations_.get(index);
  }

  private void ensureArchivedConversationsIsMutable() {
    Internal.ProtobufList<ConversationSummary> tmp = archivedConversations_;
    if (!tmp.isModifiable()) {
      archivedConversations_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  private void setArchivedConversations(
      int index, ConversationSummary value) {
    value.getClass();
    ensureArchivedConversationsIsMutable();
    archivedConversations_.set(index, value);
  }

  private void addArchivedConversations(ConversationSummary value) {
    value.getClass();
    ensureArchivedConversationsIsMutable();
    archivedConversations_.add(value);
  }

  private void addArchivedConversations(
      int index, ConversationSummary value) {
    value.getClass();
    ensureArchivedConversationsIsMutable();
    archivedConversations_.add(index, value);
  }

  private void addAllArchivedConversations(
      Iterable<? extends ConversationSummary> values) {
    ensureArchivedConversationsIsMutable();
    AbstractMessageLite.addAll(
        values, archivedConversations_);
  }

  private void clearArchivedConversations() {
    archivedConversations_ = emptyProtobufList();
  }

  private void removeArchivedConversations(int index) {
    ensureArchivedConversationsIsMutable();
    archivedConversations_.remove(index);
  }

  @Override
  public boolean getArchivedConversationsComplete() {
    return archivedConversationsComplete_;
  }

  private void setArchivedConversationsComplete(boolean value) {
    
    archivedConversationsComplete_ = value;
  }

  private void clearArchivedConversationsComplete() {
    
    archivedConversationsComplete_ = false;
  }

  public static AgentCatalog parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AgentCatalog parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AgentCatalog parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AgentCatalog parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AgentCatalog parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AgentCatalog parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AgentCatalog parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AgentCatalog parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AgentCatalog parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static AgentCatalog parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AgentCatalog parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AgentCatalog parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(AgentCatalog prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  
  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new AgentCatalog();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "agentInstance_",
            "conversations_",
            ConversationSummary.class,
            "complete_",
            "stale_",
            "error_",
            "archiveStates_",
            ConversationArchiveState.class,
            "archivedConversations_",
            ConversationSummary.class,
            "archivedConversationsComplete_",
          };
          String info =
              "\u0000\b\u0000\u0001\u0001\b\b\u0000\u0003\u0000\u0001\u1009\u0000\u0002\u001b\u0003" +
              "\u0007\u0004\u0007\u0005\u1009\u0001\u0006\u001b\u0007\u001b\b\u0007";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<AgentCatalog> parser = PARSER;
        if (parser == null) {
          synchronized (AgentCatalog.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<AgentCatalog>(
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
      default: {
        throw new NullPointerException();
      }
    }
  }


  private static final AgentCatalog DEFAULT_INSTANCE;

  static {
    AgentCatalog defaultInstance = new AgentCatalog();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      AgentCatalog.class, defaultInstance);
  }

  public static AgentCatalog getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<AgentCatalog> PARSER;

  public static Parser<AgentCatalog> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        AgentCatalog, Builder> implements
      AgentCatalogOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public boolean hasAgentInstance() {
      return instance.hasAgentInstance();
    }
    @Override
    public AgentInstance getAgentInstance() {
      return instance.getAgentInstance();
    }
    public Builder setAgentInstance(AgentInstance value) {
      copyOnWrite();
      instance.setAgentInstance(value);
      return this;
      }
    public Builder setAgentInstance(
        AgentInstance.Builder builderForValue) {
      copyOnWrite();
      instance.setAgentInstance(builderForValue.build());
      return this;
    }
    public Builder mergeAgentInstance(AgentInstance value) {
      copyOnWrite();
      instance.mergeAgentInstance(value);
      return this;
    }
    public Builder clearAgentInstance() {  copyOnWrite();
      instance.clearAgentInstance();
      return this;
    }

    @Override
    public List<ConversationSummary> getConversationsList() {
      return Collections.unmodifiableList(
          instance.getConversationsList());
    }
    @Override
    public int getConversationsCount() {
      return instance.getConversationsCount();
    }@Override
    public ConversationSummary getConversations(int index) {
      return instance.getConversations(index);
    }
    public Builder setConversations(
        int index, ConversationSummary value) {
      copyOnWrite();
      instance.setConversations(index, value);
      return this;
    }
    public Builder setConversations(
        int index, ConversationSummary.Builder builderForValue) {
      copyOnWrite();
      instance.setConversations(index,
          builderForValue.build());
      return this;
    }
    public Builder addConversations(ConversationSummary value) {
      copyOnWrite();
      instance.addConversations(value);
      return this;
    }
    public Builder addConversations(
        int index, ConversationSummary value) {
      copyOnWrite();
      instance.addConversations(index, value);
      return this;
    }
    public Builder addConversations(
        ConversationSummary.Builder builderForValue) {
      copyOnWrite();
      instance.addConversations(builderForValue.build());
      return this;
    }
    public Builder addConversations(
        int index, ConversationSummary.Builder builderForValue) {
      copyOnWrite();
      instance.addConversations(index,
          builderForValue.build());
      return this;
    }
    public Builder addAllConversations(
        Iterable<? extends ConversationSummary> values) {
      copyOnWrite();
      instance.addAllConversations(values);
      return this;
    }
    public Builder clearConversations() {
      copyOnWrite();
      instance.clearConversations();
      return this;
    }
    public Builder removeConversations(int index) {
      copyOnWrite();
      instance.removeConversations(index);
      return this;
    }

    @Override
    public boolean getComplete() {
      return instance.getComplete();
    }
    public Builder setComplete(boolean value) {
      copyOnWrite();
      instance.setComplete(value);
      return this;
    }
    public Builder clearComplete() {
      copyOnWrite();
      instance.clearComplete();
      return this;
    }

    @Override
    public boolean getStale() {
      return instance.getStale();
    }
    public Builder setStale(boolean value) {
      copyOnWrite();
      instance.setStale(value);
      return this;
    }
    public Builder clearStale() {
      copyOnWrite();
      instance.clearStale();
      return this;
    }

    @Override
    public boolean hasError() {
      return instance.hasError();
    }
    @Override
    public ErrorDetail getError() {
      return instance.getError();
    }
    public Builder setError(ErrorDetail value) {
      copyOnWrite();
      instance.setError(value);
      return this;
      }
    public Builder setError(
        ErrorDetail.Builder builderForValue) {
      copyOnWrite();
      instance.setError(builderForValue.build());
      return this;
    }
    public Builder mergeError(ErrorDetail value) {
      copyOnWrite();
      instance.mergeError(value);
      return this;
    }
    public Builder clearError() {  copyOnWrite();
      instance.clearError();
      return this;
    }

    @Override
    public List<ConversationArchiveState> getArchiveStatesList() {
      return Collections.unmodifiableList(
          instance.getArchiveStatesList());
    }
    @Override
    public int getArchiveStatesCount() {
      return instance.getArchiveStatesCount();
    }@Override
    public ConversationArchiveState getArchiveStates(int index) {
      return instance.getArchiveStates(index);
    }
    public Builder setArchiveStates(
        int index, ConversationArchiveState value) {
      copyOnWrite();
      instance.setArchiveStates(index, value);
      return this;
    }
    public Builder setArchiveStates(
        int index, ConversationArchiveState.Builder builderForValue) {
      copyOnWrite();
      instance.setArchiveStates(index,
          builderForValue.build());
      return this;
    }
    public Builder addArchiveStates(ConversationArchiveState value) {
      copyOnWrite();
      instance.addArchiveStates(value);
      return this;
    }
    public Builder addArchiveStates(
        int index, ConversationArchiveState value) {
      copyOnWrite();
      instance.addArchiveStates(index, value);
      return this;
    }
    public Builder addArchiveStates(
        ConversationArchiveState.Builder builderForValue) {
      copyOnWrite();
      instance.addArchiveStates(builderForValue.build());
      return this;
    }
    public Builder addArchiveStates(
        int index, ConversationArchiveState.Builder builderForValue) {
      copyOnWrite();
      instance.addArchiveStates(index,
          builderForValue.build());
      return this;
    }
    public Builder addAllArchiveStates(
        Iterable<? extends ConversationArchiveState> values) {
      copyOnWrite();
      instance.addAllArchiveStates(values);
      return this;
    }
    public Builder clearArchiveStates() {
      copyOnWrite();
      instance.clearArchiveStates();
      return this;
    }
    public Builder removeArchiveStates(int index) {
      copyOnWrite();
      instance.removeArchiveStates(index);
      return this;
    }

    @Override
    public List<ConversationSummary> getArchivedConversationsList() {
      return Collections.unmodifiableList(
          instance.getArchivedConversationsList());
    }
    @Override
    public int getArchivedConversationsCount() {
      return instance.getArchivedConversationsCount();
    }@Override
    public ConversationSummary getArchivedConversations(int index) {
      return instance.getArchivedConversations(index);
    }
    public Builder setArchivedConversations(
        int index, ConversationSummary value) {
      copyOnWrite();
      instance.setArchivedConversations(index, value);
      return this;
    }
    public Builder setArchivedConversations(
        int index, ConversationSummary.Builder builderForValue) {
      copyOnWrite();
      instance.setArchivedConversations(index,
          builderForValue.build());
      return this;
    }
    public Builder addArchivedConversations(ConversationSummary value) {
      copyOnWrite();
      instance.addArchivedConversations(value);
      return this;
    }
    public Builder addArchivedConversations(
        int index, ConversationSummary value) {
      copyOnWrite();
      instance.addArchivedConversations(index, value);
      return this;
    }
    public Builder addArchivedConversations(
        ConversationSummary.Builder builderForValue) {
      copyOnWrite();
      instance.addArchivedConversations(builderForValue.build());
      return this;
    }
    public Builder addArchivedConversations(
        int index, ConversationSummary.Builder builderForValue) {
      copyOnWrite();
      instance.addArchivedConversations(index,
          builderForValue.build());
      return this;
    }
    public Builder addAllArchivedConversations(
        Iterable<? extends ConversationSummary> values) {
      copyOnWrite();
      instance.addAllArchivedConversations(values);
      return this;
    }
    public Builder clearArchivedConversations() {
      copyOnWrite();
      instance.clearArchivedConversations();
      return this;
    }
    public Builder removeArchivedConversations(int index) {
      copyOnWrite();
      instance.removeArchivedConversations(index);
      return this;
    }

    @Override
    public boolean getArchivedConversationsComplete() {
      return instance.getArchivedConversationsComplete();
    }
    public Builder setArchivedConversationsComplete(boolean value) {
      copyOnWrite();
      instance.setArchivedConversationsComplete(value);
      return this;
    }
    public Builder clearArchivedConversationsComplete() {
      copyOnWrite();
      instance.clearArchivedConversationsComplete();
      return this;
    }
  }

}

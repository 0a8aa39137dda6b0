package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class TransportSubscription extends GeneratedMessageLite<TransportSubscription, TransportSubscription.Builder> implements TransportSubscriptionOrBuilder {
   public static final int DEVICE_ID_FIELD_NUMBER = 1;
   private String deviceId_ = "";
   public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 2;
   private String agentInstanceId_ = "";
   public static final int CONVERSATION_ID_FIELD_NUMBER = 3;
   private String conversationId_ = "";
   private static final TransportSubscription DEFAULT_INSTANCE = new TransportSubscription();
   private static volatile Parser<TransportSubscription> PARSER;

   static {
      GeneratedMessageLite.registerDefaultInstance(TransportSubscription.class, DEFAULT_INSTANCE);
   }

   private TransportSubscription() {
   }

   public String getDeviceId() {
      return this.deviceId_;
   }

   public ByteString getDeviceIdBytes() {
      return ByteString.copyFromUtf8(this.deviceId_);
   }

   private void setDeviceId(String value) {
      Objects.requireNonNull(value);
      this.deviceId_ = value;
   }

   private void clearDeviceId() {
      this.deviceId_ = getDefaultInstance().getDeviceId();
   }

   private void setDeviceIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.deviceId_ = value.toStringUtf8();
   }

   public String getAgentInstanceId() {
      return this.agentInstanceId_;
   }

   public ByteString getAgentInstanceIdBytes() {
      return ByteString.copyFromUtf8(this.agentInstanceId_);
   }

   private void setAgentInstanceId(String value) {
      Objects.requireNonNull(value);
      this.agentInstanceId_ = value;
   }

   private void clearAgentInstanceId() {
      this.agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
   }

   private void setAgentInstanceIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.agentInstanceId_ = value.toStringUtf8();
   }

   public String getConversationId() {
      return this.conversationId_;
   }

   public ByteString getConversationIdBytes() {
      return ByteString.copyFromUtf8(this.conversationId_);
   }

   private void setConversationId(String value) {
      Objects.requireNonNull(value);
      this.conversationId_ = value;
   }

   private void clearConversationId() {
      this.conversationId_ = getDefaultInstance().getConversationId();
   }

   private void setConversationIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.conversationId_ = value.toStringUtf8();
   }

   public static TransportSubscription parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TransportSubscription parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TransportSubscription parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TransportSubscription parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TransportSubscription parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TransportSubscription parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TransportSubscription parseFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static TransportSubscription parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TransportSubscription parseDelimitedFrom(InputStream input) throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static TransportSubscription parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TransportSubscription parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static TransportSubscription parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TransportSubscription.Builder newBuilder() {
      return (TransportSubscription.Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static TransportSubscription.Builder newBuilder(TransportSubscription prototype) {
      return (TransportSubscription.Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new TransportSubscription();
      case NEW_BUILDER:
         return new TransportSubscription.Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"deviceId_", "agentInstanceId_", "conversationId_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<TransportSubscription> tmpParser = PARSER;
         if(tmpParser == null) {
            synchronized(TransportSubscription.class) {
               tmpParser = PARSER;
               if(tmpParser == null) {
                  PARSER = tmpParser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
               }
            }
         }

         return tmpParser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return Byte.valueOf((byte)1);
      case SET_MEMOIZED_IS_INITIALIZED:
      default:
         throw null;
      }
   }

   public static TransportSubscription getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<TransportSubscription> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   public static final class Builder extends GeneratedMessageLite.Builder<TransportSubscription, TransportSubscription.Builder> implements TransportSubscriptionOrBuilder {
      private Builder() {
         super(TransportSubscription.DEFAULT_INSTANCE);
      }

      public String getDeviceId() {
         return this.instance.getDeviceId();
      }

      public ByteString getDeviceIdBytes() {
         return this.instance.getDeviceIdBytes();
      }

      public TransportSubscription.Builder setDeviceId(String value) {
         this.copyOnWrite();
         ((TransportSubscription)this.instance).setDeviceId(value);
         return this;
      }

      public TransportSubscription.Builder clearDeviceId() {
         this.copyOnWrite();
         ((TransportSubscription)this.instance).clearDeviceId();
         return this;
      }

      public TransportSubscription.Builder setDeviceIdBytes(ByteString value) {
         this.copyOnWrite();
         ((TransportSubscription)this.instance).setDeviceIdBytes(value);
         return this;
      }

      public String getAgentInstanceId() {
         return this.instance.getAgentInstanceId();
      }

      public ByteString getAgentInstanceIdBytes() {
         return this.instance.getAgentInstanceIdBytes();
      }

      public TransportSubscription.Builder setAgentInstanceId(String value) {
         this.copyOnWrite();
         ((TransportSubscription)this.instance).setAgentInstanceId(value);
         return this;
      }

      public TransportSubscription.Builder clearAgentInstanceId() {
         this.copyOnWrite();
         ((TransportSubscription)this.instance).clearAgentInstanceId();
         return this;
      }

      public TransportSubscription.Builder setAgentInstanceIdBytes(ByteString value) {
         this.copyOnWrite();
         ((TransportSubscription)this.instance).setAgentInstanceIdBytes(value);
         return this;
      }

      public String getConversationId() {
         return this.instance.getConversationId();
      }

      public ByteString getConversationIdBytes() {
         return this.instance.getConversationIdBytes();
      }

      public TransportSubscription.Builder setConversationId(String value) {
         this.copyOnWrite();
         ((TransportSubscription)this.instance).setConversationId(value);
         return this;
      }

      public TransportSubscription.Builder clearConversationId() {
         this.copyOnWrite();
         ((TransportSubscription)this.instance).clearConversationId();
         return this;
      }

      public TransportSubscription.Builder setConversationIdBytes(ByteString value) {
         this.copyOnWrite();
         ((TransportSubscription)this.instance).setConversationIdBytes(value);
         return this;
      }
   }
}

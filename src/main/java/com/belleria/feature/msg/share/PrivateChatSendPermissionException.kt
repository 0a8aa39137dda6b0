package com.belleria.feature.msg.share

/** 私聊发送权限校验未通过时的失败原因。 */
class PrivateChatSendPermissionException(message: String) : Exception(message)

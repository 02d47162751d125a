package com.welverel.chatkit.features.net;

/**
 * Failure categories for IMEventSourceListener.onFailure. EventSourceHelper never reports CLOSED.
 */
public enum FailureType {
    REFUSED, // 服务器拒绝
    TIMEOUT, // 服务端超时
    CLOSED, // 长链接被关闭
    UNKNOWN // 错误不明
}

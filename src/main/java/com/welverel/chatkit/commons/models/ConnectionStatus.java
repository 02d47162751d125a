package com.welverel.chatkit.commons.models;

/**
 * State of the push stream; getValue() is the text the dialog list shows.
 */
public enum ConnectionStatus {
    Connecting("正在连接..."),
    Connected("已连接"),
    Failed("连接失败，正在重试...");

    private final String value;

    ConnectionStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

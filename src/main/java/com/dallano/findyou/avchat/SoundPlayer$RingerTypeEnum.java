package com.dallano.findyou.avchat;

/**
 * 提示音类型
 */
public enum SoundPlayer$RingerTypeEnum {
    /**
     * 正在连接
     */
    CONNECTING,

    /**
     * 无响应
     */
    NO_RESPONSE,

    /**
     * 对方正忙
     */
    PEER_BUSY,

    /**
     * 对方拒绝
     */
    PEER_REJECT,

    /**
     * 来电铃声
     */
    RING;
}

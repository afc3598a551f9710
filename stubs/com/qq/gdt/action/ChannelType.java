/*
 * Stand-in for the Tencent GDT action SDK's channel types (not available here).
 */
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}

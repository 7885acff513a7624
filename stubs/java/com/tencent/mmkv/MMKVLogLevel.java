// Stand-in for MMKV's log level (com.tencent.mmkv), whose library is Android-native.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelNone
}

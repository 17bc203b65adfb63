/*
 * Converts objects to bytes and bytes back into either a single object or a typed list.
 */
package com.renvivex.open.sdk.serialization;

import java.util.List;

/**
 * 序列化实现
 */
public interface Serialization {
    byte[] serialize(Object object);

    <T> T deserialize(byte[] bytes, Class<T> clz);

    <T> List<T> deserializeArray(byte[] bytes, Class<T> clz);
}

/*
 * Gives subclasses a deep copy by serializing the object into an in-memory byte array and reading
 * it back as a new object graph. Every reachable field must itself be Serializable. Stream or
 * class-loading failures are rethrown as CloneNotSupportedException.
 */
package com.hihonor.devicemanager.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 深拷贝
 *
 */
public class DeepCloneable implements Cloneable, Serializable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepClone((DeepCloneable) this);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T deepClone(T source) throws CloneNotSupportedException {
        try {
            // 将对象写到流里
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The object stream is closed before toByteArray so its buffered block data is flushed
            // into bos; reading earlier could see a truncated stream.
            try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
                oos.writeObject(source);
            }
            // 从流里读出来
            try (InputStream bis = new ByteArrayInputStream(bos.toByteArray())) {
                return (T) new ObjectInputStream(bis).readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new CloneNotSupportedException(e.getLocalizedMessage());
        }
    }
}

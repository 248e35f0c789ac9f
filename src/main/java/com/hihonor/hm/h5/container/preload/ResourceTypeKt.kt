/*
 * Returns the receiver's types minus those in types, keeping their original order.
 */
@file:JvmName("ResourceTypeKt")

package com.hihonor.hm.h5.container.preload

/**
 * 排除资源类型
 * @param types 需要排除的资源类型
 */
fun Array<ResourceType>.excludeResourceTypes(
    types: Array<ResourceType>,
): Array<ResourceType> {
    return toMutableList()
        .filter { it !in types }
        .toTypedArray()
}

package com.hihonor.contacts.standardlib.pinyin;

import java.util.Arrays;

public class IntArray {
    private static final int[] EMPTY_INT_ARRAY = new int[0];

    private transient int[] mArray = EMPTY_INT_ARRAY;

    private int mSize;

    /**
     * Appends the specified element.
     *
     * @param element the element
     * @return boolean boolean
     */
    public boolean add(int element) {
        int[] array = mArray;
        int size = mSize;
        if (size == array.length) {
            // grow by 12 for small arrays, otherwise by half of the current size
            int[] newArray = new int[size + (size < 6 ? 12 : size >> 1)];
            System.arraycopy(array, 0, newArray, 0, size);
            mArray = array = newArray;
        }
        array[size] = element;
        mSize = size + 1;
        return true;
    }

    /**
     * Gets int array.
     *
     * @param index the index
     * @return int array
     */
    public int get(int index) {
        if (index >= mSize) {
            throwIndexOutOfBoundsException(index, mSize);
        }

        return mArray[index];
    }

    /**
     * Removes all elements.
     */
    public void clear() {
        int oldSize = mSize;
        if (oldSize != 0) {
            Arrays.fill(mArray, 0,oldSize,0);
            mSize = 0;
        }
    }

    /**
     * Throw index out of bounds exception index out of bounds exception.
     *
     * @param index the index
     * @param size  the size
     * @return the index out of bounds exception
     */
    static IndexOutOfBoundsException throwIndexOutOfBoundsException(int index, int size) {
        throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size);
    }

    /**
     * Size int.
     *
     * @return the int
     */
    public int size() {
        return mSize;
    }

    /**
     * To array int [].
     *
     * @return int [ ]
     */
    public int[] toArray() {
        final int[] result = new int[mSize];
        System.arraycopy(mArray, 0, result, 0, mSize);
        return result;
    }
}

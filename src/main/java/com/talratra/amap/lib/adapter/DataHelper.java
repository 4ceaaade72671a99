package com.talratra.amap.lib.adapter;

import java.util.List;

/**
 * @param <D>
 * The interface Data helper.
 */
public interface DataHelper<D> {

    /**
     * Is contain boolean.
     *
     * @param obj the obj
     * @return the boolean
     */
    boolean contains(D obj);

    /**
     * Add items.
     *
     * @param data the data
     */
    void addItems(List<D> data);

    /**
     * Add items to head.
     *
     * @param data the data
     */
    void addItemsToHead(List<D> data);

    /**
     * Add item.
     *
     * @param data the data
     */
    void addItem(D data);

    /**
     * Add item to head.
     *
     * @param data the data
     */
    void addItemToHead(D data);

    /**
     * Modify void.
     *
     * @param position the position
     * @param data     the data
     */
    void modify(int position, D data);

    /**
     * Modify void.
     *
     * @param originData the origin data
     * @param newData    the new data
     */
    void modify(D originData, D newData);

    /**
     * Remove void.
     *
     * @param data the data
     */
    void remove(D data);

    /**
     * Remove void.
     *
     * @param position the position
     */
    void remove(int position);

    /**
     * Clear void.
     */
    void clear();

    /**
     * Gets item.
     *
     * @param position the position
     * @return the item
     */
    D getItem(int position);

    /**
     * Refresh with new data void.
     *
     * @param data the data
     */
    void refreshWithNewData(List<D> data);
}

/*
 * Node of LinkedQueue holding one value with links both directions.
 */
package com.torderix.newsdk.qrcode.hotupdate.util;

class QueueNode<T> {
    public T value;
    public QueueNode<T> next;
    public QueueNode<T> prev;

    public QueueNode(T value) {
        this.value = value;
    }
}

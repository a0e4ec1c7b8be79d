/*
 * One link of LinkedQueue, holding a value and its neighbours.
 */
package com.torderix.sdk.hotupdate.util;

class Node<T> {
    public T value;
    public Node<T> next;
    public Node<T> prev;

    public Node(T t) {
        this.value = t;
    }
}

/*
 * Doubly linked FIFO queue: enqueue appends at the tail, dequeue removes the head, and previousOf
 * finds the element before a given one by reference identity.
 */
package com.torderix.newsdk.qrcode.hotupdate.util;

public class LinkedQueue<T> {
    private QueueNode<T> head = null;
    private QueueNode<T> tail = null;

    public boolean isEmpty() {
        return head == null;
    }

    public void enqueue(T value) {
        QueueNode<T> n = new QueueNode<>(value);
        if (isEmpty()) {
            head = n;
        } else {
            tail.next = n;
            n.prev = tail;
        }
        tail = n;
    }

    public void dequeue() {
        // Requires a non-empty queue; removing the last element also clears tail.
        QueueNode<T> next = head.next;
        if (next == null) {
            tail = null;
        } else {
            next.prev = null;
        }
        head = head.next;
    }

    public T peek() {
        if (isEmpty()) {
            return null;
        }
        return head.value;
    }

    public T peekLast() {
        if (isEmpty()) {
            return null;
        }
        return tail.value;
    }

    /**
     * Example: in A, B, C, previousOf(C) returns B; the head element, or one not found before the
     * last node, throws.
     */
    public T previousOf(T element) {
        QueueNode<T> node = head;

        if (node.value == element) {
            throw new RuntimeException("Not find " + element + "pre");
        }
        while (node.next.value != element) {
            node = node.next;
            if (node.next == null) {
                throw new RuntimeException(element + "pre is not exeist!");
            }
        }

        return node.value;
    }
}

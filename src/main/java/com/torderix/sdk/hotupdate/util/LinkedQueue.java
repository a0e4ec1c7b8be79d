/*
 * A doubly linked FIFO queue built on Node, with head and tail references: enqueue appends at the
 * tail, dequeue drops the head, and getPrevious walks forward from the head to find a value's
 * predecessor.
 */
package com.torderix.sdk.hotupdate.util;

public class LinkedQueue<T> {
    private Node<T> head = null;
    private Node<T> tail = null;

    public LinkedQueue() {
    }

    public void enqueue(T t) {
        Node<T> newNode = new Node(t);
        if (this.isEmpty()) {
            this.head = newNode;
        } else {
            this.tail.next = newNode;
            newNode.prev = this.tail;
        }

        this.tail = newNode;
    }

    public boolean isEmpty() {
        return this.head == null;
    }

    /**
     * Matches by reference (==), not equals; it throws if t is the head value or if the end of the
     * list is reached without a match.
     */
    public T getPrevious(T t) {
        Node<T> nextNode = this.head;
        if (nextNode.value == t) {
            throw new RuntimeException("Not find " + t + "pre");
        } else {
            while(nextNode.next.value != t) {
                nextNode = nextNode.next;
                if (nextNode.next == null) {
                    throw new RuntimeException(t + "pre is not exeist!");
                }
            }

            return nextNode.value;
        }
    }

    /**
     * The queue must not be empty; removing the last node also clears tail so that isEmpty and
     * getLast stay consistent.
     */
    public void dequeue() {
        if (this.head.next == null) {
            this.tail = null;
        } else {
            this.head.next.prev = null;
        }

        this.head = this.head.next;
    }

    public T getFirst() {
        return this.isEmpty() ? null : this.head.value;
    }

    public T getLast() {
        return this.isEmpty() ? null : this.tail.value;
    }
}

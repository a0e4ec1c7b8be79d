/*
 * Walks a byte array against a tree of tag-length-value tags. Each node matches a tag prefix
 * followed by one length byte; leaves pass their value to the Reader, while inner nodes hand their
 * value to their children. Children attach to their parent in the constructor, so creating the
 * nodes builds the tree.
 */
package com.lansalix.metrolib.studentcard.detech.meta;

import java.util.ArrayList;

public class Node {

    interface Reader {
        void onRead(byte[] head, byte[] data);
    }

    private final byte[] head;
    private final boolean isLeaf;
    private final ArrayList<Node> children = new ArrayList<>();
    private Reader reader;
    private final boolean loop;
    private final Node parent;

    public Node(byte[] head, boolean isLeaf, boolean loop, Node parent, Reader reader) {
        this.head = head;
        this.isLeaf = isLeaf;
        this.reader = reader;
        this.loop = loop;
        this.parent = parent;
        if (this.parent != null) {
            this.parent.addNode(this);
        }
    }

    public Node getParent() {
        return parent;
    }

    public void addNode(Node node) {
        children.add(node);
    }

    /**
     * Returns the input unchanged when it does not start with this tag, the bytes after a matched
     * leaf, and null when the declared length overruns the input, when a leaf ends the input, or
     * after an inner node is handled.
     */
    public byte[] parse(byte[] it) {

        byte lengthByte = 0;
        byte[] val;

        if (!isHead(it)) {
            return it;
        }

        int len = head.length;
        lengthByte = it[len];
        // Masking reads the length as 0 to 255; for example 0x84 gives 132, not -124.
        int size = lengthByte & 0xFF;
        if (len + 1 + size > it.length) {
            return null;
        }

        if (isLeaf) {
            //叶子节点
            val = new byte[size];
            System.arraycopy(it, len + 1, val, 0, size);

            // Each leaf must be built with a Reader, since it is called here directly.
            reader.onRead(head, val);

            byte[] later = new byte[it.length - size - len - 1];
            System.arraycopy(it, len + 1 + size, later, 0, later.length);
            // An empty remainder falls through to null, signalling the end of input.
            if (later.length > 0) {
                return later;
            }
        } else {
            //非叶子节点
            val = new byte[size];
            System.arraycopy(it, len + 1, val, 0, size);
            if (loop) {
                // In loop mode only the first child is applied again and again until the remainder
                // is null, has two bytes or fewer, or no longer matches the child's tag.
                Node node = children.get(0);
                byte[] rest = val;
                byte[] prev;
                do {
                    prev = rest;
                    rest = node.parse(rest);
                } while (rest != null && rest != prev && rest.length > 2);
            } else {
                byte[] tmp = val;
                // Children are tried in order on one shrinking buffer; a child whose tag does not
                // match returns the buffer unchanged, so the next child tries the same bytes.
                for (Node node : children) {
                    byte[] rest = node.parse(tmp);
                    if (rest != null && rest.length > 2) {
                        tmp = rest;
                    }
                }
            }

        }

        return null;
    }

    private boolean isHead(byte[] it) {
        if (it == null || it.length <= head.length) {
            return false;
        }
        for (int i = 0; i < head.length; i++) {
            if (it[i] != head[i]) {
                return false;
            }
        }
        return true;
    }
}

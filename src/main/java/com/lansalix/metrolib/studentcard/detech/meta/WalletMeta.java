/*
 * Builds a small tag tree for a wallet response and parses the data through it once in the
 * constructor, using itself as the Reader for every leaf. Only the 9F0C entry is used: the first
 * eight bytes of its value become the product and bytes 10 to 19 the ID.
 */
package com.lansalix.metrolib.studentcard.detech.meta;

import com.lansalix.metrolib.studentcard.detech.common.HexUtils;

/**
 * 钱包文件解析
 */
public class WalletMeta implements Node.Reader {
    private byte[] product;
    private byte[] id;

    /**
     * 构造实例
     *
     * @param data 钱包数据
     */
    public WalletMeta(byte[] data) {
        // The nodes need no variables afterwards, because each child attaches itself to its parent
        // when constructed.
        Node root = new Node(new byte[]{0x6f}, false, false, null, this);
        Node child = new Node(new byte[]{(byte) 0x84}, true, false, root, this);
        Node child0 = new Node(new byte[]{(byte) 0xA5}, false, false, root, this);
        Node child00 = new Node(new byte[]{0x50}, true, false, child0, this);
        Node child01 = new Node(new byte[]{(byte) 0x87}, true, false, child0, this);
        Node child02 = new Node(new byte[]{(byte) 0x9F, 0x08}, true, false, child0, this);
        Node child03 = new Node(new byte[]{(byte) 0x9F, 0x12}, true, false, child0, this);
        Node child04 = new Node(new byte[]{(byte) 0xDF, 0x00}, true, false, child0, this);
        Node child05 = new Node(new byte[]{(byte) 0xDF, 0x0A}, true, false, child0, this);
        Node child06 = new Node(new byte[]{(byte) 0x9F, 0x0C}, true, false, child0, this);//需要特殊处理
        Node child07 = new Node(new byte[]{(byte) 0xBF, 0x0C}, true, false, child0, this);

        // 第一级
        root.parse(data);

    }

    @Override
    public void onRead(byte[] head, byte[] val) {

        String hex = HexUtils.bytesToHex(head);
        // A missing 9F0C value, or one shorter than 20 bytes, leaves both fields null; bytes 8 and
        // 9 are skipped.
        if (hex.equals("9F0C") && val != null && val.length >= 20) {
            product = new byte[8];
            System.arraycopy(val, 0, product, 0, product.length);
            id = new byte[10];
            System.arraycopy(val, 10, id, 0, id.length);
        }
    }

    public byte[] getID() {
        return this.id;
    }

    public byte[] getProduct() {
        return this.product;
    }

}

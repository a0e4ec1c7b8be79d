// Stand-in for BRVAH 2.9 MultiItemEntity: not served by any registry (JitPack only).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

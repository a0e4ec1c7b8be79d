/*
 * Plain holder of twenty independent string slots, slot1 through slot20. Each slot is null until
 * its setter runs. No slot is validated, nothing ties one slot to another, and there are no
 * serialized names, so a slot's meaning lies entirely with the code that fills and reads it.
 */
package com.torderix.a.a.response;

public class SlotRecord {
    /**
     * Twenty separate fields instead of an array, so slots are reached only through their numbered
     * accessors, never by index.
     */
    private String slot1;
    private String slot2;
    private String slot3;
    private String slot4;
    private String slot5;
    private String slot6;
    private String slot7;
    private String slot8;
    private String slot9;
    private String slot10;
    private String slot11;
    private String slot12;
    private String slot13;
    private String slot14;
    private String slot15;
    private String slot16;
    private String slot17;
    private String slot18;
    private String slot19;
    private String slot20;

    /**
     * Each getter returns the stored reference unchanged, or null if that slot was never set.
     */
    public String getSlot1() {
        return slot1;
    }

    /**
     * Each setter replaces its slot outright, including with null, and leaves the other slots
     * untouched.
     */
    public void setSlot1(String slot1) {
        this.slot1 = slot1;
    }

    public String getSlot2() {
        return slot2;
    }

    public void setSlot2(String slot2) {
        this.slot2 = slot2;
    }

    public String getSlot3() {
        return slot3;
    }

    public void setSlot3(String slot3) {
        this.slot3 = slot3;
    }

    public String getSlot4() {
        return slot4;
    }

    public void setSlot4(String slot4) {
        this.slot4 = slot4;
    }

    public String getSlot5() {
        return slot5;
    }

    public void setSlot5(String slot5) {
        this.slot5 = slot5;
    }

    public String getSlot6() {
        return slot6;
    }

    public void setSlot6(String slot6) {
        this.slot6 = slot6;
    }

    public String getSlot7() {
        return slot7;
    }

    public void setSlot7(String slot7) {
        this.slot7 = slot7;
    }

    public String getSlot8() {
        return slot8;
    }

    public void setSlot8(String slot8) {
        this.slot8 = slot8;
    }

    public String getSlot9() {
        return slot9;
    }

    public void setSlot9(String slot9) {
        this.slot9 = slot9;
    }

    public String getSlot10() {
        return slot10;
    }

    public void setSlot10(String slot10) {
        this.slot10 = slot10;
    }

    public String getSlot11() {
        return slot11;
    }

    public void setSlot11(String slot11) {
        this.slot11 = slot11;
    }

    public String getSlot12() {
        return slot12;
    }

    public void setSlot12(String slot12) {
        this.slot12 = slot12;
    }

    public String getSlot13() {
        return slot13;
    }

    public void setSlot13(String slot13) {
        this.slot13 = slot13;
    }

    public String getSlot14() {
        return slot14;
    }

    public void setSlot14(String slot14) {
        this.slot14 = slot14;
    }

    public String getSlot15() {
        return slot15;
    }

    /**
     * From slot16 onward each setter comes before its getter in the source. Accessors pair by
     * number, not by position.
     */
    public void setSlot16(String slot16) {
        this.slot16 = slot16;
    }

    public String getSlot16() {
        return slot16;
    }

    public void setSlot17(String slot17) {
        this.slot17 = slot17;
    }

    public String getSlot17() {
        return slot17;
    }

    public void setSlot18(String slot18) {
        this.slot18 = slot18;
    }

    public String getSlot18() {
        return slot18;
    }

    public void setSlot19(String slot19) {
        this.slot19 = slot19;
    }

    public String getSlot19() {
        return slot19;
    }

    public void setSlot20(String slot20) {
        this.slot20 = slot20;
    }

    public String getSlot20() {
        return slot20;
    }
}

package com.lansalix.metrolib.nfc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What every card reader fills in: the tag id, the card number and name, balance (in cents, as
 * text), validity, whether the read succeeded, and the trip history as JSON lines.
 */
public class CardModel {
    /** Tag UID as hex. */
    public String ID;
    /** Card family (2 = one-card wallet). */
    public int TYPE;
    /** Card number. */
    public String CID;
    public String CNAME;
    /** Balance in cents. */
    public String BALANCE;
    public String CSTARTDATE;
    public String CENDDATE;
    public String CSTART_END_DATE;
    /** Stays true unless a step of the read fails. */
    public boolean ReadState = true;
    /** 0: unreadable, 1: locked. */
    public int cardState;
    /** 0: no usable answer, 1: transit card, 2: industry card, 3: other issuer. */
    public int industryCardType;
    /** One JSON object per trip record: time, type, payType, fee. */
    public List<String> historyList = new ArrayList<>();
}

package com.lansalix.metrolib.nfc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-card wallet as read by OneCartoonCmdConfig, with the values a load (top-up) exchanges
 * between the card and the server.
 */
public class IDCard extends CardModel {
    public byte[] CID_Byte;
    public int VERSION;
    public byte[] CTYPE;
    public String OVERDRAFT;
    public byte TransactionStatus;
    public String MonthFirstDate;
    public String AggregateAmount;

    public byte[] _05_VERSION;
    public byte _05_SubType;
    public byte _05_MainType;
    public byte[] _05_cost;

    public byte[] _07_data;
    public byte _07_0_1_type;
    public byte[] _07_1_4_date;
    public byte[] _07_5_4_yearIndex;
    public byte[] _07_identityCard;
    public byte[] _07_schoolNumber;
    public byte[] _07_schoolName;

    /** Load: amount (4 bytes, cents) and terminal number sent to the card. */
    public byte[] TopUpMONEY = {0, 0, 0, 0};
    public byte[] TerminalNumber;
    /** Load: what the card answers to initialise for load. */
    public byte[] OldMONEY;
    public byte[] TransactionNumber;
    public byte[] RandomNumber;
    public byte[] MAC1;
    /** Load: what the server answers (MAC2 and its date and time). */
    public byte[] MAC2;
    public byte[] CreditDate;
    public byte[] CreditTime;
    public byte[] TAC;
    public byte[] TAC2;

    /** Application block: card challenge and the server's MAC. */
    public byte[] BlockRandomNumber;
    public byte[] APPLICATION_BLOCK_MAC;

    public List<IDCardLog> logList = new ArrayList<>();
}

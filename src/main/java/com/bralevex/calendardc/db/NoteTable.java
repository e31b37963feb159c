/*
 * Holds the 1-based JDBC column positions that NoteDao uses to read the columns it selects in
 * FIELDS order. The static block runs after the field initializers, so init() overwrites the
 * starting values 0 to 13 with 1 to 14.
 */
package com.bralevex.calendardc.db;

public class NoteTable {

    public static int ID = 0;
    public static int CONTENT = 1;
    public static int FONT = 2;
    public static int FORE_COLOR = 3;
    public static int BACK_COLOR = 4;
    public static int STATUS = 5;
    public static int TOP = 6;
    public static int LEFT = 7;
    public static int WIDTH = 8;
    public static int HEIGHT = 9;
    public static int POSITION = 10;
    public static int PUBLIC_NOTE_ID = 11;
    public static int SYNC = 12;
    public static int UUID = 13;
    static {
        init();
    }

    /**
     * Numbers the columns one after another from 1, so ID is 1, CONTENT is 2 and UUID is 14. A new
     * column must be added here in the same place it takes in NoteDao.FIELDS.
     */
    public static void init() {
        int iPos = 1;
        ID = iPos;
        iPos++;
        CONTENT = iPos;
        iPos++;
        FONT = iPos;
        iPos++;
        FORE_COLOR = iPos;
        iPos++;
        BACK_COLOR = iPos;
        iPos++;
        STATUS = iPos;
        iPos++;
        TOP = iPos;
        iPos++;
        LEFT = iPos;
        iPos++;
        WIDTH = iPos;
        iPos++;
        HEIGHT = iPos;
        iPos++;
        POSITION = iPos;
        iPos++;
        PUBLIC_NOTE_ID = iPos;
        iPos++;
        SYNC = iPos;
        iPos++;
        UUID = iPos;
    }
}

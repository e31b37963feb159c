/*
 * Holds one sticky note: its text, style, window geometry, ordering position and sync markers.
 * EditingNoteForm reads and writes it: it loads the content, font and colours into the editor,
 * then on save writes them back along with a new position and sync "0". The same object is written
 * into the server JSON through gson, except for the transient font.
 */
package com.bralevex.calendardc.bean;

import com.bralevex.calendardc.util.AppUtil;

import java.awt.Font;

/**
 * A sticky note. A new note is unsaved (id -1), never synced (publicNoteId -1), live (status "1"),
 * not synced (sync "0"), with the default font and colours (-1 = default). The font is not part of
 * the server's JSON (transient for gson).
 */
public class Note {
    private int id = -1;
    private int publicNoteId = -1;
    private String content = "";
    /**
     * Gson skips transient fields. Gson also builds a Note through its implicit no-arg
     * constructor, so a note read from JSON gets this Dialog plain 12 font, not a stored one.
     */
    private transient Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
    /**
     * As an int RGB, -1 is also opaque white (0xFFFFFFFF). EditingNoteForm.fillData skips
     * foreColor when it is -1, but always applies backColor, so a default background paints white.
     */
    private int foreColor = -1;
    private int backColor = -1;
    private String status = "1";
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * EditingNoteForm sets this to the current time in whole seconds (currentTimeMillis / 1000) on
     * each save that changes the note.
     */
    private long position;
    private String sync = "0";
    /**
     * Each construction calls AppUtil.getUUID once. For a note read by gson, a uuid present in the
     * JSON then replaces this value.
     */
    private String uuid = AppUtil.getUUID();

    public int getId() {
        return id;
    }

    public int getPublicNoteId() {
        return publicNoteId;
    }

    public String getContent() {
        return content;
    }

    public Font getFont() {
        return font;
    }

    public int getForeColor() {
        return foreColor;
    }

    public int getBackColor() {
        return backColor;
    }

    public String getStatus() {
        return status;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getPosition() {
        return position;
    }

    public String getSync() {
        return sync;
    }

    public String getUuid() {
        return uuid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPublicNoteId(int publicNoteId) {
        this.publicNoteId = publicNoteId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setForeColor(int foreColor) {
        this.foreColor = foreColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

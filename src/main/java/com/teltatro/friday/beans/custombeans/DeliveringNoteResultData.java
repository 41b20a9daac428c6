/*
 * Carries a note type and a list of NoteItem entries, each pairing a cart id with the note text
 * for that cart line.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;
import java.util.List;

public class DeliveringNoteResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    private String noteType;
    /**
     * Null until setNoteItems is called; the list passed in is kept by reference, so later changes
     * to it show through getNoteItems.
     */
    private List<NoteItem> noteItems;

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public void setNoteItems(List<NoteItem> noteItems) {
        this.noteItems = noteItems;
    }

    public List<NoteItem> getNoteItems() {
        return noteItems;
    }

    /**
     * Pairs one cart id with its note text; either may be null.
     */
    public static class NoteItem implements Serializable {

        private static final long serialVersionUID = 1L;
        private String cartId;
        private String noteContents;

        public String getCartId() {
            return cartId;
        }

        public void setCartId(String cartId) {
            this.cartId = cartId;
        }

        public String getNoteContents() {
            return noteContents;
        }

        public void setNoteContents(String noteContents) {
            this.noteContents = noteContents;
        }
    }
}

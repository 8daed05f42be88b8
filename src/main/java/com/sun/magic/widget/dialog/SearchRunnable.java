package com.sun.magic.widget.dialog;

// Forwards the search text to the owning listener when run
public final class SearchRunnable implements Runnable
{
    /**
     * Both fields are final, so run() delivers the text captured when this object was created,
     * even if the input changes later.
     */
    public final PetdexSearchDialog$2 owner;
    public final String text;

    public SearchRunnable(PetdexSearchDialog$2 owner, String text) {
        this.owner = owner;
        this.text = text;
    }
    
    @Override
    public final void run() {
        PetdexSearchDialog$2.onSearchText(owner, text);
    }
}

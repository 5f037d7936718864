/*
 * An immutable thread entry: the constructor sets all four parts once, and afterwards they are
 * only read.
 */
package BraviMex;

/**
 * A thread entry of an incident, such as a private note.
 */
public class Thread {
    /**
     * Inside package BraviMex this class hides java.lang.Thread, so code there that needs the JDK
     * class must write its full name.
     */
    private String text;
    private ContentType contentType;
    private Action action;
    private EntryType entryType;

    public Thread(String text, ContentType contentType, Action action, EntryType entryType) {
        this.text = text;
        this.contentType = contentType;
        this.action = action;
        this.entryType = entryType;
    }

    public String getText() {
        return text;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public Action getAction() {
        return action;
    }

    public EntryType getEntryType() {
        return entryType;
    }
}

/*
 * Holds one lookup name, fixed at construction, for a thread entry's content type.
 */
package BraviMex;

public class ContentType {
    private String lookupName;

    public ContentType(String lookupName) {
        this.lookupName = lookupName;
    }

    public String getLookupName() {
        return lookupName;
    }
}

/*
 * Holds one lookup name, fixed at construction, naming a thread entry's entry type.
 */
package BraviMex;

public class EntryType {
    private String lookupName;

    public EntryType(String lookupName) {
        this.lookupName = lookupName;
    }

    public String getLookupName() {
        return lookupName;
    }
}

/*
 * Holds one lookup name, set at construction and never changed afterwards.
 */
package BraviMex;

public class Action {
    private String lookupName;

    public Action(String lookupName) {
        this.lookupName = lookupName;
    }

    public String getLookupName() {
        return lookupName;
    }
}

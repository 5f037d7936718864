package BraviMex;

/**
 * An incident status by id and name, such as 2, "Solved".
 */
public class Status {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

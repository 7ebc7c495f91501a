package app.reader.model3;

/**
 * A book store (the "store" table): the shop a book was bought from, with its logos. The OPDS
 * screen also shows a store's information message (title and message).
 */
public class BookStore {
    public Integer id;
    public int uuid;
    public String name;
    public String url;
    public String description;
    public String logoUrl;
    public String logoUrlDarkBg;
    public boolean logoInBookshelf;
    public String title;
    public String message;

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "BookStore{id=" + this.id + ", uuid=" + this.uuid + ", name='" + this.name + "', url='" + this.url + "'}";
    }
}

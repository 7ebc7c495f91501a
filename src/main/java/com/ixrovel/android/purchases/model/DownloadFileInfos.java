/*
 * Describes a downloadable file as a plain bean: its store reference, title, MIME type, cover and
 * download links, authors, description, publisher and passphrase. toString builds
 * "SimpleClassName{...}" around fieldsToString, and subclasses such as Book override that method
 * and call super first. Because getClass is used, the printed name is that of the runtime
 * subclass. No setter validates or copies its input; setAuthors stores the caller's list object
 * itself, so later changes to that list show through getAuthors.
 */
package com.ixrovel.android.purchases.model;

import com.ixrovel.annotation.KeepClass;

import java.util.List;

@KeepClass
public class DownloadFileInfos {
    private List<String> authors;
    private String coverUrl;
    private String description;
    private String mimetype;
    private String passphrase;
    private String publisher;
    private String refInStore;
    private String title;
    private String url;

    /**
     * The result starts directly with refInStore and has no braces, because toString adds them.
     * This lets a subclass append ", ..." after it. The authors list is appended through its own
     * toString, unquoted, for example [A, B], or null when unset.
     */
    public String fieldsToString() {
        StringBuilder sb = new StringBuilder("refInStore='");
        sb.append(this.refInStore).append('\'').append(", title='");
        sb.append(this.title).append('\'').append(", mimetype='");
        sb.append(this.mimetype).append('\'').append(", coverUrl='");
        sb.append(this.coverUrl).append('\'').append(", url='");
        sb.append(this.url).append('\'').append(", authors=");
        sb.append(this.authors);
        sb.append(", description='");
        sb.append(this.description).append('\'').append(", publisher='");
        sb.append(this.publisher).append('\'').append(", passphrase='");
        sb.append(this.passphrase);
        sb.append('\'');
        return sb.toString();
    }

    public List<String> getAuthors() {
        return this.authors;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getDescription() {
        return this.description;
    }

    public String getMimetype() {
        return this.mimetype;
    }

    public String getPassphrase() {
        return this.passphrase;
    }

    public String getPublisher() {
        return this.publisher;
    }

    public String getRefInStore() {
        return this.refInStore;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setRefInStore(String refInStore) {
        this.refInStore = refInStore;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // getClass() is resolved at run time, so a Book instance prints as Book{...} and includes
        // Book's extra fields through its override of fieldsToString.
        return getClass().getSimpleName() + "{" + fieldsToString() + "}";
    }
}

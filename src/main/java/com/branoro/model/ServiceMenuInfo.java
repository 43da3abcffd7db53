/*
 * One entry of a service account's menu, holding an id, a name, a type and a url. Setters accept
 * any value unchecked.
 */
package com.branoro.model;

import java.io.Serializable;

/**
 * An entry of a service account's menu.
 */
public class ServiceMenuInfo implements Serializable {

    private String id;

    private String name;

    private String type;

    /**
     * The url is stored as given and is neither parsed nor validated here.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

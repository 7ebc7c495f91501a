package com.ixrovel.drm.lcp.status.request.model;

import com.ixrovel.annotation.KeepClass;

/**
 * One device registered for an LCP licence, as listed by the activations link.
 */
@KeepClass
public class Device {
    private String id;
    private String name;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Device{id=" + this.id + ", name=" + this.name + '}';
    }
}

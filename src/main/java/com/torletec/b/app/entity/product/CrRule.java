/*
 * Holds a rule's title, contents and version as read from a CrRule XML element, where each element
 * is optional and unknown ones are ignored.
 */
package com.torletec.b.app.entity.product;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CrRule", strict = false)
public class CrRule {
    @Element(required = false)
    public String Contents;
    @Element(required = false)
    public String Title;
    /**
     * Version is a primitive long, so a missing Version element leaves 0, while the missing text
     * fields stay null.
     */
    @Element(required = false)
    public long Version;

    public long getVersion() {
        return Version;
    }

    public void setVersion(long version) {
        Version = version;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }
}

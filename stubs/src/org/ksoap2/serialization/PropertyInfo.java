// Small stand-in replacement of the ksoap2 calls this app makes, written for this project (stubs/).
package org.ksoap2.serialization;

/** One named request or reply value. */
public class PropertyInfo {
    public String name;
    public Object value;
    public Object type;

    public void setName(String name) { this.name = name; }

    public void setValue(Object value) { this.value = value; }

    public void setType(Object type) { this.type = type; }
}

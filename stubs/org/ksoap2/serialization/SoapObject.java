// Stand-in for ksoap2's SoapObject: an XML element with named properties, each a String or another SoapObject.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

    public final String namespace;
    public final String name;
    /**
     * Public here, and read directly by HttpTransportSE; in ksoap2 this property list is
     * protected.
     */
    public final ArrayList<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(PropertyInfo property) {
        properties.add(property);
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo property = new PropertyInfo();
        property.setName(name);
        property.setValue(value);
        addProperty(property);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

}

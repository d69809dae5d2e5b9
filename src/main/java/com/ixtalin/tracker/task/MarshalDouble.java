package com.ixtalin.tracker.task;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;

// Lets ksoap2 send and read xsd:double values (the latitude and longitude properties).
public class MarshalDouble implements Marshal {

    @Override
    public Object readInstance(String text) {
        return Double.parseDouble(text);
    }

    @Override
    public String writeInstance(Object obj) {
        return obj.toString();
    }

    @Override
    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping(cm.xsd, "double", Double.class, this);
    }
}

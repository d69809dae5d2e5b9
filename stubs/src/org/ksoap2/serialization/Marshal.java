// Small stand-in replacement of the ksoap2 calls this app makes, written for this project (stubs/).
package org.ksoap2.serialization;

/** Converts values of a mapped class to and from element text. */
public interface Marshal {
    Object readInstance(String text);

    String writeInstance(Object value);

    void register(SoapSerializationEnvelope envelope);
}

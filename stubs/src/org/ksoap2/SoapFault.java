// Small stand-in replacement of the ksoap2 calls this app makes, written for this project (stubs/).
package org.ksoap2;

/** A soap:Fault reply body. Plain fields only, so Gson can serialise it. */
public class SoapFault {
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
    }
}

// Small stand-in replacement of the ksoap2 calls this app makes, written for this project (stubs/).
package org.ksoap2;

/** The SOAP version constant the app passes to SoapSerializationEnvelope. */
public class SoapEnvelope {
    public static final int VER11 = 110;
}

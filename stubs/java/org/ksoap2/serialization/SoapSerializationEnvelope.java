/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (not served by Maven Central): holds the
 * request SoapObject and the parsed answer. Only the members the app calls.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** A SoapObject when the answer has child elements, else a SoapPrimitive with its text. */
    public Object getResponse() {
        // Returns bodyIn unchanged; ksoap2 unwraps the response element's properties here.
        return bodyIn;
    }
}

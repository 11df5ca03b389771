/*
 * Stand-in for ksoap2's SoapEnvelope (not served by Maven Central): the SOAP 1.1 envelope
 * namespaces and the version constant the app passes. Written from the app's calls.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** Element the transport writes inside Body. */
    public Object bodyOut;
    /** First child of the response element, filled by the transport. */
    public Object bodyIn;

    /**
     * Ignores the version, which ksoap2 stores and uses to pick namespaces.
     */
    public SoapEnvelope(int version) {
    }
}

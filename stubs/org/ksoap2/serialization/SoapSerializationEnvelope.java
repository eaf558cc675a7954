// Stand-in for ksoap2's SoapSerializationEnvelope: holds the request object and the parsed response body.
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope {

    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object request) {
        bodyOut = request;
    }

    // The result: the first property of the response element
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }
}

/*
 * Runs one SOAP call off the main thread and reports the outcome on it. doInBackground builds the
 * request and turns the service's reply into true or false; onPostExecute shows the matching
 * toast. The activity passed in is used only for that toast.
 */
package selviria.secretvault.mywallet;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import selviria.service.ServiceConfig;

/**
 * Mails the passcode (params: e-mail, passcode) through the app-data web service and tells the
 * user whether it went.
 */
public class SendPasswordTask extends AsyncTask<String, Void, Boolean> {

    private final Activity activity;

    public SendPasswordTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The service account fields come from ServiceConfig.Credentials; the e-mail and passcode
        // follow in the order of params.
        SoapObject request = new SoapObject("SendPassword", "SendPassword")
                .addProperty("UserId", ServiceConfig.Credentials.userId)
                .addProperty("Password", ServiceConfig.Credentials.password)
                .addProperty("PackageId", ServiceConfig.Credentials.packageId)
                .addProperty("Email", params[0])
                .addProperty("Passcode", params[1]);
        // 110 is ksoap2's SOAP 1.1 version; dotNet makes the envelope match what a .NET web
        // service expects.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        try {
            new HttpTransportSE("https://apps.service-host.example/AppDataAccessService.asmx?WSDL")
                    .call("SendPassword/SendPassword", envelope);
            // Only a reply whose text is exactly "true" counts as sent; a null reply becomes
            // "null" and counts as failed.
            return "true".equals(String.valueOf(envelope.getResponse()));
        } catch (Exception e) {
            // Any failure, network or parsing, ends as not sent instead of crashing the task.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        Toast.makeText(activity, sent ? "Your passcode was sent to your e-mail"
                : "The passcode could not be sent, please try again", Toast.LENGTH_LONG).show();
    }
}

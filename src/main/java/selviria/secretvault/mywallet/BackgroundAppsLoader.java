/*
 * Fetches the list of downloadable background images from a SOAP service and returns the ones not
 * yet stored locally, each as a pair of full-image and thumbnail URLs. loadBackgroundApps makes
 * two GetAppsData calls that differ only in the folder they ask for. It strips the extension from
 * each returned file name and asks isBackgroundCached whether a matching file already exists under
 * WBackGroundsActivity.backgroundsPath. Network and parsing failures are caught and printed rather
 * than thrown, so a failed call yields a shorter or empty list.
 */
package selviria.secretvault.mywallet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import errowsvault.applock.WBackGroundsActivity;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint({"DefaultLocale"})
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class BackgroundAppsLoader
{
  PackageManager localPackageManager;
  
  // Checks for a downloaded file while allowing a different suffix on disk. Each file whose name
  // starts with the lower-cased candidate replaces the candidate, and so does any file whose name
  // is shorter than three characters. Because the candidate changes during the scan, later files
  // must start with the full name of an earlier match. Example: "Sky" with a file "sky_01.png"
  // checks "sky_01.png" and returns true. With no match, the lower-cased "sky" itself is checked.
  @SuppressLint({"DefaultLocale"})
  private boolean isBackgroundCached(String name)
  {
    String fileName = name.toLowerCase();
    File directory = new File(WBackGroundsActivity.backgroundsPath);
    try
    {
      // look for a downloaded file whose name starts with the requested one
      for (File file : directory.listFiles())
      {
        try
        {
          if ((file.getName().length() < 3) || (file.getName().startsWith(fileName))) {
            fileName = file.getName();
          }
        }
        catch (Exception e)
        {
          fileName = file.getName();
        }
      }
      name = fileName;
    }
    catch (Exception e) {}
    File cachedFile = new File(WBackGroundsActivity.backgroundsPath + "/" + name);
    // A directory with that name counts as not cached.
    return (cachedFile.isFile()) && (cachedFile.exists());
  }
  
  // Blocks the calling thread for both network calls and returns only the backgrounds that still
  // need downloading.
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public ArrayList<BackgroundData.BackgroundItem> loadBackgroundApps(Activity activity)
  {
    localPackageManager = activity.getPackageManager();
    ArrayList<BackgroundData.BackgroundItem> backgrounds = new ArrayList<>();
    // Opens StrictMode's thread policy so these blocking SOAP calls are not rejected when run on
    // the main thread.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
    SoapObject thumbRequest = new SoapObject("GetAppsData", "GetAppsData");
    // 110 is ksoap2's SOAP 1.1 envelope version.
    SoapSerializationEnvelope thumbEnvelope = new SoapSerializationEnvelope(110);
    // The request carries the configured credentials and package id, the folder to list and a
    // fixed action name.
    PropertyInfo property = new PropertyInfo();
    property.setName("UserId");
    property.setValue(selviria.service.ServiceConfig.Credentials.userId);
    thumbRequest.addProperty(property);
    property = new PropertyInfo();
    property.setName("Password");
    property.setValue(selviria.service.ServiceConfig.Credentials.password);
    thumbRequest.addProperty(property);
    property = new PropertyInfo();
    property.setName("PackageId");
    property.setValue(selviria.service.ServiceConfig.Credentials.packageId);
    thumbRequest.addProperty(property);
    property = new PropertyInfo();
    property.setName("FolderName");
    property.setValue("Thumb");
    thumbRequest.addProperty(property);
    property = new PropertyInfo();
    property.setName("CallActionName");
    property.setValue("name");
    thumbRequest.addProperty(property);
    thumbEnvelope.setOutputSoapObject(thumbRequest);
    // Makes ksoap2 format the body the way an ASMX (.NET) service expects.
    thumbEnvelope.dotNet = true;
    HttpTransportSE thumbTransport = new HttpTransportSE("https://apps.service-host.example/AppDataAccessService.asmx?WSDL");
    try
    {
      // On these transport errors execution continues to the response read below, and its catches
      // handle the missing response.
      thumbTransport.call("GetAppsData/GetAppsData", thumbEnvelope);
    }
    catch (SocketTimeoutException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
    }
    // the thumbnail listing is parsed but its names are not used further
    try
    {
      SoapObject thumbResponse = (SoapObject)thumbEnvelope.getResponse();
      String[] thumbNames = new String[thumbResponse.getPropertyCount()];
      for (int i = 0; i < thumbResponse.getPropertyCount(); i++) {
        thumbNames[i] = thumbResponse.getProperty(i).toString().substring(0, thumbResponse.getProperty(i).toString().lastIndexOf("."));
      }
    }
    catch (SoapFault fault) {}
    catch (NullPointerException e)
    {
      Log.e("main", "null pointer " + e);
    }
    catch (Exception e) {}
    
    // Same request for the Background folder; these names decide the result.
    SoapObject backgroundRequest = new SoapObject("GetAppsData", "GetAppsData");
    SoapSerializationEnvelope backgroundEnvelope = new SoapSerializationEnvelope(110);
    property = new PropertyInfo();
    property.setName("UserId");
    property.setValue(selviria.service.ServiceConfig.Credentials.userId);
    backgroundRequest.addProperty(property);
    property = new PropertyInfo();
    property.setName("Password");
    property.setValue(selviria.service.ServiceConfig.Credentials.password);
    backgroundRequest.addProperty(property);
    property = new PropertyInfo();
    property.setName("PackageId");
    property.setValue(selviria.service.ServiceConfig.Credentials.packageId);
    backgroundRequest.addProperty(property);
    property = new PropertyInfo();
    property.setName("FolderName");
    property.setValue("Background");
    backgroundRequest.addProperty(property);
    property = new PropertyInfo();
    property.setName("CallActionName");
    property.setValue("name");
    backgroundRequest.addProperty(property);
    backgroundEnvelope.setOutputSoapObject(backgroundRequest);
    backgroundEnvelope.dotNet = true;
    HttpTransportSE backgroundTransport = new HttpTransportSE("https://apps.service-host.example/AppDataAccessService.asmx?WSDL");
    try
    {
      backgroundTransport.call("GetAppsData/GetAppsData", backgroundEnvelope);
    }
    catch (SocketTimeoutException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
    }
    // on other failures the names parsed so far are kept
    String[] names = null;
    try
    {
      SoapObject backgroundResponse = (SoapObject)backgroundEnvelope.getResponse();
      names = new String[backgroundResponse.getPropertyCount()];
      for (int i = 0; i < backgroundResponse.getPropertyCount(); i++) {
        // Drops the extension: "sunset.jpg" becomes "sunset". A name without a dot makes substring
        // throw, and the generic catch then keeps the earlier entries and leaves the rest null.
        names[i] = backgroundResponse.getProperty(i).toString().substring(0, backgroundResponse.getProperty(i).toString().lastIndexOf("."));
      }
    }
    catch (SoapFault fault)
    {
      // A SOAP fault or a null response leaves an empty array, so an empty list is returned.
      names = new String[0];
    }
    catch (NullPointerException e)
    {
      Log.e("main", "null pointer " + e);
      names = new String[0];
    }
    catch (Exception e) {}
    // If names is still null or an entry is null, the exception ends the loop and the items added
    // so far are returned.
    try
    {
      for (int i = 0; i < names.length; i++) {
        if (!isBackgroundCached(names[i])) {
          // Both URLs end in .png whatever the server's extension was: "sunset" gives
          // <packageId>/Background/sunset.png and <packageId>/Thumb/sunset.png.
          backgrounds.add(new BackgroundData.BackgroundItem("http://apps.service-host.example/admin/apps/" + selviria.service.ServiceConfig.Credentials.packageId + "/Background/" + names[i] + ".png", "http://apps.service-host.example/admin/apps/" + selviria.service.ServiceConfig.Credentials.packageId + "/Thumb/" + names[i] + ".png"));
        }
      }
    }
    catch (Exception e) {}
    return backgrounds;
  }
}

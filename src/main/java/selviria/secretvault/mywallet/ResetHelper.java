/*
 * Holds shared lookup tables for file types and themed icons, and shows the dialog that offers to
 * send a forgotten passcode by email. showResetDialog builds a dialog that cannot be cancelled and
 * gives its two buttons inner-class listeners. One starts SendPasswordTask with the email and
 * password when isInternetConnected reports a connected network. The other closes the dialog and
 * finishes the forgot-passcode screen.
 */
package selviria.secretvault.mywallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint({"NewApi"})
public class ResetHelper
{
	public static int selection=1;
	// Index-aligned with fileTypeIcons: pdf maps to the pdf icon, doc and docx share the doc icon,
	// mp3 gets the music icon, and jpg, jpeg and png share the image icon.
	public static final String[] allFileExtensions={"pdf","doc","docx","txt","apk","mp3","jpg","jpeg","png"};
	public static final ArrayList<String> imageExtensions=new ArrayList<String>(Arrays.asList("jpg","jpeg","png","tif","gif"));
	// Entries keep the case written here, and ArrayList lookups compare strings exactly, so "WEBM"
	// and "webm" are different entries.
	public static final ArrayList<String> videoExtensions=new ArrayList<String>(Arrays.asList("mp4","avi","wmv","mov","WEBM","MPG","MP2","MPEG","MPE","MPV","OGG","M4P","M4V"));
	public static final ArrayList<String> audioExtensions=new ArrayList<String>(Arrays.asList("mp3","MPA","AAC","OGA","m4a"));
	public static final ArrayList<String> documentExtensions=new ArrayList<String>(Arrays.asList("pdf","doc","txt","json","apk","ppt","docx","txt","apk"));
	public static String sharedText=null;
	public static final int[] fileTypeIcons={R.drawable.ic_filetype_pdf,R.drawable.ic_filetype_doc,R.drawable.ic_filetype_doc,R.drawable.ic_filetype_text,R.drawable.ic_filetype_apk,R.drawable.ic_filetype_music,R.drawable.ic_filetype_img,R.drawable.ic_filetype_img,R.drawable.ic_filetype_img};
	// Each themed icon array holds eight drawables, so all of them can be indexed by the same
	// value from 0 to 7.
	public static int[] lockIcons={R.drawable.lock0,R.drawable.lock1,R.drawable.lock2,R.drawable.lock3,R.drawable.lock4,R.drawable.lock5,R.drawable.lock6,R.drawable.lock7};
	public static int[] lockSetIcons={R.drawable.lock_set0,R.drawable.lock_set1,R.drawable.lock_set2,R.drawable.lock_set3,R.drawable.lock_set4,R.drawable.lock_set5,R.drawable.lock_set6,R.drawable.lock_set7};
	public static int[] buttonNormalIcons={R.drawable.btn_normal_click0,R.drawable.btn_normal_click1,R.drawable.btn_normal_click2,R.drawable.btn_normal_click3,R.drawable.btn_normal_click4,R.drawable.btn_normal_click5,R.drawable.btn_normal_click6,R.drawable.btn_normal_click7};
	public static int[] buttonConfirmIcons={R.drawable.btn_confirm_click0,R.drawable.btn_confirm_click1,R.drawable.btn_confirm_click2,R.drawable.btn_confirm_click3,R.drawable.btn_confirm_click4,R.drawable.btn_confirm_click5,R.drawable.btn_confirm_click6,R.drawable.btn_confirm_click7};
	public static int[] questionSelectorIcons={R.drawable.question_selector0,R.drawable.question_selector1,R.drawable.question_selector2,R.drawable.question_selector3,R.drawable.question_selector4,R.drawable.question_selector5,R.drawable.question_selector6,R.drawable.question_selector7};
	public static int[] privacySelectorIcons={R.drawable.privcy_selector0,R.drawable.privcy_selector1,R.drawable.privcy_selector2,R.drawable.privcy_selector3,R.drawable.privcy_selector4,R.drawable.privcy_selector5,R.drawable.privcy_selector6,R.drawable.privcy_selector7};
	public static int[] themeSelectorIcons={R.drawable.theme_selector0,R.drawable.theme_selector1,R.drawable.theme_selector2,R.drawable.theme_selector3,R.drawable.theme_selector4,R.drawable.theme_selector5,R.drawable.theme_selector6,R.drawable.theme_selector7};
	
	// The dialog cannot be cancelled, so it closes only through its two buttons. A ResetHelper
	// instance is created because both listeners are inner classes that need an enclosing
	// instance.
	public static void showResetDialog(Activity activity,String eMail,String password){
		LayoutInflater inflater = activity.getLayoutInflater();
		View prompt = inflater.inflate(R.layout.w_set_pwd_dialog, null);
		Dialog dialog =new Dialog(activity, R.style.CustomDialogTheme);
		
		TextView tvMailId=prompt.findViewById(R.id.tvmailid);
		tvMailId.setVisibility(View.VISIBLE);
		tvMailId.setText(eMail);
		
		ResetHelper helper= new ResetHelper();
		View resetButton=prompt.findViewById(R.id.button1);
		resetButton.setOnClickListener(helper.new ResetClickListener(activity, eMail, password, dialog));
		
		View cancelButton=prompt.findViewById(R.id.button2);
		cancelButton.setOnClickListener(helper.new DismissClickListener(dialog));
		dialog.setContentView(prompt);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	class DismissClickListener implements View.OnClickListener{

		private final Dialog dialog;
		
		DismissClickListener(Dialog dialog) {
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			try{
			// Cancelling also finishes the forgot-passcode screen when its static instance is set,
			// and any exception from that is ignored.
			if(WForgetPasscodeActivity.instance!=null)
				WForgetPasscodeActivity.instance.finish();
			}catch(Exception e){}
		}
	}

	
	class ResetClickListener implements View.OnClickListener{

		private final String email;
		private final String password;
		private final Dialog dialog;
		private final Activity activity;
		
		ResetClickListener(Activity activity,String email,String password,Dialog dialog) {
			this.activity=activity;
			this.email=email;
			this.password=password;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			// Without a connection only a toast is shown and the dialog stays open, so the user
			// can retry after connecting.
			if(isInternetConnected(activity)){
				// The task receives the email and then the password as its two execute arguments.
				new SendPasswordTask(activity).execute(email,password);
				dialog.dismiss();
			}else{
				Toast.makeText(activity, "Please connect to internet", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	// Returns true as soon as any network reports the CONNECTED state, and false when none does,
	// including when no networks are listed. From Lollipop on it walks getAllNetworks and skips
	// networks whose info is null; earlier versions use getAllNetworkInfo.
	public static boolean isInternetConnected(Context context)
	{
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Network[] networks = conMgr.getAllNetworks();
			NetworkInfo networkInfo;
			for (Network network : networks) {
				networkInfo = conMgr.getNetworkInfo(network);
				if (networkInfo != null && networkInfo.getState().equals(
						NetworkInfo.State.CONNECTED)) {
					return true;
				}
			}
		}else{
			if (conMgr != null){
				NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
				if (netInfo != null)
				{
					for (NetworkInfo ni : netInfo)
					{
						if (ni.getState() == NetworkInfo.State.CONNECTED)
							return true;
					}
				}
			}
		}
		return false;

	}
}

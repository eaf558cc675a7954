package selviria.secretvault.mywallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A screen of a title, one line of input and a button, as the security question, recovery e-mail
 * and forgotten passcode screens use.
 */
abstract class FormActivity extends Activity {

    TextView titleText;
    EditText inputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_activity_form);
        titleText = findViewById(R.id.tvTitle);
        inputText = findViewById(R.id.etInput);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave(inputText.getText().toString().trim());
            }
        });
    }

    abstract void onSave(String input);
}

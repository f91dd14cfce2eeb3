/*
 * Shows the firmware choice that the two dialogs keep in preferences, and starts the file picker
 * for them. onCreate must run before a dialog posts 0x01, because it sets the static
 * dialogHandler. The picked URI returns through onActivityResult and is stored as "filePath".
 * showChoice then rebuilds the text from "updateType", "littleVersion" and that path.
 */
package izm.com.printerupdatetool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import izm.com.printerupdatetool.utils.PrefUtils;

/**
 * The app's start. Its buttons open FirmSelectDialog and FirmSelectDialog2, and its TextView shows
 * the choice they store. Both dialogs send 0x01 to dialogHandler when a file update is chosen,
 * which lets the user pick the firmware file.
 */
public class MainActivity extends Activity implements FirmSelectDialog.OnClickBottomListener {

    /**
     * Static so the dialogs can reach the activity; each run of onCreate replaces it.
     */
    public static Handler dialogHandler;

    private TextView tvChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvChoice = (TextView) findViewById(R.id.tv_choice);

        // Created on the main thread, the handler runs there, so it may start the picker activity.
        dialogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0x01) {
                    //选择固件文件
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // onActivityResult matches this request code to tell this pick from other
                    // results.
                    startActivityForResult(intent, FirmSelectDialog.SELECT_FILE);
                }
            }
        };

        findViewById(R.id.btn_firm_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FirmSelectDialog(MainActivity.this).builder()
                        .setOnClickBottomListener(MainActivity.this).show();
            }
        });
        findViewById(R.id.btn_firm_select2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener is set here, so this dialog's choice shows only when a picked file
                // leads to showChoice.
                new FirmSelectDialog2(MainActivity.this).builder().show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves the stored path as it was.
        if (requestCode == FirmSelectDialog.SELECT_FILE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                PrefUtils.setString(this, "filePath", uri.toString());
                showChoice();
            }
        }
    }

    @Override
    public void onPositiveClick() {
        showChoice();
    }

    @Override
    public void onNegtiveClick() {

    }

    /**
     * 显示保存的选择
     */
    private void showChoice() {
        // Stored values fill the string resource; with type 1 and version 1.2 the text reads
        // 更新类型：1\n版本号：1.2 before any file line.
        String text = getString(R.string.choice, PrefUtils.getInt(this, "updateType", 0),
                PrefUtils.getString(this, "littleVersion", ""));
        String filePath = PrefUtils.getString(this, "filePath", "");
        if (!TextUtils.isEmpty(filePath)) {
            text += getString(R.string.choice_file, filePath);
        }
        tvChoice.setText(text);
    }
}

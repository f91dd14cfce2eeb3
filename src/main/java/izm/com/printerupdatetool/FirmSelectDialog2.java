/*
 * A self-closing variant of the firmware-type dialog that wires no buttons: picking spinner
 * position 1 or pausing typing for 3 seconds ends it. Position 1 cancels any pending delayRun,
 * dismisses, sends message 0x01 to MainActivity.dialogHandler and stores updateType 2; the delayed
 * task stores updateType 1 and the typed version under "littleVersion". builder() must run before
 * setTitle(), setCancelable() or show(), which use the views and Dialog it creates. The checkbox
 * writes the same preferences as in FirmSelectDialog.
 */
package izm.com.printerupdatetool;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import izm.com.printerupdatetool.utils.PrefUtils;

public class FirmSelectDialog2 {

    public static final int SELECT_FILE = 0x02;
    //用于控制标题显示与否
    private boolean showTitle = false;

    private Context context;

    private Dialog dialog;
    private RelativeLayout rLayout_bg, rlChexBox, rlReplace;
    private TextView tvTitle, tvCloudVersion;
    private EditText etCloudVersion;
    private Spinner spFirmType;
    private CheckBox checkBox;
    private Display display;

    //版本修改
    private ArrayAdapter<CharSequence> firmTypeAdapter;



    public FirmSelectDialog2(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("WrongConstant")
    public FirmSelectDialog2 builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.select_firm_file_dialog, null);

        // 获取自定义Dialog布局中的控件
        //版本选择
        spFirmType = (Spinner) view.findViewById(R.id.spinner_firm_type);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCloudVersion = (TextView) view.findViewById(R.id.tv_cloud_version);
        etCloudVersion = (EditText) view.findViewById(R.id.et_clound_version);
        etCloudVersion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each change cancels the pending delayRun and posts it anew, so the save and
                // close happen once, 3000 ms after the final keystroke; any pause shorter than 3 s
                // keeps the dialog open.
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                //延迟3000ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 3000);
            }
        });
        rLayout_bg = (RelativeLayout) view.findViewById(R.id.rglayout_bg);
        firmTypeAdapter = ArrayAdapter.createFromResource(context,
                R.array.firm_type, R.layout.firm_spinner_style);
        firmTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFirmType.setAdapter(firmTypeAdapter);
        spFirmType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 does nothing, so the dialog stays open until typing pauses or
                // position 1 is chosen.
                if(position==1){
                    // Cancelled first so a pending save cannot run after this choice and overwrite
                    // updateType 2 with 1.
                    handler.removeCallbacks(delayRun);
                    FirmSelectDialog2.this.dialog.dismiss();
                    MainActivity.dialogHandler.sendEmptyMessage(0x01);
                    //更新文件类型
                    PrefUtils.setInt(context,"updateType",2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        checkBox = (CheckBox) view.findViewById(R.id.chekbox);
        rlChexBox = (RelativeLayout) view.findViewById(R.id.rl_chekbox);
        rlReplace = (RelativeLayout) view.findViewById(R.id.rl_replace);

        // Initial view: version row shown, checkbox row hidden; the checkbox listener below swaps
        // them.
        rlReplace.setVisibility(View.VISIBLE);
        rlChexBox.setVisibility(View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking saves the current text at once with updateType 1; unchecking sets
                // updateType 0 and shows the checkbox row. Neither cancels delayRun, so a pending
                // save still runs and sets updateType to 1.
                if(b){
                    rlReplace.setVisibility(View.VISIBLE);
                    rlChexBox.setVisibility(View.GONE);
                    PrefUtils.setInt(context,"updateType",1);
                    PrefUtils.setString(context, "littleVersion", etCloudVersion.getText().toString());
                }else {
                    rlReplace.setVisibility(View.GONE);
                    rlChexBox.setVisibility(View.VISIBLE);
                    PrefUtils.setInt(context,"updateType",0);
                }
            }
        });


        // 定义Dialog布局和参数
        dialog = new Dialog(context);
        dialog.setContentView(view);
        //调节dialog的大小
        // 调整dialog背景大小
        rLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * 设置标题
     *
     * @return FirmSelectDialog2
     */
    public FirmSelectDialog2 setTitle(String title) {
        // Marks the title as set so setLayout() keeps it; an empty string gets a default of its
        // own.
        showTitle = true;
        if ("".equals(title)) {
            tvTitle.setText("标题");
        } else {
            tvTitle.setText(title);
        }
        return this;
    }

    // 设置dialog是否可以关闭
    public FirmSelectDialog2 setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置显示内容及参数
     *
     */
    private void setLayout() {
        // Runs on each show(): without setTitle() the title gets the default text; either way it
        // is made visible.
        if (!showTitle) {
            tvTitle.setText("提示");
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (showTitle){
            tvTitle.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 显示对话框
     */
    public void show() {
        setLayout();
        dialog.show();
    }


    /**
     * Bound to the Looper of the thread that constructs the dialog, so delayRun runs on that
     * thread and may touch the views and the Dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    // 输入停止3秒后保存版本号并关闭对话框
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            Log.d("izm","test");
            // Writes updateType 1 whatever the checkbox set before, then saves the field's current
            // text, possibly empty.
            PrefUtils.setInt(context,"updateType",1);
            PrefUtils.setString(context, "littleVersion", etCloudVersion.getText().toString());
            dialog.dismiss();
        }
    };
}

/*
 * Builds and shows a dialog for choosing a firmware update type and typing a version string,
 * saving the choices through PrefUtils. builder() inflates the layout, wires the listeners and
 * creates the Dialog, so it must run before setTitle(), setCancelable() or show(), which use the
 * views and Dialog it creates. The spinner, checkbox and negative button write the "updateType"
 * preference as 0, 1 or 2. The positive button either stores the typed text under "littleVersion"
 * or sends message 0x01 to MainActivity.dialogHandler, depending on isReplace.
 */
package izm.com.printerupdatetool;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import izm.com.printerupdatetool.utils.PrefUtils;

public class FirmSelectDialog {

    public static final int SELECT_FILE = 0x02;
    //用于控制标题显示与否
    private boolean showTitle = false;
    /**
     * When true, the positive button saves the typed version. Spinner position 1 sets it to false,
     * so the positive button instead sends 0x01 to MainActivity.dialogHandler. Position 0 and
     * builder() set it back to true.
     */
    private boolean isReplace = true;

    private Context context;

    private Dialog dialog;
    private RelativeLayout rLayout_bg, rlChexBox, rlReplace;
    private TextView tvTitle, tvCloudVersion;
    private EditText etCloudVersion;
    private Spinner spFirmType;
    private Button negativeButton, postiveButton;
    private CheckBox checkBox;
    private Display display;

    private View columnLineView;
    /**
     * Called only by the positive button, after the dialog is dismissed; may stay null.
     */
    public OnClickBottomListener onClickBottomListener;
    private String yesStr, noStr;

    //版本修改
    private ArrayAdapter<CharSequence> firmTypeAdapter;



    public FirmSelectDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("WrongConstant")
    public FirmSelectDialog builder() {
        // Reset on each build so a new dialog starts in save-version mode, matching the replace
        // row that builder() makes visible.
        isReplace = true;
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

                // Typing three characters within 3 s posts delayRun three times, yet it runs once,
                // 3000 ms after the last one.
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                //延迟3000ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 3000);
            }
        });
        negativeButton = (Button) view.findViewById(R.id.negtive);
        postiveButton = (Button) view.findViewById(R.id.positive);
        // yesStr and noStr are read at build time, so they must hold values before builder() runs;
        // null or empty falls back to the default label.
        if (!TextUtils.isEmpty(yesStr)) {
            postiveButton.setText(yesStr);
        } else {
            postiveButton.setText("确定");
        }
        if (!TextUtils.isEmpty(noStr)) {
            negativeButton.setText(noStr);
        } else {
            negativeButton.setText("取消");
        }
        postiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果选择更改版本则需要去保存输入框内的数据
                if(isReplace){
                    // Stores the raw field content as typed, possibly empty; nothing is checked.
                    PrefUtils.setString(context, "littleVersion", etCloudVersion.getText().toString());
                }else {
                    //只更新更新还是更新文件
                    MainActivity.dialogHandler.sendEmptyMessage(0x01);
                }

                // Dismissed before onPositiveClick(), so the listener runs with the dialog already
                // closing.
                dialog.dismiss();

                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sets updateType to 0, replacing whatever the spinner or checkbox set
                // earlier.
                PrefUtils.setInt(context,"updateType",0);
                dialog.dismiss();

            }
        });
        rLayout_bg = (RelativeLayout) view.findViewById(R.id.rglayout_bg);
        // Spinner entries come from R.array.firm_type; the listener below acts only on positions 0
        // and 1, so any further entry leaves the state as it was.
        firmTypeAdapter = ArrayAdapter.createFromResource(context,
                R.array.firm_type, R.layout.firm_spinner_style);
        firmTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFirmType.setAdapter(firmTypeAdapter);
        spFirmType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives save-version mode with updateType 1; position 1 hides the
                // version row, sets updateType 2 and turns the positive button into the path to
                // MainActivity.
                if(position==0){
                    isReplace = true;
                    rlReplace.setVisibility(View.VISIBLE);
                    //更新代表要显示
                    PrefUtils.setInt(context,"updateType",1);
                }else if(position==1){
                    isReplace = false;
                    rlReplace.setVisibility(View.GONE);
                    //文件类型
                    PrefUtils.setInt(context,"updateType",2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection the preference falls back to updateType 1, the same as
                // position 0.
                PrefUtils.setInt(context,"updateType",1);
            }

        });

        checkBox = (CheckBox) view.findViewById(R.id.chekbox);
        rlChexBox = (RelativeLayout) view.findViewById(R.id.rl_chekbox);
        rlReplace = (RelativeLayout) view.findViewById(R.id.rl_replace);

        // Start state: version row shown, checkbox row hidden.
        rlReplace.setVisibility(View.VISIBLE);
        rlChexBox.setVisibility(View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking restores the version row, sets updateType 1 and saves the current text
                // at once; unchecking hides the version row, shows the checkbox row so it can be
                // checked again, and sets updateType 0.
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
     * @return FirmSelectDialog
     */
    public FirmSelectDialog setTitle(String title) {
        // Marks the title as set so setLayout() keeps it instead of writing the default; an empty
        // string gets a default of its own.
        showTitle = true;
        if ("".equals(title)) {
            tvTitle.setText("标题");
        } else {
            tvTitle.setText(title);
        }
        return this;
    }

    // 设置dialog是否可以关闭
    public FirmSelectDialog setCancelable(boolean cancel) {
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

    public interface OnClickBottomListener {
        /**
         * positive button点击事件
         *
         */
        void onPositiveClick();

        /**
         * negtive button点击事件
         *
         */
        void onNegtiveClick();
    }

    public FirmSelectDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Created with the instance on the Looper of the constructing thread; it only posts and
     * cancels delayRun.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Runs 3 s after the last edit; in this dialog it only writes a debug log.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            Log.d("izm","test");
        }
    };
}

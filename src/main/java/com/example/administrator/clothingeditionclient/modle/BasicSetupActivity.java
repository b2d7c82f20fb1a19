/*
 * A settings screen with two mutually exclusive checkboxes that set the shared flag Cst.isphoto,
 * and a text link that shows the contents of the yszc.txt asset in a sized dialog. The checkboxes
 * are seeded from the flag and write back to it through onCheckedChanged. The dialog text comes
 * from initAssets, which opens the asset and reads it through getString.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class BasicSetupActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private IconFontTextView basic_retun_home;
    private TextView tiaoli;
    private CheckBox checkbox_infrared;
    private CheckBox checkbox_camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window pans to keep the focused field visible instead of resizing when the soft
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().hide();
        setContentView(R.layout.databos_basic_setup);
        initView();
    }

    private void initView() {
        basic_retun_home = (IconFontTextView) findViewById(R.id.basic_retun_home);
        checkbox_camera = (CheckBox) findViewById(R.id.checkbox_camera);
        checkbox_infrared = (CheckBox) findViewById(R.id.checkbox_infrared);
        // The boxes are seeded before their listeners are attached, so setting the initial state
        // does not fire onCheckedChanged or write to Cst.isphoto.
        checkbox_camera.setChecked(Cst.isphoto);
        checkbox_infrared.setChecked(!Cst.isphoto);
        basic_retun_home.setOnClickListener(this);
        checkbox_camera.setOnCheckedChangeListener(this);
        checkbox_infrared.setOnCheckedChangeListener(this);
        tiaoli = (TextView) findViewById(R.id.tiaoli);
        tiaoli.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basic_retun_home:
                finish();
                break;
            case R.id.tiaoli:
                final String yszc = initAssets("yszc.txt");
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.dialog_xieyi_yinsi_style_shezhi, null);
                final TextView checktv = (TextView) view.findViewById(R.id.button_xiaoshi);
                TextView textView = (TextView) view.findViewById(R.id.tv_content);
                textView.setText(yszc);
                final Dialog dia = new AlertDialog.Builder(this).setView(view).show();
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = dia.getWindow().getAttributes();
                // The size is applied after show(), as 70% of the display width and 80% of its
                // height; a 1080 x 1920 display gives a 756 x 1536 dialog.
                lp.width = (int) (display.getWidth() * 0.7);
                lp.height = (int) (display.getHeight() * 0.8);
                dia.getWindow().setAttributes(lp);
                // The window background is made transparent, so only the inflated layout's own
                // background shows.
                dia.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                checktv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close view inside the layout dismisses the dialog; nothing else is
                        // changed.
                        dia.dismiss();
                    }
                });
                break;
        }

    }
    /**
     * Returns the asset's text, or null if it cannot be opened; the IOException is only printed.
     */
    public String initAssets(String yszc){

        String messageContent = null;
        try {
            messageContent = getString(getAssets().open(yszc));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return messageContent;
    }
    /**
     * Reads the stream as UTF-8 line by line and appends '\n' after each line, so "a\r\nb" becomes
     * "a\nb\n" and an empty stream gives "".
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking a box has an effect: it unchecks the other box and sets the flag. That
        // programmatic uncheck calls back here with isChecked false and does nothing. If the user
        // unchecks a box, both can end up unchecked while Cst.isphoto keeps its last value.
        if (checkbox_camera==buttonView){
            if (isChecked) {
                checkbox_infrared.setChecked(false);
                Cst.isphoto=true;
            }
        }
        if (checkbox_infrared==buttonView){
            if (isChecked) {
                checkbox_camera.setChecked(false);
                Cst.isphoto=false;
            }
        }
    }

    /**
     * Shows the given text as a short toast.
     */
    public void toastDisplay(String content) {

        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
}
